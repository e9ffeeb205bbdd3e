/*
 * Routes download-manager broadcasts. A completed download goes to DownloadApkService with
 * ACTION_DOWNLOAD_COMPLETED and all original extras, or to FinishedOnboardingDownload when the
 * intent carries the onboarding flag. A click on a download notification maps each clicked id back
 * to a package through the application's stored download info. It then loads that app from
 * ShowcaseDAO and opens AppDetailsActivity for it.
 */
package com.drabeza.android.maisapps.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.AppDetailsActivity;
import com.drabeza.android.maisapps.data.dao.ShowcaseDAO;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.services.DownloadApkService;
import com.drabeza.android.maisapps.services.FinishedOnboardingDownload;

public class DownloadReceiver extends  BroadcastReceiver {
    /**
     * Boolean extra key marking a download started from onboarding; it is passed on as true to
     * FinishedOnboardingDownload.
     */
    public static final String DOWNLOAD_ORIGIN_ONBOARDING = "DOWNLOAD_ORIGIN_ONBOARDING";
    private static final String LOG_TAG = DownloadReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        MaisAppsApplication appClass = (MaisAppsApplication) context.getApplicationContext();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        boolean isOnboarding = intent.getBooleanExtra(DownloadReceiver.DOWNLOAD_ORIGIN_ONBOARDING, false);

        // Intents with no extras or no action are dropped, so both branches below read extras
        // without a null check.
        if (extras == null || TextUtils.isEmpty(action)) {
            return;
        }

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            if (!isOnboarding) {
                Intent downloadIntent = new Intent(context, DownloadApkService.class);
                downloadIntent.putExtra(DownloadApkService.EXTRA_ACTION, DownloadApkService.ACTION_DOWNLOAD_COMPLETED);
                // Copying all extras passes DownloadManager.EXTRA_DOWNLOAD_ID on, which the
                // service uses to query the finished download.
                downloadIntent.putExtras(extras);
                context.startService(downloadIntent);

            } else {
                Intent downloadFinishIntent = new Intent(context, FinishedOnboardingDownload.class);
                downloadFinishIntent.putExtra(DOWNLOAD_ORIGIN_ONBOARDING, true);
                context.startService(downloadFinishIntent);
            }

        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            long[] downloadIds = extras.getLongArray(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            for (long id : downloadIds) {
                String pkg = appClass.getPackageFromDownloadId(id);
                // Ids with no recorded package, meaning downloads never registered through the
                // application's download info, are skipped.
                if (pkg == null) {
                    continue;
                }

                try {
                    ShowcaseDAO swd = new ShowcaseDAO();
                    App app = swd.fetchAppByPackage(pkg);
                    if (app != null) {
                        Intent intent2 = new Intent(context, AppDetailsActivity.class);
                        intent2.putExtra("EXTRA_APP", app);
                        intent2.putExtra("EXTRA_FROM_DOWNLOAD_NOTIF", true);
                        // Needed because the activity is started from a receiver context, which
                        // has no task of its own.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    }
                    // The loop ends after the first id whose package was known, whether or not the
                    // app was found; only a thrown exception moves it on to the next id.
                    break;
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Loading vitrine item from file", e);
                    Crashlytics.logException(e);
                }
            }

        }

    }

}
