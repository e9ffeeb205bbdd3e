// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): starts queries.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    /**
     * A SELECT COUNT(...) of the columns, or COUNT(*) without columns.
     */
    public static Select selectCountOf(IProperty... properties) {
        Select select = new Select(properties);
        select.count = true;
        return select;
    }
}
