/*
 * Gathers what a URL-type showcase item needs: target url, metadata map, image url, display name,
 * whether to show it when the app is installed, an ads url and an id. One constructor reads these
 * from a RemoteShowcaseItemData's fields map under fixed keys and keeps that item's id. The other
 * fills the same accessors from an MUVBanner, using a fixed id and defaults for the fields a
 * banner lacks. Values are set in the constructors and exposed through plain getters.
 */
package com.drabeza.android.maisapps.data.remote;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.model.MUVBanner;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * This class contains useful data from a URL item type of ShowCaseItem represented by a CDAEntry.
 */
public class RemoteUrlData {

    /**
     * Holds the key under which the target url sits in the entry fields.
     */
    private class EntryURLKey {
        private static final String URL = "url";
    }

    private static final String ENTRY_KEY_METADATA = "metadata";
    private static final String ENTRY_KEY_IMAGE_URL = "imageExternalUrl";
    private static final String ENTRY_KEY_EXTERNAL_NAME = "externalName";
    private static final String ENTRY_KEY_SHOW_IF_INSTALLED = "showIfInstalled";
    private static final String ENTRY_KEY_ADS_URL = "ads";

    /**
     * Every banner-built instance gets this same id, so banner items cannot be told apart by id.
     */
    private static final String ID_MUV_FIXED = "muvAds";

    private final String mUrl;
    private final Map mMetadata;
    private final String mImageUrl;
    private final String mExternalName;
    private final boolean mShowIfInstalled;
    private final String mAdsUrl;
    private String id;

    public RemoteUrlData(final RemoteShowcaseItemData item) {
        Map fields = item.fields();

        mUrl = (String) fields.get(EntryURLKey.URL);
        mMetadata = (Map) fields.get(ENTRY_KEY_METADATA);

        String imageUrl = (String) fields.get(ENTRY_KEY_IMAGE_URL);

        if (imageUrl != null) {
            // Every {0} placeholder in the image url is replaced by
            // MaisAppsApplication.displayMetricsString. Pattern.quote is required because braces
            // are regex syntax, and replaceAll would otherwise read {0} as a quantifier rather
            // than literal text.
            if (imageUrl.contains("{0}")) {
                mImageUrl = imageUrl.replaceAll(Pattern.quote("{0}"), MaisAppsApplication.displayMetricsString);
            } else {
                mImageUrl = imageUrl;
            }
        } else {
            mImageUrl = null;
        }

        mExternalName = (String) fields.get(ENTRY_KEY_EXTERNAL_NAME);
        mShowIfInstalled = fields.get(ENTRY_KEY_SHOW_IF_INSTALLED) != null ?
                (Boolean) fields.get(ENTRY_KEY_SHOW_IF_INSTALLED) : true; //A missing field defaults to true
        mAdsUrl = (String) fields.get(ENTRY_KEY_ADS_URL);

        id = item.getId();
    }

    /**
     * Banner data maps onto the same accessors: the redirect url becomes url and the pixel url
     * becomes the ads url. showIfInstalled is false, the external name is empty and metadata is
     * null.
     */
    public RemoteUrlData(final MUVBanner banner) {
        mUrl = banner.getRedirectUrl();
        mImageUrl = banner.getImageUrl();
        mAdsUrl = banner.getPixelUrl();

        id = ID_MUV_FIXED;

        mShowIfInstalled = false;
        mExternalName = "";
        mMetadata = null;

    }

    public String url() {
        return mUrl;
    }

    public Map metadata() {
        return mMetadata;
    }

    public String imageUrl() {
        return mImageUrl;
    }

    public String externalName() {
        return mExternalName;
    }

    public boolean showIfInstalled() {
        return mShowIfInstalled;
    }

    public String adsUrl() {
        return mAdsUrl;
    }

    public String getId() {
        return id;
    }

}
