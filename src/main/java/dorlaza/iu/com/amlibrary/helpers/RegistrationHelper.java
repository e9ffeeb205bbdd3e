package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IDManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.DeviceInfo;
import dorlaza.iu.com.amlibrary.data.DeviceOptOut;
import dorlaza.iu.com.amlibrary.data.FCMTokenInfo;
import dorlaza.iu.com.amlibrary.data.PhoneNumberInfo;
import dorlaza.iu.com.amlibrary.serverApis.DeviceAPIInterface;
import dorlaza.iu.com.amlibrary.serverApis.DeviceAPISync;
import dorlaza.iu.com.amlibrary.simmangement.IUSimManager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * The registration job (RegistrationService): the device's standing with the ad server. A pending
 * opt-out is sent first; a registered device sends a push token that is still pending; otherwise a
 * device whose config is loaded registers (with the token), and the server's answer makes it
 * REGISTERED or DORMANT. Runs on a worker thread.
 */
public class RegistrationHelper {
    public static final String TAG = RegistrationHelper.class.getSimpleName();

    private final Context context;
    private final DeviceAPIInterface deviceAPI = new DeviceAPISync();

    public RegistrationHelper(Context context) {
        this.context = context;
    }

    public void register() {
        if (AppStateManager.isOptOutRequested(context)) {
            optOut();
            return;
        }
        // A push token the host handed in after the registration.
        if (AppStateManager.isRegistered(context) && AppStateManager.isFCMTokenSyncNeeded(context)) {
            deviceAPI.sendFCMToken(context, new FCMTokenInfo(AppStateManager.getFCMToken(context)));
        }
        String state = AppStateManager.getRegistrationStatus(context);
        boolean toRegister = state.equals(AppStateManager.State.INITIAL.toString())
                || state.equals(AppStateManager.State.CONFIG_LOADED.toString())
                || state.equals(AppStateManager.State.ID_GENERATED.toString());
        if (!toRegister || AppStateManager.getOptOutUserState(context)) {
            Log.i(TAG, "No registration in state " + state);
            return;
        }
        // The config can make registration wait for the consent screen; a later timer tick tries
        // again.
        if (IUConfigManager.getWaitForPermissionToRegister(context) && !AppStateManager.isPermissionAlertAlreadyShown(context)) {
            Log.i(TAG, "Registration waits for the permission screen");
            return;
        }
        // A re-registration as a new device has cleared the id.
        if (AppStateManager.getDeviceId(context).isEmpty()) {
            IDManager.generateId(context);
        }

        DeviceInfo deviceInfo = new DeviceInfo(AppStateManager.getDeviceId(context), AppStateManager.getCurrentId(context),
                IUConfigManager.getOrg(context), context.getPackageName(), AppStateManager.getSDKVersion(context),
                Build.VERSION.SDK_INT, Build.MANUFACTURER, Build.MODEL, AppStateManager.getFCMToken(context));
        if (deviceAPI.registerToServer(context, deviceInfo)) {
            AppStateManager.resetRegistrationAttempts(context);
            Log.i(TAG, "Registered, state " + AppStateManager.getRegistrationStatus(context));
            // The cadence timer's period follows the new state.
            AppStateManager.setAlarmResetNeeded(context, true);
            IUAppInternal.startTimerCreateService(context);
            if (AppStateManager.isRegistered(context)) {
                sendPhoneNumberIfNeeded();
            }
        } else if (AppStateManager.incrementFailedRegistrationAttemptAndCheckForMaxReached(context)) {
            AppStateHelper.goDormantDueToRegistrationFail(context);
        }
    }

    /**
     * The phone-number lookup, when the config asks for it: after a SIM change, or until the
     * server has answered Success or the attempts have run out.
     */
    private void sendPhoneNumberIfNeeded() {
        if (!IUConfigManager.getCallPhoneNumberApiRequiredValue(context)) {
            return;
        }
        boolean simChanged = IUSimManager.hasSimNoChanged(context);
        String status = AppStateManager.getPhoneNumberApiResultStatus(context);
        if (simChanged || !(status.equals("Success") || status.equals("Failed"))) {
            deviceAPI.sendPhoneNumberToServer(context,
                    new PhoneNumberInfo(AppStateManager.getCurrentId(context), IUConfigManager.getOrg(context)));
        }
    }

    /**
     * Sends the opt-out; success clears the request. A user's opt-out also ends the timers.
     */
    private void optOut() {
        deviceAPI.optOutFromService(context, new DeviceOptOut(true, AppStateManager.getRegistrationStatus(context)));
        if (AppStateManager.getOptOutUserState(context)) {
            IUAppInternal.stopTimer(context);
        }
    }
}
