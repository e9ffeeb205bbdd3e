/*
 * Gson deserializer that chooses the concrete WidgetContent subclass from the JSON "type" field
 * and parses the whole object into it. Widget.createEmbeddedWidgetFromJson registers it for
 * WidgetContent, so each element of a widget's data list gets its subtype.
 */
package com.drabeza.android.maisapps.widget.converter;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.drabeza.android.maisapps.widget.model.WidgetContent;
import com.drabeza.android.maisapps.widget.model.WidgetContentRating;
import com.drabeza.android.maisapps.widget.model.WidgetContentRecharge;
import com.drabeza.android.maisapps.widget.model.WidgetContentSuggestion;

import java.lang.reflect.Type;

public class WidgetContentConverter implements JsonDeserializer<WidgetContent> {

    private class WidgetContentKeys {
        public static final String TYPE = "type";
        public static final String EXPIRATION_DATE = "expirationDate";
    }


    @Override
    public WidgetContent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();

        // "type" must be present and must match a WidgetContent.Type constant name exactly. A
        // missing key throws NullPointerException and an unknown name makes valueOf throw
        // IllegalArgumentException. A constant not listed below keeps the base WidgetContent
        // class.
        String type = jsonObject.get(WidgetContentKeys.TYPE).getAsString();

        Class genericClass = WidgetContent.class;
        if (WidgetContent.Type.valueOf(type).equals(WidgetContent.Type.SUGGESTION)) {
            genericClass = WidgetContentSuggestion.class;
        } else if (WidgetContent.Type.valueOf(type).equals(WidgetContent.Type.RATING)) {
            genericClass = WidgetContentRating.class;
        } else if (WidgetContent.Type.valueOf(type).equals(WidgetContent.Type.RECHARGE)) {
            genericClass = WidgetContentRecharge.class;
        }
        // A fresh Gson without this adapter does the parsing, so falling back to
        // WidgetContent.class does not call deserialize again recursively.
        return (WidgetContent) new Gson().fromJson(json, genericClass);
    }
}
