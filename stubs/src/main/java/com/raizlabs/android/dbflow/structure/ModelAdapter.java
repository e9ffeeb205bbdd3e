// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): what DBFlow's
// generated *_Table adapters implement, and the inserts, updates and deletes run through them.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Base of the generated table adapters: BaseModel's save, update and delete call insert, update
 * and delete here, which compile this adapter's SQL on the given database, bind the model's
 * columns, run the statement and close it, and then tell the database's notifier through
 * notifyChange only when a row changed.
 */
public abstract class ModelAdapter<TModel> {

    final DatabaseDefinition databaseDefinition;
    private ModelSaver<TModel> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    public abstract TModel newInstance();

    public abstract String getTableName();

    public abstract String getCreationQuery();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract void loadFromCursor(FlowCursor cursor, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(TModel model);

    public abstract void bindToInsertValues(ContentValues values, TModel model);

    /**
     * Like bindToInsertValues, with an autoincrementing id too.
     */
    public void bindToContentValues(ContentValues values, TModel model) {
        bindToInsertValues(values, model);
    }

    /**
     * Binds the columns of getInsertStatementQuery from index start + 1.
     */
    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    /**
     * Binds the columns of getCompiledStatementQuery.
     */
    public void bindToStatement(DatabaseStatement statement, TModel model) {
        bindToInsertStatement(statement, model, 0);
    }

    public abstract void bindToUpdateStatement(DatabaseStatement statement, TModel model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, TModel model);

    /**
     * The INSERT of every column.
     */
    public abstract String getCompiledStatementQuery();

    /**
     * The INSERT of a new model: without the autoincrementing id, if the table has one.
     */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public Number getAutoIncrementingId(TModel model) {
        throw new UnsupportedOperationException(getModelClass() + " has no autoincrementing id");
    }

    public String getAutoIncrementingColumnName() {
        throw new UnsupportedOperationException(getModelClass() + " has no autoincrementing id");
    }

    public void updateAutoIncrement(TModel model, Number id) {
    }

    /**
     * Saves the models this one refers to, before it is written.
     */
    public void saveForeignKeys(TModel model, DatabaseWrapper wrapper) {
    }

    public ModelSaver<TModel> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    long insert(TModel model, DatabaseWrapper wrapper) {
        saveForeignKeys(model, wrapper);
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
        }
        // In this stub the new row id is not written back through updateAutoIncrement, unlike
        // DBFlow, whose saver does that after a successful insert.
        return modelSaver.insert(this, model, wrapper);
    }

    boolean update(TModel model, DatabaseWrapper wrapper) {
        saveForeignKeys(model, wrapper);
        DatabaseStatement statement = wrapper.compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    boolean delete(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getDeleteStatementQuery());
        try {
            bindToDeleteStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    boolean notifyChange(boolean changed, BaseModel.Action action) {
        ModelNotifier modelNotifier = databaseDefinition.getModelNotifier();
        if (changed && modelNotifier != null) {
            modelNotifier.notifyTableChanged(getModelClass(), action);
        }
        return changed;
    }
}
