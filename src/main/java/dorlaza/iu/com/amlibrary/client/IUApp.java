package dorlaza.iu.com.amlibrary.client;

import dorlaza.iu.com.amlibrary.activities.PermissionActivity;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IDManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.helpers.VersionUpgradeHelper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The host app's entry to the library. A host calls init once, for example from its Application,
 * then asks AdFetchService for ads; the answers come back through HostAppCommunicator as
 * AdCheckStatus values.
 */
public class IUApp {
    private static final String TAG = IUApp.class.getSimpleName();
    private static final String CONFIG_FILE = "iuconfig_v6_1.json";

    /**
     * The statuses sent to the host, by name, in HostAppCommunicator.EXTRA_STATUS.
     */
    public enum AdCheckStatus {
        AD_AVAILABLE, AD_NOT_AVAILABLE, PROCESSING, AD_DISPLAY_PROGRESS, AD_DISPLAY_FINISHED, ERROR
    }

    /**
     * Starts the library. The steps run in order on a worker thread, because the advertising id
     * lookup blocks and the database may not be used on the main thread.
     */
    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                startUp(appContext);
            }
        }, "IUApp").start();
    }

    /**
     * The host's push token (Firebase Cloud Messaging), whenever it gets a new one: the ad server
     * gets it with the registration, or at once when the device is registered.
     */
    public static void setFcmToken(Context context, String token) {
        IUAppInternal.saveFcmToken(context.getApplicationContext(), token);
    }

    private static void startUp(Context context) {
        // The config asset is read once; reading it again would put a registered device back to
        // CONFIG_LOADED and register it again.
        if (AppStateManager.isConfigVersionChanged(context, CONFIG_FILE)) {
            new IUConfigManager(context).processConfiguration();
            AppStateManager.setConfigFilename(context, CONFIG_FILE);
        }

        IDManager.generateId(context);

        // The SDK version is recorded after the upgrade, so the migration runs once.
        new VersionUpgradeHelper(context).upgrade();
        AppStateManager.setSDKVersion(context);

        // The consent screen, while the config asks for permissions and the screen is still due.
        if (IUConfigManager.shouldAskAppPerm(context) && AppStateManager.getPermissionActivityShow(context)) {
            AppStateManager.setPermissionActivityLaunch(context, true);
            Intent permissions = new Intent(context, PermissionActivity.class);
            permissions.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(permissions);
        }

        IUAppInternal.startRegistrationService(context);
        IUAppInternal.startTimerCreateService(context);
        Log.i(TAG, "Started, state=" + AppStateManager.getRegistrationStatus(context));
    }
}
