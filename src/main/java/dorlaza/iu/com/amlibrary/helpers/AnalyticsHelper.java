/*
 * Keeps one database analytics record per ad delivery and moves it through its lifecycle, from
 * creation and download through display, user action, errors and sync. Most paths start with
 * loadAnalytics, which finds a matching row for the ad or inserts a new one. Event methods then
 * set flags and timestamps on that record, and changes reach the database only through
 * persistAnalytics or a direct DAO call. Records marked READY are picked up for sync, and
 * markAnalyticsSynched then sets them to SYNCHED. The additional-analytics text column holds a
 * JSON object whose "VAS" and "VIDEO_EXPAND" sub-objects are read and rewritten as whole strings.
 */
package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.db.DBSingleton;

import android.content.Context;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper {

    /**
     * Log tag, used only when Environment.DEBUG_LOG is on.
     */
    private static String TAG = AnalyticsHelper.class.getSimpleName();

    /**
     * Returns the record for the ad's delivery, inserting one when none fits, so callers get null
     * only when ad is null.
     */
    public static AdAnalytics loadAnalytics(Context context, Ad ad) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
            Log.i(TAG, "Load Ana for = " + (ad != null ? ad.getId() : null));
        }
        AdAnalytics analytics = null;
        if (ad != null) {
            // Rows are looked up by ad.getId(), the same value that setAid stores below.
            List<AdAnalytics> adAnalyticsList = getAnalyticsForAdid(context, ad.getId());
            if (adAnalyticsList.size() > 0) {
                // A geofence ad can have several rows, so only an INITIAL one is reused. For
                // example, if both rows are READY, none is picked and a fresh row is inserted.
                if (ad.getAdType() == Ad.AdType.GEOFENCE) {
                    for (AdAnalytics adAnalytics : adAnalyticsList) {
                        if (adAnalytics.getStatus() == AdAnalytics.Status.INITIAL) {
                            analytics = adAnalytics;
                            break;
                        }
                    }
                } else {
                    // Other ad types reuse the first stored row whatever its status.
                    analytics = adAnalyticsList.get(0);
                }
            }
            if (analytics == null) {// create only if analytics are not available in db
                analytics = new AdAnalytics();
                analytics.setAdId(ad.getAdId());
                analytics.setAid(ad.getId());
                analytics.setCampaignId(ad.getCampaignId());
                analytics.setAdDeliveryTimeEpoch(ad.getAdScheduledEpoch());
                analytics.setUpdateTimeStamp(System.currentTimeMillis());
                // The insert returns the row id, and it is copied back so that later update calls
                // through persistAnalytics can find this row.
                long id = DBSingleton.getInstance().db(context).analyticsDAO().insert(analytics);
                analytics.setId(id);
            }
        }
        return analytics;
    }

    /**
     * Looks the ad up by its database id and hands it to the Ad overload. Returns null when no
     * such ad is stored.
     */
    public static AdAnalytics loadAnalytics(Context context, long adId) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        Ad ad = DBSingleton.getInstance().db(context).adDao().getAd(adId);
        if (ad != null) {
            return loadAnalytics(context, ad);
        } else {
            return null;
        }
    }

    /**
     * Makes sure a row tagged with this fence exists. Nothing is changed when the ad and tag
     * already have one.
     */
    static void loadAnalytics(Context context, Ad ad, String geofenceTag) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        if (ad != null) {
            AdAnalytics adAnalytics = DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsByAidForFence(ad.getId(), geofenceTag);
            if (adAnalytics == null) {
                // The INITIAL row that loadAnalytics returns may already carry another tag, which
                // is replaced here; when no INITIAL row exists, a new row is inserted.
                AdAnalytics analytics = loadAnalytics(context, ad);
                if (analytics != null) {
                    analytics.setGeofenceTag(geofenceTag);
                    analytics.setUpdateTimeStamp(System.currentTimeMillis());
                    AnalyticsHelper.persistAnalytics(context, analytics);
                }
            }
        }
    }



    /**
     * Marks content as downloaded and due for sync. The changes stay in memory, because this
     * method writes nothing back.
     */
    static AdAnalytics onAdContentDownloaded(Context context, Ad ad) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        AdAnalytics analytics = loadAnalytics(context, ad);
        if (analytics != null) {
            analytics.setToBeSynced(true);
            analytics.setUpdateTimeStamp(System.currentTimeMillis());
            analytics.setAdContentDownloaded(true);
        }
        return analytics;
    }

    /**
     * Sets both the notification-shown and displayed flags. Like onAdContentDownloaded, it does
     * not persist the record.
     */
    public static AdAnalytics onNotificationShown(Context context, Ad ad) {
        AdAnalytics analytics = loadAnalytics(context, ad);
        if (analytics != null) {
            analytics.setAdNotificationShown(true);
            analytics.setToBeSynced(true);
            long currentTime = System.currentTimeMillis();
            analytics.setDisplayed(true);
            // Milliseconds are stored as whole epoch seconds: for example, 5,500 ms becomes 5.
            analytics.setDisplayTimeEpoch(currentTime / 1000);
            analytics.setUpdateTimeStamp(System.currentTimeMillis());
        }
        return analytics;
    }


    //When user clicks on notification and app is launched in that case

    /**
     * LAUNCHED FROM NOTIFICATION
     * <p>
     * 1. PERFORM ACTION ON NOTIFICATION : For ad which have an action and posted on the notification.
     * [ Like: Just call this ad or visit a landing page]
     * <p>
     * 2.SIMPLE LAUNCH : For ad where there is no particular associated action and hence no reward is related to it.
     * [ Like: launching a container with some image or text for user to interact with.]
     * .
     *
     * @param analytics
     */
    public static void onNotificationLaunch(AdAnalytics analytics, Ad ad) {
        // The caller must pass non-null analytics and ad, and nothing here writes the record to
        // the database.
        analytics.setDisplayed(true);
        // Only an ad that performs its action straight from the notification counts as clicked.
        // The else branch leaves the clicked flag unchanged.
        if (ad.isPerformActionOnNotification()) {
            analytics.setNotificationAction(true);
            analytics.setClicked(true);
        } else {
            analytics.setNotificationAction(false);
        }
        long currentTime = System.currentTimeMillis();
        analytics.setDisplayTimeEpoch(currentTime / 1000);
        // Display time is stored in seconds while the update stamp stays in milliseconds, both
        // taken from the same reading.
        analytics.setUpdateTimeStamp(currentTime);
        // Copies the scheduled time again so the record matches the ad as it is at launch.
        analytics.setAdDeliveryTimeEpoch(ad.getAdScheduledEpoch());
    }

    /**
     * Action time is stored in epoch seconds, and the record is not persisted here.
     */
    public static void onActionCompleted(AdAnalytics analytics) {
        analytics.setActionComplete(true);
        analytics.setActionTime(System.currentTimeMillis() / 1000);
    }

    /**
     * Unlike onActionCompleted, also records the error and its reason, and overwrites any earlier
     * action time.
     */
    public static void onActionFailed(AdAnalytics analytics, String errorMessage) {
        analytics.setActionComplete(false);
        analytics.setAdErrorOccurred(true);
        analytics.setAdErrorReason(errorMessage);
        analytics.setActionTime(System.currentTimeMillis() / 1000);
    }

    /**
     * A dismissed notification counts as not completed, and only then does it record a SWIPE close
     * method. A cleared but not dismissed notification counts as a completed action.
     */
    public static void onAdNotificationIsCleared(AdAnalytics analytics, boolean isDismissed) {
        analytics.setActionComplete(!isDismissed);
        analytics.setDismissed(isDismissed);
        if (isDismissed) {
            analytics.setCloseMethod(AdAnalytics.closeMethod.SWIPE.toString());
        }
        long currentTime = System.currentTimeMillis();
        analytics.setDisplayTimeEpoch(currentTime / 1000);
        analytics.setDisplayed(true);
        analytics.setUpdateTimeStamp(currentTime);
    }


    /*****************
     * FOR SERVICES
     *****************/

    static void createAnalyticsForAds(Context context, List<Ad> adList) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        // Each ad gets its row loaded or created and is flagged downloaded, intermediate and due
        // for sync. Each row is then written back one at a time.
        for (Ad ad : adList) {
            AdAnalytics analytics = loadAnalytics(context, ad);
            if (analytics != null) {
                analytics.setToBeSynced(true);
                analytics.setAdDownloaded(true);
                analytics.setAdIntermediate(true);
                analytics.setUpdateTimeStamp(System.currentTimeMillis());
                persistAnalytics(context, analytics);
            }
        }


    }



    /**
     * Builds a standalone error record from raw ad JSON, inserts it as a new row and triggers an
     * upload straight away. No aid is set, so this row is not found by aid lookups.
     */
    public static void createAndSendAnalyticsForInfeasibleAd(Context context, JSONObject ad, String errorMessage) {
        AdAnalytics analytics = new AdAnalytics();

        // Stays 0 when the key is missing or is not a number.
        long epochSeconds = 0;
        if (ad.has("adScheduledEpoch")) {
            try {
                epochSeconds = ad.getLong("adScheduledEpoch");
            } catch (JSONException e) {
                epochSeconds = 0;
            }
        }
        analytics.setAdDeliveryTimeEpoch(epochSeconds);

        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        if (ad.has("adId")) {
            try {
                analytics.setAdId(ad.getString("adId"));
            } catch (JSONException e) {
                // Parse failures are appended to the reported reason; for example, "Bad ad"
                // becomes "Bad ad  -- " followed by the exception message, and the field stays
                // unset.
                errorMessage = errorMessage + "  -- " + e.getMessage();
            }
        }

        if (ad.has("campaignId")) {
            try {
                analytics.setCampaignId(ad.getString("campaignId"));
            } catch (JSONException e) {
                errorMessage = errorMessage + "  -- " + e.getMessage();
            }
        }
        // setErrorForAnalytics sets READY and toBeSynced, so the inserted row can be picked up by
        // the sync queries.
        setErrorForAnalytics(analytics, errorMessage); //contains necessary error details
        DBSingleton.getInstance().db(context).analyticsDAO().insert(analytics);
        IUAppInternal.sendDeviceUsageAndAnalytics(context);
    }

    /**
     * Records the APK failure apart from general ad errors: the record is READY with
     * adErrorOccurred false and the APK error flag set. The record is not persisted here.
     */
    static AdAnalytics onApkDownloadFailed(Context context, Ad ad, String apkDownloadError) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        AdAnalytics adAnalytics = AnalyticsHelper.loadAnalytics(context, ad);
        if (adAnalytics != null) {
            adAnalytics.setStatus(AdAnalytics.Status.READY);
            adAnalytics.setAdErrorOccurred(false);
            adAnalytics.setApkDownloadErrorOccurred(true);
            adAnalytics.setApkDownloadErrorReason(apkDownloadError);
            adAnalytics.setAdIntermediate(false);
            adAnalytics.setToBeSynced(true);
            adAnalytics.setUpdateTimeStamp(System.currentTimeMillis());
        }
        return adAnalytics;
    }

    /**
     * Closes out every INITIAL row of an expired ad as a READY error that includes the ad's
     * status.
     */
    static void markAnalyticsReadyForExpiredAd(Context context, Ad expiredAd) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        List<AdAnalytics> adAnalyticsList = getAnalyticsForAdid(context, expiredAd.getId());

        for (AdAnalytics adAnalytics : adAnalyticsList) {
            if (adAnalytics.getStatus().equals(AdAnalytics.Status.INITIAL)) {
                setErrorForAnalytics(adAnalytics, "Ad Expired or Cleaned. Status - " + expiredAd.getAdStatus());
                persistAnalytics(context, adAnalytics);
            }
        }
        // The upload runs whenever any row exists, even if none was INITIAL.
        if (adAnalyticsList.size() > 0) {
            IUAppInternal.sendDeviceUsageAndAnalytics(context);
        }
    }

    /**
     * Same closing-out as for expired ads, with a fixed reason. The upload is skipped when the ad
     * has no rows.
     */
    static void clearAnalyticsForInfeasibleAd(Context context, long adId) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        List<AdAnalytics> adAnalyticsList = getAnalyticsForAdid(context, adId);
        if (adAnalyticsList != null && adAnalyticsList.size() > 0) {
            for (AdAnalytics adAnalytics : adAnalyticsList) {
                if (adAnalytics.getStatus() == AdAnalytics.Status.INITIAL) {
                    setErrorForAnalytics(adAnalytics, "Ad Not available");
                    persistAnalytics(context, adAnalytics);
                }
            }
            IUAppInternal.sendDeviceUsageAndAnalytics(context);
        }
    }


    /**
     * Shared end-state for failures: READY, with the error flag and reason, no longer
     * intermediate, and due for sync. Callers decide whether to persist.
     */
    public static void setErrorForAnalytics(AdAnalytics adAnalytics, String errorMessage) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        adAnalytics.setStatus(AdAnalytics.Status.READY);
        adAnalytics.setAdErrorOccurred(true);
        adAnalytics.setAdErrorReason(errorMessage);
        adAnalytics.setAdIntermediate(false);
        adAnalytics.setToBeSynced(true);
        adAnalytics.setUpdateTimeStamp(System.currentTimeMillis());
    }

    /**
     * Performs an update, so the record must already have a row id, as set by the insert in
     * loadAnalytics.
     */
    public static void persistAnalytics(Context context, AdAnalytics analytics) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        DBSingleton.getInstance().db(context).analyticsDAO().update(analytics);
    }

    /**
     * For initial analytics, add a location permission error message.
     *
     * @param context
     * @param ad
     * @return true if any analytics entry was marked with the error
     */
    static boolean markAnalyticsReadyForGeoFenceAds(Context context, Ad ad) {
        // Returns true only if at least one INITIAL row was changed. Rows in other states are left
        // alone.
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        boolean errorOccured = false;
        List<AdAnalytics> adAnalyticsList = AnalyticsHelper.getAnalyticsForAdid(context, ad.getId());
        if (adAnalyticsList != null && adAnalyticsList.size() > 0) {
            for (AdAnalytics adAnalytics : adAnalyticsList) {
                if (adAnalytics.getStatus() == AdAnalytics.Status.INITIAL) {
                    setErrorForAnalytics(adAnalytics, "Location permission not granted.");
                    persistAnalytics(context, adAnalytics);
                    errorOccured = true;
                }
            }
        }
        return errorOccured;
    }

    /**
     * Applies the error end-state in memory without saving it.
     */
    static void onFinishOfInfeasibleAd(AdAnalytics analytics, String errorMessage) {
        setErrorForAnalytics(analytics, errorMessage);
    }

    /**
     * Finds the row by the fence's ad id and tag, the same pair used when tagging in the
     * geofenceTag overload. A missing row is only logged.
     */
    public static void updateAdAnalyticsWhenGeoFenceExit(Context context, GeoFenceLocation geofence) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        AdAnalytics adAnalytics = DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsByAidForFence(geofence.getAdId(), geofence.getGeoFenceTag());
        if (adAnalytics != null) {
            adAnalytics.setGeofenceExited(true);
            adAnalytics.setUpdateTimeStamp(System.currentTimeMillis());
            persistAnalytics(context, adAnalytics);
        } else {
            if (Environment.DEBUG_LOG) {
                Log.i(TAG, "Geofence Exit : Analytics is null");
            }
        }
    }

    static List<AdAnalytics> getAllAnalyticsFromDB(Context context) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        return DBSingleton.getInstance().db(context).analyticsDAO().getAll();
    }


    /**
     * Finishing moves the record to READY without touching its error fields, and does not save it.
     */
    static void onAdFinished(AdAnalytics analytics) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        setFlagsForFinishedAd(analytics);
    }

    private static void setFlagsForFinishedAd(AdAnalytics adAnalytics) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
            Log.i(TAG, "Ana READY for = " + adAnalytics.getAdId() + " - Flag finish");
        }
        adAnalytics.setStatus(AdAnalytics.Status.READY);
        adAnalytics.setAdIntermediate(false);
        adAnalytics.setToBeSynced(true);
        adAnalytics.setUpdateTimeStamp(System.currentTimeMillis());

    }

    static List<AdAnalytics> getAnalyticsWithPendingStatus(Context context) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        // Status is matched by the enum's string form, as stored in the database.
        return DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsByStatus(AdAnalytics.Status.PENDING.toString());
    }

    /**
     * Resolves whether the advertised app is installed, sets the record to READY, saves it and
     * then uploads.
     */
    static void saveAnalyticsBasedOnAppInstallationStatus(Context context, AdAnalytics adAnalytics) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        boolean isSuccess = true;
        //Check here if installation was successful and save the analytics
        try {
            String actionData = DBSingleton.getInstance().db(context).adDao().getActionDataByAdId(adAnalytics.getAdId());
            // The stored action data is passed as the identifier for the install check.
            if (actionData != null && !actionData.isEmpty()) {
                boolean appInstalled = AdHelper.appInstalledOrNot(context, actionData);
                adAnalytics.setAppInstalled(appInstalled);
            } else {
                //Code will reach here when ad record was constructed on app restart
                //Action data for this ad is removed when clear ad is called
                adAnalytics.setAppInstalled(false);
                adAnalytics.setAdErrorOccurred(true);
                adAnalytics.setAdErrorReason("Action data not available");
            }
            adAnalytics.setStatus(AdAnalytics.Status.READY);
            persistAnalytics(context, adAnalytics);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        if (isSuccess) {
            IUAppInternal.sendDeviceUsageAndAnalytics(context);
        }

    }

    static void markAnalyticsSynched(Context context, List<AdAnalytics> analyticsTobeSynced) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        // Only READY rows become SYNCHED, which makes them eligible for deleteAllSyncedAnalytics.
        // Rows in other states stay in place but are no longer flagged for sync.
        for (AdAnalytics analytics : analyticsTobeSynced) {
            if (analytics.getStatus() == AdAnalytics.Status.READY) {
                analytics.setStatus(AdAnalytics.Status.SYNCHED);
            }
            analytics.setToBeSynced(false);
            persistAnalytics(context, analytics);
        }

    }

    public static void adDeliveryTimeEpochFromContainer(Ad ad, AdAnalytics adAnalytics) {
        adAnalytics.setAdDeliveryTimeEpoch(ad.getAdScheduledEpoch());
    }

    /**
     * A trash close counts as a dismissal with a drag and never as a click.
     */
    public static void onAdContainerMovedToTrash(AdAnalytics adAnalytics) {
        adAnalytics.setClicked(false);
        adAnalytics.setDismissed(true);
        adAnalytics.setDragged(true);
        adAnalytics.setCloseMethod(AdAnalytics.closeMethod.TRASH.toString());
    }

    /**
     * Marks the container shown and due for sync, with the display time in seconds.
     */
    public static void onAdContainerShown(AdAnalytics adAnalytics) {
        adAnalytics.setDisplayed(true);
        adAnalytics.setToBeSynced(true);
        adAnalytics.setDisplayTimeEpoch(System.currentTimeMillis() / 1000);
        adAnalytics.setAdContainerShown(true);
    }

    public static void onAdContainerClosedFromSettings(AdAnalytics adAnalytics) {
        adAnalytics.setCloseMethod(AdAnalytics.closeMethod.SETTINGS.toString());
    }

    /**
     * A dismissal clears any earlier click flag. The close method is set by the specific handlers
     * below.
     */
    public static void onAdContainerDismissed(AdAnalytics adAnalytics) {
        adAnalytics.setClicked(false);
        adAnalytics.setDismissed(true);
    }

    public static void onAdContainerDismissedOnBackButton(AdAnalytics adAnalytics) {
        adAnalytics.setCloseMethod(AdAnalytics.closeMethod.BACK.toString());
    }

    public static void onOptOutRequested(AdAnalytics adAnalytics) {
        adAnalytics.setOptoutRequested(true);
    }

    public static void onAdContainerActionClicked(AdAnalytics adAnalytics) {
        adAnalytics.setClicked(true);
    }

    public static void onAdContainerSettingsPressed(AdAnalytics adAnalytics) {
        adAnalytics.setSettingsPressed(true);
    }

    public static void onAdContainerDismissedByCloseButton(AdAnalytics adAnalytics) {
        adAnalytics.setCloseMethod(AdAnalytics.closeMethod.X.toString());
    }

    static void onContentDownloadFailed(AdAnalytics adAnalytics) {
        adAnalytics.setAdContentError(true);
    }

    /*******************************************
     *  DB HANDLERS -
     *********************************************/

    public static void deleteAllAnalytics(Context context) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        DBSingleton.getInstance().db(context).analyticsDAO().deleteAll();

    }

    public static List<AdAnalytics> getAnalyticsByStatus(Context context, String status) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        return DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsByStatus(status);
    }

    static List<AdAnalytics> getAnalyticsForAdid(Context context, long aId) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        return DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsByAid(aId);
    }


    static List<AdAnalytics> retrievePendingAnalyticsForSync(Context context) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        return DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsToBeSynced();

    }

    static void deleteAllSyncedAnalytics(Context context) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        // Removes only rows already in SYNCHED state. READY rows waiting for upload are kept.
        DBSingleton.getInstance().db(context).analyticsDAO().deleteAnalyticsForStatus(AdAnalytics.Status.SYNCHED.toString());
    }

    static void deleteAnalytics(Context context, AdAnalytics adAnalytics) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }
        DBSingleton.getInstance().db(context).analyticsDAO().delete(adAnalytics);
    }

    /**
     * Returns the "VAS" sub-object parsed from the stored JSON text. A null, empty or unparsable
     * text, or a missing or non-object "VAS" value, gives an empty object. The result is detached
     * from the stored string until saveVasAnalytics writes it back.
     */
    private static JSONObject getVasAnalytics(AdAnalytics analytics) {
        JSONObject jsonObject = null;
        try {
            if (analytics.getAdditionalAnalytics() == null || analytics.getAdditionalAnalytics().length() == 0) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(analytics.getAdditionalAnalytics());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }

        JSONObject vasJson = null;
        try {
            if (jsonObject.has("VAS")) {
                vasJson = jsonObject.getJSONObject("VAS");
            } else {
                vasJson = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            vasJson = new JSONObject();
        }

        return vasJson;
    }

    /**
     * Besides storing the flag, this marks the action complete and keeps the record intermediate
     * and due for sync.
     */
    public static void vasDoubleOptInAccepted(AdAnalytics analytics, boolean optInAccepted) {
        JSONObject vasAnalytics = getVasAnalytics(analytics);
        try {
            if (vasAnalytics.has("optInAccepted")) {
                vasAnalytics.remove("optInAccepted");
            }

            vasAnalytics.put("optInAccepted", optInAccepted);

            analytics.setActionComplete(true);
            analytics.setAdIntermediate(true);
            analytics.setToBeSynced(true);
            analytics.setUpdateTimeStamp(System.currentTimeMillis());
            saveVasAnalytics(vasAnalytics, analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-parses the stored text and replaces only the "VAS" key, so other keys survive. For
     * example, {"VIDEO_EXPAND":{...}} becomes {"VIDEO_EXPAND":{...},"VAS":{...}}. Unparsable
     * stored text is replaced by an object holding just "VAS".
     */
    private static void saveVasAnalytics(JSONObject vasJson, AdAnalytics analytics) {
        JSONObject jsonObject = null;
        try {
            if (analytics.getAdditionalAnalytics() == null || analytics.getAdditionalAnalytics().length() == 0) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(analytics.getAdditionalAnalytics());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("VAS", vasJson);
            analytics.setAdditionalAnalytics(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the opt-in update, this does not mark the record for sync or change its timestamp.
     */
    public static void updateVasActivationStatus(AdAnalytics analytics, boolean status) {
        JSONObject vasAnalytics = getVasAnalytics(analytics);
        try {
            if (vasAnalytics.has("activationStatus")) {
                vasAnalytics.remove("activationStatus");
            }

            vasAnalytics.put("activationStatus", status);
            saveVasAnalytics(vasAnalytics, analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateVasDoubleOptInShownStatus(AdAnalytics analytics, boolean shownStatus) {
        JSONObject vasAnalytics = getVasAnalytics(analytics);
        try {
            if (vasAnalytics.has("optInShown")) {
                vasAnalytics.remove("optInShown");
            }

            vasAnalytics.put("optInShown", shownStatus);
            saveVasAnalytics(vasAnalytics, analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateVasAcknowledgementShownStatus(AdAnalytics analytics, boolean shownStatus) {
        JSONObject vasAnalytics = getVasAnalytics(analytics);
        try {
            if (vasAnalytics.has("ackDisplayed")) {
                vasAnalytics.remove("ackDisplayed");
            }
            vasAnalytics.put("ackDisplayed", shownStatus);
            saveVasAnalytics(vasAnalytics, analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the flag and message together so the two always come from the same call.
     */
    public static void saveVasErrorMessage(AdAnalytics analytics, boolean errorStatus, String errMsg) {
        JSONObject vasAnalytics = getVasAnalytics(analytics);
        try {
            if (vasAnalytics.has("vasError")) {
                vasAnalytics.remove("vasError");
            }

            if (vasAnalytics.has("vasErrorMsg")) {
                vasAnalytics.remove("vasErrorMsg");
            }
            vasAnalytics.put("vasError", errorStatus);
            vasAnalytics.put("vasErrorMsg", errMsg);
            saveVasAnalytics(vasAnalytics, analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isVasOptInShown(AdAnalytics analytics) {
        boolean isShown = false;
        JSONObject vasAnalytics = getVasAnalytics(analytics);
        try {
            // A missing key makes get throw, which is caught and yields false. Only a stored
            // Boolean true matches, so the string "true" would not.
            if (vasAnalytics.get("optInShown") != null && vasAnalytics.get("optInShown").equals(true)) {
                isShown = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isShown;
    }

    /**
     * Returns true after completing the ad when it is a VAS ad whose opt-in was already shown.
     * Otherwise nothing changes and it returns false.
     */
    public static boolean clearAdContainerForAlreadyShownVasAd(Context context, Ad ad, AdAnalytics analytics) {
        if (ad.isVasAd() && isVasOptInShown(analytics)) {
            AdHelper.markAdAsComplete(context, ad, analytics);
            return true;
        }
        return false;
    }

    /**
     * **************************************************
     * Video Expand analytics operations
     * **************************************************
     */
    private static JSONObject getVideoExpandAnalytics(AdAnalytics analytics) {
        JSONObject jsonObject = null;
        try {
            if (analytics.getAdditionalAnalytics() == null || analytics.getAdditionalAnalytics().length() == 0) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(analytics.getAdditionalAnalytics());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }

        JSONObject vasJson = null;
        try {
            if (jsonObject.has("VIDEO_EXPAND")) {
                vasJson = jsonObject.getJSONObject("VIDEO_EXPAND");
            } else {
                vasJson = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            vasJson = new JSONObject();
        }

        return vasJson;
    }

    /**
     * Each video update also flags the record for sync and refreshes its update stamp, unlike most
     * VAS updates.
     */
    public static void updateVideoExpandPressed(AdAnalytics analytics, boolean expandPressed) {
        JSONObject videoAnalytics = getVideoExpandAnalytics(analytics);
        try {
            if (videoAnalytics.has("expandPressed")) {
                videoAnalytics.remove("expandPressed");
            }

            videoAnalytics.put("expandPressed", expandPressed);
            analytics.setToBeSynced(true);
            analytics.setUpdateTimeStamp(System.currentTimeMillis());
            saveVideoExpandAnalytics(videoAnalytics, analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateVideoClosed(AdAnalytics analytics, String closeInfo) {
        JSONObject videoAnalytics = getVideoExpandAnalytics(analytics);
        try {
            if (videoAnalytics.has("videoClosed")) {
                videoAnalytics.remove("videoClosed");
            }

            videoAnalytics.put("videoClosed", closeInfo);
            analytics.setToBeSynced(true);
            analytics.setUpdateTimeStamp(System.currentTimeMillis());
            saveVideoExpandAnalytics(videoAnalytics, analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateAdContainerReShown(AdAnalytics analytics, boolean isReShown) {
        JSONObject videoAnalytics = getVideoExpandAnalytics(analytics);
        try {
            if (videoAnalytics.has("adContainerReShown")) {
                videoAnalytics.remove("adContainerReShown");
            }

            videoAnalytics.put("adContainerReShown", isReShown);
            analytics.setToBeSynced(true);
            analytics.setUpdateTimeStamp(System.currentTimeMillis());
            saveVideoExpandAnalytics(videoAnalytics, analytics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces only the "VIDEO_EXPAND" key in the re-parsed text, keeping "VAS" and any other
     * keys.
     */
    private static void saveVideoExpandAnalytics(JSONObject videoExpJson, AdAnalytics analytics) {
        JSONObject jsonObject = null;
        try {
            if (analytics.getAdditionalAnalytics() == null || analytics.getAdditionalAnalytics().length() == 0) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(analytics.getAdditionalAnalytics());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("VIDEO_EXPAND", videoExpJson);
            analytics.setAdditionalAnalytics(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
