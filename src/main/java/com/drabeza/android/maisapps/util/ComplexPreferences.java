package com.drabeza.android.maisapps.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences that keep whole objects: each value is stored as its Gson JSON under its key.
 * putObject only stages the value; commit writes what was staged.
 */
public class ComplexPreferences {

    private static final Gson GSON = new Gson();

    private final SharedPreferences mPreferences;
    private final SharedPreferences.Editor mEditor;

    private ComplexPreferences(Context context, String namePreferences, int mode) {
        mPreferences = context.getSharedPreferences(namePreferences, mode);
        mEditor = mPreferences.edit();
    }

    public static ComplexPreferences getComplexPreferences(Context context, String namePreferences, int mode) {
        return new ComplexPreferences(context, namePreferences, mode);
    }

    public void putObject(String key, Object object) {
        mEditor.putString(key, GSON.toJson(object));
    }

    public void commit() {
        mEditor.commit();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> a) {
        String json = mPreferences.getString(key, null);
        return json == null ? null : GSON.fromJson(json, a);
    }
}
