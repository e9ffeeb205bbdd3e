// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): DELETE queries.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public Delete() {
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(null, table);
    }

    /**
     * Deletes the table's rows that meet the conditions, every row without conditions.
     */
    public static void table(Class<?> table, SQLOperator... conditions) {
        new Delete().from(table).where(conditions).query();
    }

    /**
     * Deletes every row of each table.
     */
    public static void tables(Class<?>... tables) {
        for (Class<?> table : tables) {
            table(table);
        }
    }
}
