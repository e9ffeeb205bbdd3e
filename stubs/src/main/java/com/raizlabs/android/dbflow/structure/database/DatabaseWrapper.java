// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): an open database.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper {

    void execSQL(String query);

    FlowCursor rawQuery(String query, String[] selectionArgs);

    DatabaseStatement compileStatement(String query);
}
