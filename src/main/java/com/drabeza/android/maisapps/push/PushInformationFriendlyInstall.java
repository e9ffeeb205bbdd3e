/*
 * Holds the fields of a push that offers an app install, including the separate texts and images
 * shown after installation, with FieldsContract naming the JSON key each field is read from.
 */
package com.drabeza.android.maisapps.push;

public class PushInformationFriendlyInstall extends PushInformation {
    public String apkUrl;
    public String appId;
    public String downloadTitle;
    public String installOrigin;
    public String installedBigMessage;
    public String installedBigPictureUrl;
    public String installedImgUrl;
    public String installedMessage;
    public String installedTicker;
    public String installedTitle;
    /**
     * Package-private, unlike the other fields, so only classes in this package can set or read
     * the offer and postback URLs.
     */
    String offerUrl;
    String postbackUrl;

    /**
     * Each constant's value is the exact payload key, so changing a value changes which JSON field
     * gets read.
     */
    public static enum FieldsContract {
        TARGET("target"),
        MESSAGE("message"),
        ALERT("alert"),
        TICKER("ticker"),
        IMG_URL("imgurl"),
        BIG_PICTURE_URL("bigPictureUrl"),
        BIG_MESSAGE("bigmessage"),
        APP_ID("appId"),
        APK_URL("apkUrl"),
        DOWNLOAD_TITLE("downloadTitle"),
        INSTALLED_MESSAGE("installedMessage"),
        INSTALLED_ALERT("installedAlert"),
        INSTALLED_TICKER("installedTicker"),
        INSTALLED_IMG_URL("installedImgUrl"),
        INSTALLED_BIG_PICTURE_URL("installedBigPictureUrl"),
        INSTALLED_BIG_MESSAGE("installedBigMessage"),
        PID("_pid"),
        APP_NOTIFICATION("app_notification"),
        OFFER_URL("offerUrl"),
        POSTBACK_TRACKING_URL("postbackUrl");

        public final String value;

        private FieldsContract(String value) {
            this.value = value;
        }
    }

}
