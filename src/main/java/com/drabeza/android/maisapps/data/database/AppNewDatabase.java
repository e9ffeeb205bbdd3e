/*
 * Declares the DBFlow database name and schema version, referenced by NAME when opening
 * transactions.
 */
package com.drabeza.android.maisapps.data.database;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppNewDatabase.NAME, version = AppNewDatabase.VERSION)
public class AppNewDatabase {

    public static final String NAME = "maisapps_db";
    public static final int VERSION = 13;

}
