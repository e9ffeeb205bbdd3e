/*
 * Schedules and starts work for pre-Oreo devices using alarms and explicit service intents. The
 * cadence alarm is armed through AlarmHelper only if the user has not opted out, the configured
 * trigger includes a timer, and the alarm is either not running or flagged for reset. A job is
 * started by mapping its name to a service class and sending that class a started-service intent
 * carrying the action and extras. The accelerated timer saves its start time before it is
 * configured, and stopping the cadence timer just cancels the alarm.
 */
package dorlaza.iu.com.amlibrary.jobmanagement.preoreo;

import dorlaza.iu.com.amlibrary.client.IUConfig;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.helpers.AlarmHelper;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobPlugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PreOreoJobPlugin implements IUJobPlugin {
    private static final String TAG = PreOreoJobPlugin.class.getSimpleName();

    @Override
    public void setupCadenceTimer(Context context) {
        // Opted-out users never get an alarm, even when the trigger is TIMER or BOTH.
        if (AppStateManager.getOptOutUserState(context)) {
            return;
        }

        IUConfig.TriggerType trigger = IUConfigManager.getTrigger(context);
        // TIMER and BOTH both count as time cadence. Any other trigger type leaves this false, so
        // the block below schedules nothing.
        boolean isTimeCadence = trigger == IUConfig.TriggerType.TIMER
                || trigger == IUConfig.TriggerType.BOTH;

        // Read up front so that an alarm which is already running is still re-armed when the
        // stored state asks for a reset.
        boolean alarmResetNeeded = AppStateManager.isAlarmResetNeeded(context);

        // Condition to configure timer for Ad :
        // If trigger type is timer (or both) and (alarm is down or alarm reset is needed)

        if ((isTimeCadence && (alarmResetNeeded || !AlarmHelper.isAlarmUp(context)))) {
            Log.i(TAG, "Configuring timer Trigger for Ad");
            AlarmHelper.setupAlarm(context);
        }
    }

    @Override
    public void startJob(Context context, String jobName, String action, Bundle bundle) {
        Class cls;

        // An unknown job name maps to null and is dropped without sending any intent.
        if ((cls = IUJobFactory.jobToClass(jobName)) != null) {
            Intent i = new Intent(context, cls);
            i.setAction(action);

            // The bundle is optional; when it is null the intent simply carries no extras.
            if (null != bundle) {
                i.putExtras(bundle);
            }

            // The job runs as a started service of the mapped class and receives the action string
            // plus any extras.
            context.startService(i);
        }
    }

    @Override
    public void setUpAcceleratedTimer(Context context) {
        // The start time is stored before configAcceleratedTimer runs, so it is already saved when
        // the timer is set up.
        AppStateManager.saveSystemTimeOnStartOfAcceleratedTimer(context, System.currentTimeMillis());
        AlarmHelper.configAcceleratedTimer(context, false);

    }

    @Override
    public void stopCadenceTimer(Context context) {
        // Cancels the alarm unconditionally, without checking the opt-out or trigger state that
        // setupCadenceTimer checks.
        AlarmHelper.stopAlarm(context);
    }
}
