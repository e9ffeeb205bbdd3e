// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): one database on
// Android's SQLite. The generated subclass registers its table adapters and migrations; the file is
// opened, created or upgraded by the first getWritableDatabase after FlowManager.init. Consistency
// checks and backups are not offered: the app's database turns both off.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DatabaseDefinition {

    private final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<Migration>> migrations = new TreeMap<>();
    private ModelNotifier modelNotifier;
    private SQLiteOpenHelper openHelper;

    public DatabaseDefinition() {
    }

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    protected void addModelAdapter(ModelAdapter modelAdapter, DatabaseHolder holder) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
        holder.putDatabaseForTable(modelAdapter.getModelClass(), this);
    }

    /**
     * The migration runs when a database stored below this version is upgraded.
     */
    protected void addMigration(int version, Migration migration) {
        if (!migrations.containsKey(version)) {
            migrations.put(version, new ArrayList<Migration>());
        }
        migrations.get(version).add(migration);
    }

    ModelAdapter getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    /**
     * The notifier of this database's config, or null.
     */
    public ModelNotifier getModelNotifier() {
        return modelNotifier;
    }

    void init(Context context, DatabaseConfig config) {
        modelNotifier = config != null ? config.modelNotifier : null;
        openHelper = new SQLiteOpenHelper(context, getDatabaseName(), null, getDatabaseVersion()) {
            @Override
            public void onConfigure(SQLiteDatabase db) {
                db.setForeignKeyConstraintsEnabled(isForeignKeysSupported());
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // The new file gets only its tables here and no migration runs, unlike DBFlow,
                // whose helper also runs the migrations up to the new version when it creates the
                // database.
                createTables(new Wrapper(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // New tables are created first, then the migrations keyed above the stored
                // version run in key order, each key's in the order they were added.
                DatabaseWrapper wrapper = new Wrapper(db);
                createTables(wrapper);
                // Each migration gets onPreMigrate and migrate only, with no enclosing
                // transaction, unlike DBFlow, which runs each in a transaction and calls
                // onPostMigrate after it, and which also runs any SQL scripts kept for that
                // version in the app's assets.
                for (List<Migration> keyed : migrations.subMap(oldVersion, false, newVersion, true).values()) {
                    for (Migration migration : keyed) {
                        migration.onPreMigrate();
                        migration.migrate(wrapper);
                    }
                }
            }
        };
    }

    void close() {
        openHelper.close();
    }

    private void createTables(DatabaseWrapper wrapper) {
        for (ModelAdapter modelAdapter : modelAdapters.values()) {
            wrapper.execSQL(modelAdapter.getCreationQuery());
        }
    }

    public DatabaseWrapper getWritableDatabase() {
        return new Wrapper(openHelper.getWritableDatabase());
    }

    /**
     * Runs the transaction in one SQLite transaction: its writes commit together, or none does if it
     * throws.
     */
    public void executeTransaction(ITransaction transaction) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            transaction.execute(new Wrapper(db));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static class Wrapper implements DatabaseWrapper {

        private final SQLiteDatabase db;

        Wrapper(SQLiteDatabase db) {
            this.db = db;
        }

        @Override
        public void execSQL(String query) {
            FlowLog.log(query);
            db.execSQL(query);
        }

        @Override
        public FlowCursor rawQuery(String query, String[] selectionArgs) {
            FlowLog.log(query);
            return new FlowCursor(db.rawQuery(query, selectionArgs));
        }

        @Override
        public DatabaseStatement compileStatement(String query) {
            FlowLog.log(query);
            return new Statement(db.compileStatement(query));
        }
    }

    private static class Statement implements DatabaseStatement {

        private final SQLiteStatement statement;

        Statement(SQLiteStatement statement) {
            this.statement = statement;
        }

        @Override
        public void bindLong(int index, long value) {
            statement.bindLong(index, value);
        }

        @Override
        public void bindNull(int index) {
            statement.bindNull(index);
        }

        @Override
        public void bindNumberOrNull(int index, Number number) {
            if (number != null) {
                statement.bindLong(index, number.longValue());
            } else {
                statement.bindNull(index);
            }
        }

        @Override
        public void bindStringOrNull(int index, String value) {
            if (value != null) {
                statement.bindString(index, value);
            } else {
                statement.bindNull(index);
            }
        }

        @Override
        public long executeInsert() {
            return statement.executeInsert();
        }

        @Override
        public long executeUpdateDelete() {
            return statement.executeUpdateDelete();
        }

        @Override
        public void close() {
            statement.close();
        }
    }
}
