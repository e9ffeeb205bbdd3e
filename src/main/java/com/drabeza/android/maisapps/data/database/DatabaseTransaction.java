/*
 * Wraps a DBFlow transaction on a database named at construction. Subclasses put their writes in
 * transact, and execute runs them through FlowManager. If an SQLiteException occurs, execute logs
 * it and rethrows it as a checked TransactionFailedException.
 */
package com.drabeza.android.maisapps.data.database;

import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

public abstract class DatabaseTransaction {

    private static final String LOG_TAG = DatabaseTransaction.class.getSimpleName();

    private final String mDatabase;

    public DatabaseTransaction(final String database) {
        mDatabase = database;
    }

    /**
     * Only SQLiteException is converted, and other runtime exceptions from transact propagate
     * unchanged.
     */
    public void execute() throws TransactionFailedException {
        try {
            executeTransaction();
        } catch (SQLiteException e) {
            Log.w(LOG_TAG, "Transaction failed.", e);
            throw new TransactionFailedException();
        }
    }

    private void executeTransaction() {
        FlowManager.getDatabase(mDatabase).executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                transact();
            }
        });
    }

    public abstract void transact();

    /**
     * Declared as an inner class, so it is created with an enclosing DatabaseTransaction instance.
     */
    public class TransactionFailedException extends Exception { }

}
