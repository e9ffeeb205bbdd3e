/*
 * Wraps a Contentful CDAEntry for a showcase item and classifies it once, when the object is
 * constructed. The constructor keeps the entry's fields map. It asks isLink whether the entry's
 * content type id equals the link id from the string resources. If it does, linkType picks APP,
 * COLLECTION, URL or UNDEFINED, and any non-link entry is APP. The sys id is read at the same
 * time, and fields() hands the raw map to other readers such as RemoteUrlData.
 */
package com.drabeza.android.maisapps.data.remote;

import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisappscore.R;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * This class contains useful data from a ShowCaseItem represented by a CDAEntry.
 */
public class RemoteShowcaseItemData {

    private static final String ENTRY_KEY_SYS = "sys";
    private static final String ENTRY_KEY_ID = "id";
    private static final String ENTRY_KEY_TYPE = "type";
    private static final String ENTRY_KEY_CONTENT_TYPE = "contentType";
    private static final String ENTRY_KEY_CONTENT_APP = "app";
    private static final String ENTRY_KEY_CONTENT_COLLECTION = "apps";
    private static final String ENTRY_KEY_CONTENT_URL = "url";

    private final CDAEntry mEntry;
    private final Map mFields;
    private final ShowcaseItem.Type mType;
    private String id;

    public RemoteShowcaseItemData(CDAEntry entry) {
        mEntry = entry;
        // Must be assigned before the type check, because linkType reads its values from this map.
        mFields = entry.getFields();

        if (isLink()) {
            mType = linkType();
        } else {
            mType = ShowcaseItem.Type.APP;
        }

        // id stays null when the entry has no sys map or the map holds no id.
        if (entry.getSys() != null && entry.getSys().containsKey(ENTRY_KEY_ID)) {
            id = (String) entry.getSys().get(ENTRY_KEY_ID);
        }
    }

    public Map fields() {
        return mFields;
    }

    public ShowcaseItem.Type type() {
        return mType;
    }

    /**
     * A type is chosen only when the type field matches the enum's string and the field holding
     * that kind's content is present. For example, a type field equal to URL with no url field
     * gives UNDEFINED rather than URL.
     */
    private ShowcaseItem.Type linkType() {
        String linkType = (String) mFields.get(ENTRY_KEY_TYPE);

        if (StringUtils.equals(linkType, ShowcaseItem.Type.APP.toString()) && mFields.get(ENTRY_KEY_CONTENT_APP) != null) {
            return ShowcaseItem.Type.APP;
        } else if (StringUtils.equals(linkType, ShowcaseItem.Type.COLLECTION.toString()) && mFields.get(ENTRY_KEY_CONTENT_COLLECTION) != null) {
            return ShowcaseItem.Type.COLLECTION;
        } else if (StringUtils.equals(linkType, ShowcaseItem.Type.URL.toString()) && mFields.get(ENTRY_KEY_CONTENT_URL) != null) {
            return ShowcaseItem.Type.URL;
        } else {
            return ShowcaseItem.Type.UNDEFINED;
        }
    }

    /**
     * Follows sys.contentType.sys.id and compares it with the link content type id from the string
     * resources, so it expects sys to contain a contentType map with its own sys map.
     * StringUtils.equals returns false for a null id rather than throwing. The application
     * instance is needed to resolve the resource.
     */
    public boolean isLink() {
        MaisAppsApplication app = MaisAppsApplication.getInstance();
        String linkTypeId = app.getString(R.string.cda_content_type_id_link);

        Map ct = (Map) mEntry.getSys().get(ENTRY_KEY_CONTENT_TYPE);
        Map ctSys = (Map) ct.get(ENTRY_KEY_SYS);

        String ctId = (String) ctSys.get(ENTRY_KEY_ID);

        return StringUtils.equals(ctId, linkTypeId);
    }

    public String getId() {
        return id;
    }

}
