/*
 * Serializable container for a widget's content list, its tool showcase items and a last-update
 * time. It also holds three entry ids that no constructor or setter here assigns; Gson fills them
 * when the parsed JSON has matching keys. createEmbeddedWidgetFromJson parses the "widget" object
 * of the bundled embeddedcontent.json with WidgetContentConverter and marks the content offline.
 * createAppsFromEmbeddedJson turns a bundled JSON array into ShowcaseItems through
 * WidgetToolsFromJson. Both factories log failures and return what they have instead of throwing.
 */
package com.drabeza.android.maisapps.widget.model;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.widget.converter.WidgetContentConverter;
import com.drabeza.android.maisapps.widget.converter.WidgetToolsFromJson;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Widget implements Serializable {

    private static final String TAG = Widget.class.getCanonicalName();
    private String toolsEntryId;
    private String smsEventsId;
    private String contentEntryId;
    private Long lastUpdate;
    private ArrayList<WidgetContent> data;
    private ArrayList<ShowcaseItem> tools;

    public Widget(Long lastUpdate,
                  ArrayList<WidgetContent> data,
                  ArrayList<ShowcaseItem> tools) {
        this.lastUpdate = lastUpdate;
        this.data = data;
        this.tools = tools;
    }

    public Widget() {
    }

    public Long lastUpdate() {
        return lastUpdate;
    }

    public ArrayList<WidgetContent> data() {
        return data;
    }

    public String toolsEntryId() {
        return toolsEntryId;
    }

    public String smsEventsId() {
        return smsEventsId;
    }

    public String contentEntryId() {
        return contentEntryId;
    }

    public List<ShowcaseItem> tools() {
        return tools;
    }

    public void setTools(ArrayList<ShowcaseItem> tools) {
        this.tools = tools;
    }

    @Override
    public String toString() {
        // Pretty-prints the whole object as JSON through Gson, including the data and tools lists.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    public void setData(ArrayList<WidgetContent> data) {
        this.data = data;
    }

    /**
     * If loading fails before the Gson parse, the result is the empty Widget created here, with
     * null data and tools, so callers must expect null lists.
     */
    public static final Widget createEmbeddedWidgetFromJson(Context context) {
        Widget widget = new Widget();
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(WidgetContent.class, new WidgetContentConverter());
        // Registering the converter for WidgetContent makes each element of the data list
        // deserialize into its subtype.
        Gson customGson = gsonBuilder.create();

        InputStream is = null;
        try {
            is = context.getAssets().open("embeddedcontent.json");
            // The whole asset is read into one buffer sized by available() and decoded with the
            // platform default charset.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            String json = new String(buffer);

            JSONObject obj = new JSONObject(json);

            // Only the "widget" sub-object is re-serialized and parsed; other top-level keys in
            // the file are ignored.
            widget = customGson.fromJson(obj.get("widget").toString(), Widget.class);

            for (WidgetContent content : widget.data()) {
                // Flags every bundled content item as offline. A JSON without "data" makes this
                // loop throw, and the widget is returned already parsed but without the flags.
                content.setOffline(true);
            }

        } catch (Exception e) {
            Log.e(TAG, "embeddedWidgetFromJson", e);
            // Besides logcat, the exception is reported to Crashlytics and then swallowed.
            Crashlytics.logException(e);
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                Log.e(TAG, "embeddedWidgetFromJson", e);
                Crashlytics.logException(e);
            }
        }
        return widget;
    }

    /**
     * Builds showcase items from a JSON array stored in the assets.
     *
     * @param fileName Can be null; an empty list is returned then.
     */
    public static ArrayList<ShowcaseItem> createAppsFromEmbeddedJson(Context context, String fileName) {

        // Returned even after a failure, holding any items parsed before the error.
        ArrayList<ShowcaseItem> items = new ArrayList<>();

        if (fileName == null) {
            return items;
        }

        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            String json = new String(buffer);

            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonArrayItem = jsonArray.getJSONObject(i);
                // A new converter per element keeps its per-call fields from carrying over.
                // convert can return null, and that null is added to the list as an element.
                items.add(new WidgetToolsFromJson().convert(jsonArrayItem));
            }

        } catch (Exception e) {
            // Only the message is logged, with no stack trace and no Crashlytics report.
            Log.e("Error creating apps from embedded JSON: ", e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                Log.e("Error creating apps from embedded JSON: ", e.getMessage());
            }
        }

        return items;
    }
}
