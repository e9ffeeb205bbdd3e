package com.drabeza.android.maisapps.data.entity;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.Map;

/**
 * This class is a type converter for map objects, so they can be saved in the database
 *
 */
public class MapConverter extends TypeConverter<String, Map> {
    @Override public String getDBValue(Map model) {
        Gson converter = new Gson();

        return converter.toJson(model);
    }

    @Override public Map getModelValue(String data) {
        Gson converter = new Gson();

        // Decoded without element types, so Gson gives numbers back as Double and nested objects
        // back as maps.
        return converter.fromJson(data, Map.class);
    }
}
