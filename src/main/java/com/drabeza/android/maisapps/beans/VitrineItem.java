/*
 * Holds one app shown in the showcase. It is built either from a Contentful CDA entry, resolving
 * apk, icon and screenshot URLs and sizing the icon to screen density, or from the JSON that
 * toJsonObject writes, so cached items can be restored. Each item can also be saved whole with
 * Java serialization to a per-package file through write and read back with load. Equality,
 * hashing and the file name all depend on id alone.
 */
package com.drabeza.android.maisapps.beans;

import com.contentful.java.cda.model.CDAAsset;
import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe para representar cada item apresentado na Vitrine e suas propriedades.
 */
public class VitrineItem implements VitrineEntry, Serializable {

    /**
     * Fixed so that files saved by write stay readable by load while the class stays compatible.
     */
    private static final long serialVersionUID = -5201973835101424644L;
    /**
     * Parses Contentful timestamps that end in a literal Z. The static block pins this format to
     * UTC so the parsed instant is not shifted by the device zone. toJsonObject formats with the
     * same pattern, so cached JSON parses back.
     */
    private static final SimpleDateFormat CONTENTFUL_SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Turns the scaled icon size into a whole-number pixel string because the static block drops
     * fractions, e.g. 48 dp times 1.5 gives "72".
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance();
    public static final SimpleDateFormat SHORT_SDF = new SimpleDateFormat("dd-MM-yyyy");

    static {
        NUMBER_FORMAT.setMaximumFractionDigits(0);
        CONTENTFUL_SDF.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Taken from the Contentful "package" field and used as the only key for equals, hashCode,
     * toString and the cache file name.
     */
    public String id;

    public String name;

    public String iconUrl;

    public String apkUrl;

    public String category;

    public String developer;

    public String description;

    /**
     * These defaults stay when the source omits the field: free is true and showOnClub is false.
     */
    public boolean free = true;

    public boolean showOnClub = false;

    public String priceWithCurrency;

    /**
     * The constructors only append to this list, so it is never null; it may be empty.
     */
    public List<String> screenshots = new ArrayList<>();

    /**
     * Stays null when the source has no date.
     */
    public Date lastUpdate;

    /**
     * displayMetricsFactor converts the 48 dp icon size to pixels; baseUrl is used only to build
     * the fallback icon path.
     */
    public VitrineItem(CDAEntry entryApp, String baseUrl, float displayMetricsFactor) {
        Map<String, Object> fieldsMapApp = entryApp.getFields();

        this.id = (String) fieldsMapApp.get("package");
        this.name = (String) fieldsMapApp.get("name");
        this.developer = (String) fieldsMapApp.get("developer");
        this.category = (String) fieldsMapApp.get("categorySymbol");
        // categorySymbol takes priority; categoryEnum is only a fallback and is upper-cased, e.g.
        // "games" becomes "GAMES".
        if (this.category == null && fieldsMapApp.get("categoryEnum") != null) {
            this.category = ((String) fieldsMapApp.get("categoryEnum")).toUpperCase();
        }

        if (fieldsMapApp.get("free") != null) {
            this.free = (boolean) fieldsMapApp.get("free");
        }

        if (fieldsMapApp.get("showOnClub") != null) {
            this.showOnClub = (boolean) fieldsMapApp.get("showOnClub");
        }

        if (fieldsMapApp.get("description") != null) {
            this.description = (String) fieldsMapApp.get("description");
        }

        if (fieldsMapApp.get("priceWithCurrency") != null) {
            this.priceWithCurrency = (String) fieldsMapApp.get("priceWithCurrency");
        }

        final String apkExternalUrl = (String) fieldsMapApp.get("apkExternalUrl");
        // An uploaded apk asset wins over the external URL; a blank external URL leaves apkUrl
        // null.
        if (fieldsMapApp.get("apk") != null) {
            this.apkUrl = ((CDAAsset) fieldsMapApp.get("apk")).getUrl();
        } else if (apkExternalUrl != null && !apkExternalUrl.trim().equals("")){
            this.apkUrl = (String) fieldsMapApp.get("apkExternalUrl");
        }

        final int iconSize = 48; // dp
        final String iconExternalUrl = (String) fieldsMapApp.get("iconExternalUrl");
        // The icon is chosen in three tiers. An uploaded asset gets a size query, e.g. a factor of
        // 2 gives "?w=96&h=96". Otherwise a non-blank external URL has every literal "{0}"
        // replaced by the display metrics string. Otherwise the path is built from baseUrl, id and
        // that string.
        if (fieldsMapApp.get("icon") != null) {
            String width = NUMBER_FORMAT.format(iconSize*displayMetricsFactor);
            String height = width;
            this.iconUrl = ((CDAAsset) fieldsMapApp.get("icon")).getUrl() + "?w=" + width + "&h=" + height;
        } else if (iconExternalUrl != null && !iconExternalUrl.trim().equals("")){
            this.iconUrl = (String) fieldsMapApp.get("iconExternalUrl");
            // Pattern.quote makes the braces match literally instead of being read as a regex
            // quantifier.
            this.iconUrl = this.iconUrl.replaceAll(Pattern.quote("{0}"), MaisAppsApplication.displayMetricsString);
        } else {
            this.iconUrl = baseUrl + "/" + this.id + "/icon-" + MaisAppsApplication.displayMetricsString + ".png";
        }

        final String lastUpdateString = (String) fieldsMapApp.get("versionDate");
        if (lastUpdateString != null) {
            try {
                this.lastUpdate = CONTENTFUL_SDF.parse(lastUpdateString);
            } catch (ParseException e) {
                // A malformed date falls back to the current time instead of failing the whole
                // entry.
                this.lastUpdate = new Date();
            }
        }
        // Uploaded screenshots are appended first and external ones after, so the list keeps that
        // order.
        if (fieldsMapApp.get("screenshots") != null) {
            final ArrayList<CDAAsset> assets = (ArrayList<CDAAsset>) fieldsMapApp.get("screenshots");
            for (final CDAAsset ca : assets) {
                this.screenshots.add(ca.getUrl());
            }
        }

        if (fieldsMapApp.get("screenshotsExternalUrl") != null) {
            final ArrayList<String> urlsString = (ArrayList<String>) fieldsMapApp.get("screenshotsExternalUrl");
            for (final String ca : urlsString) {
                // Each "{0}" placeholder becomes the display metrics string, as with the icon.
                String urlScreenshot = ca.replaceAll(Pattern.quote("{0}"), MaisAppsApplication.displayMetricsString);
                this.screenshots.add(urlScreenshot);
            }
        }
    }

    /**
     * Reads the shape that toJsonObject writes. id and name are required and throw JSONException
     * when missing; every other key is optional and leaves the field default when absent.
     */
    public VitrineItem(JSONObject json) throws JSONException {
        this.id = json.getString("id");
        this.name = json.getString("name");
        if (json.has("developer")) {
            this.developer = json.getString("developer");
        }
        if (json.has("category")) {
            this.category = json.getString("category");
        }
        if (json.has("iconUrl")) {
            this.iconUrl = json.getString("iconUrl");
        }
        if (json.has("apkUrl")) {
            this.apkUrl = json.getString("apkUrl");
        }
        if (json.has("priceWithCurrency")) {
            this.priceWithCurrency = json.getString("priceWithCurrency");
        }
        if (json.has("description")) {
            this.description = json.getString("description");
        }
        if (json.has("free")) {
            this.free = json.getBoolean("free");
        }
        if (json.has("showOnClub")) {
            this.showOnClub = json.getBoolean("showOnClub");
        }
        if (json.has("lastUpdate")) {
            try {
                // Dates written by toJsonObject use the same pattern, so they parse back to the
                // same second.
                this.lastUpdate = CONTENTFUL_SDF.parse(json.getString("lastUpdate"));
            } catch (ParseException e) {
                this.lastUpdate = new Date();
            }
        }
        if (json.has("screenshots")) {
            JSONArray array = json.getJSONArray("screenshots");
            for (int i = 0; i < array.length(); i++) {
                this.screenshots.add(array.getString(i));
            }
        }
    }

    /**
     * Null optional fields are omitted, so the JSON constructor leaves them null on reload. free,
     * showOnClub and screenshots are always written, with screenshots written even as an empty
     * array.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", this.id);
        object.put("name", this.name);
        object.put("free", this.free);
        object.put("showOnClub", this.showOnClub);

        if (this.developer != null) {
            object.put("developer", this.developer);
        }
        if (this.description != null) {
            object.put("description", this.description);
        }
        if (this.iconUrl != null) {
            object.put("iconUrl", this.iconUrl);
        }
        if (this.apkUrl != null) {
            object.put("apkUrl", this.apkUrl);
        }
        if (this.category != null) {
            object.put("category", this.category);
        }
        if (this.lastUpdate != null) {
            object.put("lastUpdate", CONTENTFUL_SDF.format(this.lastUpdate));
        }
        if (this.priceWithCurrency != null) {
            object.put("priceWithCurrency", this.priceWithCurrency);
        }
        JSONArray screenshotsArray = new JSONArray();
        for (String s : this.screenshots) {
            screenshotsArray.put(s);
        }
        object.put("screenshots", screenshotsArray);

        return object;
    }

    @Override
    public String toString() {
        return this.id;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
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
        VitrineItem other = (VitrineItem) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    /**
     * Writes to a file named after id in the given folder and replaces any earlier copy. The whole
     * object, including screenshots and date, is written with Java serialization.
     */
    public void write(File vitrineFolder) throws IOException {
        File file = new File(vitrineFolder, this.id + ".serializable");
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = new FileOutputStream(file);
        ObjectOutputStream os = new ObjectOutputStream(fos);
        os.writeObject(this);
        os.close();
    }

    /**
     * Reads the file that write produced for packageName. A missing file raises an IOException,
     * and the finally block closes the file stream even when reading fails.
     */
    public static VitrineItem load(File vitrineFolder, String packageName) throws IOException, ClassNotFoundException{
        File file = new File(vitrineFolder, packageName + ".serializable");
        FileInputStream fis = new FileInputStream(file);
        try {
            ObjectInputStream is = new ObjectInputStream(fis);
            VitrineItem vitrineItem = (VitrineItem) is.readObject();
            is.close();
            return vitrineItem;
        } finally {
            fis.close();
        }
    }
}
