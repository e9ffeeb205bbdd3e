/*
 * Category identified by id and carrying a display name, created from remote showcase data or a
 * Contentful entry. Equality and hash use only the id, while ordering uses only the name, so two
 * categories with the same id and different names are equal yet do not compare as 0.
 */
package com.drabeza.android.maisapps.data.model;

import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable, Comparable<Category> {
    private final String mId;
    private final String mName;

    public static List<Category> listFromRemoteData(RemoteShowcaseData remoteShowcaseData) {
        return remoteShowcaseData.categories();
    }

    private static final String ENTRY_KEY_ID = "id";

    private static final String ENTRY_KEY_NAME = "name";

    /**
     * Field values are cast straight to String: a missing field gives null, and a value of another
     * type throws ClassCastException.
     */
    public static Category fromContentfulEntry(CDAEntry entry) {
        Map<String, Object> fields = entry.getFields();
        final String id = (String) fields.get(ENTRY_KEY_ID);
        String name = (String) fields.get(ENTRY_KEY_NAME);

        return new Category(id, name);
    }


    public Category(String id) {
        this(id, null);
    }

    public Category(String id, String name) {
        mId = id;
        mName = name;
    }

    public String id() {
        return mId;
    }

    public String name() {
        return mName;
    }

    @Override
    public String toString() {
        try {
            JSONObject categoryJsonObject = new JSONObject()
                    .put(ENTRY_KEY_ID, mId)
                    .put(ENTRY_KEY_NAME, mName);
            return categoryJsonObject.toString(4);
        } catch (JSONException e) {
            return super.toString();
        }
    }

    @Override
    public int compareTo(Category another) {
        // Sorts by name alone; both names must be non-null, and the comparison is case-sensitive,
        // so uppercase names sort before lowercase ones.
        return name().compareTo(another.name());
    }

    @Override
    public int hashCode() {
        // Hash is 31 plus the id's hash, or just 31 when the id is null, matching equals, which
        // also looks only at the id.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());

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
        Category other = (Category) obj;
        if (mId == null) {
            if (other.id() != null)
                return false;
        } else if (!mId.equals(other.id()))
            return false;

        return true;
    }
}
