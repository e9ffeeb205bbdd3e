/*
 * Links one app to one category at a position given by orderInCategory. CategoryAppEntity_Table
 * stores it. The database assigns categoryAppId on insert and writes it back through the adapter's
 * auto-increment hook.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CategoryAppEntity extends BaseModel {

    public static final String TABLE_NAME = "CategoryAppEntity";

    long categoryAppId;

    AppEntity app;

    CategoryEntity category;

    Integer orderInCategory;

    /**
     * Package-private no-argument constructor used by the table adapter's newInstance, after which
     * loadFromCursor fills the fields.
     */
    CategoryAppEntity(){

    }

    public CategoryAppEntity(CategoryEntity category, AppEntity app, Integer order) {
        this.category = category;
        this.app = app;
        this.orderInCategory = order;
    }

    public CategoryEntity category() {
        return category;
    }

    public AppEntity app() {
        return app;
    }

    public Integer order() {
        return orderInCategory;
    }
}
