package com.drabeza.android.maisapps.data.dao;

import android.util.Log;

import com.drabeza.android.maisapps.data.database.DatabaseTransaction;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.List;

/**
 * Base for DAOs. It keeps the database name that DatabaseTransaction uses for the writes below.
 */
public class Dao {

    private static final String TAG = Dao.class.getSimpleName();

    private String mDataBaseName;

    public Dao(String databaseName) {
        this.mDataBaseName = databaseName;
    }

    /**
     * PUBLIC METHODS
     */

    /**
     * Returns a list of all entries from given Model Type
     *
     * @param type Class of Model to be found
     * @return List of found models
     */
    public List getAll(Class type) {
        // The list is raw. Callers must know it holds instances of the given type.
        return new Select().from(type).queryList();
    }

    /**
     * Saves a unique Model entity to DB,
     * Will update the model in case it already exists
     *
     * @param entity The entity that will be save
     * @param useAsync Set this to true to use async methods
     *
     **/
    public void saveOrUpdate(final Model entity, final boolean useAsync) {
        // A null entity is skipped inside the transaction. With useAsync the save is handed to
        // async(), so it may finish after this transaction returns.
        try {
            new DatabaseTransaction(mDataBaseName) {
                @Override
                public void transact() {
                    if (entity != null) {
                        if(useAsync) {
                            entity.async().save();
                        } else {
                            entity.save();
                        }
                    }
                }
            }.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            Log.w(TAG, "Failed to save " + entity.getClass() + " to database");
        }
    }

    /**
     * Saves a list of given model list
     *
     * @param entities The entities list that will be save
     * @param useAsync Set this to true to use async methods
     **/
    public void saveOrUpdate(final List<? extends Model> entities,
                             final boolean useAsync) {
        // Each entity gets its own transaction. A failure is logged per entity, and the loop
        // carries on.
        for (Model entity : entities) {
            saveOrUpdate(entity, useAsync);
        }
    }

    /**
     * Deletes all entries from tables of given type
     *
     * @param type Class of model table that will be cleaned
     */
    public void deleteAll(Class type) {
        // Runs outside any DatabaseTransaction.
        Delete.tables(type);
    }

    /**
     * Deletes the given Model entity from DB
     *
     * @param entity The entite that will be deleted
     * @param useAsync Set this to true to use async methods
     */
    public void delete(final Model entity, final boolean useAsync) {
        // A null entity is skipped. With useAsync the delete is handed to async(), and the
        // "Successfully delete" log runs before it completes.
        try {
            new DatabaseTransaction(mDataBaseName) {
                @Override
                public void transact() {
                    if (entity != null) {
                        if (useAsync) {
                            entity.async().delete();
                        } else {
                            entity.delete();
                        }

                        Log.d(TAG, "Successfully delete");
                    }
                }
            }.execute();
        } catch (DatabaseTransaction.TransactionFailedException e) {
            Log.d(TAG, "Failed to delete " + entity.getClass() + " to database");
        }
    }

}
