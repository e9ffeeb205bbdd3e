/*
 * Represents one showcase link: a single app, a collection of apps, a web URL or an undefined
 * entry. It is built from a Contentful link entry or from its own toJsonObject output. Nested apps
 * are built through the matching VitrineItem constructors, and the density passed in also sizes
 * their icons. The type decides which of item, items or url is filled.
 */
package com.drabeza.android.maisapps.beans;

import com.contentful.java.cda.model.CDAAsset;
import com.contentful.java.cda.model.CDAEntry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabeza.android.maisapps.MaisAppsApplication;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe para representar cada link apresentado na Vitrine e suas propriedades.
 */
public class VitrineLink implements VitrineEntry, Serializable {
    private static final long serialVersionUID = -2942980417619355974L;
    /**
     * Grouping is off so a size such as 1200 formats as "1200", without a separator inside the URL
     * query; fractions are also dropped.
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance();

    static {
        NUMBER_FORMAT.setMaximumFractionDigits(0);
        NUMBER_FORMAT.setGroupingUsed(false);
    }


    /**
     * Tells callers which payload field of the link is filled.
     */
    public static enum Type {
        APP, URL, COLLECTION, UNDEFINED
    }

    /**
     * Final, and set on every branch of both constructors.
     */
    private final Type mType;

    public String name;
    public String imageUrl;
    public String url;
    public VitrineItem item;
    public Map<String, String> metadata;
    public ArrayList<VitrineItem> items;

    /**
     * width and height are multiplied by dpi to get pixels, e.g. 160 by 90 at dpi 2 gives
     * "?w=320&h=180". dpi is also passed to VitrineItem as its density factor.
     */
    public VitrineLink(CDAEntry entryLink, String baseUrl, float dpi, float width, float height) {
        Map<String, Object> fieldsMapLink = entryLink.getFields();
        // extract name and imageUrl from Link
        this.name = (String) fieldsMapLink.get("externalName");

        final String iconExternalUrl = (String) fieldsMapLink.get("imageExternalUrl");
        if (fieldsMapLink.get("image") != null) {

            String widthStr = NUMBER_FORMAT.format(width*dpi);
            String heightStr = NUMBER_FORMAT.format(height*dpi);

            this.imageUrl = ((CDAAsset) fieldsMapLink.get("image")).getUrl() + "?w=" + widthStr + "&h=" + heightStr;
        } else if (iconExternalUrl != null && !iconExternalUrl.trim().equals("")){
            this.imageUrl = (String) fieldsMapLink.get("imageExternalUrl");
            this.imageUrl = this.imageUrl.replaceAll(Pattern.quote("{0}"), MaisAppsApplication.displayMetricsString);
        }

        // Inspect type
        final String type = (String) fieldsMapLink.get("type");
        // A type takes effect only when its payload field is present; for example, "app" without
        // an app entry falls through to UNDEFINED.
        if (type.equals("app") && fieldsMapLink.get("app") != null) {
            this.mType = Type.APP;
            CDAEntry entryApp = (CDAEntry) fieldsMapLink.get("app");
            this.item = new VitrineItem(entryApp, baseUrl, dpi);
        } else if (type.equals("appCollection") && fieldsMapLink.get("apps") != null) {
            this.mType = Type.COLLECTION;
            this.items = new ArrayList<>();
            ArrayList<CDAEntry> appsList = (ArrayList<CDAEntry>) fieldsMapLink.get("apps");
            // The apps are converted in their Contentful order, so the collection keeps that
            // order.
            for (int i = 0; i < appsList.size(); i++) {
                CDAEntry entryApp = appsList.get(i);
                this.items.add(new VitrineItem(entryApp, baseUrl, dpi));
            }
        } else if (type.equals("url") && fieldsMapLink.get("url") != null) {
            this.mType = Type.URL;
            String urlString = (String) fieldsMapLink.get("url");
            if (urlString != null && !urlString.trim().equals("")) {
                this.url = urlString;
            }
        } else {
            this.mType = Type.UNDEFINED;
        }

        if (fieldsMapLink.get("metadata") != null) {
            // extract custom payload
            this.metadata = (Map<String, String>) fieldsMapLink.get("metadata");
        }
    }

    /**
     * name is required; imageUrl stays null when absent, as toJsonObject leaves it out for a link
     * without image. The type is inferred from whichever of item, items or url is present, checked
     * in that order.
     */
    public VitrineLink(JSONObject json) throws JSONException {
        this.imageUrl = json.optString("imageUrl", null);
        this.name = json.getString("name");

        if (json.has("item")) {
            this.mType = Type.APP;
            this.item = new VitrineItem(json.getJSONObject("item"));
        } else if (json.has("items")) {
            this.mType = Type.COLLECTION;
            this.items = new ArrayList<>();
            JSONArray array = json.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                this.items.add(new VitrineItem(array.getJSONObject(i)));
            }
        } else if (json.has("url")) {
            String urlString = json.getString("url");
            if (urlString == null || urlString.trim().equals("")) {
                this.mType = Type.UNDEFINED;
            } else {
                this.mType = Type.URL;
                this.url = urlString;
            }
        } else {
            this.mType = Type.UNDEFINED;
        }
        if (json.has("metadata")) {
            // The metadata object is parsed back into a HashMap of strings through its JSON text.
            this.metadata = new Gson().fromJson(json.get("metadata").toString(),
                    new TypeToken<HashMap<String, String>>(){}.getType());
        }
    }

    /**
     * Writes the keys that the JSON constructor looks for (item, items and url), so the type is
     * restored from whichever key is present.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("imageUrl", this.imageUrl);
        object.put("name", this.name);
        if (this.url != null) {
            object.put("url", this.url);
        }
        if (this.item != null) {
            object.put("item", this.item.toJsonObject());
        }
        if (this.items != null) {
            JSONArray array = new JSONArray();
            for (VitrineItem item : this.items) {
                array.put(item.toJsonObject());
            }
            object.put("items", array);
        }
        if (this.metadata != null) {
            // Written so the JSON constructor can read the metadata back with Gson.
            object.put("metadata", this.metadata);
        }
        return object;
    }

    public Type type() {
        return mType;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes name only, which matches equals.
        result = prime * result + ((name == null) ? 0 : name.hashCode());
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
        // Links with the same name are equal whatever their type or payload.
        VitrineLink other = (VitrineLink) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }
}
