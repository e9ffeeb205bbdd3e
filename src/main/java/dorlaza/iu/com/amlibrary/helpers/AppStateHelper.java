package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;

import android.content.Context;
import android.util.Log;

public class AppStateHelper {
    private static final String TAG = AppStateHelper.class.getSimpleName();

    /**
     * Acts only when the device is registered; in any other state the instruction is just logged.
     */
    public static void goDormant(Context context) {

        String currentState = AppStateManager.getRegistrationStatus(context);

        Log.i(TAG, String.format("Go Dormant Instruction for state=%s", currentState));

        // if state is registered, update to dormant and create timer for retry
        boolean registered = AppStateManager.isRegistered(context);
        if (registered) {
            // update state to dormant
            AppStateManager.setRegistrationStatus(context, AppStateManager.State.DORMANT);

            // reset alarms
            AppStateManager.setAlarmResetNeeded(context, true);

            // set recurring timer
            IUAppInternal.startTimerCreateService(context);
            Log.i(TAG, "Dormant instruction processed");
        }
    }

    /**
     * Unlike the dormant paths, this stops the timer instead of starting the recurring one.
     */
    public static void onDBCorrupted(Context context) {

        // update state to DB_CORRUPTED
        AppStateManager.setRegistrationStatus(context, AppStateManager.State.DB_CORRUPTED);

        AppStateManager.setAlarmResetNeeded(context, true);

        // reset timer
        IUAppInternal.stopTimer(context);

        Log.i(TAG, "DB Corrupted updated...");
    }

     /**
      * Applies no state check, so the device becomes dormant from any state.
      */
     public static void goDormantDueToRegistrationFail(Context context) {

         // update state to dormant
        AppStateManager.setRegistrationStatus(context, AppStateManager.State.DORMANT);

        // reset alarms
        AppStateManager.setAlarmResetNeeded(context, true);

        // set recurring timer
        IUAppInternal.startTimerCreateService(context);

        Log.i(TAG, "Device is set to Dormant Status");
    }

    /**
     * Runs only when dormant. Config is reset and the new state and flags are written before the
     * registration service is started.
     */
    public static void reRegister(Context context, boolean newDevice) {
        String currentState = AppStateManager.getRegistrationStatus(context);

        Log.i(TAG, String.format("Executing Re-Register Instruction for state=%s", currentState));

        // if dormant - start reregistration
        if (AppStateManager.isDormant(context)) {

            // clear config header and reset config flags
            IUConfigManager configManager = new IUConfigManager(context);
            configManager.resetConfiguration();

            // A new device starts registration without the stored device id and current id.
            if (newDevice) {
                // remove the current device state values
                AppStateManager.setDeviceId(context, "");
                AppStateManager.saveCurrentId(context, "");
            }

            // update state to be re-registered
            AppStateManager.setRegistrationStatus(context, AppStateManager.State.CONFIG_LOADED);

            // mark config as loaded
            AppStateManager.setConfigLoaded(context, true);
            // The config file name is set to this fixed value regardless of what was stored
            // before.
            AppStateManager.setConfigFilename(context, "iuconfig_v6_1.json");

            // reset alarms
            AppStateManager.setAlarmResetNeeded(context, true);

            // call RegistrationService
            IUAppInternal.startRegistrationService(context);

            Log.i(TAG, "Re-Register instruction processed");
        }
    }
}
