/*
 * Carries out ad display and notification housekeeping in the background. performAction maps the
 * intent action to an Action constant. It then either calls AdHelper, GeoFenceManager or AdAPISync
 * directly, or runs a private step. showAd picks the next pending ad and checks storage
 * permission, image type, status, action feasibility and assets. It then puts the ad and its
 * analytics on deck in AppStateManager before starting a regular or interstitial container. The
 * notification steps read ads from the database, update each one's notificationShown counter and
 * status, and hand off to IUAppInternal to show or remove notifications.
 */
package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.actions.ActionFactory;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.client.GeoFenceManager;
import dorlaza.iu.com.amlibrary.client.HostAppCommunicator;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.serverApis.AdAPISync;

import android.Manifest;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * This class is responsible for managing "AdProcessorService" intent service.
 * Helper class: AdHelper
 */
public class AdProcessorService extends IUIntentService {
    public static final String TAG = AdProcessorService.class.getSimpleName();

    public enum Action{
        SHOW_AD,
        CLEAR_ADS,
        SHOW_NOTIFICATION,
        PRINT_ADS,
        SHOW_AD_INTERSTITIAL,
        CLEAR_NOTIFICATION_STATUS,
        UPDATE_GEOFENCES,
        UPDATE_NOTIFICATION,
        INSPECT_APP_INSTALL,
        SHOW_NOTIFICATIONS_READY_STATE_NOT_COMPLETED,
        UPDATE_AD_STATUS_AFTER_PLAYSTORE_APP_INSTALL,
        COMPLETE_PENDIAG_APP_INSTALL_ADS,
        GET_PLAY_STORE_URL_FROM_OTHER_URL
    }

    public AdProcessorService() {
        super("AdProcessorService");
    }

    @Override
    protected void performAction(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // The action must be non-null and name an Action constant exactly, because
            // Action.valueOf throws on null or on an unknown name.
            switch (Action.valueOf(action)) {
                case SHOW_AD:
                    showAd(false);
                    break;
                case CLEAR_ADS:
                    clearAds();
                    break;
                case SHOW_NOTIFICATION:
                    showNotification();
                    break;
                case PRINT_ADS:
                    printAds();
                    break;
                case SHOW_AD_INTERSTITIAL:
                    showAd(true);
                    break;
                case CLEAR_NOTIFICATION_STATUS:
                    // Zero marks a missing REFERENCE_ID here; the notification list is refreshed
                    // even when no id was given.
                    long refId = intent.getLongExtra("REFERENCE_ID", 0);
                    boolean dismissed = intent.getBooleanExtra("DISMISSED", false);
                    if(refId != 0){
                        clearNotificationStatus(refId, dismissed);
                    }
                    showNotification();
                    break;
                case UPDATE_GEOFENCES:
                    if(Environment.DEBUG_LOG) {
                        Log.i(TAG, "Update GeoFence APS : " + System.currentTimeMillis() );
                    }
                    GeoFenceManager gfm = new GeoFenceManager(mContext);
                    if(Environment.DEBUG_LOG) {
                        Log.i(TAG, "Update GeoFence Server Available : " + gfm.isServiceAvailable() );
                    }

                    // Geofences are re-initialised only when GeoFenceManager reports the service
                    // available; otherwise the branch does nothing beyond the debug logs.
                    if(gfm.isServiceAvailable()) {
                        gfm.initGeoFences();
                    }
                    break;
                case UPDATE_NOTIFICATION:
                    updateNotification();
                    break;
                case INSPECT_APP_INSTALL:
                    AdHelper.inspectAppInstallationViaExternalPM(mContext);
                    break;
                case SHOW_NOTIFICATIONS_READY_STATE_NOT_COMPLETED:
                    AdHelper.showAdsWhichAreInReadyState(mContext);
                    break;
                case UPDATE_AD_STATUS_AFTER_PLAYSTORE_APP_INSTALL:
                    String appPackageName = intent.getStringExtra("APP_STORE_PACKAGE_NAME");
                    String ACTION_name = intent.getStringExtra("INSTALL_ACTION");
                    AdHelper.updateAdStatusPostAppInstallPS(mContext, appPackageName, ACTION_name);
                    break;
                case COMPLETE_PENDIAG_APP_INSTALL_ADS:
                    AdHelper.completePendingAppInstallAds(mContext);
                    break;
                case GET_PLAY_STORE_URL_FROM_OTHER_URL:
                    String from = intent.getStringExtra("OTHER_URL");
                    // ADID falls back to 0 when absent; the OTHER_URL string and this id are
                    // passed to AdAPISync as they are.
                    long adId = intent.getLongExtra("ADID", 0);
                    AdAPISync sync = new AdAPISync();
                    sync.callAndCheckAppsFlyerCallBackUrl(mContext, from, adId);
                    break;
                default:
                    break;

            }
        }
    }

    private void showAd(boolean isInterstitial) {
        // While the ad container is already on top, the method only logs and returns without
        // retrieving any ad.
        boolean isOnTop =  IUAppInternal.isAdContainerOnTop();
        if(isOnTop){
            Log.e(TAG, "Ad Container is on top...");

        } else{
            Ad ad = AdHelper.retrievePendingAds(mContext, isInterstitial);

            if(ad != null){
                // An ad cached on external storage needs READ_EXTERNAL_STORAGE. Without it, the ad
                // is marked infeasible and one more pending ad is taken in its place.
                if(ad.getCacheStrategy() == BaseStorageCache.CacheStrategy.EXTERNAL) {
                    boolean isPermissionGranted = AndroidPlatformHelper.isPermissionGranted(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if(isPermissionGranted == false) {
                        AdHelper.markAdAsInfeasible(mContext, ad, "External storage permission is turned off.");
                        ad = AdHelper.retrievePendingAds(mContext, isInterstitial);
                    }
                }
            }

            if (ad != null) {

                if(ad.getImageContentType() == Ad.AdImageType.NONE){ //we dont display any ad
                    return;
                }
                // Image is downloaded
                if (ad.getAdStatus() == Ad.AdStatus.READY) {
                    // Ads that are not READY are left untouched. A READY ad is shown only when
                    // ActionFactory finds a handler for its action type and data and that handler
                    // reports the action feasible; otherwise the ad is marked infeasible.
                    AdAction actionObject = ActionFactory.findActionHandler(ad.getAdActionType(), ad.getActionData());

                    if (actionObject != null && actionObject.isActionFeasible(mContext, ad)) {
                        Log.i(TAG, "Launching Ad Container for Ad: " + ad.getId());
                        HostAppCommunicator.sendAdDisplayingStatus(mContext,IUApp.AdCheckStatus.AD_DISPLAY_PROGRESS, ad.getId());
                        // The host is already told AD_DISPLAY_PROGRESS before this asset check, so
                        // an ad with missing assets is marked infeasible after that status was
                        // sent.
                        boolean isAssetAvailable = AdHelper.checkAssetAvailability(mContext, ad);
                        if(isAssetAvailable) {
                            // The ad and its loaded analytics are put on deck in AppStateManager
                            // before either container is started.
                            AppStateManager.setAdOnDeck(mContext, ad);
                            final AdAnalytics analytics = AnalyticsHelper.loadAnalytics(mContext, ad);
                            AppStateManager.setAnalyticsOnDeck(mContext, analytics);

                            // VAS presence only means the ad carries a non-null VAS object string;
                            // the flag is passed to both container types.
                            boolean isVasExist;
                            if (ad.getVasObjectString() != null) {
                                isVasExist = true;
                            } else {
                                isVasExist = false;
                            }


                            // When AnalyticsHelper reports it cleared the container for a VAS ad
                            // already shown, no container is launched for this ad.
                            boolean isClear = AnalyticsHelper.clearAdContainerForAlreadyShownVasAd(this, ad, analytics);
                            if(!isClear) {
                                if(isInterstitial){
                                    //launch interstitial container
                                    IUAppInternal.startAdContainerInterstitial(mContext, String.valueOf(ad.getId()), ad.getImageContentType(), isVasExist);
                                } else {
                                    // Launch the regular ad container
                                    IUAppInternal.startAdContainer(mContext, String.valueOf(ad.getId()), ad.getImageContentType(), isVasExist, ad.getEntryAnimation(), ad.getExitAnimation());
                                }
                            }
                        } else {

                            AdHelper.markAdAsInfeasible(mContext, ad, "Missing Image Assets.");
                        }
                    } else {
                        Log.e(TAG, "Cannot launch Ad since action is infeasible " + ad.getAdId());
                        AdHelper.markAdAsInfeasible(mContext, ad, "Action not feasible");
                    }
                }
            }
        }
    }

    /**
     * Wipes ads, all analytics, download info and both geofence tables in that order; only the
     * CLEAR_ADS action calls it.
     */
    private void clearAds(){
        AdHelper.clearAds(mContext);
        AnalyticsHelper.deleteAllAnalytics(mContext);
        DBSingleton.getInstance().db(mContext).downloadInfoDao().deleteAll();
        DBSingleton.getInstance().db(mContext).geoFenceBasicDAO().deleteAll();
        DBSingleton.getInstance().db(mContext).geoFenceLocationDAO().deleteAll();
    }

    private void showNotification(){
        // A notification is launched for each returned ad that has showNotification set; null
        // entries are skipped.
        List<Ad> ads = AdHelper.retrievePendingAdsToShowNotification(mContext);
        for(Ad ad:ads){
            if (ad != null && ad.isShowNotification()){
                Log.i(TAG, "Launching Notification for Ad: " + ad.getId());
                IUAppInternal.launchNotification(mContext, ad);
            }
        }
    }

    private void clearNotificationStatus(long refId, boolean isDismissed){
        // The notification is removed before any status change; an id with no ad row stops here.
        Ad ad = DBSingleton.getInstance().db(mContext).adDao().getAd(refId);
        if(ad == null){
            return;
        }

        IUAppInternal.removeNotification(mContext, ad);

        // notificationCount defaults to 2. For a multi-display geofence ad, the first location
        // with notificationShown 0 and status ENTERED or EXITED sets it to 0 and the working
        // status to GEOFENCE_ACTIVE. Example: such an ad that is not dismissed gets
        // notificationShown 0, and its row and analytics are saved rather than completed.
        int notificationCount = 2;
        Ad.AdStatus adStatus = ad.getAdStatus();
        //CHECK PERSISTENT FLAGS || multi-display = true, then change notificationCount to 0
        if(ad.getAdType() != null && ad.getAdType() == Ad.AdType.GEOFENCE
                && DBSingleton.getInstance().db(mContext).geoFenceBasicDAO().checkMultiDisplay(refId)){
            for(GeoFenceLocation location : DBSingleton.getInstance().db(mContext).geoFenceLocationDAO().getGeoFenceLocationForAd(refId)){
                if(location.getNotificationShown() == 0 && (location.getStatus() == GeoFenceLocation.GeofenceStatus.ENTERED || location.getStatus() == GeoFenceLocation.GeofenceStatus.EXITED)){
                    notificationCount = 0;
                    adStatus = Ad.AdStatus.GEOFENCE_ACTIVE;
                    break;
                }
            }
        }

        // A row already FINISHED is left as it is apart from the removed notification. A dismissed
        // notification finishes the ad only when the ad shows notifications and has no image, is
        // not shown on unlock, or isO holds. FINISHED then overrides GEOFENCE_ACTIVE and the ad is
        // marked complete; otherwise analytics and the ad row are saved.
        if(ad.getAdStatus() != Ad.AdStatus.FINISHED) {
            final AdAnalytics analytics = AnalyticsHelper.loadAnalytics(mContext, ad);
            //check if this notification's react to shown only on phone lock/sleep
            if (ad.isShowNotification() &&
                    (ad.getImageContentType() == Ad.AdImageType.NONE || ad.isShowAdOnUnlock() == false || AndroidPlatformHelper.isO())) {
                if(isDismissed) {
                    adStatus = Ad.AdStatus.FINISHED;
                    AnalyticsHelper.onAdNotificationIsCleared(analytics, isDismissed);
                }
            }
            ad.setNotificationShown(notificationCount);

            if(adStatus == Ad.AdStatus.FINISHED){
                AdHelper.markAdAsComplete(mContext, ad, analytics);
            } else {
                AnalyticsHelper.persistAnalytics(mContext, analytics);
                DBSingleton.getInstance().db(mContext).adDao().update(ad);
            }
        }

    }

    private void printAds(){
        // Writes every ad row to the debug log; ads whose status or media type is null would make
        // toString throw here.
        List<Ad> ads = DBSingleton.getInstance().db(mContext).adDao().getAll();

        Log.d(TAG, "Printing Ads in the DB");
        for(Ad ad : ads){
            Log.d(TAG, String.format("Ad Information: ID=%d, adID=%s, Status=%s, AdMediaType=%s, Network=%s", ad.getId(), ad.getAdId(), ad.getAdStatus().toString(), ad.getMediaType().toString(), ad.getDistributionNetwork()));
        }
    }

    private void updateNotification(){
        // Only counters equal to 1 are reset to 0; ads holding 2 or any other value keep it. The
        // notification service is started afterwards in every case.
        List<Ad> ads = DBSingleton.getInstance().db(mContext).adDao().getAll();

        for(Ad ad : ads){
            if(ad.getNotificationShown() == 1){
                ad.setNotificationShown(0); // if notification is already shown, hide it so notification is re-shown
                DBSingleton.getInstance().db(mContext).adDao().update(ad);
            }
        }
        IUAppInternal.startShowNotificationService(mContext);
    }
}
