package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.cache.CacheHelper;
import dorlaza.iu.com.amlibrary.client.HostAppCommunicator;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.common.IUConstants;
import dorlaza.iu.com.amlibrary.config.AppConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.DownloadInfo;
import dorlaza.iu.com.amlibrary.data.GeoFenceBasic;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.data.PreloadAdExtended;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.network.download.IoUtils;
import dorlaza.iu.com.amlibrary.services.AppInstallService;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains helper for {@link Ad} related operations
 */
public class AdHelper {

    public static final String TAG = AdHelper.class.getSimpleName();

    /**
     * Retrieve one of the pending Ad's.
     *
     * @return {@link Ad} in case an ad is found. Null otherwise
     */

    public static Ad retrievePendingAds(Context context, boolean isScreenOff) {
        // Notification-type ads are skipped. With the screen on, only ads marked to show on unlock
        // qualify. The first match is returned.
        List<Ad> adList = DBSingleton.getInstance().db(context).adDao().getByAdStatus(Ad.AdStatus.READY.toString());
        for (Ad ad : adList) {
            if (ad.getMediaType() != Ad.AdMediaType.NOTIFICATION && ad.getMediaType() != Ad.AdMediaType.RICH_NOTIFICATION) {
                if (isScreenOff || ad.isShowAdOnUnlock()) {
                    //Update animations here
                    updateAnimations(ad);
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Retrieve advertisements in state {@link dorlaza.iu.com.amlibrary.data.Ad.AdStatus#READY}
     * to show the notification banners.
     *
     * @param context caller application context
     * @return new list
     */
    public static List<Ad> retrievePendingAdsToShowNotification(Context context) {
        List<Ad> adList = DBSingleton.getInstance().db(context).adDao().getByAdForNotification(Ad.AdStatus.READY.
                toString(), 0);
        return adList;
    }

    /**
     * Add an entry in the database representing the completion of an Ad
     *
     * @param context
     * @param ad
     */
    public static void markAdAsComplete(Context context, Ad ad, AdAnalytics adAnalytics) {

        // The host app always receives AD_DISPLAY_FINISHED, even when the ad was put back to
        // GEOFENCE_ACTIVE.
        IUApp.AdCheckStatus adCheckStatus = IUApp.AdCheckStatus.AD_DISPLAY_FINISHED;
        Ad.AdStatus adStatus = Ad.AdStatus.FINISHED;

        // A geofence ad set to multi-display goes back to GEOFENCE_ACTIVE instead of FINISHED
        // while any of its locations is still INITIAL. This lets it be shown again when another
        // location triggers.
        if (ad.getAdType() != null && ad.getAdType().equals(Ad.AdType.GEOFENCE)) {
            boolean multiDisplay = DBSingleton.getInstance().db(context).geoFenceBasicDAO().checkMultiDisplay(ad.getId());
            if (multiDisplay) {
                int initialResult = DBSingleton.getInstance().db(context).geoFenceLocationDAO().
                        getGeoFenceLocationForStatusWithAdId(ad.getId(),
                                GeoFenceLocation.GeofenceStatus.INITIAL.toString());
                if (initialResult > 0) {
                    adStatus = Ad.AdStatus.GEOFENCE_ACTIVE;
                }
            }
        }

        // Analytics are closed only when the ad really finishes. A re-armed geofence ad keeps its
        // analytics open.
        if (adStatus == Ad.AdStatus.FINISHED) {
            //Update Analytics
            AnalyticsHelper.onAdFinished(adAnalytics);
            AnalyticsHelper.persistAnalytics(context, adAnalytics);

            // Load all pending Analytics for AdId
            List<AdAnalytics> adAnalytics1 = AnalyticsHelper.getAnalyticsForAdid(context, ad.getId());

            // Any other analytics rows for this ad that are still INITIAL are closed too, so none
            // stay pending once the ad has finished.
            if (adAnalytics1 != null && adAnalytics1.size() > 0) {
                for (AdAnalytics analytics : adAnalytics1) {
                    if (analytics.getStatus() == AdAnalytics.Status.INITIAL) {
                        AnalyticsHelper.onAdFinished(analytics);
                        AnalyticsHelper.persistAnalytics(context, analytics);
                    }
                }
            }
        }

        // The status is set before the notification is removed, because removal works from the
        // ad's status.
        ad.setAdStatus(adStatus);
        //Remove notification against the status
        IUAppInternal.removeNotification(context, ad);
        DBSingleton.getInstance().db(context).adDao().update(ad);
        AppStateManager.removeAdOnDeck(context);

        boolean adClicked = adAnalytics.isClicked();
        if (adAnalytics.isAdErrorOccurred()) {
            //send error state to libCaller
            HostAppCommunicator.sendErrorStatus(context, adCheckStatus, "Error Occurred");
        } else {
            //Communicate Status
            HostAppCommunicator.sendAdFinishedStatus(context, adCheckStatus, adClicked);
        }

        IUAppInternal.sendDeviceUsageAndAnalytics(context);

    }

    /**
     * Deletes all records in the Ad Database and clears the notifications of the ads
     * whose notification has already been shown.
     *
     * @param context
     */
    public static void clearAds(Context context) {

        // Ads whose notification was shown are read before deleteAll. After the delete their
        // notification ids could no longer be looked up.
        List<Ad> adList = DBSingleton.getInstance().db(context).adDao().getByAdForNotification(Ad.AdStatus.READY.
                toString(), 1);

        // Delete all
        DBSingleton.getInstance().db(context).adDao().deleteAll();
        for (Ad ad : adList) {
            if (ad.getNotificationShown() == 1) {
                // A notification id of -1 is skipped, so only ads carrying an id have their
                // notification cleared.
                if (ad.getNotificationId() != -1) {
                    IUAppInternal.clearNotificationService(context, ad.getId(), false);
                }
            }
        }
        Log.i(TAG, "Deleted Records in the Ad Database");
    }

    /**
     * Deletes a single ad
     *
     * @param context
     */
    public static void deleteAd(Context context, Ad ad) {

        // Delete a record
        DBSingleton.getInstance().db(context).adDao().delete(ad);
    }

    /**
     * Insert a collection of {@link Ad}s in the local device database
     *
     * @param context caller's contect
     * @param adList  list of new Ads to be inserted
     */
    public static void insertAds(Context context, List<Ad> adList) {

        // An empty list inserts nothing and the loop does not run.
        Ad[] newAdsArray = adList.toArray(new Ad[adList.size()]);

        // Insert a record
        long[] adIdArrayList = DBSingleton.getInstance().db(context).adDao().
                insertAll(newAdsArray);
        // The returned ids are matched to ads by position, so index i of the id array must belong
        // to newAdsArray[i]. Every later insert depends on that pairing.
        for (int i = 0; i < newAdsArray.length; i++) {
            Ad ad = newAdsArray[i];
            ad.setId(adIdArrayList[i]);
            // The notification id is written in a separate update keyed by the freshly assigned
            // row id.
            DBSingleton.getInstance().db(context).adDao().
                    updateNotificationId(ad.getNotificationId(), ad.getId());
            if (ad.getGeoFence() != null) {
                GeoFenceBasic geoFenceBasic = ad.getGeoFence();
                // The geofence and its locations are keyed by the new ad row id, so they can only
                // be written after insertAll. Locations also need the id returned by the geofence
                // insert, so the geofence goes in first.
                geoFenceBasic.setAdId(adIdArrayList[i]);
                long geoFenceId = DBSingleton.getInstance().db(context).geoFenceBasicDAO().insert(geoFenceBasic);
                // Insert all the GEOFence Locations
                if (geoFenceBasic.getLocations().size() > 0) {
                    for (GeoFenceLocation geoFenceLocation : geoFenceBasic.getLocations()) {
                        geoFenceLocation.setAdId(adIdArrayList[i]);
                        geoFenceLocation.setGeoFenceId(geoFenceId);
                        DBSingleton.getInstance().db(context).geoFenceLocationDAO().
                                insert(geoFenceLocation);
                    }
                }
            }
        }
    }

    /**
     * @param context caller's contect
     * @param adId    id of the {@link Ad} to be loaded
     * @return loaded ad
     */
    public static Ad loadAd(Context context, long adId) {

        Ad ad = DBSingleton.getInstance().db(context).adDao().getAd(adId);
        // As in retrievePendingAds, a loaded ad always carries its entry and exit animations.
        updateAnimations(ad);
        return ad;
    }

    /**
     * Loads the Download info objects recorded for a particular Ad Record
     *
     * @param ad
     * @return list of {@link DownloadInfo} tasks
     */
    static List<DownloadInfo> getDownloadTasksForAd(Context context, Ad ad) {
        List<DownloadInfo> downloadInfoList = DBSingleton.getInstance()
                .db(context).downloadInfoDao().getDownloadsForAdList(ad.getId());

        return downloadInfoList;
    }

    /**
     * The trigger's effect depends on the ad's status. An INITIAL ad starts fetching its assets. A
     * GEOFENCE_ACTIVE ad, whose assets were fetched for an earlier display, becomes READY at once.
     * Any other status only loads analytics.
     */
    public static void markAdForDownload(Context context, GeoFenceLocation geoFenceLocation) {

        Ad adObject = null;
        adObject = DBSingleton.getInstance().db(context).adDao().getAd(geoFenceLocation.getAdId());
        if (adObject != null) {
            // Analytics are loaded with the geofence tag before the status is checked, so this
            // happens for every status.
            AnalyticsHelper.loadAnalytics(context, adObject, geoFenceLocation.getGeoFenceTag());
            // Switch the state to initiate the fetching of the cache
            if (adObject.getAdStatus().equals(Ad.AdStatus.INITIAL)) {
                adObject.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
                DBSingleton.getInstance().db(context).adDao().update(adObject);
                IUAppInternal.startAdRetrieveAssetsService(context);
            } else if (adObject.getAdStatus().equals(Ad.AdStatus.GEOFENCE_ACTIVE)) {
                adObject.setAdStatus(Ad.AdStatus.READY);

                if (!adObject.isShowNotification()) {
                    // 2 marks an ad that shows no notification; 0 marks one that still has to show
                    // it.
                    adObject.setNotificationShown(2);
                } else {
                    adObject.setNotificationShown(0);
                }

                DBSingleton.getInstance().db(context).adDao().update(adObject);
                IUAppInternal.startShowNotificationService(context);
            }
        } else {
            // No ad exists for this location's ad id, so clearing for that id is started instead.
            IUAppInternal.startClearAdServiceForLocation(context, geoFenceLocation.getAdId());
        }
    }

    static void markGeofenceAdAsInfeasible(Context context, List<Ad> adList) {
        boolean completionInfoFlag = false;
        for (Ad ad : adList) {
            if (ad.getAdType() == Ad.AdType.GEOFENCE) {
                // Once one ad's analytics are marked ready, the call is skipped for the rest of
                // the ads in the list. Ads that are not geofence ads are left untouched.
                if (completionInfoFlag == false) {
                    completionInfoFlag = AnalyticsHelper.markAnalyticsReadyForGeoFenceAds(context, ad);
                }

                ad.setAdStatus(Ad.AdStatus.FINISHED);
                DBSingleton.getInstance().db(context).adDao().update(ad);
                // GeoFenceBasic delete for valid id
                DBSingleton.getInstance().db(context).
                        geoFenceBasicDAO().deleteForAdId(ad.getId());
                // Delete all GeoLocations of the geoFence
                DBSingleton.getInstance().db(context).
                        geoFenceLocationDAO().deleteForAdId(ad.getId());
            }
        }

        // Usage and analytics are sent once per call, and only if some analytics were marked
        // ready.
        if (completionInfoFlag) {
            IUAppInternal.sendDeviceUsageAndAnalytics(context);
        }
    }

    public static void markAdAsInfeasible(Context context, Ad ad, String errorMessage) {
        Log.d(TAG, "AR-537 -> Mark Ad as Infeasible : Ad : " + ad.getAdId() + "  Message : " + errorMessage);
        // Analytics are persisted before the ad is finished. Setting 2 keeps the ad out of
        // notification display.
        AdAnalytics adAnalytics = AnalyticsHelper.loadAnalytics(context, ad);
        AnalyticsHelper.onFinishOfInfeasibleAd(adAnalytics, errorMessage);
        AnalyticsHelper.persistAnalytics(context, adAnalytics);
        ad.setAdStatus(Ad.AdStatus.FINISHED);
        ad.setNotificationShown(2);
        DBSingleton.getInstance().db(context).adDao().update(ad);
        IUAppInternal.removeNotification(context, ad);
        // GeoFenceBasic delete for valid id
        DBSingleton.getInstance().db(context).
                geoFenceBasicDAO().deleteForAdId(ad.getId());
        // Delete all GeoLocations of the geoFence
        DBSingleton.getInstance().db(context).
                geoFenceLocationDAO().deleteForAdId(ad.getId());
        IUAppInternal.sendDeviceUsageAndAnalytics(context);
    }

    static void markAdAsInfeasibleForDownload(Context context, Ad ad, String errorMessage) {
        Log.d(TAG, "AR-537 -> Mark Ad as Infeasible : Ad : " + ad.getAdId() + "  Message : " + errorMessage);
        // The status is set before onApkDownloadFailed, so that call already sees the ad as
        // FINISHED. A null result skips persisting analytics, but the ad is still finished.
        ad.setAdStatus(Ad.AdStatus.FINISHED);
        AdAnalytics adAnalytics = AnalyticsHelper.onApkDownloadFailed(context, ad, errorMessage);
        if (adAnalytics != null) {
            AnalyticsHelper.persistAnalytics(context, adAnalytics);
        }
        DBSingleton.getInstance().db(context).adDao().update(ad);
        // GeoFenceBasic delete for valid id
        DBSingleton.getInstance().db(context).
                geoFenceBasicDAO().deleteForAdId(ad.getId());
        // Delete all GeoLocations of the geoFence
        DBSingleton.getInstance().db(context).
                geoFenceLocationDAO().deleteForAdId(ad.getId());
        IUAppInternal.sendDeviceUsageAndAnalytics(context);
    }

    /**
     * Checks whether the package is installed and compares its version code with the given one.
     *
     * @return "Missing actionData1" if the package is installed but no version code was given,
     * "Upgraded Version available on Device" if the installed version is newer,
     * "Similar Version available on Device" if it is the same, null otherwise
     */

    public static String checkAppAlreadyPresentOrNeedsUpgrade(Context context, String strPkgName, String strActionData1) {
        // With installed version 12: an actionData1 of "10" gives "Upgraded Version available on
        // Device", "12" gives "Similar Version available on Device", and "15" or a non-numeric
        // value gives null. A package that is not installed also gives null.
        Log.d(TAG, "checkAppAlreadyPresentOrNeedsUpgrade - PKG -" + strPkgName);
        PackageManager packMan = context.getPackageManager();
        boolean versionMissing = false;
        String retString = null;

        PackageInfo pkgInfo;
        try {
            pkgInfo = packMan.getPackageInfo(strPkgName, 0);
            // An empty version string is reported as "Missing actionData1", and no comparison is
            // made.
            if (strActionData1.isEmpty()) {
                versionMissing = true;
                retString = "Missing actionData1";
            }
            if (!versionMissing) {
                try {
                    int versCode = Integer.parseInt(strActionData1);
                    if (pkgInfo.versionCode > versCode) {
                        retString = "Upgraded Version available on Device";
                    } else if (pkgInfo.versionCode == versCode) {
                        retString = "Similar Version available on Device";
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            //Package is not installed
            Log.d(TAG, e.getMessage());
        }
        return retString;
    }

    /**
     * Check if the accelerated timer should keep running for the preload ads
     *
     * @param context for platform
     * @return false if the accelerated timer has expired or no preload ads are pending
     */
    public static boolean checkAndRetrievePendingAssets(Context context) {
        // Returns false if any preload ad exists and either the timer has expired or no batch is
        // pending. With no preload ads, or a null list, it stays true.
        List<Ad> adList = DBSingleton.getInstance().db(context).adDao().getAll();
        boolean handleAcceleratedTimerToContinue = true;
        if (adList != null) {
            for (Ad ad : adList) {
                if (ad.isPreloadFlag()) {
                    if (hasMaxAcceleratedTimerExpired(context) ||
                            checkPreloadAdsNotPending(context)) {
                        Log.i(TAG, "Accelerated Timer Failed/Stopped due to TimerExpired "
                                + hasMaxAcceleratedTimerExpired(context));
                        Log.i(TAG, "Accelerated Timer Failed/Stopped due to Ad" +
                                " Download Slot has reached - " + (ad.getTotalSlots() ==
                                AppStateManager.getAdDownloadedCount(context)));
                        handleAcceleratedTimerToContinue = false;
                    }
                }
            }
        }
        Log.d(TAG, "Value of acceleratedTimerToContinue : " + handleAcceleratedTimerToContinue);
        return handleAcceleratedTimerToContinue;
    }

    /**
     * Check if max value of accelerated timer has completed
     *
     * @param context platform
     */
    private static boolean hasMaxAcceleratedTimerExpired(Context context) {
        long currentSystemTime = System.currentTimeMillis();
        long currentAcceleratedTimer =
                AppStateManager.getSystemTimeOnStartOfAcceleratedTimer(context);
        // Despite its name, this value is in milliseconds: the stored maximum is in seconds and is
        // multiplied by 1000. For example, a maximum of 3600 gives 3,600,000, so the timer counts
        // as expired once at least that many milliseconds have passed since the stored start time.
        // A maximum of 0 or less means it never expires.
        long totalTimeInSeconds =
                AppStateManager.getMaxAcceleratedTimer(context) * 1000L;
        return (totalTimeInSeconds > 0 ? (currentSystemTime - currentAcceleratedTimer) >=
                totalTimeInSeconds : false);
    }

    /**
     * Check if no preload ad batch is still pending
     *
     * @param context platform
     */
    private static boolean checkPreloadAdsNotPending(Context context) {

        // Groups every ad by bundle id. Ads with an empty bundle id are left out. Each batch takes
        // its total slots from the first ad seen in it.
        List<Ad> adList = DBSingleton.getInstance().db(context).adDao().getAll();
        HashMap<String, PreloadAdExtended> batchMap = new HashMap<>();

        for (Ad ad : adList) {
            if (ad.getAdBundleId().isEmpty()) {
                continue;
            }
            PreloadAdExtended preloadAdExtended = batchMap.get(ad.getAdBundleId());
            if (preloadAdExtended == null) {
                preloadAdExtended = new PreloadAdExtended();
                preloadAdExtended.setBatchId(ad.getAdBundleId());
                preloadAdExtended.setCurrentFinished(0);
                preloadAdExtended.setTotalSlots(ad.getTotalSlots());
                batchMap.put(ad.getAdBundleId(), preloadAdExtended);
            }

            // Only FINISHED, ASSETS_ERROR and PURGED count as done. For example, a batch with 3
            // slots whose ads are FINISHED, PURGED and READY reaches 2, so it is still pending.
            switch (ad.getAdStatus()) {
                case FINISHED:
                case ASSETS_ERROR:
                case PURGED:
                    preloadAdExtended.incrementByOne();
                    batchMap.put(ad.getAdBundleId(), preloadAdExtended);
                    break;
                default:
                    break;
            }
        }
        // The result is true only when every batch's done count equals its total slots. In that
        // case the stored preload-available flag is cleared. With no batches at all, the stored
        // flag is returned unchanged.
        boolean pendingStatus = false;
        if (batchMap.size() > 0) {
            pendingStatus = true;
            Set<String> batchKeys = batchMap.keySet();
            for (String batchkey : batchKeys) {
                PreloadAdExtended preloadAdExtended = batchMap.get(batchkey);
                if (preloadAdExtended.getTotalSlots() == preloadAdExtended.getCurrentFinished()) {
                    //All ads finished
                } else {
                    // There is one preload Still Pending
                    pendingStatus = false;
                }
            }
            if (pendingStatus) {
                // Reset the Preload pendingStatus to false
                AppStateManager.setPreloadAdAvailable(context, false);
            }
        } else {
            // This is case where No Ads are present on device
            pendingStatus = AppStateManager.getPreloadAdAvailable(context);
        }

        return pendingStatus;
    }

    public static void acceleratedTimerHourlyCheckForAdFetch(Context context) {
        try {
            long currentTime = System.currentTimeMillis();
            long lastAdSyncTime = AppStateManager.getLastAdSyncTime(context);
            long elapsedMillis = currentTime - lastAdSyncTime;
            // 60 * 60 * 1000 is one hour in milliseconds. A last sync time of 0 makes the elapsed
            // time the whole clock value, so a fetch starts.
            if (elapsedMillis > 60 * 60 * 1000) {
                //If time difference between last Ad Fetch and Present time is greater than one hour
                AppStateManager.setDownloadFlag(context, true);
                IUAppInternal.startAdFetchService(context, false);
                Log.d(TAG, "AT elapsed : Starting Ad fetch service");
            }
            Log.e(TAG, "AR-577 elapsedMillis-> " + elapsedMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // The uri argument is used as a package name. A missing package gives false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            if(Environment.DEBUG_LOG) {
                e.printStackTrace();
            }
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Unlike the infeasible paths, this sends no usage or analytics and leaves notifications
     * alone.
     */
    static void markAdAsExpired(Context context, Ad ad) {
        String errorMessage = "Expired";
        Log.d(TAG, "Mark Ad as Expired : Ad : " + ad.getAdId() + "  Message : " + errorMessage);
        AnalyticsHelper.markAnalyticsReadyForExpiredAd(context, ad);
        ad.setAdStatus(Ad.AdStatus.FINISHED);
        DBSingleton.getInstance().db(context).adDao().update(ad);
        // GeoFenceBasic delete for valid id
        DBSingleton.getInstance().db(context).
                geoFenceBasicDAO().deleteForAdId(ad.getId());
        // Delete all GeoLocations of the geoFence
        DBSingleton.getInstance().db(context).
                geoFenceLocationDAO().deleteForAdId(ad.getId());
    }

    /**
     * Check if the Image Assets are downloaded for particular Ads. Possible scenario is the user
     * has delete the files and InMemoryCache is yet to catch up.
     *
     * @param context for the file operations
     * @param ad      holding the image urls
     * @return true if assets are available
     */
    public static boolean checkAssetAvailability(Context context, Ad ad) {
        // Only PARTIAL and FULL image types are checked; any other type gives false. I/O and
        // storage errors also give false.
        BaseStorageCache.CacheStrategy cacheStrategy = ad.getCacheStrategy();
        BaseStorageCache cacheStorage = null;
        String assetName = null;
        try {
            cacheStorage =
                    CacheHelper.getCache(context, cacheStrategy, CacheHelper.getCacheDirforAd(ad));
            if (cacheStorage != null) {
                if (ad.getImageContentType() == Ad.AdImageType.PARTIAL) {
                    assetName = IoUtils.extractFileName(ad.getPartialScreenImageUrl());
                } else if (ad.getImageContentType() == Ad.AdImageType.FULL) {
                    assetName = IoUtils.extractFileName(ad.getFullScreenImageUrl());
                }
                if (assetName != null) {
                    if (cacheStorage.getFile(assetName) != null) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BaseStorageCache.StorageAvailabilityError storageAvailabilityError) {
            storageAvailabilityError.printStackTrace();
        }
        return false;
    }

    public static void inspectAppInstallationViaExternalPM(Context context) {
        List<AdAnalytics> analyticsList = AnalyticsHelper.getAnalyticsWithPendingStatus(context);
        for (AdAnalytics analytics : analyticsList) {
            // Action time is stored in seconds and is multiplied by 1000 to compare it with the
            // millisecond clock. For example, 1,000 s becomes 1,000,000 ms.
            if ((System.currentTimeMillis() - (analytics.getActionTime() * 1000L)) > IUConstants.IU_FIFTEEN_MINUTES) {
                AnalyticsHelper.saveAnalyticsBasedOnAppInstallationStatus(context, analytics);
            }
        }
    }

    static void markAdAsInfeasibleForContent(Context context, Ad ad,
                                             String errorMessage) {
        Log.d(TAG, "AR-537 -> Mark Ad as Infeasible : Ad : " + ad.getAdId() + "  Message : " +
                errorMessage);
        // Without analytics the whole step is skipped, and the ad keeps its current status.
        AdAnalytics adAnalytics = AnalyticsHelper.loadAnalytics(context, ad);
        if (adAnalytics != null) {
            AnalyticsHelper.onFinishOfInfeasibleAd(adAnalytics, errorMessage);
            AnalyticsHelper.onContentDownloadFailed(adAnalytics);
            AnalyticsHelper.persistAnalytics(context, adAnalytics);
            ad.setAdStatus(Ad.AdStatus.FINISHED);
            DBSingleton.getInstance().db(context).adDao().update(ad);
            IUAppInternal.cancelNotification(context, ad);
            // GeoFenceBasic delete for valid id
            DBSingleton.getInstance().db(context).
                    geoFenceBasicDAO().deleteForAdId(ad.getId());
            // Delete all GeoLocations of the geoFence
            DBSingleton.getInstance().db(context).
                    geoFenceLocationDAO().deleteForAdId(ad.getId());
            IUAppInternal.sendDeviceUsageAndAnalytics(context);
        }
    }


    /**
     * Show ads which are in ready state but notification has been shown to the user
     *
     * @param context
     */
    public static void showAdsWhichAreInReadyState(Context context) {

        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }

        // Selects READY ads with the value 2, the same value this class sets when an ad has no
        // notification to show or has become infeasible.
        List<Ad> adList = DBSingleton.getInstance().db(context).adDao().getByAdForNotification
                (Ad.AdStatus.READY.toString(), 2);

        if (adList != null && adList.size() > 0) {

            for (Ad adObj : adList) {

                // If notification count is 3 mark the ad as complete
                if (getNotificationNotCompletedShownCount(context, adObj) == 3) {
                    AdAnalytics adAnalytics = AnalyticsHelper.loadAnalytics(context, adObj);
                    markAdAsComplete(context, adObj, adAnalytics);
                } else {
                    // Update ad status ad level
                    adObj.setNotificationShown(0);
                    DBSingleton.getInstance().db(context).adDao().update(adObj);
                }
            }
        }
    }

    /**
     * Get notification not completed count shown for ad
     *
     * @param context
     * @param ad
     */
    static int getNotificationNotCompletedShownCount(Context context, Ad ad) {
        // A missing, empty or unparsable value, or one without NOTIFICATION_COUNT, gives 0.
        JSONObject jsonObject = null;
        int notificationCount = 0;
        try {
            String additionalAdValues = DBSingleton.getInstance().db(context).adDao().getAdditionalAdValueLocal(ad.getId());
            if (additionalAdValues != null && additionalAdValues.length() > 0) {
                jsonObject = new JSONObject(additionalAdValues);
                notificationCount = jsonObject.getInt("NOTIFICATION_COUNT");
            }
        } catch (JSONException ex) {
            Log.e("Exception", ex.toString());
        }
        return notificationCount;
    }

    /**
     * Update Notification count if the Ad has not already finished
     *
     * @param context
     * @param adObj
     */
    public static void updateCountForNotFinishedAds(Context context, Ad adObj) {

        // The count is read from the stored row, not from adObj, and then incremented; a stored
        // value of 2 becomes 3. An empty stored value starts the count at 1. A stored object
        // without the key leaves the count at 0.
        try {
            int notificationCount = 0;
            String getAdditionalValuesFromDb = DBSingleton.getInstance()
                    .db(context).adDao().getAdditionalAdValueLocal(adObj.getId());
            if (getAdditionalValuesFromDb != null && getAdditionalValuesFromDb.length() > 0) {
                JSONObject getAdditionalValuesObject = new JSONObject(getAdditionalValuesFromDb);
                if (getAdditionalValuesObject.has("NOTIFICATION_COUNT")) {
                    notificationCount = getAdditionalValuesObject.getInt("NOTIFICATION_COUNT") + 1;
                }
            } else {
                notificationCount = 1;
            }

            JSONObject localDBObject = null;
            // Other keys in the ad's own local values are kept; only NOTIFICATION_COUNT is
            // replaced.
            if (adObj.getAdditionalAdValuesLocal() != null && adObj.getAdditionalAdValuesLocal().length() != 0)
                localDBObject =
                        new JSONObject(adObj.getAdditionalAdValuesLocal());
            else {
                localDBObject = new JSONObject();
            }

            localDBObject.put("NOTIFICATION_COUNT", notificationCount);

            // This only changes adObj in memory. The caller has to persist it.
            adObj.setNotificationShown(1);
            adObj.setAdditionalAdValuesLocal(localDBObject.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The ad is saved before analytics. The install result is recorded before the analytics are
     * finished.
     */
    public static void markAdWithInstallPlayStoreAsComplete(Context context, Ad adObject, AdAnalytics adAnalytics, boolean isInstalled) {

        //Update Ad
        adObject.setAdStatus(Ad.AdStatus.FINISHED);
        DBSingleton.getInstance().db(context).adDao().update(adObject);

        //Update Analytics
        adAnalytics.setAppInstalled(isInstalled);
        AnalyticsHelper.onAdFinished(adAnalytics);
        AnalyticsHelper.persistAnalytics(context, adAnalytics);
    }

    /**
     * Retrieve the Ads which are in PENDING_APP_INSTALL & PLAY STORE state
     * @param context
     * @param packageName
     * @param adCompleteStatus
     */
    public static void updateAdStatusPostAppInstallPS(Context context, String packageName, String adCompleteStatus) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }

        List<Ad> adList = new ArrayList<>();
        // Only an INSTALL_APPSTORE status, compared without regard to case, looks up ads. Any
        // other value leaves the list empty, and nothing happens.
        if (adCompleteStatus.equalsIgnoreCase(Ad.AdActionType.INSTALL_APPSTORE.toString())) {
            adList = DBSingleton.getInstance().db(context).adDao().getAdListPendingInstall(packageName, Ad.AdStatus.PENDING_APP_INSTALL.toString());
        }
        if (adList != null && adList.size() > 0) {
            for (Ad adObject : adList) {
                AdAnalytics adAnalytics = DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsInfoByAdid(adObject.getId());
                if (adObject != null && adAnalytics != null) {
                    markAdWithInstallPlayStoreAsComplete(context, adObject, adAnalytics, true);
                }
            }
            Log.e("App Install Status - Ad", "Ad finished status updated");
        }
    }

    /**
     * If the Ad has been stuck in PENDING_APP_INSTALL because of
     * 1. No broadcast has been received even though the device had completed installation
     * 2. The user doesn't installs the app or the app isn't found
     * <p/>
     * The method handles either of the two above situation.
     *
     * @param context
     */
    public static void completePendingAppInstallAds(Context context) {
        if (Environment.DEBUG_LOG) {
            AndroidPlatformHelper.checkForMainThread();
        }

        List<Ad> adList = DBSingleton.getInstance().db(context).adDao().getByAdStatus
                (Ad.AdStatus.PENDING_APP_INSTALL.toString());
        if (adList != null && adList.size() > 0) {
            for (Ad adObject : adList) {
                String retStr = null;
                AdAnalytics adAnalytics = DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsInfoByAdid(adObject.getId());
                if (adAnalytics == null) {
                    continue;
                }
                if (adObject.getAdActionType().toString().equalsIgnoreCase(Ad.AdActionType.INSTALL_APPSTORE.toString())) {
                    // With "0" as the version, an installed package of version 0 or higher gives a
                    // non-null result. Here, non-null therefore means the app is present.
                    retStr = checkAppAlreadyPresentOrNeedsUpgrade(context, adObject.getActionData1(), "0");
                }

                if (retStr != null) {
                    // Complete the Ad
                    markAdWithInstallPlayStoreAsComplete(context, adObject, adAnalytics, true);
                } else {
                    // Action time is in seconds. An ad still pending 600 seconds (ten minutes)
                    // after the action is completed with installed set to false.
                    long currentTime = System.currentTimeMillis() / 1000L;
                    if (currentTime - adAnalytics.getActionTime() > 600L) {
                        markAdWithInstallPlayStoreAsComplete(context, adObject, adAnalytics, false);
                    }
                }
            }
        }

    }

    /**
     * Read the animations from the Ad's local additional values and set the attributes in the Ad.
     * "ANIMATION_ENTRY" holds the enter animation and "ANIMATION_EXIT" the exit animation;
     * both default to "RANDOM".
     *
     * @param adObject caller ad object
     */
    private static void updateAnimations(Ad adObject) {

        // Each animation falls back to "RANDOM" when the value is empty or the key is missing. A
        // parse error keeps whatever had already been read.
        String entryAnimation = "RANDOM";
        String exitAnimation = "RANDOM";
        JSONObject additionalValuesJsonObject = null;
        try {
            String additionalDetails = adObject.getAdditionalAdValuesLocal();
            if (null != additionalDetails && additionalDetails.length() > 0) {
                additionalValuesJsonObject = new JSONObject(additionalDetails);
                entryAnimation = additionalValuesJsonObject.has("ANIMATION_ENTRY")
                        ? additionalValuesJsonObject.getString("ANIMATION_ENTRY") : "RANDOM";
                exitAnimation = additionalValuesJsonObject.has("ANIMATION_EXIT")
                        ? additionalValuesJsonObject.getString("ANIMATION_EXIT") : "RANDOM";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        adObject.setEntryAnimation(entryAnimation);
        adObject.setExitAnimation(exitAnimation);
    }

    /**
     * Start app Install Service to check for App Installed or not
     * @param context
     * @param packageName
     */
    public static void startPlayStoreInstallService(Context context, String packageName) {
        // The install action is stored in preferences before the service starts. The "URL" extra
        // carries the package name.
        AppConfigManager.setPrefString(context.getApplicationContext(),
                "PREF_ACTION_INSTALL", Ad.AdActionType.INSTALL_APPSTORE.toString());
        Intent serviceIntent = new Intent(context.getApplicationContext(),
                AppInstallService.class);
        serviceIntent.putExtra("URL", packageName);
        serviceIntent.putExtra("INSTALL_ACTION", Ad.AdActionType.INSTALL_APPSTORE.toString());
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startService(serviceIntent);
    }

    /**
     * Handle the HasError Condition for the Play Store Install while Queuing
     * @param context
     * @param adObject
     * @param adAnalytics
     * @param errorCode
     */
    public static void updateStatusOfAdAndAnalyticsForPlayStoreLinkError(Context context, Ad adObject,
                                                                         AdAnalytics adAnalytics, String errorCode) {
        // Only analytics and the ad status are updated. Notifications and geofence rows are not
        // touched.
        AnalyticsHelper.onFinishOfInfeasibleAd(adAnalytics, errorCode);
        AnalyticsHelper.persistAnalytics(context, adAnalytics);
        adObject.setAdStatus(Ad.AdStatus.FINISHED);
        DBSingleton.getInstance().db(context).adDao().update(adObject);
    }
}
