// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): SQLite column
// types, as written in a column definition.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    TEXT
}
