// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): UPDATE queries.
package com.raizlabs.android.dbflow.sql.language;

public class Update<TModel> {

    private final Class<TModel> table;

    public Update(Class<TModel> table) {
        this.table = table;
    }

    /**
     * Each operator sets a column: isNew.is(false) gives `isNew`=?.
     */
    public Set<TModel> set(SQLOperator... values) {
        return new Set<>(table, values);
    }
}
