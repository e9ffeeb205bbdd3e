/*
 * Carries out server instructions on the device: processInstruction reads each Instruction's code
 * and then changes registration state, stops or restarts timers, resets the permission alert flag,
 * or stores new timer settings. State lives in AppStateManager and IUConfigManager preferences,
 * reached through the Context given at construction, so each handler only writes flags and values
 * that the scheduling code reads later. RE_ACTIVATE and unknown codes change nothing.
 */
package dorlaza.iu.com.amlibrary.instructions;

import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.helpers.AppStateHelper;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class InstructionProcessor {
    public static final String TAG = InstructionProcessor.class.getSimpleName();
    private Context context;

    public InstructionProcessor(Context context){
        this.context = context;
    }

    /**
     * Handles one instruction per call; codes not listed here fall to the default branch and are
     * ignored without logging.
     */
    public void processInstruction(Instruction instruction){
        switch (instruction.getCode()){
            case GO_DORMANT:
                AppStateHelper.goDormant(context);
                break;
            case RE_ACTIVATE:
                //ReActivate implementation currently not supported
                Log.i(TAG," ReActivate Instruction not supported currently");
                break;

            case REQUEST_PERMISSIONS:
                handleRequestPermissions();
                break;
            case RE_REGISTER:
                AppStateHelper.reRegister(context, instruction.isRefreshId());
                break;
            case UPDATE_CONFIG:
                handleUpdateConfig(instruction);
                break;
            case GO_DORMANT_OPTOUT:
                handleDormantWithOptOut(context);
                break;
            default:
                //ignore
                break;
        }
    }


    /**
     * Marks the app as dormant with opt-out and sets the alarm reset flag, so a later timer setup
     * cancels and reschedules pending jobs instead of keeping them. It then stops the running
     * timer.
     */
    private void handleDormantWithOptOut(Context context) {
        //   stop all services from running and move to dormant state
        AppStateManager.setRegistrationStatus(context, AppStateManager.State.DORMANT_OPTOUT);
        AppStateManager.setAlarmResetNeeded(context, true);
        IUAppInternal.stopTimer(context);
        Log.i(TAG, "Dormant instruction processed");
    }

    private void handleRequestPermissions() {
        String oldState = AppStateManager.getRegistrationStatus(context);
        Log.i(TAG, String.format("Executing Re-Register Instruction for state=%s", oldState));
        //Reset the permission alert status so the alert can be shown again
        AppStateManager.savePermissionAlertShownStatus(context, false);
    }

    /**
     * Applies whichever of the four known keys are present, in this order. Absent keys leave their
     * setting unchanged, and a null config does nothing. Each value must parse as a decimal int.
     */
    private void handleUpdateConfig(Instruction instruction) {
        String oldState = AppStateManager.getRegistrationStatus(context);
        Log.i(TAG, String.format("Executing Re-Register Instruction for state=%s", oldState));
        try {
            HashMap<String, String> config = instruction.getConfig();
            if (config != null) {
                String triggerTimer = config.get("triggerTimerSeconds");
                if (triggerTimer != null) {
                    // A non-numeric value throws here and the outer catch ends processing, so no
                    // later key is applied: with triggerTimerSeconds "abc", the sync factor,
                    // dormant timer and Oreo timer all keep their old values.
                    int triggerTimerVal = Integer.parseInt(triggerTimer);
                    IUConfigManager.setTriggerTimerSeconds(context, triggerTimerVal);
                    // The timer is restarted only when the app is registered or dormant; in any
                    // other state the new value is only stored.
                    if (AppStateManager.isRegistered(context) || AppStateManager.isDormant(context)) {
                        AppStateManager.setAlarmResetNeeded(context, true);
                        // Schedule the job
                        IUAppInternal.startTimerCreateService(context);
                    }
                }

                String deviceProfileSyncFactor = config.get("deviceProfileSyncFactor");
                if (deviceProfileSyncFactor != null) {
                    int deviceProfileSyncFactorVal = Integer.parseInt(deviceProfileSyncFactor);
                    IUConfigManager.setProfileSyncFactor(context, deviceProfileSyncFactorVal);
                }

                String dormantTimer = config.get("dormantTimerSeconds");
                if (dormantTimer != null) {
                    int dormantTimerVal = Integer.parseInt(dormantTimer);
                    IUConfigManager.setPrefDormantTimerSeconds(context, dormantTimerVal);
                }

                String oreoTrigger = config.get("oreoTriggerTimerSeconds");
                if (oreoTrigger != null) {
                    int oreoTriggerVal = Integer.parseInt(oreoTrigger);
                    // Setting the reset flag makes the next cadence setup cancel the pending
                    // periodic job and schedule it again with the new interval.
                    AppStateManager.setAlarmResetNeeded(context, true);
                    IUConfigManager.setOreoTriggerTimer(context, oreoTriggerVal);
                }
            }

        }catch (Exception e){
            // Parse errors and failures from the setters end up here and are only logged; the
            // instruction is not retried.
            Log.e(TAG, "Exception occurred"+e.getMessage());
            e.printStackTrace();
        }
    }
}
