/*
 * Stores local records in one SQLite file through a single shared instance. The records are
 * install and uninstall events, clicks that sent the user to Google Play or to an update, and an
 * onboarding record. Every method opens the database through the inner SQLiteOpenHelper, which
 * creates the tables on first use and migrates older schema versions by falling through cumulative
 * steps. Click and onboarding writes try an insert and fall back to an update keyed by id. The
 * install and uninstall lists are read whole into GoogleAppFlagedTO objects and cleared by
 * separate delete calls. After an upgrade the helper starts FetchVitrineContentService to force a
 * content fetch.
 */
package com.drabeza.android.maisapps.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.drabeza.android.maisapps.beans.AppClickToGooglePlayItem;
import com.drabeza.android.maisapps.beans.AppClickToUpdateItem;
import com.drabeza.android.maisapps.beans.OnBoardingItem;
import com.drabeza.android.maisapps.helper.beans.GoogleAppFlagedTO;
import com.drabeza.android.maisapps.services.FetchVitrineContentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton with AppDatabase. It contains several methods to interact with SQLite DB.
 *
 */
public class AppDatabase {

    private static final String TAG = "AppDatabase";
    private static final String INSTALL_TABLE = "installed_apps";
    private static final String UNINSTALL_TABLE = "unisntalled_apps";
    private static final String APP_ID = "app_id";
    private static final String INSERTED_DATE = "date";
    private static final String IN_APP = "in_app";

    //1000 millis * 60 seconds * 60 minutes * 24 hours * 30 days = 30 days in millis
    private static final long A_MONTH_IN_MILLIS = 1000L * 60 * 60 * 24 * 30;

    private DatabaseHelper mOpenHelper;
    private static AppDatabase mInstance = null;
    private Context context;

    /**
     * Constructor of the AppDatabase class
     * @param context Context of the parent class
     */
    private AppDatabase(Context context) {
        mOpenHelper = new DatabaseHelper(context);
        // Kept so the helper can start a service from inside onUpgrade.
        this.context = context;
    }

    /**
     * Gets the singleton instance
     * @param context Context of the parent class
     * @return the AppDatabase instance
     */
    public static synchronized AppDatabase getInstance(Context context) {

        // The first caller's context is kept in the static instance; later calls with a different
        // context get the same object back.
        if (mInstance == null) {
            mInstance = new AppDatabase(context);
        }

        return mInstance;
    }

    /**
     * Inserts an entry in install table
     * @param date Timestamp of the event
     * @param app_id App's ID
     */
    public void insertInstalledApp(String date, String app_id, int inApp) {

        // The date arrives as text, but its column is declared LONG, which SQLite gives NUMERIC
        // affinity. A digit string is therefore stored as an integer, and getInstalledApps reads
        // it back with getLong. inApp should be 1 for in-app, because reading treats only 1 as
        // true.
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(APP_ID, app_id);
        values.put(INSERTED_DATE, date);
        values.put(IN_APP, inApp);

        database.insert(INSTALL_TABLE, null, values);

    }

    /**
     * Inserts an entry in uninstall table
     * @param date Timestamp of the event
     * @param app_id App's ID
     */
    public void insertUninstalledApp(String date, String app_id, int inApp) {

        // Same row shape as insertInstalledApp, written to the uninstall table instead.
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(APP_ID, app_id);
        values.put(INSERTED_DATE, date);
        values.put(IN_APP, inApp);

        database.insert(UNINSTALL_TABLE, null, values);

    }

    public void insertAppClickToGooglePlayItem(final AppClickToGooglePlayItem item) {
        final SQLiteDatabase database = mOpenHelper.getWritableDatabase();

        final ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("origin", item.origin);
        values.put("when_clicked", item.whenClicked);
        values.put("install_origin", item.installOrigin);
        // custom_props is written only for a non-empty map, as a Gson JSON string; otherwise the
        // column is left null.
        if (item.customProps != null && !item.customProps.isEmpty()) {
            final String customPropsJSON = (new Gson().toJson(item.customProps));
            values.put("custom_props", customPropsJSON);
        }

        // If the insert throws, the row with the same id is updated with the same values. A
        // failure there is only logged, so no exception leaves this method.
        try {
            database.insertOrThrow("app_click_to_google_play_item", null, values);
        } catch (Exception e) {
            Log.d(TAG, "database.update [" + item.id + "] " + e.getMessage());
            try {
                database.update("app_click_to_google_play_item", values, "id=?", new String[] {item.id});
            } catch (Exception e2) {
                Log.w(TAG, "database.update error [" + item.id + "] " + e2.getMessage());
            }
        }
    }

    /**
     * Gets InstalledApps list
     * @return the list of installed app entries
     */
    public List<GoogleAppFlagedTO> getInstalledApps() {

        // Each row becomes a GoogleAppFlagedTO tagged INSTALLED, with in_app 1 read as true and
        // any other value as false.
        List<GoogleAppFlagedTO> installed= new ArrayList<GoogleAppFlagedTO>();
        GoogleAppFlagedTO installedApp;

            SQLiteDatabase database = mOpenHelper.getReadableDatabase();

            Cursor cursor = database.query(
                    INSTALL_TABLE,
                    new String[]{APP_ID, INSERTED_DATE, IN_APP},
                    null,
                    null,
                    null,
                    null,
                    null
            );

            if (cursor != null){
                // An empty table returns null rather than an empty list, and so does a null
                // cursor.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        installedApp = new GoogleAppFlagedTO();

                        installedApp.setId(cursor.getString(cursor.getColumnIndex(APP_ID)));
                        installedApp.setTimestamp(cursor.getLong(cursor.getColumnIndex(INSERTED_DATE)));
                        installedApp.setEvent("INSTALLED");
                        installedApp.setInApp((cursor.getInt(cursor.getColumnIndex(IN_APP)) == 1) ? true : false);
                        installed.add(installedApp);

                        cursor.moveToNext();
                    }

                    cursor.close();
                    return installed;
                }
                cursor.close();
            }


       return null;
    }

    /**
     * Gets UninstalledApps list
     * @return  the list of uninstalled app entries
     */
    public List<GoogleAppFlagedTO> getUninstalledApps() {

        // Mirrors getInstalledApps, but tags each entry UNINSTALLED and also returns null when
        // there are no rows.
        List<GoogleAppFlagedTO> uninstalled= new ArrayList<GoogleAppFlagedTO>();
        GoogleAppFlagedTO uninstalledApp;

            SQLiteDatabase database = mOpenHelper.getReadableDatabase();

            Cursor cursor = database.query(
                    UNINSTALL_TABLE,
                    new String[]{APP_ID, INSERTED_DATE, IN_APP},
                    null,
                    null,
                    null,
                    null,
                    null
            );

            if (cursor != null){
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        uninstalledApp = new GoogleAppFlagedTO();

                        uninstalledApp.setId(cursor.getString(cursor.getColumnIndex(APP_ID)));
                        uninstalledApp.setTimestamp(cursor.getLong(cursor.getColumnIndex(INSERTED_DATE)));
                        uninstalledApp.setEvent("UNINSTALLED");
                        uninstalledApp.setInApp((cursor.getInt(cursor.getColumnIndex(IN_APP)) == 1) ? true : false);
                        uninstalled.add(uninstalledApp);

                        cursor.moveToNext();
                    }

                    cursor.close();
                    return uninstalled;
                }
                cursor.close();
            }


        return null;
    }

    /**
     * Deletes the InstalledApps list
     */
    public void deleteInstalledApps() {
        // A null where clause deletes every row of the table.
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();

        database.delete(INSTALL_TABLE, null, null);

    }

    /**
     * Deletes the UninstalledApps list
     */
    public void deleteUninstalledApps() {
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();

        database.delete(UNINSTALL_TABLE, null, null);

    }

    /**
     * Returns null when no row has this id. At most one row can match, because id is UNIQUE with
     * ON CONFLICT REPLACE.
     */
    public AppClickToGooglePlayItem findAppClickToGooglePlayItemById(final String id) {
        AppClickToGooglePlayItem result = null;
        final SQLiteDatabase database = mOpenHelper.getReadableDatabase();

        final Cursor cursor = database.query(
                "app_click_to_google_play_item",
                null,
                "id=?",
                new String[]{id},
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new AppClickToGooglePlayItem(cursor);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Reads the first row of the onboarding table with no filter, returning null if the table is
     * empty.
     */
    public OnBoardingItem findOnBoardingItem() {
        OnBoardingItem result = null;
        final SQLiteDatabase database = mOpenHelper.getReadableDatabase();

        final Cursor cursor = database.query(
                "app_on_boarding_install_item",
                null,
                "",
                null,
                null,
                null,
                null );
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new OnBoardingItem(cursor);
            }
            cursor.close();
        }

        return result;
    }

    public void insertOnBoardingInstall(final OnBoardingItem item) {
        final SQLiteDatabase database = mOpenHelper.getWritableDatabase();

        final ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("ids", item.ids);

        try {
            // Clearing the table first means a successful call leaves this item as the only row,
            // which findOnBoardingItem then reads back. If the insert throws, an update by id is
            // tried, and its own failure is only logged.
            database.delete("app_on_boarding_install_item", null, null);
            database.insertOrThrow("app_on_boarding_install_item", null, values);
        } catch (Exception e) {
            Log.d(TAG, "database.update [" + item.id + "] " + e.getMessage());
            try {
                database.update("app_on_boarding_install_item", values, "id=?", new String[]{item.id});
            } catch (Exception e2) {
                Log.w(TAG, "database.update error [" + item.id + "] " + e2.getMessage());
            }
        }
    }

    /**
     * Same insert-then-update-by-id pattern as insertAppClickToGooglePlayItem, but without custom
     * properties.
     */
    public void insertAppClickToUpdateItem(final AppClickToUpdateItem item){
        final SQLiteDatabase database = mOpenHelper.getWritableDatabase();

        final ContentValues values = new ContentValues();
        values.put("id", item.id);
        values.put("origin", item.origin);
        values.put("when_clicked", item.whenClicked);
        values.put("install_origin", item.installOrigin);

        try {
            database.insertOrThrow("app_click_to_update_item", null, values);
        } catch (Exception e) {
            Log.d(TAG, "database.update [" + item.id + "] " + e.getMessage());
            try {
                database.update("app_click_to_update_item", values, "id=?", new String[]{item.id});
            } catch (Exception e2) {
                Log.w(TAG, "database.update error [" + item.id + "] " + e2.getMessage());
            }
        }
    }


    /**
     * Returns null when no click with this id is stored.
     */
    public AppClickToUpdateItem findAppClickToUpdateItemById(String id) {
        AppClickToUpdateItem result = null;
        final SQLiteDatabase database = mOpenHelper.getReadableDatabase();

        final Cursor cursor = database.query(
                "app_click_to_update_item",
                null,
                "id=?",
                new String[]{id},
                null,
                null,
                null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new AppClickToUpdateItem(cursor);
            }
            cursor.close();
        }

        return result;



    }


    /**
     * Removes only the row with this id; an unknown id deletes nothing.
     */
    public void deletAppClickToUpdateItem(final String id) {
        final SQLiteDatabase database = mOpenHelper.getReadableDatabase();

        database.delete("app_click_to_update_item", "id=?", new String[]{id});
    }


    /**
     * DatabaseHelper class helper for SQLite manipulation
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "app_database.sqlite";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade, with the stored version as
         * oldVersion, the next time the database is opened.
         */
        private static final int DATABASE_VERSION = 18;

        /**
         * Constructor for DatabaseHelper
         * @param context Context of the parent class
         */
        private DatabaseHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        /**
         * Builds the full current schema in one pass. The click tables and the onboarding table
         * declare UNIQUE(id) ON CONFLICT REPLACE, so inserting an existing id replaces that row
         * instead of failing. IF NOT EXISTS lets this run again from onUpgrade's recovery path,
         * where app_on_boarding_install_item is not among the dropped tables.
         */
        @Override
        public void onCreate(SQLiteDatabase database) {

            String createQuery;

            createQuery = "CREATE TABLE IF NOT EXISTS "
                    + INSTALL_TABLE
                    + " ( "
                    + APP_ID + " TEXT, "
                    + INSERTED_DATE + " LONG, "
                    + IN_APP + " INT "
                    + " ); ";

            database.execSQL(createQuery);

            createQuery = "CREATE TABLE IF NOT EXISTS "
                    + UNINSTALL_TABLE
                    + " ( "
                    + APP_ID + " TEXT, "
                    + INSERTED_DATE + " LONG, "
                    + IN_APP + " INT "
                    + " ); ";

            database.execSQL(createQuery);

            createQuery = "CREATE TABLE IF NOT EXISTS "
                    + "app_click_to_google_play_item"
                    + " ( "
                    + "id" + " TEXT NOT NULL, "
                    + "origin" + " TEXT NOT NULL, "
                    + "install_origin" + " TEXT NOT NULL,"
                    + "when_clicked" + " LONG NOT NULL, "
                    + "custom_props" + " BLOB,"
                    + " UNIQUE(" + "id" + ") ON CONFLICT REPLACE);";

            database.execSQL(createQuery);

            createQuery = "CREATE TABLE IF NOT EXISTS "
                    + "app_click_to_update_item"
                    + " ( "
                    + "id" + " TEXT NOT NULL, "
                    + "origin" + " TEXT NOT NULL, "
                    + "install_origin" + " TEXT NOT NULL,"
                    + "when_clicked" + " LONG NOT NULL, "
                    + " UNIQUE(" + "id" + ") ON CONFLICT REPLACE);";

            database.execSQL(createQuery);

            createQuery = "CREATE TABLE IF NOT EXISTS "
                    + "app_on_boarding_install_item"
                    + " ( "
                    + "id" + " TEXT NOT NULL, "
                    + "ids" + " TEXT NOT NULL,"
                    + " UNIQUE(" + "id" + ") ON CONFLICT REPLACE);";

            database.execSQL(createQuery);

        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

            Log.w(TAG, "Upgrading database from version "
                    + oldVersion + " to " + newVersion);

            // Each case falls through to the later steps; any failure recreates the tables
            try {
                // For example, oldVersion 11 adds install_origin, creates
                // app_click_to_update_item, adds custom_props and creates the onboarding table
                // before reaching the break. oldVersion 16 runs only the last two of those steps.
                switch (oldVersion) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        /* CREATION OF THE "app_click_to_google_play_item" */
                        database.execSQL("CREATE TABLE IF NOT EXISTS "
                                + "app_click_to_google_play_item"
                                + " ( "
                                + "id" + " TEXT NOT NULL, "
                                + "origin" + " TEXT NOT NULL, "
                                + "when_clicked" + " LONG NOT NULL, "
                                + " UNIQUE(" + "id" + ") ON CONFLICT REPLACE);");

                    case 10:
                    case 11:
                        // Together with the custom_props step below, this brings a click table
                        // created by the earliest case up to the columns that onCreate defines.
                        database.execSQL("alter table app_click_to_google_play_item add column install_origin TEXT;");

                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        database.execSQL("CREATE TABLE IF NOT EXISTS "
                                + "app_click_to_update_item"
                                + " ( "
                                + "id" + " TEXT NOT NULL, "
                                + "origin" + " TEXT NOT NULL, "
                                + "install_origin" + " TEXT NOT NULL,"
                                + "when_clicked" + " LONG NOT NULL, "
                                + " UNIQUE(" + "id" + ") ON CONFLICT REPLACE);");

                    case 16:
                        database.execSQL("alter table app_click_to_google_play_item add column custom_props BLOB;");

                    case 17:
                    case 18:
                        final String createQuery = "CREATE TABLE IF NOT EXISTS "
                                + "app_on_boarding_install_item"
                                + " ( "
                                + "id" + " TEXT NOT NULL, "
                                + "ids" + " TEXT NOT NULL,"
                                + " UNIQUE(" + "id" + ") ON CONFLICT REPLACE);";
                        database.execSQL(createQuery);
                        break;

                    default:
                        break;
                }
            } catch (SQLiteException e) {
                // On any SQLiteException the migration is abandoned. The message goes to
                // Crashlytics, the tables are dropped and onCreate rebuilds them empty, so stored
                // events and clicks are lost.
                Crashlytics.log(e.getMessage());
                this.dropTables(database);
                onCreate(database);
            }

            // Runs after every upgrade, whether the steps succeeded or the tables were rebuilt,
            // and asks the service to refetch content with EXTRA_FORCE_FETCH set.
            final Intent fetchVitrine = new Intent(context, FetchVitrineContentService.class);
            fetchVitrine.putExtra("EXTRA_FORCE_FETCH", true);
            context.startService(fetchVitrine);
        }

        /**
         * Drops the install, uninstall and both click tables; onCreate must follow to recreate
         * them.
         */
        private void dropTables(SQLiteDatabase database){
            String query;

            query = "DROP TABLE IF EXISTS " + INSTALL_TABLE;
            database.execSQL(query);

            query = "DROP TABLE IF EXISTS " + UNINSTALL_TABLE;
            database.execSQL(query);

            query = "DROP TABLE IF EXISTS " + "app_click_to_google_play_item";
            database.execSQL(query);

            query = "DROP TABLE IF EXISTS " + "app_click_to_update_item";
            database.execSQL(query);
        }

        /**
         * An empty body replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
         * database with a higher stored version opens with no schema change.
         */
        @Override
        public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        }
    }
}
