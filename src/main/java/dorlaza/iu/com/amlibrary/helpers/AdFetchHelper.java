package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.client.HostAppCommunicator;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.dto.CallHomeDTO;
import dorlaza.iu.com.amlibrary.instructions.Instruction;
import dorlaza.iu.com.amlibrary.instructions.InstructionProcessor;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;
import dorlaza.iu.com.amlibrary.serverApis.AdAPIInterface;
import dorlaza.iu.com.amlibrary.serverApis.helpers.AdAPIHelper;
import dorlaza.iu.com.amlibrary.services.AdProcessorService;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The ad server's side of AdFetchService: fetching, storing and readying ads, uploading analytics
 * and device usage, and carrying out the server's instructions. Runs on the service's worker
 * thread.
 */
public class AdFetchHelper {
    public static final String TAG = AdFetchHelper.class.getSimpleName();

    private final Context context;
    private final AdAPIInterface adAPI;
    private final NetworkHelperInjectable networkHelper;

    public AdFetchHelper(Context context, AdAPIInterface adAPI, NetworkHelperInjectable networkHelper) {
        this.context = context;
        this.adAPI = adAPI;
        this.networkHelper = networkHelper;
    }

    /**
     * Fetches the ads due: always for a request of the host (interstitial or to display), otherwise
     * only when a timer has set the download flag. New ads are stored with their analytics and
     * their assets downloaded; geofence ads wait for their fence. With displayAd, the first ready
     * ad is then shown; a host that asked is told AD_NOT_AVAILABLE when none is ready.
     */
    public void retrievePendingAds(boolean displayAd, boolean isInterstitial) {
        boolean hostRequest = displayAd || isInterstitial;
        if (!hostRequest && !AppStateManager.isDownloadFlagSet(context)) {
            return;
        }
        if (networkHelper.isNotConnectedToNetwork(context)) {
            Log.i(TAG, "No network, ads not fetched");
        } else {
            JSONObject response = adAPI.getAds(context, AppStateManager.getDeviceId(context), IUConfigManager.getOrg(context));
            if (response != null) {
                AppStateManager.setDownloadFlag(context, false);
                AppStateManager.setLastAdSyncTime(context, System.currentTimeMillis());
                storeAds(new AdAPIHelper().convertJsonToAds(context, response));
            }
        }

        if (hostRequest) {
            boolean adReady = !DBSingleton.getInstance().db(context).adDao().getByAdStatus(Ad.AdStatus.READY.toString()).isEmpty();
            if (!adReady) {
                HostAppCommunicator.sendStatus(context, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
            } else if (displayAd) {
                IUAppInternal.startShowAdServiceInterstitial(context);
            }
        }
    }

    private void storeAds(List<Ad> ads) {
        if (ads.isEmpty()) {
            return;
        }
        AdHelper.insertAds(context, ads);
        AnalyticsHelper.createAnalyticsForAds(context, ads);

        // Geofence ads stay INITIAL until their fence is entered (AdHelper.markAdForDownload);
        // without the location permission they cannot be shown at all.
        List<Ad> geoFenceAds = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad.getAdType() == Ad.AdType.GEOFENCE) {
                geoFenceAds.add(ad);
            } else {
                ad.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
                DBSingleton.getInstance().db(context).adDao().update(ad);
            }
        }
        if (!geoFenceAds.isEmpty()) {
            if (AndroidPlatformHelper.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                IUJobFactory.getJobPlugin(context).startJob(context, "AD_PROCESS",
                        AdProcessorService.Action.UPDATE_GEOFENCES.toString(), null);
            } else {
                AdHelper.markGeofenceAdAsInfeasible(context, geoFenceAds);
            }
        }
        retryPendingAssets();
    }

    /**
     * Downloads the assets of the ads waiting for them, each on the networks its distribution
     * network allows.
     */
    public void retryPendingAssets() {
        if (networkHelper.isNotConnectedToNetwork(context)) {
            return;
        }
        NetworkHelper.ConnectivityType networkType = networkHelper.getNetworkType(context);
        List<Ad> ads = DBSingleton.getInstance().db(context).adDao().getByAdStatus(Ad.AdStatus.PENDING_ASSETS.toString());
        for (Ad ad : ads) {
            boolean allowed;
            switch (ad.getDistributionNetwork()) {
                case WIFI:
                    allowed = networkType == NetworkHelper.ConnectivityType.TYPE_WIFI;
                    break;
                case CELLULAR:
                    allowed = networkType == NetworkHelper.ConnectivityType.TYPE_MOBILE;
                    break;
                default:
                    allowed = true;
                    break;
            }
            if (allowed) {
                new AdContentHelper().downloadAdContent(context, ad);
            } else if (Environment.DEBUG_LOG) {
                Log.i(TAG, "Assets of ad " + ad.getAdId() + " wait for " + ad.getDistributionNetwork());
            }
        }
    }

    /**
     * Uploads the analytics to be synced and the sampled locations, when there are any or a device
     * usage sync is due. On success they are marked synched or deleted, and the instructions of
     * the answer are carried out.
     */
    public void postDeviceUsageAndAnalytics() {
        String deviceId = AppStateManager.getDeviceId(context);
        CallHomeDTO callHomeDTO = getCallHomeDTO(deviceId);
        if (callHomeDTO == null || networkHelper.isNotConnectedToNetwork(context)) {
            return;
        }
        if (callHomeDTO.getAnalytics().isEmpty() && callHomeDTO.getDeviceUsage().getLocationsList().isEmpty()
                && !AppStateManager.isDeviceUsageSynchNeeded(context)) {
            return;
        }
        JSONObject response = adAPI.postDeviceUsageAndAnalytics(context, deviceId, IUConfigManager.getOrg(context), callHomeDTO);
        if (response != null) {
            markAnalyticsAsSynched(callHomeDTO);
            LocationHelper.deleteSyncedLocation(context, callHomeDTO);
            AppStateManager.markDeviceUsageSynchNeeded(context, false);
            AppStateManager.setLastDeviceUsageSynced(context, System.currentTimeMillis());
            processInstructions(response);
        }
    }

    /**
     * The analytics to be synced and the sampled locations; null without a device id.
     */
    public CallHomeDTO getCallHomeDTO(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return null;
        }
        List<AdAnalytics> analytics = AnalyticsHelper.retrievePendingAnalyticsForSync(context);
        CallHomeDTO.DeviceUsage deviceUsage = new CallHomeDTO.DeviceUsage(
                DBSingleton.getInstance().db(context).addressInfoDAO().getAll());
        return new CallHomeDTO(deviceId, IUConfigManager.getOrg(context), analytics, deviceUsage);
    }

    /**
     * Calls home and carries out the instructions of the answer. False when the call failed.
     */
    public boolean downloadInstructions(String deviceId, CallHomeDTO callHomeDTO) {
        if (networkHelper.isNotConnectedToNetwork(context)) {
            return false;
        }
        JSONObject response = adAPI.callHome(context, deviceId, IUConfigManager.getOrg(context), callHomeDTO);
        if (response == null) {
            return false;
        }
        AppStateManager.markDeviceUsageSynchNeeded(context, false);
        AppStateManager.setLastDeviceUsageSynced(context, System.currentTimeMillis());
        processInstructions(response);
        return true;
    }

    public void markAnalyticsAsSynched(CallHomeDTO callHomeDTO) {
        AnalyticsHelper.markAnalyticsSynched(context, callHomeDTO.getAnalytics());
    }

    private void processInstructions(JSONObject response) {
        List<Instruction> instructions = new AdAPIHelper().convertJsonToInstructions(response);
        if (instructions != null) {
            InstructionProcessor processor = new InstructionProcessor(context);
            for (Instruction instruction : instructions) {
                Log.i(TAG, "Instruction from the server: " + instruction.getCode());
                processor.processInstruction(instruction);
            }
        }
    }
}
