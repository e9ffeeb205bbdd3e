/*
 * Opens one shared Room database lazily and caches it for all later calls. db() builds the
 * database with the registered migrations and runs a probe query. On any exception it closes the
 * database, deletes its file and tries again, up to two attempts. If both attempts fail, the field
 * stays null. That triggers corruption reporting, an opt-out request and the opt-out service, and
 * the caller receives null.
 */
package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.helpers.AppStateHelper;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

public class DBSingleton {
    private String dbName = "dorlaza-db";
    private DorlazaDB db = null;

    private static final DBSingleton ourInstance = new DBSingleton();

    private DBSingleton() {
    }

    public static DBSingleton getInstance() {
        return ourInstance;
    }

    /**
     * Synchronized so concurrent first callers cannot build two instances. A cached non-null db
     * skips the loop entirely. A null db retries on every call and re-triggers the opt-out steps
     * each time.
     */
    public synchronized DorlazaDB db(Context context) {
        for (int i = 0; db == null && i < 2; i++) {
            try {
                // The application context is used so the cached database does not hold onto a
                // caller's Activity. Destructive fallback drops and recreates tables when no
                // migration chain reaches the current version, such as from versions below 8.
                db = Room.databaseBuilder(context.getApplicationContext(), DorlazaDB.class, dbName).
                        addMigrations(DorlazaDB.MIGRATION_8_9).
                        addMigrations(DorlazaDB.MIGRATION_9_10).
                        addMigrations(DorlazaDB.MIGRATION_10_11).
                        addMigrations(DorlazaDB.MIGRATION_11_12).
                        addMigrations(DorlazaDB.MIGRATION_12_13).
                        addMigrations(DorlazaDB.MIGRATION_13_14).
                        addMigrations(DorlazaDB.MIGRATION_14_15).
                        addMigrations(DorlazaDB.MIGRATION_15_16).
                        addMigrations(DorlazaDB.MIGRATION_16_17).
                        fallbackToDestructiveMigration().
                        build();

                // to test whether DB is fine or not
                db.adDao().getAll();
            } catch (Exception exception) {
                // Catches schema-validation and migration failures from the probe, since Room
                // opens and migrates on first query. Deleting the file by name makes the second
                // attempt start from an empty database.
                exception.printStackTrace();
                if (db != null) {
                    db.close();
                }
                db = null;
                context.deleteDatabase(dbName);
                Log.d("DBSingleton", "Deleting DB file...");
            }

            if (db != null) {
                break;
            }
        }

        // Database could not be opened after both attempts: report it and request opt-out.
        if (db == null) {
            AppStateHelper.onDBCorrupted(context);
            AppStateManager.setOptOutRequested(context, true);
            IUAppInternal.startOptOutService(context);
        }

        return db;
    }
}
