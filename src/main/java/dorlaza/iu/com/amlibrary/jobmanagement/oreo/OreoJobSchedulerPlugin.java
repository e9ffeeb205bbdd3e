/*
 * Runs the SDK's periodic work through Android's JobScheduler: a cadence job, a charging-only
 * cadence job and an accelerated job, each under its own fixed id and all targeting
 * PostOreoJobService. Each setup method first asks isJobToBeScheduled whether its id is already
 * pending, then schedules with an interval taken from the dormant, trigger or accelerated setting.
 * The alarm-reset flag in AppStateManager ties them together: while it is set, pending jobs are
 * cancelled and rescheduled, and a successful schedule clears it. startJob runs one named job at
 * once, in-process.
 */
package dorlaza.iu.com.amlibrary.jobmanagement.oreo;

import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobPlugin;
import dorlaza.iu.com.amlibrary.services.IUIntentService;
import dorlaza.iu.com.amlibrary.services.PostOreoJobService;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * JobPlugin for Oreo and above.
 */
public class OreoJobSchedulerPlugin implements IUJobPlugin {

    private static final String TAG = OreoJobSchedulerPlugin.class.getSimpleName();

    /**
     * Fixed job ids; they must differ from each other and stay the same across launches, because
     * the jobs are persisted and looked up by id.
     */
    private static final int OREO_CADENCE_TIMER = 543219876;
    private static final int CHARGING_CADENCE_TIMER = 543215876;
    private static final int OREO_ACCELERATED_TIMER = 543219896;

    @Override
    public void setupCadenceTimer(Context context) {
        // The flag is read before scheduling because a successful schedule clears it. Restoring it
        // afterwards lets the charging timer also be cancelled and rescheduled, instead of keeping
        // its old interval.
        boolean resetNeeded = AppStateManager.isAlarmResetNeeded(context);
        setupOreoCadenceTimer(context);
        if (resetNeeded) {
            AppStateManager.setAlarmResetNeeded(context, true);
        }
        setupChargingCadenceTimer(context);
    }

    private void setupOreoCadenceTimer(Context context) {
        // Returns early when the job is pending and no reset is requested.
        if (isJobToBeScheduled(context, OREO_CADENCE_TIMER)) {
            return;
        }

        boolean isDormant = AppStateManager.isDormant(context);
        //If the user has Opted out earlier
        boolean isOptOut = AppStateManager.getOptOutUserState(context);
        // Opted-out users get the job cancelled; otherwise a dormant app uses the dormant interval
        // and an active one uses the Oreo trigger interval.
        if (isOptOut) {
            stopJob(context, OREO_CADENCE_TIMER);
        } else {
            schedulePeriodicTimerJobs(context, isDormant ? IUConfigManager.getPrefDormantTimerSeconds(context) :
                    IUConfigManager.getOreoTriggerTimer(context), OREO_CADENCE_TIMER);
        }

    }

    private void setupChargingCadenceTimer(Context context) {

        boolean isDormant = AppStateManager.isDormant(context);
        boolean isOptOut = AppStateManager.getOptOutUserState(context);
        if (isJobToBeScheduled(context, CHARGING_CADENCE_TIMER)) {
            return;
        }

        if (isOptOut) {
            stopJob(context, CHARGING_CADENCE_TIMER);
        } else {
            schedulePeriodicTimerJobs(context, isDormant ? IUConfigManager.getPrefDormantTimerSeconds(context) :
                    IUConfigManager.getOreoTriggerTimer(context), CHARGING_CADENCE_TIMER);
        }
    }

    @Override
    public void startJob(Context context, String jobName, String action, Bundle bundle) {
        // Unknown names give null, and the call does nothing.
        Class serviceClass = IUJobFactory.jobToClass(jobName);
        if (serviceClass != null) {
            try {
                Intent serviceIntent = new Intent(context, serviceClass);
                // The service class is created by reflection, so it needs a public no-arg
                // constructor, and handleJob runs on the calling thread instead of going through
                // the system. Any failure, including a class that is not an IUIntentService, is
                // only logged.
                IUIntentService service = (IUIntentService) serviceClass.newInstance();
                serviceIntent.setAction(action);
                if (bundle != null) {
                    serviceIntent.putExtras(bundle);
                }
                service.handleJob(context, serviceIntent);
            } catch (Exception e) {
                Log.e(TAG, "Exception occurred " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUpAcceleratedTimer(Context context) {
        // Skips when the job is already pending; unlike the cadence timers, there is no opt-out
        // check here.
        if (isJobToBeScheduled(context, OREO_ACCELERATED_TIMER)) {
            return;
        }

        int triggerOreoAcceleratedTimerSeconds = AppStateManager.getAcceleratedTimer(context);
        schedulePeriodicTimerJobs(context, triggerOreoAcceleratedTimerSeconds, OREO_ACCELERATED_TIMER);
        // Records the wall-clock start of the accelerated timer in milliseconds.
        AppStateManager.saveSystemTimeOnStartOfAcceleratedTimer(context, System.currentTimeMillis());
    }

    public void stopJob(Context context, int jobId) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(jobId);
            Log.e("Jobschedular Stopped", "Job Id: " + jobId);
        }
    }

    @Override
    public void stopCadenceTimer(Context context) {
        // Cancels all three ids, so the accelerated timer stops along with both cadence timers.
        stopJob(context, OREO_CADENCE_TIMER);
        stopJob(context, CHARGING_CADENCE_TIMER);
        stopJob(context, OREO_ACCELERATED_TIMER);
    }

    /**
     * Returns true only when the id is pending and the reset flag is clear. With the flag set, a
     * pending job is cancelled and false is returned so the caller schedules it again. The flag
     * itself is not cleared here.
     */
    public static boolean isJobToBeScheduled(Context context, int jobID) {
        boolean hasBeenScheduled = false;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean resetJob = AppStateManager.isAlarmResetNeeded(context);
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobID) {
                // A pending job that needs a reset is cancelled so it gets scheduled again
                if (resetJob)
                    scheduler.cancel(jobID);
                else
                    hasBeenScheduled = true;
                break;
            }
        }
        Log.d(TAG, "Job has been scheduled: " + hasBeenScheduled);
        return hasBeenScheduled;
    }

    private void schedulePeriodicTimerJobs(Context context, int triggerTimeInSeconds, int jobID) {
        ComponentName serviceName = new ComponentName(context, PostOreoJobService.class);
        // Converts the interval to milliseconds, e.g. 900 seconds gives 900000; the int product
        // only fits for inputs up to 2147483 seconds.
        int intervalMilliseconds = triggerTimeInSeconds * 1000;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobInfo jobInfo = null;
            jobInfo = new JobInfo.Builder(jobID, serviceName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .setPeriodic(intervalMilliseconds)
                    .build();

            // The charging timer replaces the general job with one that also requires the device
            // to be charging. Both kinds persist across reboots and run on any network.
            if (jobID == CHARGING_CADENCE_TIMER) {
                jobInfo = new JobInfo.Builder(jobID, serviceName)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setRequiresCharging(true)
                        .setPersisted(true)
                        .setPeriodic(intervalMilliseconds)
                        .build();
            }

            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                int resultCode = jobScheduler.schedule(jobInfo);
                if (resultCode == JobScheduler.RESULT_SUCCESS) {
                    AppStateManager.saveUserLog(context, "JobService job scheduled successfully");
                    Log.i(TAG, "JobService job scheduled successfully");
                    // Only a successful schedule clears the reset flag, so after a failure the
                    // next setup call cancels and tries again.
                    AppStateManager.setAlarmResetNeeded(context, false);
                } else {
                    Log.i(TAG, "JobService schedule failed.");
                }
            }
        }
    }
}
