// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): inserts a model
// whose id SQLite assigns, and gives the model that id.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<TModel> extends ModelSaver<TModel> {

    public AutoIncrementModelSaver() {
    }

    @Override
    public long insert(ModelAdapter<TModel> modelAdapter, TModel model, DatabaseWrapper wrapper) {
        Number id = modelAdapter.getAutoIncrementingId(model);
        if (id != null && id.longValue() > 0) {
            // The model already has an id (its row was deleted): the full statement writes it.
            DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getCompiledStatementQuery());
            try {
                modelAdapter.bindToStatement(statement, model);
                return statement.executeInsert();
            } finally {
                statement.close();
            }
        }
        long rowId = super.insert(modelAdapter, model, wrapper);
        if (rowId > -1) {
            modelAdapter.updateAutoIncrement(model, rowId);
        }
        return rowId;
    }
}
