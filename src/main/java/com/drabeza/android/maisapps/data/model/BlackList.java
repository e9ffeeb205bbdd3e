/*
 * Holds one blacklisted package name, read from a plain string, a DBFlow entity, a database cursor
 * or a JSON object, and turned back into a BlackListEntity by toEntity.
 */
package com.drabeza.android.maisapps.data.model;

import android.database.Cursor;

import com.drabeza.android.maisapps.data.entity.BlackListEntity;
import com.drabeza.android.maisapps.data.entity.BlackListEntity_Table;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackList {

    public static final String PACKAGE_KEY = "package";
    public static final String BLACKLIST_KEY = "blackList";

    public String packageName;

    public BlackList(String packageName) {
        this.packageName = packageName;
    }

    public BlackList(BlackListEntity blackListEntity) {
        this.packageName = blackListEntity.packageName;
    }

    public BlackList(Cursor cursor) {
        this.packageName = cursor.getString(cursor.getColumnIndex(BlackListEntity_Table.packageName.getNameAlias().nameRaw()));
    }

    /**
     * Reads the PACKAGE_KEY field; a missing key gives an empty string, not null.
     */
    public BlackList(JSONObject object) {
        this.packageName = object.optString(PACKAGE_KEY);
    }

    @Override
    public String toString() {
        // Writes the name under packageName rather than PACKAGE_KEY, with one-space indents, so
        // this text does not parse back through the JSON constructor.
        try {
            JSONObject appRatingJSONObject = new JSONObject()
                    .put("packageName", packageName);
            return appRatingJSONObject.toString(1);
        } catch (JSONException e) {
            return super.toString();
        }
    }

    public BlackListEntity toEntity() {
        BlackListEntity blackListEntity = new BlackListEntity(packageName);
        return blackListEntity;
    }
}
