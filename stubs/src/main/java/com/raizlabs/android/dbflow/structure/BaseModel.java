// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a model that saves,
// updates and deletes itself through its table's adapter, and tells its database's notifier.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class BaseModel implements Model {

    public enum Action {
        SAVE,
        UPDATE,
        DELETE
    }

    public BaseModel() {
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> modelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getInstanceAdapter(getClass());
    }

    /**
     * Updates the model's row when there is one, inserts it otherwise.
     */
    @Override
    public boolean save() {
        return save(modelAdapter().databaseDefinition.getWritableDatabase());
    }

    public boolean save(DatabaseWrapper wrapper) {
        ModelAdapter<BaseModel> modelAdapter = modelAdapter();
        boolean saved = modelAdapter.exists(this, wrapper) && modelAdapter.update(this, wrapper);
        if (!saved) {
            saved = modelAdapter.insert(this, wrapper) > -1;
        }
        return modelAdapter.notifyChange(saved, Action.SAVE);
    }

    /**
     * Updates the model's row; false when it has none.
     */
    public boolean update() {
        ModelAdapter<BaseModel> modelAdapter = modelAdapter();
        return modelAdapter.notifyChange(
                modelAdapter.update(this, modelAdapter.databaseDefinition.getWritableDatabase()), Action.UPDATE);
    }

    @Override
    public boolean delete() {
        ModelAdapter<BaseModel> modelAdapter = modelAdapter();
        return modelAdapter.notifyChange(
                modelAdapter.delete(this, modelAdapter.databaseDefinition.getWritableDatabase()), Action.DELETE);
    }

    @Override
    public AsyncModel<BaseModel> async() {
        return new AsyncModel<>(this);
    }
}
