package dorlaza.iu.com.amlibrary.services;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.common.Validator;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Opens the store page of an install ad's app and watches for the app to be installed. The extra
 * "URL" holds a store URL (its "id" parameter names the app) or the package name itself;
 * "INSTALL_ACTION" is the ad action type, passed on to AdProcessorService.
 */
public class AppInstallService extends IUIntentService {
    public static final String TAG = AppInstallService.class.getSimpleName();

    private static final long CHECK_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(15);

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
        String installAction = intent.getStringExtra("INSTALL_ACTION");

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

        // Checked every 15 seconds. Once installed, the ads pending this install are finished;
        // after the wait, the pending install ads are completed as they stand.
        long waited = 0;
        while (waited < MAX_WAIT_MILLIS) {
            SystemClock.sleep(CHECK_INTERVAL_MILLIS);
            waited += CHECK_INTERVAL_MILLIS;
            if (AndroidPlatformHelper.isAppInstalled(mContext, packageName)) {
                Log.i(TAG, "App installed: " + packageName);
                Bundle bundle = new Bundle();
                bundle.putString("APP_STORE_PACKAGE_NAME", packageName);
                bundle.putString("INSTALL_ACTION", installAction);
                IUJobFactory.getJobPlugin(mContext).startJob(mContext, "AD_PROCESS",
                        AdProcessorService.Action.UPDATE_AD_STATUS_AFTER_PLAYSTORE_APP_INSTALL.toString(), bundle);
                return;
            }
        }
        IUJobFactory.getJobPlugin(mContext).startJob(mContext, "AD_PROCESS",
                AdProcessorService.Action.COMPLETE_PENDIAG_APP_INSTALL_ADS.toString(), null);
    }
}
