package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;
import dorlaza.iu.com.amlibrary.services.AdFetchService;

import android.content.Context;
import android.util.Log;

/**
 * The work of a cadence timer tick (AdFetchService TIMER_TRIGGER_FIRED).
 */
public class DeviceSyncHelper {
    private static final String TAG = DeviceSyncHelper.class.getSimpleName();

    /**
     * Each tick asks for a location sample (the LOCATION_HELPER job decides whether one is due);
     * every PREF_PROFILE_FACTOR-th tick marks the device usage for upload. For example, with a
     * factor of 4 the 4th, 8th, ... ticks mark it (no count stored reads as -1).
     */
    public static void markProfileSyncIfNeeded(Context context) {
        int ticks = Math.max(AppStateManager.getProfileSyncTick(context), 0) + 1;
        if (ticks >= IUConfigManager.getProfileSyncFactor(context)) {
            AppStateManager.markDeviceUsageSynchNeeded(context, true);
            ticks = 0;
        }
        AppStateManager.setProfileSyncTick(context, ticks);
        IUJobFactory.getJobPlugin(context).startJob(context, "LOCATION_HELPER", "SAMPLE_LOCATION", null);
    }

    /**
     * A registered device sets the download flag and fetches its ads, and uploads its usage when
     * due. A dormant device only calls home for instructions; one not yet registered (the
     * registration failed or waited for the consent screen) tries to register again. A user who
     * opted out gets nothing.
     */
    public static void setDownloadFlag(Context context) {
        if (AppStateManager.getOptOutUserState(context) || AppStateManager.isDBCorrupted(context)) {
            return;
        }
        if (AppStateManager.isRegistered(context)) {
            AppStateManager.setDownloadFlag(context, true);
            IUAppInternal.startAdFetchService(context, false);
            if (AppStateManager.isDeviceUsageSynchNeeded(context)) {
                IUAppInternal.sendDeviceUsageAndAnalytics(context);
            }
        } else if (AppStateManager.isDormant(context)) {
            Log.i(TAG, "Dormant: calling home for instructions");
            IUJobFactory.getJobPlugin(context).startJob(context, "AD_FETCH",
                    AdFetchService.Action.DOWNLOAD_INSTRUCTIONS.toString(), null);
        } else {
            IUAppInternal.startRegistrationService(context);
        }
    }
}
