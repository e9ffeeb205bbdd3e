/*
 * Holds one ad's data and local delivery state as a mutable bean: campaign and action data, asset
 * URLs with a downloaded flag for each asset, and plain and rich notification content. It also
 * holds schedule and expiry epochs, slot placement and optional VAS data. Nested enums name the
 * action, status, media, image and rich-notification kinds, and several of them carry integer
 * codes. Gson connects the raw VAS JSON string to a parsed VasInfo through initVasInfo, and
 * toString uses Gson to render the whole ad as JSON. Serializable lets instances be written with
 * Java serialization.
 */
package dorlaza.iu.com.amlibrary.data;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.vas.VasInfo;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;

public class Ad implements Serializable {

    /**
     * These are plain int codes in ascending order rather than an enum, so nothing in this class
     * limits an int field to these three values.
     */
    public final static int NOTIFICATION_INITIAL=0;//Notification unseen
    public final static int NOTIFICATION_DISPLAYED=1;//Notification displayed
    public final static int NOTIFICATION_COMPLETED=2;//Notification completed

    /**
     * Local numeric id. setId also copies it into notificationId.
     */
    private long id;
    private String campaignId;
    private String adId;
    private AdActionType adActionType;
    /**
     * A new ad starts as INITIAL, allowed on BOTH networks, with PARTIAL_SCREEN media and the
     * PARTIAL image type. These four fields are therefore non-null even if no setter is called.
     */
    private AdStatus adStatus = AdStatus.INITIAL;
    private String actionData;
    private String actionData1; //Add an extra secondary value to pass in the ad.
    private String adBundleId;
    private String notificationImageUrl;
    private String partialScreenImageUrl;
    private String fullScreenImageUrl;
    private String videoURL;
    private DistributionNetwork distributionNetwork = DistributionNetwork.BOTH;
    /**
     * Stored as given. Nothing here keeps it in step with the downloaded flags below.
     */
    private int assetDownloadCount;
    private boolean partialScreenDownloaded;
    private boolean fullScreenDownloaded;
    private boolean nofificationDownloaded;
    private boolean videoDownloaded;
    private boolean appDownloaded;
    private String notificationTitle;
    private String notificationText;
    private int notificationId;
    private AdMediaType mediaType = AdMediaType.PARTIAL_SCREEN;
    /**
     * Null until set, unlike the enum fields above that have defaults; the same holds for adType.
     */
    private BaseStorageCache.CacheStrategy cacheStrategy;
    private boolean videoCache;
    private boolean appCache;
    private String appDownloadURL;
    private boolean containsVideo;
    private AdType adType;
    /**
     * Any int is accepted and stored without a range check.
     */
    private int notificationShown;
    private GeoFenceBasic geoFence;
    private Date createdDate;
    /**
     * Zero until set. This class never compares it with the current time.
     */
    private long adExpiryEpoch;
    private boolean showAdOnUnlock;
    private boolean showNotification;
    private boolean performActionOnNotification;
    private AdImageType imageContentType = AdImageType.PARTIAL;
    private String additionalAdValuesLocal;
    private boolean preloadFlag;
    /**
     * slotNum and totalSlots are set separately, and nothing checks that slotNum lies within
     * totalSlots.
     */
    private int slotNum;
    private int totalSlots;
    private long adScheduledEpoch;

    private AdRichNotificationType richNotificationType;
    private String richNotificationDescription;
    private String richNotificationThemeName;
    private String richNotificationLargeImageUrl;
    private String richNotificationActionLabel;

    private VasInfo vasInfo;
    private String vasObjectString;//JSON object to parse the vas information from.
    private String entryAnimation;
    private String exitAnimation;

    /**
     * Each constant keeps an integer code beside it. Gson in toString writes the constant's name,
     * not this code.
     */
    public enum AdType{
        NORMAL(0, "Normal"),
        INTERSTITIAL(1, "Interstitial"),
        GEOFENCE(2, "GeoFence")
        ;

        private final int type;
        private final String desc;
        AdType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        /**
         * Package-private, so only code in this package can read the numeric code.
         */
        int getType(){
            return type;
        }
    }
    public String getAdditionalAdValuesLocal() {
        return additionalAdValuesLocal;
    }

    public void setAdditionalAdValuesLocal(String additionalAdValuesLocal) {
        this.additionalAdValuesLocal = additionalAdValuesLocal;
    }

    public long getAdScheduledEpoch(){
        return adScheduledEpoch;
    }

    public void setAdScheduledEpoch(long epochTime){
        this.adScheduledEpoch = epochTime;
    }

    /**
     * When Gson builds an Ad from JSON, it can use this no-argument constructor. The field
     * defaults, such as INITIAL status, then apply to any keys missing from the JSON.
     */
    public Ad(){
    }

    public enum AdImageType{
        NONE(0, "None"),
        FULL(1, "Full"),
        PARTIAL(2, "Partial");

        private final int type;
        private final String desc;
        AdImageType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        int getType(){
            return type;
        }
    }

    /**
     * Carries no integer code; only the constant name identifies a network choice.
     */
    public enum DistributionNetwork{
        WIFI, CELLULAR, BOTH, NONE;
    }

    /**
     * The codes skip 5, so a code is not the ordinal. FLEX has ordinal 5 but code 6, and
     * RICH_NOTIFICATION has ordinal 6 but code 7, so any lookup must match on getType.
     */
    public enum AdMediaType {
        FULL_SCREEN(0, "Full"),
        PARTIAL_SCREEN(1, "Partial"),
        NOTIFICATION(2, "Notification"),
        FULL_SCREEN_ONLY(3, "Full_Screen_Only"),
        PARTIAL_SCREEN_ONLY(4, "Partial_Screen_Only"),
        FLEX(6, "Flex"),
        RICH_NOTIFICATION(7, "Rich_Notification");

        private final int type;
        private final String desc;
        AdMediaType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        int getType(){
            return type;
        }
    }

    public long getId() {
        return id;
    }

    /**
     * Also overwrites notificationId with the low 32 bits of id, so setId must come before any
     * setNotificationId meant to last. For example, id 4294967297 gives notificationId 1.
     */
    public void setId(long id) {
        this.id = id;
        this.notificationId = (int)id;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public AdActionType getAdActionType() {
        return adActionType;
    }

    public void setAdActionType(AdActionType adActionType) {
        this.adActionType = adActionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public String getNotificationImageUrl() {
        return notificationImageUrl;
    }

    public void setNotificationImageUrl(String notificationImageUrl) {
        this.notificationImageUrl = notificationImageUrl;
    }

    public String getPartialScreenImageUrl() {
        return partialScreenImageUrl;
    }

    public void setPartialScreenImageUrl(String partialScreenImageUrl) {
        this.partialScreenImageUrl = partialScreenImageUrl;
    }

    public String getFullScreenImageUrl() {
        return fullScreenImageUrl;
    }

    public void setFullScreenImageUrl(String fullScreenImageUrl) {
        this.fullScreenImageUrl = fullScreenImageUrl;
    }

    public AdMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(AdMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public AdStatus getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(AdStatus adStatus) {
        this.adStatus = adStatus;
    }

    public BaseStorageCache.CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public void setCacheStrategy(BaseStorageCache.CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public boolean isVideoCache() {
        return videoCache;
    }

    public void setVideoCache(boolean videoCache) {
        this.videoCache = videoCache;
    }

    public boolean isAppCache() {
        return appCache;
    }

    public void setAppCache(boolean appCache) {
        this.appCache = appCache;
    }

    public boolean isContainsVideo() {
        return containsVideo;
    }

    public void setContainsVideo(boolean containsVideo) {
        this.containsVideo = containsVideo;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isPartialScreenDownloaded() {
        return partialScreenDownloaded;
    }

    public void setPartialScreenDownloaded(boolean partialScreenDownloaded) {
        this.partialScreenDownloaded = partialScreenDownloaded;
    }

    public boolean isFullScreenDownloaded() {
        return fullScreenDownloaded;
    }

    public void setFullScreenDownloaded(boolean fullScreenDownloaded) {
        this.fullScreenDownloaded = fullScreenDownloaded;
    }

    public boolean isNofificationDownloaded() {
        return nofificationDownloaded;
    }

    public void setNofificationDownloaded(boolean nofificationDownloaded) {
        this.nofificationDownloaded = nofificationDownloaded;
    }

    public boolean isVideoDownloaded() {
        return videoDownloaded;
    }

    public void setVideoDownloaded(boolean videoDownloaded) {
        this.videoDownloaded = videoDownloaded;
    }

    public boolean isAppDownloaded() {
        return appDownloaded;
    }

    public void setAppDownloaded(boolean appDownloaded) {
        this.appDownloaded = appDownloaded;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * A later setId call replaces this value with the truncated id.
     */
    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getAppDownloadURL() {
        return appDownloadURL;
    }

    public void setAppDownloadURL(String appDownloadURL) {
        this.appDownloadURL = appDownloadURL;
    }

    public DistributionNetwork getDistributionNetwork() {
        return distributionNetwork;
    }

    public void setDistributionNetwork(DistributionNetwork distributionNetwork) {
        this.distributionNetwork = distributionNetwork;
    }

    public int getAssetDownloadCount() {
        return assetDownloadCount;
    }

    public void setAssetDownloadCount(int assetDownloadCount) {
        this.assetDownloadCount = assetDownloadCount;
    }

    public int getNotificationShown() {
        return notificationShown;
    }

    public void setNotificationShown(int notificationShown) {
        this.notificationShown = notificationShown;
    }

    public GeoFenceBasic getGeoFence() {
        return geoFence;
    }

    public void setGeoFence(GeoFenceBasic geoFence) {
        this.geoFence = geoFence;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public long getAdExpiryEpoch() {
        return adExpiryEpoch;
    }

    public void setAdExpiryEpoch(long adExpiryEpoch) {
        this.adExpiryEpoch = adExpiryEpoch;
    }

    public boolean isShowAdOnUnlock() {
        return showAdOnUnlock;
    }

    public void setShowAdOnUnlock(boolean showAdOnUnlock) {
        this.showAdOnUnlock = showAdOnUnlock;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isPerformActionOnNotification() {
        return performActionOnNotification;
    }

    public void setPerformActionOnNotification(boolean performActionOnNotification) {
        this.performActionOnNotification = performActionOnNotification;
    }


    public AdImageType getImageContentType() {
        return imageContentType;
    }

    public void setImageContentType(AdImageType imageContentType) {
        this.imageContentType = imageContentType;
    }

    /**
     * The codes skip 2. OPEN_APP has ordinal 2 but code 3, and CALL_PHONE has ordinal 3 but code
     * 4, so convert through getType and never through ordinal.
     */
    public enum AdActionType{
        DISPLAY(0, "Display"),//Content from this ad should just be displayed
        INSTALL_APPSTORE(1, "Install Appstore"), //takes user to the appstore for app install
        OPEN_APP(3, "Open App"),//Opens an app
        CALL_PHONE(4, "Call Phone"),//Calls a phone number
        ;

        private final int type;
        private final String desc;

        AdActionType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        int getType(){
            return type;
        }
    }
    /**
     * Listing order is only the ordinal and is not an enforced sequence. setAdStatus accepts any
     * jump, for example INITIAL straight to PURGED.
     */
    public enum AdStatus{
        INITIAL, PENDING_ASSETS, PENDING_APP_ASSETS, ASSETS_ERROR, READY, FINISHED, GEOFENCE_ACTIVE, PURGED,
        PENDING_APP_INSTALL //After app is download and save, it is ready to be installed by the user.
    }

    public void setActionData1(String actionData1) {
        this.actionData1 = actionData1;
    }

    public String getActionData1() {
        return actionData1;
    }

    public boolean isPreloadFlag() {
        return preloadFlag;
    }

    public void setPreloadFlag(boolean preloadFlag) {
        this.preloadFlag = preloadFlag;
    }

    public int getSlotNum() {
        return slotNum;
    }

    public void setSlotNum(int slotNum) {
        this.slotNum = slotNum;
    }

    public int getTotalSlots() {
        return totalSlots;
    }

    public void setTotalSlots(int totalSlots) {
        this.totalSlots = totalSlots;
    }

    public String getAdBundleId() {
        return adBundleId;
    }

    public void setAdBundleId(String adBundleId) {
        this.adBundleId = adBundleId;
    }

    /**
     * Decided by mediaType alone. richNotificationType and the other rich fields are set
     * separately and may still be null when this returns true.
     */
    public boolean isRichNotification(){
        return (this.mediaType == AdMediaType.RICH_NOTIFICATION);
    }

    public AdRichNotificationType getRichNotificationType() {
        return richNotificationType;
    }

    public void setRichNotificationType(AdRichNotificationType richNotificationType) {
        this.richNotificationType = richNotificationType;
    }

    public String getRichNotificationDescription() {
        return richNotificationDescription;
    }

    public void setRichNotificationDescription(String richNotificationDescription) {
        this.richNotificationDescription = richNotificationDescription;
    }

    public String getRichNotificationThemeName() {
        return richNotificationThemeName;
    }

    public void setRichNotificationThemeName(String richNotificationThemeName) {
        this.richNotificationThemeName = richNotificationThemeName;
    }

    public String getRichNotificationLargeImageUrl() {
        return richNotificationLargeImageUrl;
    }

    public void setRichNotificationLargeImageUrl(String richNotificationLargeImageUrl) {
        this.richNotificationLargeImageUrl = richNotificationLargeImageUrl;
    }

    public String getRichNotificationActionLabel() {
        return richNotificationActionLabel;
    }

    public void setRichNotificationActionLabel(String richNotificationActionLabel) {
        this.richNotificationActionLabel = richNotificationActionLabel;
    }

    public String getVasObjectString() {
        return vasObjectString;
    }

    public void setVasObjectString(String vasObjectString) {
        this.vasObjectString = vasObjectString;
    }

    public VasInfo getVasInfo() {
        return vasInfo;
    }

    public void setVasInfo(VasInfo vasInfo){
        this.vasInfo = vasInfo;
    }

    /**
     * Must run after setVasObjectString, because vasInfo is not derived automatically. Until this
     * is called, getVasInfo returns null or an object parsed from an earlier string. A null string
     * gives a null vasInfo, and malformed JSON makes Gson throw.
     */
    public void initVasInfo(){
        Gson gson = new Gson();
        this.vasInfo = gson.fromJson(getVasObjectString(), VasInfo.class);
    }

    /**
     * Tests the raw string, not vasInfo, so it returns true even before initVasInfo has parsed
     * anything.
     */
    public boolean isVasAd(){
        return (this.vasObjectString != null);
    }

    /**
     * Here the codes match the ordinals 0 to 2, unlike AdMediaType and AdActionType.
     */
    public enum AdRichNotificationType{
        STANDARD_TEXT(0, "STANDARD_TEXT"),
        STANDARD_IMAGE(1, "STANDARD_IMAGE"),
        CUSTOM(2, "CUSTOM");

        private final int type;
        private final String desc;
        AdRichNotificationType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        int getType(){
            return type;
        }
    }

    public String getEntryAnimation(){
        return this.entryAnimation;
    }

    public void setEntryAnimation(String entryAnimation){
        this.entryAnimation = entryAnimation;
    }

    public String getExitAnimation(){
        return this.exitAnimation;
    }

    public void setExitAnimation(String exitAnimation){
        this.exitAnimation = exitAnimation;
    }

    /**
     * Builds a fresh Gson on every call and serializes each non-transient field. Enums are written
     * as constant names, createdDate uses Gson's default date format, and nested objects such as
     * vasInfo and geoFence are expanded inline.
     */
    @Override
    public String toString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
