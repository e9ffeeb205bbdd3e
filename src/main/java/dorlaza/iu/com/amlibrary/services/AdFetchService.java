/*
 * Runs ad-fetching and ad-status work in the background. performAction reads the intent's action
 * name, maps it to an Action constant and dispatches the work. Some branches go to private steps
 * that each build a fresh AdFetchHelper or CleanupHelper. Others call the job plugin, the database
 * or HostAppCommunicator directly, or start further services through IUAppInternal. The
 * isRequestFromInterstitial field is the only state kept between intents: it changes only when an
 * intent carries the INTERSTITIAL_AD extra, and the download and download-manager branches read it
 * later.
 */
package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.client.HostAppCommunicator;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.diagnostics.CommandProcessor;
import dorlaza.iu.com.amlibrary.dto.CallHomeDTO;
import dorlaza.iu.com.amlibrary.helpers.AdFetchHelper;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AlarmHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.helpers.CleanupHelper;
import dorlaza.iu.com.amlibrary.helpers.DeviceSyncHelper;
import dorlaza.iu.com.amlibrary.helpers.DownloadManagerHelper;
import dorlaza.iu.com.amlibrary.helpers.LocationHelper;
import dorlaza.iu.com.amlibrary.helpers.NetworkHelper;
import dorlaza.iu.com.amlibrary.helpers.NetworkHelperInjectable;
import dorlaza.iu.com.amlibrary.helpers.StatusHelper;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;
import dorlaza.iu.com.amlibrary.serverApis.AdAPIInterface;

import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * This class is responsible for managing "AdFetchService" intent service.
 * Helper class: AdFetchHelper
 */
public class AdFetchService extends IUIntentService {
    public static final String TAG = AdFetchService.class.getName();
    /**
     * Set only when an intent carries INTERSTITIAL_AD, so an intent without that extra reuses the
     * value left by an earlier intent handled by the same service instance.
     */
    private boolean isRequestFromInterstitial;
    public AdFetchService() {
        super("AdFetchService");
    }

    /**
     * Constant names are matched exactly against the intent action string through valueOf, so
     * renaming a constant changes which action strings are accepted, and a string with no matching
     * constant makes valueOf throw IllegalArgumentException.
     */
    public enum Action{
        DOWNLOAD_ADS,
        TIMER_TRIGGER_FIRED,
        DOWNLOAD_MANAGER_EVENT,
        SETUP_TIMER,
        DOWNLOAD_INSTRUCTIONS,
        GET_STATUS,
        GET_AD_AVAILABILITY,
        DISPLAY_AD,
        POST_DATA,
        CHECK_AND_SHOW_AD,
        GET_AD_STATUS,
        RETRIEVE_PENDING_ASSETS,
        PERIODIC_WIFI_CHECK,
        STOP_TIMER
    }

    @Override
    protected void performAction(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // The extra is read before dispatch so every branch below sees it; the hasExtra guard
            // keeps an absent extra from resetting the flag to false.
            if(intent.hasExtra("INTERSTITIAL_AD")){
                isRequestFromInterstitial = intent.getBooleanExtra("INTERSTITIAL_AD", false);
            }

            // Needed because Action.valueOf(null) throws NullPointerException.
            if(action != null) {
                switch (Action.valueOf(action)) {
                    case DOWNLOAD_ADS:
                        // Fetching proceeds for a registered device, or for an interstitial
                        // request even when the device is not registered. Pending assets are
                        // retried before new ads are retrieved, and finished ads are cleaned
                        // afterwards with the cleanup routine that matches the
                        // show-ads-on-interstitial setting.
                        if(AppStateManager.isRegistered(mContext) || isRequestFromInterstitial) {
                            retrievePendingAssets();
                            boolean displayAd = intent.getBooleanExtra("DISPLAY_AD", false);
                            retrievePendingAds(displayAd, isRequestFromInterstitial);
                            if(!IUConfigManager.getShowAdsOnInterstitial(mContext)){
                                cleanupExistingAdsThatAreFinished();
                            } else {
                                cleanupExistingAdsThatAreFinishedForInterstitial();
                            }
                        }
                        break;
                    case TIMER_TRIGGER_FIRED:
                        // Only sets the profile-sync and download flags through DeviceSyncHelper;
                        // this branch makes no network call itself.
                        DeviceSyncHelper.markProfileSyncIfNeeded(mContext);
                        DeviceSyncHelper.setDownloadFlag(mContext);
                        break;
                    case SETUP_TIMER:
                        setupTimer();
                        break;
                    case DOWNLOAD_MANAGER_EVENT:
                        handleDownloadManager(intent);
                        break;
                    case DOWNLOAD_INSTRUCTIONS:
                        downloadInstructionsSyncAnalyticsAndClearDatabase();
                        break;
                    case GET_STATUS:
                        String callingPackage = intent.getStringExtra("CallingPackage");
                        if (callingPackage != null) {
                            getStatus(callingPackage);
                        }
                        break;
                    case GET_AD_AVAILABILITY:
                        // Replies AD_AVAILABLE when at least one ad is READY; otherwise it replies
                        // PROCESSING and starts another fetch through IUAppInternal with true as
                        // the flag.
                        IUApp.AdCheckStatus checkStatus;
                        if(getAvailability(Ad.AdStatus.READY.toString())){
                            checkStatus = IUApp.AdCheckStatus.AD_AVAILABLE;
                        } else {
                            checkStatus = IUApp.AdCheckStatus.PROCESSING;
                            IUAppInternal.startAdFetchService(mContext, true);
                        }
                        HostAppCommunicator.sendStatus(mContext, checkStatus);
                        break;
                    case DISPLAY_AD:
                        // Unlike CHECK_AND_SHOW_AD, a missing READY ad here is reported as
                        // AD_NOT_AVAILABLE and no fetch is started.
                        if(getAvailability(Ad.AdStatus.READY.toString())){
                            IUAppInternal.startShowAdServiceInterstitial(mContext);
                        } else {
                            HostAppCommunicator.sendStatus(mContext, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
                        }
                        break;
                    case POST_DATA:
                        postDataAndAnalytics();
                        cleanupExistingAdsThatAreFinishedForInterstitial();
                        break;
                    case CHECK_AND_SHOW_AD:
                        // With no READY ad, the host is told PROCESSING and a fetch is started
                        // through startAdFetchServiceWithDisplay instead of a plain fetch.
                        if(getAvailability(Ad.AdStatus.READY.toString())){
                            IUAppInternal.startShowAdServiceInterstitial(mContext);
                        } else {
                            HostAppCommunicator.sendStatus(mContext, IUApp.AdCheckStatus.PROCESSING);
                            IUAppInternal.startAdFetchServiceWithDisplay(mContext, true);
                        }
                        break;
                    case STOP_TIMER:
                        stopTimer();
                        break;

                    case GET_AD_STATUS:
                        // The answer comes from the analytics row of the ad whose id is
                        // REFERENCE_ID; -1 marks a missing extra and gets the reply "Ad details
                        // not found", as does an id with no analytics.
                        long refId = intent.getLongExtra("REFERENCE_ID", -1L);
                        if(refId != -1L){
                            AdAnalytics analytics = AnalyticsHelper.loadAnalytics(mContext, refId);
                            IUApp.AdCheckStatus status;
                            String errorReason = null;
                            boolean isClicked = false;
                            if(analytics != null) {
                                // With INITIAL analytics the reply depends on the ad row. The
                                // READY check covers all ads, not this one, so any READY ad in the
                                // table yields AD_DISPLAY_PROGRESS first. An ad status matching
                                // none of the listed states sends no reply at all.
                                if (analytics.getStatus().equals(AdAnalytics.Status.INITIAL)) {
                                    Ad ad = DBSingleton.getInstance().db(mContext).adDao().getAd(refId);
                                    if (getAvailability(Ad.AdStatus.READY.toString())) {
                                        HostAppCommunicator.sendAdDisplayingStatus(mContext, IUApp.AdCheckStatus.AD_DISPLAY_PROGRESS, refId);
                                    } else if (ad.getAdStatus().equals(Ad.AdStatus.ASSETS_ERROR)) {
                                        HostAppCommunicator.sendErrorStatus(mContext, IUApp.AdCheckStatus.ERROR, "Error with Ad Display");
                                    } else if (ad.getAdStatus().equals(Ad.AdStatus.INITIAL) || ad.getAdStatus().equals(Ad.AdStatus.PENDING_APP_ASSETS) || ad.getAdStatus().equals(Ad.AdStatus.PENDING_ASSETS)) {
                                        HostAppCommunicator.sendStatus(mContext, IUApp.AdCheckStatus.AD_AVAILABLE);
                                    } else if (ad.getAdStatus().equals(Ad.AdStatus.FINISHED) || ad.getAdStatus().equals(Ad.AdStatus.GEOFENCE_ACTIVE)) {
                                        HostAppCommunicator.sendErrorStatus(mContext, IUApp.AdCheckStatus.ERROR, "Unknown Error");
                                    }
                                } else if (analytics.getStatus().equals(AdAnalytics.Status.READY) || analytics.getStatus().equals(AdAnalytics.Status.SYNCHED)) {
                                    if(analytics.isAdErrorOccurred()){
                                        status = IUApp.AdCheckStatus.ERROR;
                                        errorReason = analytics.getAdErrorReason();
                                    } else if(analytics.isApkDownloadErrorOccurred()){
                                        status = IUApp.AdCheckStatus.ERROR;
                                        errorReason = analytics.getApkDownloadErrorReason();
                                    } else {
                                        status = IUApp.AdCheckStatus.AD_DISPLAY_FINISHED;
                                        if(analytics.isClicked()){
                                            isClicked = true;
                                        }
                                    }
                                    if(status.equals(IUApp.AdCheckStatus.ERROR)) {
                                        HostAppCommunicator.sendErrorStatus(mContext, status, errorReason);
                                    } else {
                                        HostAppCommunicator.sendAdFinishedStatus(mContext, status, isClicked);
                                    }
                                } else {
                                    HostAppCommunicator.sendErrorStatus(mContext, IUApp.AdCheckStatus.ERROR, "Unknown Error");
                                }
                            } else {
                                HostAppCommunicator.sendErrorStatus(mContext, IUApp.AdCheckStatus.ERROR, "Ad details not found");
                            }
                        } else {
                            HostAppCommunicator.sendErrorStatus(mContext, IUApp.AdCheckStatus.ERROR, "Ad details not found");
                        }
                        break;
                    case RETRIEVE_PENDING_ASSETS:
                        retrievePendingAssets();
                        break;
                    case PERIODIC_WIFI_CHECK:
                        // Acts only on a connected Wi-Fi network. If AdHelper reports assets to
                        // retry, the hourly accelerated check is set and assets are retried now;
                        // otherwise the accelerated timer is configured with true.
                        if(NetworkHelper.isConnectedToNetwork(mContext) && NetworkHelper.getNetworkType(mContext) == NetworkHelper.ConnectivityType.TYPE_WIFI){
                            boolean retryAssets = AdHelper.checkAndRetrievePendingAssets(mContext);
                            if(retryAssets){
                                Log.d(TAG, "Inside Periodic Wifi Check. Retrieving pending assets...");
                                AdHelper.acceleratedTimerHourlyCheckForAdFetch(mContext);
                                retrievePendingAssets();
                            } else {
                                AlarmHelper.configAcceleratedTimer(mContext, true);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Like the other fetch wrappers below, this builds a new AdAPIInterface,
     * NetworkHelperInjectable and AdFetchHelper on every call, so no client object carries over
     * between actions.
     */
    private void postDataAndAnalytics(){
        AdAPIInterface aapii = IUAppInternal.createAdAPI();
        NetworkHelperInjectable nh = new NetworkHelperInjectable();
        AdFetchHelper fh = new AdFetchHelper(mContext, aapii, nh);
        fh.postDeviceUsageAndAnalytics();
    }

    private void retrievePendingAds(boolean displayAd, boolean isInterstitial){
        AdAPIInterface aapii = IUAppInternal.createAdAPI();
        NetworkHelperInjectable nh = new NetworkHelperInjectable();
        AdFetchHelper fh = new AdFetchHelper(mContext, aapii, nh);
        fh.retrievePendingAds(displayAd, isInterstitial);
    }


    private void retrievePendingAssets(){
        AdAPIInterface aapii = IUAppInternal.createAdAPI();
        NetworkHelperInjectable nh = new NetworkHelperInjectable();
        AdFetchHelper fh = new AdFetchHelper(mContext, aapii, nh);
        fh.retryPendingAssets();
    }

    /**
     * Builds the call-home payload for the device id and sends it along with the instruction
     * download. Only when that succeeds are the payload's analytics marked synched and its synced
     * locations deleted. CleanupHelper.clearAll also runs on success, even when the payload is
     * null. On failure nothing is marked or cleared.
     */
    private void downloadInstructionsSyncAnalyticsAndClearDatabase(){
        AdAPIInterface aapii = IUAppInternal.createAdAPI();
        NetworkHelperInjectable nh = new NetworkHelperInjectable();
        String deviceToken = AppStateManager.getDeviceId(mContext);
        AdFetchHelper fh = new AdFetchHelper(mContext, aapii, nh);
        CallHomeDTO callHomeDTO = fh.getCallHomeDTO(deviceToken);
        boolean success = fh.downloadInstructions(deviceToken, callHomeDTO);

        if(success){
            if(callHomeDTO != null){
                fh.markAnalyticsAsSynched(callHomeDTO);
                LocationHelper.deleteSyncedLocation(mContext, callHomeDTO);
            }
            //call cleanup
            new CleanupHelper(mContext).clearAll();
        }
    }


    private void cleanupExistingAdsThatAreFinished(){
        final CleanupHelper cleaner = new CleanupHelper(mContext);
        cleaner.cleanup();
    }


    private void cleanupExistingAdsThatAreFinishedForInterstitial(){
        final CleanupHelper cleaner = new CleanupHelper(mContext);
        cleaner.cleanAdsForInterstitial();
    }


    private void handleDownloadManager(Intent intent) {
        // The download id comes from REFERENCE_ID, with -1 meaning absent. The notification
        // service starts only when DownloadManagerHelper reports the event processed and the
        // stored interstitial flag is false.
        long referenceId = intent.getLongExtra("REFERENCE_ID", -1L);
        if(referenceId != -1L) {
            final DownloadManagerHelper downloadManagerHelper = new DownloadManagerHelper(mContext);
            final boolean processed = downloadManagerHelper.onDownloadNotification(referenceId);
            if(processed && !isRequestFromInterstitial) {
                IUAppInternal.startShowNotificationService(mContext);
            }
        } else {
            Log.e(TAG, "Invalid referenceId found. Skipping processing!");
        }
    }


    /**
     * Public, and delegates to whichever job plugin IUJobFactory returns; the log line is written
     * at error level, but only when DEBUG_LOG is on.
     */
    public void setupTimer(){
        if(Environment.DEBUG_LOG) {
            Log.e(TAG, "Setup Timer");
        }
        IUJobFactory.getJobPlugin(mContext).setupCadenceTimer(mContext);
    }

    private void stopTimer(){
        if(Environment.DEBUG_LOG) {
            Log.e(TAG, "Stop Timer");
        }
        IUJobFactory.getJobPlugin(mContext).stopCadenceTimer(mContext);
    }


    /**
     * The status string from StatusHelper is sent back to the requesting package through
     * CommandProcessor.
     */
    private void getStatus(String callingPackage) {
        String status  = StatusHelper.getStatus(mContext);
        CommandProcessor commandProcessor = new CommandProcessor(mContext);
        commandProcessor.replyCommand(callingPackage, status);
    }

    /**
     * True when the ad table has at least one row with the given status string. Callers pass
     * READY, so the result says whether any ad is ready, not whether a particular ad is.
     */
    private boolean getAvailability(String adStatus){
        if(Environment.DEBUG_LOG) {
            Log.i(TAG, "Getting Availability Info");
        }
        DBSingleton database = DBSingleton.getInstance();
        List<Ad> ads = database.db(mContext).adDao().getByAdStatus(adStatus);
        return !ads.isEmpty();
    }
}
