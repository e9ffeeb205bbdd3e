/*
 * Pairs a category with the showcase items shown under it. Two sections are equal, and hash alike,
 * when their categories' ids match; the item lists are ignored.
 */
package com.drabeza.android.maisapps.data.model;

import com.drabeza.android.maisapps.data.remote.RemoteCategorySectionData;

import java.io.Serializable;
import java.util.List;

public class CategorySection implements Serializable {
    private final Category mCategory;
    private final List<ShowcaseItem> mApps;

    /**
     * Takes the remote section's item list as it is; the category is supplied separately by the
     * caller.
     */
    public static CategorySection fromRemoteData(Category category, RemoteCategorySectionData remoteCategorySectionData) {
        return new CategorySection(category, remoteCategorySectionData.apps());
    }

    public CategorySection(Category category, List<ShowcaseItem> apps) {
        mCategory = category;
        mApps = apps;
    }

    public Category category() {
        return mCategory;
    }

    public List<ShowcaseItem> apps() {
        return mApps;
    }

    @Override
    public int hashCode() {
        // Reads the id through category(), so a section with a null category throws
        // NullPointerException here and in equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((category().id() == null) ? 0 : category().id().hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CategorySection other = (CategorySection) obj;
        if (category().id() == null) {
            if (other.category().id() != null)
                return false;
        } else if (!category().id().equals(other.category().id()))
            return false;

        return true;
    }
}
