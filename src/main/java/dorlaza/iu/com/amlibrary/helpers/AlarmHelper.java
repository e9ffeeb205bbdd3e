package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.services.AdFetchService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

/**
 * The timers below Oreo (PreOreoJobPlugin): repeating alarms that start AdFetchService with
 * TIMER_TRIGGER_FIRED (the cadence timer) or PERIODIC_WIFI_CHECK (the accelerated timer).
 */
public class AlarmHelper {
    private static final String TAG = AlarmHelper.class.getSimpleName();

    private static final int CADENCE_ALARM = 543219870;
    private static final int ACCELERATED_ALARM = 543219890;
    /**
     * OreoJobSchedulerPlugin's accelerated timer job, stopped here when the app runs its timers as
     * jobs.
     */
    private static final int OREO_ACCELERATED_TIMER = 543219896;

    /**
     * The period is the dormant timer for a dormant device, the trigger timer otherwise.
     */
    public static void setupAlarm(Context context) {
        int seconds = AppStateManager.isDormant(context) ? IUConfigManager.getPrefDormantTimerSeconds(context)
                : IUConfigManager.getTriggerTimerSeconds(context);
        setRepeating(context, CADENCE_ALARM, AdFetchService.Action.TIMER_TRIGGER_FIRED, seconds);
        AppStateManager.setAlarmResetNeeded(context, false);
        Log.i(TAG, "Cadence alarm every " + seconds + " s");
    }

    public static boolean isAlarmUp(Context context) {
        return pendingIntent(context, CADENCE_ALARM, AdFetchService.Action.TIMER_TRIGGER_FIRED, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /**
     * Stops the cadence and the accelerated alarms.
     */
    public static void stopAlarm(Context context) {
        cancel(context, CADENCE_ALARM, AdFetchService.Action.TIMER_TRIGGER_FIRED);
        cancel(context, ACCELERATED_ALARM, AdFetchService.Action.PERIODIC_WIFI_CHECK);
    }

    /**
     * stop false sets the accelerated timer up with the period the server gave at registration;
     * stop true ends it, the job when the timers run as jobs.
     */
    public static void configAcceleratedTimer(Context context, boolean stop) {
        if (!stop) {
            setRepeating(context, ACCELERATED_ALARM, AdFetchService.Action.PERIODIC_WIFI_CHECK, AppStateManager.getAcceleratedTimer(context));
        } else if (AndroidPlatformHelper.isOAndBuiltForO(context)) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(OREO_ACCELERATED_TIMER);
            }
        } else {
            cancel(context, ACCELERATED_ALARM, AdFetchService.Action.PERIODIC_WIFI_CHECK);
        }
    }

    private static void setRepeating(Context context, int requestCode, AdFetchService.Action action, int seconds) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null && seconds > 0) {
            long interval = seconds * 1000L;
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
                    interval, pendingIntent(context, requestCode, action, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    private static void cancel(Context context, int requestCode, AdFetchService.Action action) {
        PendingIntent pendingIntent = pendingIntent(context, requestCode, action, PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    private static PendingIntent pendingIntent(Context context, int requestCode, AdFetchService.Action action, int flags) {
        Intent intent = new Intent(context, AdFetchService.class);
        intent.setAction(action.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
