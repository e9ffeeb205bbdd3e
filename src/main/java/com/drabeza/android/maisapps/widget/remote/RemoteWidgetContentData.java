/*
 * Reads a Contentful entry's field map once, in the constructor, into fixed values with fallbacks.
 * Identifier and type default to "undefined", time to show and expiration fall back to
 * WidgetContent defaults, and content may stay null. The ext variants of content and type win over
 * the plain ones when present. Order is not read from the entry; it is the index the caller
 * passes, and instances built here are never offline.
 */
package com.drabeza.android.maisapps.widget.remote;

import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.widget.model.WidgetContent;

import java.util.Map;

public class RemoteWidgetContentData {

    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TYPE_EXT = "typeExt";
    private static final String KEY_ORDER = "order";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CONTENT_EXT = "contentExt";
    private static final String KEY_TIME_TO_SHOW_IN_MILLIS = "timeToShowInMillis";
    private static final String KEY_EXPIRATION_DATE = "expirationDate";

    private final boolean mIsOffline;
    private final String mIdentifier;
    private final Integer mOrder;
    private final Long mTimeToShowInMillis;
    private final Long mExpirationDate;
    private final Map<String, String> mContent;
    private final String mType;

    public RemoteWidgetContentData(CDAEntry data, int index) {
        mIsOffline = false;
        Map<String, Object> fields = data.getFields();

        String remoteIdentifier = (String) getRemoteWidgetContentField(fields, KEY_IDENTIFIER);
        this.mIdentifier = (remoteIdentifier != null) ? remoteIdentifier : "undefined";
        this.mOrder = index;

        // Numbers can arrive as Double, so they are parsed from text and truncated: "5000.0"
        // becomes 5000. A missing value for this field or expirationDate is treated as zero and
        // gets the default below.
        Object remoteTimeToShowField = getRemoteWidgetContentField(fields, KEY_TIME_TO_SHOW_IN_MILLIS);
        // Text that is not a number throws NumberFormatException out of the constructor.
        Long remoteTimeToShowInMillis = (remoteTimeToShowField != null)
                ? (long) Double.parseDouble(remoteTimeToShowField.toString()) : 0L;
        this.mTimeToShowInMillis = (remoteTimeToShowInMillis > 0)
                ? remoteTimeToShowInMillis
                : WidgetContent.DEFAULT_TIME_TO_SHOW_IN_MILLIS;

        Object remoteExpirationField = getRemoteWidgetContentField(fields, KEY_EXPIRATION_DATE);
        Long remoteExpirationDate = (remoteExpirationField != null)
                ? (long) Double.parseDouble(remoteExpirationField.toString()) : 0L;
        // The default expiration is counted from the moment of construction, so the same entry
        // built later expires later.
        this.mExpirationDate = (remoteExpirationDate > 0) ? remoteExpirationDate
                : (System.currentTimeMillis() + WidgetContent.DEFAULT_EXPIRATION_DATE_IN_MILLIS);

        this.mContent = getContent(fields);
        this.mType = getContentType(fields);
    }

    private Map<String, String> getContent(Map<String, Object> data) {
        // contentExt wins even when its value is null, because only the key's presence is checked;
        // a value that is not a Map throws ClassCastException, and its element types are not
        // checked.
        if (data != null && data.containsKey(KEY_CONTENT_EXT)) {
            return (Map<String, String>) data.get(KEY_CONTENT_EXT);
        } else if (data != null && data.containsKey(KEY_CONTENT)) {
            return (Map<String, String>) data.get(KEY_CONTENT);
        }
        return null;
    }

    private String getContentType(Map<String, Object> data) {
        // When typeExt is present but null, null is returned rather than "undefined".
        if (data != null && data.containsKey(KEY_TYPE_EXT)) {
            return (String) getRemoteWidgetContentField(data, KEY_TYPE_EXT);
        } else if (data != null && data.containsKey(KEY_TYPE)) {
            return (String) getRemoteWidgetContentField(data, KEY_TYPE);
        }
        return "undefined";
    }

    public String type() {
        return mType;
    }

    public String identifier() {
        return mIdentifier;
    }

    public Integer order() {
        return mOrder;
    }

    public Map<String, String> content() {
        return mContent;
    }

    public Long timeToShowInMillis() {
        return mTimeToShowInMillis;
    }

    public Long expirationDate() {
        return mExpirationDate;
    }

    private Object getRemoteWidgetContentField(Map<String, Object> data, String key) {
        // Returns null for a null map or a missing or null value, otherwise the stored value.
        return (data != null && data.get(key) != null)
                ? data.get(key) :
                null;
    }

    public boolean isOffline() {
        return mIsOffline;
    }
}
