package dorlaza.iu.com.amlibrary.config;

import dorlaza.iu.com.amlibrary.actions.ActionFactory;
import dorlaza.iu.com.amlibrary.actions.CallPhoneAction;
import dorlaza.iu.com.amlibrary.actions.DoNothingAction;
import dorlaza.iu.com.amlibrary.actions.InstallAppstoreAction;
import dorlaza.iu.com.amlibrary.actions.OpenAppAction;
import dorlaza.iu.com.amlibrary.actions.OpenWebPageAction;
import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.activities.VasAdContainerActivity;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;
import dorlaza.iu.com.amlibrary.notifications.IUNotificationBuilder;
import dorlaza.iu.com.amlibrary.notifications.IURichNotificationBuilder;
import dorlaza.iu.com.amlibrary.notifications.IUSimpleNotificationBuilder;
import dorlaza.iu.com.amlibrary.serverApis.AdAPIInterface;
import dorlaza.iu.com.amlibrary.serverApis.AdAPISync;
import dorlaza.iu.com.amlibrary.serverApis.VasAPIInterface;
import dorlaza.iu.com.amlibrary.serverApis.VasAPISync;
import dorlaza.iu.com.amlibrary.services.AdFetchService;
import dorlaza.iu.com.amlibrary.services.AdProcessorService;
import dorlaza.iu.com.amlibrary.vas.VasAcknowledgementDTO;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Starts the library's work from anywhere in it: the services run as jobs of the platform's
 * IUJobFactory plugin (named "AD_FETCH", "AD_PROCESS", "REGISTER", "VAS_SERVICE" with the
 * services' actions), the ad containers as activities, the notifications through their builders.
 */
public class IUAppInternal {
    private static final String TAG = IUAppInternal.class.getSimpleName();
    private static boolean actionsRegistered = false;

    /**
     * Registers the ad action handlers once. DoNothingAction takes every type, so it goes last.
     */
    public static synchronized void configDependent() {
        if (!actionsRegistered) {
            ActionFactory.addAction(new OpenWebPageAction());
            ActionFactory.addAction(new InstallAppstoreAction());
            ActionFactory.addAction(new OpenAppAction());
            ActionFactory.addAction(new CallPhoneAction());
            ActionFactory.addAction(new DoNothingAction());
            actionsRegistered = true;
        }
    }

    public static AdAPIInterface createAdAPI() {
        return new AdAPISync();
    }

    public static VasAPIInterface createVasAPI() {
        return new VasAPISync();
    }

    public static boolean isAdContainerOnTop() {
        return AdContainerActivity.isTop();
    }

    public static void startRegistrationService(Context context) {
        startJob(context, "REGISTER", "REGISTER", null);
    }

    /**
     * The host's push token. The registration sends it; a registered device sends it through the
     * registration job.
     */
    public static void saveFcmToken(Context context, String token) {
        AppStateManager.saveFcmToken(context, token);
        if (AppStateManager.isRegistered(context)) {
            startRegistrationService(context);
        }
    }

    /**
     * The opt-out is sent by the registration job, which sends a pending opt-out before anything
     * else.
     */
    public static void startOptOutService(Context context) {
        startJob(context, "REGISTER", "OPT_OUT", null);
    }

    public static void startTimerCreateService(Context context) {
        startJob(context, "AD_FETCH", AdFetchService.Action.SETUP_TIMER.toString(), null);
    }

    public static void stopTimer(Context context) {
        startJob(context, "AD_FETCH", AdFetchService.Action.STOP_TIMER.toString(), null);
    }

    /**
     * An interstitial fetch is one the host asked for; it runs even before registration.
     */
    public static void startAdFetchService(Context context, boolean isInterstitial) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTERSTITIAL_AD", isInterstitial);
        startJob(context, "AD_FETCH", AdFetchService.Action.DOWNLOAD_ADS.toString(), bundle);
    }

    /**
     * As startAdFetchService, and the first ad that gets ready is shown.
     */
    public static void startAdFetchServiceWithDisplay(Context context, boolean isInterstitial) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTERSTITIAL_AD", isInterstitial);
        bundle.putBoolean("DISPLAY_AD", true);
        startJob(context, "AD_FETCH", AdFetchService.Action.DOWNLOAD_ADS.toString(), bundle);
    }

    public static void startAdRetrieveAssetsService(Context context) {
        startJob(context, "AD_FETCH", AdFetchService.Action.RETRIEVE_PENDING_ASSETS.toString(), null);
    }

    public static void sendDeviceUsageAndAnalytics(Context context) {
        startJob(context, "AD_FETCH", AdFetchService.Action.POST_DATA.toString(), null);
    }

    public static void startShowAdServiceInterstitial(Context context) {
        startJob(context, "AD_PROCESS", AdProcessorService.Action.SHOW_AD_INTERSTITIAL.toString(), null);
    }

    public static void startShowNotificationService(Context context) {
        startJob(context, "AD_PROCESS", AdProcessorService.Action.SHOW_NOTIFICATION.toString(), null);
    }

    /**
     * refId is the ad's row id; dismissed tells a swipe from a clear by the library.
     */
    public static void clearNotificationService(Context context, long refId, boolean dismissed) {
        Bundle bundle = new Bundle();
        bundle.putLong("REFERENCE_ID", refId);
        bundle.putBoolean("DISMISSED", dismissed);
        startJob(context, "AD_PROCESS", AdProcessorService.Action.CLEAR_NOTIFICATION_STATUS.toString(), bundle);
    }

    /**
     * The geofences are set up again; those of an ad that is gone are cleared on the way.
     */
    public static void startClearAdServiceForLocation(Context context, long adId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ADID", adId);
        startJob(context, "AD_PROCESS", AdProcessorService.Action.UPDATE_GEOFENCES.toString(), bundle);
    }

    /**
     * packageName has been installed; installAction is the ad action type stored when its store
     * page was opened (PREF_ACTION_INSTALL).
     */
    public static void updateAdStatusAfterAppInstall(Context context, String packageName, String installAction) {
        Bundle bundle = new Bundle();
        bundle.putString("APP_STORE_PACKAGE_NAME", packageName);
        bundle.putString("INSTALL_ACTION", installAction);
        startJob(context, "AD_PROCESS", AdProcessorService.Action.UPDATE_AD_STATUS_AFTER_PLAYSTORE_APP_INSTALL.toString(), bundle);
    }

    /**
     * otherUrl is a tracking URL that redirects to the store, or a package name.
     */
    public static void navigateToPlayStoreFromOtherURLs(Context context, String otherUrl, long adId) {
        Bundle bundle = new Bundle();
        bundle.putString("OTHER_URL", otherUrl);
        bundle.putLong("ADID", adId);
        startJob(context, "AD_PROCESS", AdProcessorService.Action.GET_PLAY_STORE_URL_FROM_OTHER_URL.toString(), bundle);
    }

    /**
     * IUVasService reads the acknowledgement from the extra VAS_ACK, as its JSON.
     */
    public static void sendAcknowledgementToVas(Context context, VasAcknowledgementDTO vasAcknowledgementDTO) {
        Bundle bundle = new Bundle();
        bundle.putString("VAS_ACK", vasAcknowledgementDTO.toString());
        startJob(context, "VAS_SERVICE", "SEND_ACKNOWLEDGEMENT", bundle);
    }

    /**
     * The container reads the ad and its analytics on deck (AppStateManager); mediaType picks its
     * full or partial screen layout.
     */
    public static void startAdContainer(Context context, String adId, Ad.AdImageType mediaType, boolean isVas,
                                        String entryAnimation, String exitAnimation) {
        Log.i(TAG, "Ad container for ad " + adId);
        Intent intent = new Intent(context, isVas ? VasAdContainerActivity.class : AdContainerActivity.class);
        intent.putExtra("MEDIA_TYPE", mediaType.toString());
        intent.putExtra("ANIMATION_ENTRY", entryAnimation);
        intent.putExtra("ANIMATION_EXIT", exitAnimation);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An interstitial comes with no animations of its own; the container then picks them at
     * random.
     */
    public static void startAdContainerInterstitial(Context context, String adId, Ad.AdImageType mediaType, boolean isVas) {
        startAdContainer(context, adId, mediaType, isVas, "RANDOM", "RANDOM");
    }

    public static void launchNotification(Context context, Ad ad) {
        notificationBuilder(context, ad).launchNotification();
    }

    public static void removeNotification(Context context, Ad ad) {
        notificationBuilder(context, ad).removeNotification();
    }

    /**
     * Removes the notification through the notification service, which also updates the ad.
     */
    public static void cancelNotification(Context context, Ad ad) {
        notificationBuilder(context, ad).cancelNotification();
    }

    private static IUNotificationBuilder notificationBuilder(Context context, Ad ad) {
        if (ad.getMediaType() == Ad.AdMediaType.RICH_NOTIFICATION) {
            return new IURichNotificationBuilder(context, ad);
        }
        return new IUSimpleNotificationBuilder(context, ad);
    }

    /**
     * The Oreo plugin runs a job on the calling thread, and the jobs use the database and the
     * network, which the main thread may not; from there the job is handed to a worker thread.
     * A fetch is handed on from any thread: its caller answers the host (PROCESSING) first.
     */
    private static void startJob(Context context, final String jobName, final String action, final Bundle bundle) {
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper() || AdFetchService.Action.DOWNLOAD_ADS.toString().equals(action)) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    IUJobFactory.getJobPlugin(appContext).startJob(appContext, jobName, action, bundle);
                }
            });
        } else {
            IUJobFactory.getJobPlugin(appContext).startJob(appContext, jobName, action, bundle);
        }
    }
}
