package com.drabeza.android.maisapps.widget.model;

import android.database.Cursor;

import com.drabeza.android.maisapps.data.entity.WidgetContentEntity_Table;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.remote.RemoteWidgetContentData;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Base class that represents a Widget data.
 */
public class WidgetContent implements Serializable, Comparable<WidgetContent> {

    /**
     * Kept public and stored as given; it must spell a Type constant exactly, because fromCursor
     * and fromRemoteData compare it by exact string and getWidgetContentTypeByName uses
     * Type.valueOf.
     */
    public String type;                             // WidgetContent type. Ex.: SUGGESTION, APP, COLECTION...
    protected String identifier;                    // Identifier
    protected Integer order;                        // Order number, used to sort the list of contents
    protected Map content;                          // All properties/information about this content
    protected boolean isOffline = false;            // Indicates if this content is available to be shown offline
    /**
     * May be null or non-positive; timeToShowMillis() replaces either case with
     * DEFAULT_TIME_TO_SHOW_IN_MILLIS on first read.
     */
    protected Long timeToShowInMillis;
    /**
     * Same rule as timeToShowInMillis, with 30 days after the first read as the fallback.
     */
    protected Long expirationDate;

    // Default time this content should be shown (in millis) = 10.000.000 ms == 2h46m40s (~3h)
    public static final long DEFAULT_TIME_TO_SHOW_IN_MILLIS = 10000000;
    // Default expiration date (show for X days)
    public static final long DEFAULT_EXPIRATION_DATE_IN_MILLIS = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);

    /**
     * The last two parameters are primitive longs, so a subclass passing a null Long fails here
     * with a NullPointerException on unboxing. The content map is kept by reference, so the
     * setters write into the caller's map.
     */
    public WidgetContent(String type, String identifier, Integer order, Map<String, String> content, boolean offline, long timeToShowInMillis, long expirationDate) {
        this.type = type;
        this.identifier = identifier;
        this.order = order;
        this.content = content;
        this.isOffline = offline;
        this.timeToShowInMillis = timeToShowInMillis;
        this.expirationDate = expirationDate;
    }

    /**
     * Convert string type name to enum type.
     *
     * @param name The type name (ex.: SUGGESTION)
     * @return The type
     */
    public static Type getWidgetContentTypeByName(String name) {
        // Throws IllegalArgumentException for a name that is not a Type constant, and
        // NullPointerException for null. The match is case-sensitive.
        return Type.valueOf(name);
    }

    /**
     * Get this content type. Ex.: APP, URL, SUGGESTION, and so on.
     *
     * @return This content type
     */
    public String type() {
        return this.type;
    }

    /**
     * Get this content identifier
     *
     * @return This content identifier
     */
    public String identifier() {
        return this.identifier;
    }

    /**
     * Get this content order
     *
     * @return This content order
     */
    public Integer order() {
        return this.order;
    }

    /**
     * Get this content data/fields
     *
     * @return This content data/fields
     */
    public Map<String, String> content() {
        return this.content;
    }

    /**
     * Indicates if this content should be shown
     * even if it is offline
     *
     * @return true if this content is offline, false otherwise
     */
    public boolean isOffline() {
        return this.isOffline;
    }

    /**
     * Get the time this content should be shown (in millis)
     *
     * @return the time this content should be shown (in millis)
     */
    public Long timeToShowMillis() {
        // Zero and negative values count as unset. The default is stored back into the field, so
        // later reads skip this check.
        if(timeToShowInMillis == null || timeToShowInMillis <= 0) {
            timeToShowInMillis = DEFAULT_TIME_TO_SHOW_IN_MILLIS;
        }

        return this.timeToShowInMillis;
    }

    /**
     * Get this widget content expiration date
     *
     * @return The date after which this content should not be shown anymore, the default expiration date if none is set
     */
    public Long expirationDate() {
        if(expirationDate == null || expirationDate <= 0) {
            // The default is computed on the first read of this item: if that read happens at time
            // T, the item expires at T + 2,592,000,000 ms (30 days).
            expirationDate = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);
        }

        return this.expirationDate;
    }

    /**
     * Change this content offline mode
     *
     * @param offline The value
     */
    public void setOffline(boolean offline) {
        this.isOffline = offline;
    }

    /**
     * Helper to create Widget Content from a cursor.
     *
     * @param cursor The cursor
     * @return The contents, null on failure to build
     */
    public static WidgetContent fromCursor(Cursor cursor) {
        // Only the first row is read. An empty or null cursor returns null. On every
        // null-returning path the cursor is left open, so the caller still owns it.
        if (null != cursor && cursor.moveToFirst()) {

            // Populate base widget content
            String type = cursor.getString(cursor.getColumnIndex(WidgetContentEntity_Table.widgetContentType.getNameAlias().nameRaw()));
            String identifier = cursor.getString(cursor.getColumnIndex(WidgetContentEntity_Table.widgetContentIdentifier.getNameAlias().nameRaw()));
            Integer order = cursor.getInt(cursor.getColumnIndex(WidgetContentEntity_Table.widgetContentOrder.getNameAlias().nameRaw()));
            Long timeToShowInMillis = cursor.getLong(cursor.getColumnIndex(WidgetContentEntity_Table.widgetContentTimeToShowInMillis.getNameAlias().nameRaw()));
            Long expirationDate = cursor.getLong(cursor.getColumnIndex(WidgetContentEntity_Table.widgetContentExpirationDate.getNameAlias().nameRaw()));
            boolean isOffline = false;

            // Only the stored value 1 means offline; any other integer leaves it false.
            if(cursor.getInt(cursor.getColumnIndex(WidgetContentEntity_Table.widgetContentIsOffline.getNameAlias().nameRaw())) == 1)
            {
                isOffline = true;
            }

            // The type column must not be null here, or equals throws. Types other than SUGGESTION
            // and URL fall through to null.
            if (type.equals(WidgetContent.Type.SUGGESTION.toString())) {
                // The subclass columns are read from the same current row, so this must happen
                // before cursor.close().
                Map<String, String> content = WidgetContentSuggestion.createSuggestionContentFromCursor(cursor);

                // The cursor is closed only on the two successful paths. After this call the
                // caller must not use it.
                cursor.close();

                return new WidgetContentSuggestion(type, identifier, order, content, isOffline, timeToShowInMillis, expirationDate);

            } else if (type.equals(WidgetContent.Type.URL.toString())) {
                Map<String, String> content = WidgetContentUrl.createUrlContentFromCursor(cursor);

                cursor.close();

                return new WidgetContentUrl(type, identifier, order, content, isOffline, timeToShowInMillis, expirationDate);
            }

            //TODO: process other widget content types, according to their respective tables/columns
        }

        return null;
    }

    /**
     * Helper to create Widget Content from remote data.
     *
     * @param remoteData The remote data
     * @return The contents, null on failure to build
     */
    public static WidgetContent fromRemoteData(RemoteWidgetContentData remoteData) {
        // A null type makes the string switch throw NullPointerException. Unmatched types return
        // null.
        switch (remoteData.type()) {
            case "SUGGESTION":
                return WidgetContentSuggestion.fromRemoteData(remoteData);

            case "URL":
                return WidgetContentUrl.fromRemoteData(remoteData);

            //TODO: process other widget content types, according to their respective tables/columns
        }

        return null;
    }

    @Override
    public int compareTo(WidgetContent widgetContent) {
        // If either side has no order, the two compare as equal, so a stable sort keeps their
        // relative position.
        if (this.order() == null || widgetContent.order() == null) {
            return 0;
        }

        return this.order().compareTo(widgetContent.order());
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
     * Get the bannerPath
     *
     * @return The bannerPath, null if it doesn't have it
     */
    public String bannerPath() {
        return new WidgetBusiness().getStringFieldFromMap(Key.BANNER_PATH, this.content);
    }

    /**
     * Set the iconPath
     *
     * @param iconPath The iconPath string
     */
    public void setIconPath(String iconPath) {
        // Writes into the shared content map. A null or unmodifiable map makes this throw.
        this.content.put(Key.ICON_PATH, iconPath);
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
     * The Keys
     */
    public static class Key {
        /**
         * These strings are keys into the content map. They must match the keys that the cursor
         * helpers and the remote content use.
         */
        public static final String ICON_URL = "iconUrl";
        public static final String BANNER_URL = "bannerUrl";
        public static final String ICON_PATH = "iconPath";
        public static final String BANNER_PATH = "bannerPath";
        public static final String NAME = "name";
        public static final String SUGGESTION_LABEL = "suggestionLabel";
        public static final String SUGGESTION_TEXT = "suggestionText";
        public static final String EXPIRATION_DATE = "expirationDate";

        public static class Collection {

        }

        public static class Url {
            public static final String URL = "url";
            public static final String OPEN_EXTERNAL = "openExternal";
        }

        public static class App {
            /**
             * Same string as WidgetContentRecharge.RechargeKey.RECHARGE_PACKAGE_NAME, but
             * different from WidgetContentRating.RatingKey.PACKAGE_NAME ("packageName").
             */
            public static final String PACKAGE_NAME = "package";
            public static final String SHOW_IF_INSTALLED = "showIfInstalled";
        }
    }


    public static enum Type {
        /**
         * Constant names are matched against stored and remote type strings, so renaming one
         * breaks lookups of existing data.
         */
        SUGGESTION, APP, URL, COLLECTION, RATING, RECHARGE, SIMILAR_APP_SUGGESTION, APP_UNINSTALL, APP_LIKE
    }
}
