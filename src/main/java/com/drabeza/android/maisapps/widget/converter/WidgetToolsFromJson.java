/*
 * Converts one JSON object from a bundled asset into a ShowcaseItem. An object with "item" becomes
 * an App, one with "items" becomes a Collection of Apps, and one with a non-blank "url" becomes a
 * Url. When none of these apply, the result is null. convert stores the outer "imageUrl", "name"
 * and metadata in fields, and appFromJson copies them into every App it builds, so appFromJson
 * depends on convert having just run on the same instance.
 */
package com.drabeza.android.maisapps.widget.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetToolsFromJson {
    private static final String EMPTY_AD_URL = "";

    /**
     * Per-call state written by convert and read by appFromJson. Two convert calls running at once
     * on one instance would overwrite each other's values.
     */
    private String mImageExternalUrl;
    private String mExternalName;
    private Map<String, String> mMetadata;

    public ShowcaseItem convert(JSONObject jsonObject) throws JSONException {
        // Reset on every call. A single "item" gets an empty map, "items" replaces it with null
        // for the Collection and all its Apps, and "url" uses the parsed "metadata" or else stays
        // empty.
        mMetadata = new HashMap<>();
        // Both keys are required. getString throws JSONException when either is missing, which
        // aborts the whole conversion.
        mImageExternalUrl = jsonObject.getString("imageUrl");
        mExternalName = jsonObject.getString("name");

        if (jsonObject.has("item")) {
            return appFromJson(jsonObject.getJSONObject("item"));
        } else if (jsonObject.has("items")) {
            mMetadata = null;
            List<App> apps = new ArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                apps.add(appFromJson(jsonArray.getJSONObject(i)));
            }
            return new Collection(apps, mMetadata, mExternalName, mImageExternalUrl, 0, true);

        } else if (jsonObject.has("url")) {
            if (jsonObject.has("metadata")) {
                String metadata = jsonObject.get("metadata").toString();
                // The metadata object is re-serialized and parsed by Gson into a String map, so
                // {"k":"v"} becomes k mapped to v.
                mMetadata = new Gson().fromJson(metadata, new TypeToken<HashMap<String, String>>(){}.getType());
            }
            String url = jsonObject.getString("url");
            String adsUrl = EMPTY_AD_URL;
            // A blank or whitespace-only url skips the Url and falls through to return null.
            if (url != null && !url.trim().equals("")) {
                return new Url(url, mMetadata, mExternalName, mImageExternalUrl, 0, true, adsUrl);
            }
        }
        return null;
    }

    private App appFromJson(JSONObject json) throws JSONException {

        // id and name are required and throw when absent. Every other field is optional and
        // defaults to null or false.
        String id = json.getString("id");
        String name = json.getString("name");
        String developer = null;
        String category = null;
        String iconUrl = null;
        String apkUrl = null;
        String priceWithCurrency = null;
        String description = null;
        boolean isFree = false;
        boolean showIfInstalled = false;
        boolean showOnClub = false;
        String screenshots = null;
        Date versionDate = null;

        if (json.has("developer")) {
            developer = json.getString("developer");
        }

        if (json.has("category")) {
            category = json.getString("category");
        }

        if (json.has("iconUrl")) {
            iconUrl = json.getString("iconUrl");
        }

        if (json.has("apkUrl")) {
            apkUrl = json.getString("apkUrl");
        }

        if (json.has("priceWithCurrency")) {
            priceWithCurrency = json.getString("priceWithCurrency");
        }

        if (json.has("description")) {
            description = json.getString("description");
        }

        if (json.has("free")) {
            isFree = json.getBoolean("free");
        }

        if (json.has("showIfInstalled")) {
            showIfInstalled = json.getBoolean("showIfInstalled");
        }

        if (json.has("showOnClub")) {
            showOnClub = json.getBoolean("showOnClub");
        }

        if (json.has("screenshots")) {
            // The array is kept as its JSON text, so ["a.png","b.png"] is stored as that single
            // string.
            screenshots = json.getJSONArray("screenshots").toString();
        }

        if (json.has("versionDate")) {
            try {
                // A date that cannot be parsed becomes the current time. An absent date stays
                // null.
                // The server's time is in UTC.
                SimpleDateFormat utcFormat = (SimpleDateFormat) App.LAST_UPDATE_DATE_FORMAT.clone();
                // The shared format is cloned first because SimpleDateFormat is mutable. Setting
                // UTC on App.LAST_UPDATE_DATE_FORMAT itself would change it for every other user.
                utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                versionDate = utcFormat.parse(json.getString("versionDate"));
            } catch (ParseException e) {
                versionDate = new Date();
            }
        }
        return new App(id, name, iconUrl, priceWithCurrency,
                isFree, category, description,
                screenshots, developer, apkUrl,
                mMetadata, mExternalName,
                mImageExternalUrl, showIfInstalled,
                showOnClub, versionDate, 0);
    }
}
