// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): SQL name quoting.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /**
     * Wraps a name in backquotes unless it already is: categoryId gives `categoryId`.
     */
    public static String quoteIfNeeded(String name) {
        return name.startsWith("`") && name.endsWith("`") ? name : "`" + name + "`";
    }
}
