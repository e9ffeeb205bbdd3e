/*
 * Holds a category with a string id, a display name and a selected flag, stored through
 * CategoryEntity_Table. The name and the flag can change after construction; the id cannot be
 * changed through this class. toString renders the fields as indented JSON.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryEntity extends BaseModel {

    public static final String TABLE_NAME = "CategoryEntity";

    String categoryId;

    String categoryName;

    Boolean categoryIsSelected;

    CategoryEntity(){

    }

    public CategoryEntity(String id, String name, boolean selected) {
        this.categoryId = id;
        this.categoryName = name;
        this.categoryIsSelected = selected;
    }

    public String id() {
        return categoryId;
    }

    public String name() {
        return categoryName;
    }

    /**
     * Unboxes the Boolean field, so a null flag throws NullPointerException here.
     */
    public boolean isSelected() {
        return categoryIsSelected;
    }

    public void setName(String name) {
        categoryName = name;
    }

    public void setSelected(boolean b) {
        categoryIsSelected = b;
    }

    @Override
    public String toString() {
        try {
            // toString(2) indents by two spaces, and org.json drops keys whose value is null. If
            // building the JSON fails, it falls back to Object's default text.
            return new JSONObject().put("id", categoryId).put("name", categoryName).put("isSelected", categoryIsSelected).toString(2);
        } catch (JSONException e) {
            return super.toString();
        }
    }
}
