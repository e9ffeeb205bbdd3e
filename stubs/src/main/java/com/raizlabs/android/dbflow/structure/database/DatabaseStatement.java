// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): a compiled
// statement; indexes start at 1.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindNumberOrNull(int index, Number number);

    void bindStringOrNull(int index, String value);

    /**
     * Returns the new row id, or -1.
     */
    long executeInsert();

    /**
     * Returns the number of rows changed.
     */
    long executeUpdateDelete();

    void close();
}
