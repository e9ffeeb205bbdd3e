// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): the start of a
// SELECT; no columns select all of them.
package com.raizlabs.android.dbflow.sql.language;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final IProperty[] properties;
    boolean count;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>(this, table);
    }

    String columns() {
        String columns = properties.length == 0 ? "*" : TextUtils.join(", ", properties);
        return count ? "COUNT(" + columns + ")" : columns;
    }
}
