/*
 * Immutable value pairing an id with a Category. Both are fixed at construction and read through
 * accessors.
 */
package com.drabeza.android.maisapps.eventmessage;

import com.drabeza.android.maisapps.data.model.Category;

public class NewCategoryEventMessage {

    private final long mId;
    private final Category mCategory;

    public NewCategoryEventMessage(long id, Category category) {
        this.mId = id;
        this.mCategory = category;
    }

    /**
     * @return the category
     */
    public Category category() {
        return mCategory;
    }

    /**
     * @return the id
     */
    public long id() {
        return mId;
    }

}
