package com.drabeza.android.maisapps.widget.model;

import android.database.Cursor;
import android.util.Log;

import com.drabeza.android.maisapps.data.entity.WidgetContentSuggestionEntity_Table;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.remote.RemoteWidgetContentData;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the content for the Suggestion card
 */
public class WidgetContentSuggestion extends WidgetContent {

    /**
     * @inheritDoc
     */
    public WidgetContentSuggestion(String type, String identifier, Integer order, Map<String, String> content, boolean offline, Long timeToShowInMillis, Long expirationDate) {
        // Null Long arguments fail in the superclass constructor, which unboxes them to long.
        super(type, identifier, order, content, offline, timeToShowInMillis, expirationDate);
    }

    /**
     * Helper to create Widget Content Suggestion
     * from Widget remote data.
     *
     * @return The Widget Content Suggestion
     */
    public static WidgetContentSuggestion fromRemoteData(RemoteWidgetContentData remoteData) {

        // The remote content map is used as is, so later setIconPath/setBannerPath calls write
        // into it. The type is not checked here; WidgetContent.fromRemoteData does the dispatch.
        return new WidgetContentSuggestion(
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
        // Defaults to true when the key is absent. Note that a cursor-built map always has the
        // key, possibly with a null value.
        if(!content.containsKey(Key.App.SHOW_IF_INSTALLED)) {
            return true;
        }

        // The value is cast, not converted. A non-String value (for example a Boolean from remote
        // content) throws ClassCastException, unlike WidgetContentRecharge.autoSend().
        String stringValue = (String) content.get(Key.App.SHOW_IF_INSTALLED);
        if(stringValue != null && (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("false"))) {
            return Boolean.valueOf(stringValue);
        }

        // A null value or any text other than "true"/"false" (case ignored) is treated as true.
        return true;
    }

    /**
     * Helper to create Widget Content Suggestion content map
     * from a Cursor.
     *
     * @return The content map
     */
    public static Map<String, String> createSuggestionContentFromCursor(Cursor cursor) {

        // A HashMap accepts null values, so null columns become keys mapped to null rather than
        // absent keys.
        Map<String, String> content = new HashMap<String, String>();

        // Reads the cursor's current row. The caller must already have positioned it; fromCursor
        // does this with moveToFirst().
        try {
            content.put(Key.NAME, cursor.getString(cursor.getColumnIndex(WidgetContentSuggestionEntity_Table.contentSuggestionName.getNameAlias().nameRaw())));
            content.put(Key.App.PACKAGE_NAME, cursor.getString(cursor.getColumnIndex(WidgetContentSuggestionEntity_Table.contentSuggestionPackageName.getNameAlias().nameRaw())));
            content.put(Key.ICON_URL, cursor.getString(cursor.getColumnIndex(WidgetContentSuggestionEntity_Table.contentSuggestionIconUrl.getNameAlias().nameRaw())));
            content.put(Key.BANNER_URL, cursor.getString(cursor.getColumnIndex(WidgetContentSuggestionEntity_Table.contentSuggestionBannerUrl.getNameAlias().nameRaw())));
            content.put(Key.ICON_PATH, cursor.getString(cursor.getColumnIndex(WidgetContentSuggestionEntity_Table.contentSuggestionIconPath.getNameAlias().nameRaw())));
            content.put(Key.BANNER_PATH, cursor.getString(cursor.getColumnIndex(WidgetContentSuggestionEntity_Table.contentSuggestionBannerPath.getNameAlias().nameRaw())));
            content.put(Key.SUGGESTION_LABEL, cursor.getString(cursor.getColumnIndex(WidgetContentSuggestionEntity_Table.contentSuggestionLabel.getNameAlias().nameRaw())));
            content.put(Key.SUGGESTION_TEXT, cursor.getString(cursor.getColumnIndex(WidgetContentSuggestionEntity_Table.contentSuggestionText.getNameAlias().nameRaw())));
            content.put(Key.App.SHOW_IF_INSTALLED, cursor.getString(cursor.getColumnIndex(WidgetContentSuggestionEntity_Table.contentSuggestionShowIfInstalled.getNameAlias().nameRaw())));
        }
        catch(Exception e) {
            // Any failure is only logged, and the map filled so far is returned. Entries put
            // before the failing column stay in it.
            Log.e("Failed to populate suggestion content map: ", e.getMessage());
        }

        return content;
    }
}
