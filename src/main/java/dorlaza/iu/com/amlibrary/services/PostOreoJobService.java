package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.util.Log;

/**
 * The JobService that OreoJobSchedulerPlugin schedules its timers on, and AppInstallService its
 * pending-install fallback. Each run passes the timer tick to AdFetchService (the fallback to
 * AdProcessorService) through the job plugin, on a worker thread, because the database may not
 * be used on the main thread where onStartJob is called.
 */
public class PostOreoJobService extends JobService {
    private static final String TAG = PostOreoJobService.class.getSimpleName();

    /**
     * The accelerated timer's job id in OreoJobSchedulerPlugin. Its other jobs are the cadence
     * timers.
     */
    private static final int OREO_ACCELERATED_TIMER = 543219896;

    @Override
    public boolean onStartJob(final JobParameters params) {
        // AppInstallService's fallback completes the pending install ads; the accelerated timer
        // checks for Wi-Fi to fetch pending assets; the cadence timers fire the regular timer
        // trigger.
        final boolean installFallback = params.getJobId() == AppInstallService.PENDING_INSTALL_JOB;
        final String action = installFallback ? AdProcessorService.Action.COMPLETE_PENDIAG_APP_INSTALL_ADS.toString()
                : params.getJobId() == OREO_ACCELERATED_TIMER
                ? AdFetchService.Action.PERIODIC_WIFI_CHECK.toString()
                : AdFetchService.Action.TIMER_TRIGGER_FIRED.toString();
        final Context context = getApplicationContext();
        Log.i(TAG, "Job " + params.getJobId() + " started: " + action);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    IUJobFactory.getJobPlugin(context).startJob(context, installFallback ? "AD_PROCESS" : "AD_FETCH", action, null);
                } finally {
                    // Periodic jobs are run again at their next period; no retry is asked for.
                    jobFinished(params, false);
                }
            }
        }).start();
        // The work goes on in the thread above.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
