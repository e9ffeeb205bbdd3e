package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.common.Validator;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Opens the store page of an install ad's app. The extra "URL" holds a store URL (its "id"
 * parameter names the app) or the package name itself. The install is reported by the system's
 * PACKAGE_ADDED (AppInstallReceiver, with the install action stored as PREF_ACTION_INSTALL).
 */
public class AppInstallService extends IUIntentService {
    public static final String TAG = AppInstallService.class.getSimpleName();

    /**
     * PostOreoJobService's job that runs COMPLETE_PENDIAG_APP_INSTALL_ADS, for installs no broadcast
     * has reported. Unique among the app's JobScheduler jobs (see OreoJobSchedulerPlugin).
     */
    static final int PENDING_INSTALL_JOB = 543219916;

    /**
     * A little over the 600 seconds after which COMPLETE_PENDIAG_APP_INSTALL_ADS completes a
     * pending install ad as not installed.
     */
    private static final long MAX_WAIT_MILLIS = TimeUnit.MINUTES.toMillis(11);

    public AppInstallService() {
        super("AppInstallService");
    }

    @Override
    protected void performAction(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("URL");

        String packageName = null;
        String storeUrl = url;
        if (Validator.isAppStoreURL(url)) {
            packageName = Uri.parse(url).getQueryParameter("id");
        } else if (Validator.isValidPackageName(url)) {
            packageName = url;
            storeUrl = "market://details?id=" + url;
        }
        if (packageName == null) {
            Log.e(TAG, "No app to install in " + url);
            return;
        }

        try {
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            store.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(store);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app opens the store page " + storeUrl);
        }

        // After the wait, the pending install ads are completed as they stand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(new JobInfo.Builder(PENDING_INSTALL_JOB, new ComponentName(mContext, PostOreoJobService.class))
                    .setMinimumLatency(MAX_WAIT_MILLIS).build());
        }
    }
}
