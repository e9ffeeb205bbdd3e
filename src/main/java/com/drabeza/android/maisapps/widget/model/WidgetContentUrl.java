package com.drabeza.android.maisapps.widget.model;

import android.database.Cursor;
import android.util.Log;

import com.drabeza.android.maisapps.data.entity.WidgetContentUrlEntity_Table;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.remote.RemoteWidgetContentData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.util.CollectionUtils;

/**
 * Represents the content for the URL card
 */
public class WidgetContentUrl extends WidgetContent {

    /**
     * @inheritDoc
     */
    public WidgetContentUrl(String type, String identifier, Integer order, Map<String, String> content, boolean offline, Long timeToShowInMillis, Long expirationDate) {
        // Null Long arguments fail in the superclass constructor, which unboxes them to long.
        super(type, identifier, order, content, offline, timeToShowInMillis, expirationDate);
    }

    /**
     * Helper to create Widget Content URL
     * from Widget remote data.
     *
     * @return The Widget Content URL
     */
    public static WidgetContentUrl fromRemoteData(RemoteWidgetContentData remoteData) {

        // The remote content map is kept by reference, and its values must be Strings for the
        // casts in showIfInstalled() and openExternal().
        return new WidgetContentUrl(
                remoteData.type(),
                remoteData.identifier(),
                remoteData.order(),
                remoteData.content(),
                remoteData.isOffline(),
                remoteData.timeToShowInMillis(),
                remoteData.expirationDate()
        );
    }

    /**
     * Get the name
     *
     * @return The name, null if it doesn't have it
     */
    public String name() {
        return new WidgetBusiness().getStringFieldFromMap(Key.NAME, this.content);
    }

    /**
     * Get the package name
     *
     * @return The package name, null if it doesn't have it
     */
    public String packageName() {
        return new WidgetBusiness().getStringFieldFromMap(Key.App.PACKAGE_NAME, this.content);
    }

    /**
     * Get the iconUrl
     *
     * @return The iconUrl, null if it doesn't have it
     */
    public String iconUrl() {
        return new WidgetBusiness().getStringFieldFromMap(Key.ICON_URL, this.content);
    }

    /**
     * Get the bannerUrl
     *
     * @return The bannerUrl, null if it doesn't have it
     */
    public String bannerUrl() {
        return new WidgetBusiness().getStringFieldFromMap(Key.BANNER_URL, this.content);
    }

    /**
     * Get the iconPath
     *
     * @return The iconPath, null if it doesn't have it
     */
    public String iconPath() {
        return new WidgetBusiness().getStringFieldFromMap(Key.ICON_PATH, this.content);
    }

    /**
     * Set the iconPath
     *
     * @param iconPath The iconPath string
     */
    public void setIconPath(String iconPath) {
        this.content.put(Key.ICON_PATH, iconPath);
    }

    /**
     * Get the bannerPath
     *
     * @return The bannerPath, null if it doesn't have it
     */
    public String bannerPath() {
        return new WidgetBusiness().getStringFieldFromMap(Key.BANNER_PATH, this.content);
    }

    /**
     * Set the bannerPath
     *
     * @param bannerPath The bannerPath string
     */
    public void setBannerPath(String bannerPath) {
        this.content.put(Key.BANNER_PATH, bannerPath);
    }

    /**
     * Get the label
     *
     * @return The label, null if it doesn't have it
     */
    public String suggestionLabel() {
        return new WidgetBusiness().getStringFieldFromMap(Key.SUGGESTION_LABEL, this.content);
    }

    /**
     * Get the text
     *
     * @return The text, null if it doesn't have it
     */
    public String suggestionText() {
        return new WidgetBusiness().getStringFieldFromMap(Key.SUGGESTION_TEXT, this.content);
    }

    /**
     * Indicates if this content should be shown only if installed
     *
     * @return true if should be shown only when installed, false otherwise
     */
    public boolean showIfInstalled() {
        // Absent key, null value or unrecognised text all give true. Only "true"/"false" (case
        // ignored) are honoured.
        if(!content.containsKey(Key.App.SHOW_IF_INSTALLED)) {
            return true;
        }

        // A non-String value throws ClassCastException here.
        String stringValue = (String) content.get(Key.App.SHOW_IF_INSTALLED);
        if(stringValue != null && (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("false"))) {
            return Boolean.valueOf(stringValue);
        }

        return true;
    }


    /**
     * Helper to create Widget Content URL content map
     * from a Cursor.
     *
     * @return The content map
     */
    public static Map<String, String> createUrlContentFromCursor(Cursor cursor) {

        // A HashMap accepts null values, so null columns are stored as keys mapped to null.
        Map<String, String> content = new HashMap<String, String>();

        // Reads the cursor's current row. It must already be positioned, as fromCursor does with
        // moveToFirst().
        try {
            content.put(Key.NAME, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlName.getNameAlias().nameRaw())));
            content.put(Key.App.PACKAGE_NAME, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlPackageName.getNameAlias().nameRaw())));
            content.put(Key.ICON_URL, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlIconUrl.getNameAlias().nameRaw())));
            content.put(Key.BANNER_URL, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlBannerUrl.getNameAlias().nameRaw())));
            content.put(Key.ICON_PATH, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlIconPath.getNameAlias().nameRaw())));
            content.put(Key.BANNER_PATH, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlBannerPath.getNameAlias().nameRaw())));
            content.put(Key.SUGGESTION_LABEL, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlLabel.getNameAlias().nameRaw())));
            content.put(Key.SUGGESTION_TEXT, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlText.getNameAlias().nameRaw())));
            content.put(Key.App.SHOW_IF_INSTALLED, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlShowIfInstalled.getNameAlias().nameRaw())));

            // The url column is only read when the cursor has it
            if(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlUrl.getNameAlias().nameRaw()) != -1) {
                content.put(Key.Url.URL, cursor.getString(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlUrl.getNameAlias().nameRaw())));
            }
            // The integer column becomes the text "true" only for 1, and "false" otherwise. It is
            // stored as text because openExternal() parses a String.
            content.put(Key.Url.OPEN_EXTERNAL, String.valueOf(cursor.getInt(cursor.getColumnIndex(WidgetContentUrlEntity_Table.contentUrlOpenExternal.getNameAlias().nameRaw())) == 1));
        }
        catch(Exception e) {
            // Failures are logged and the partial map is returned. If a column read before this
            // step fails, OPEN_EXTERNAL is never put and openExternal() returns false.
            Log.e("c url content map: ", e.getMessage());
            Log.e("c url content map: ", Arrays.toString(e.getStackTrace()));
        }

        return content;
    }

    /**
     * Get the url
     *
     * @return The url, null if it doesn't have it
     */
    public String url() {
        // Null when the cursor had no url column, since that column is read only when present.
        return new WidgetBusiness().getStringFieldFromMap(Key.Url.URL, this.content);
    }

    /**
     * Indicates if this url should be open on external browser
     *
     * @return true if should open on external browser, otherwise false
     */
    public boolean openExternal() {
        // A null or empty map gives false.
        if(CollectionUtils.isEmpty(this.content)) {
            return false;
        }
        else if(!content.containsKey(Key.Url.OPEN_EXTERNAL)) {
            return false;
        }

        // The value must be a String. Only "true" (case ignored) gives true; null and any other
        // text give false.
        return Boolean.parseBoolean((String) content.get(Key.Url.OPEN_EXTERNAL));
    }
}
