/*
 * Runs after an app is updated: it cancels that app's download notification, clears its download
 * references and, if an update click for it was stored less than thirty minutes earlier, tracks an
 * "App Updated" event. enqueueWork passes the package name in the app_id extra, and onHandleWork
 * does nothing when that name is null or empty.
 */
package com.drabeza.android.maisapps.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.beans.AppClickToUpdateItem;
import com.drabeza.android.maisapps.db.AppDatabase;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;

import java.util.HashMap;

public class PostUpdatedService extends JobIntentService {
    public static final String EXTRA_APP_ID = "app_id";
    static final int JOB_ID = 1103;

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, well within int range.
     */
    private static final long THIRTY_MINUTES_IN_MILLIS = 30 * 60 * 1000;

    public static void enqueueWork(Context context, @NonNull final String appId) {
        Intent intent = new Intent(context, PostUpdatedService.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        enqueueWork(context, PostUpdatedService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        final String packageName = intent.getStringExtra(EXTRA_APP_ID);

        if (packageName != null && !packageName.equals("")) {

            long id = MaisAppsApplication.getInstance(this).getDownloadIdFromPackage(packageName);

            if (id > 0) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is the download id plus NOTIF_ID_START; for download id 5 it
                // is NOTIF_ID_START + 5.
                notificationManager.cancel((int) (id + DownloadApkService.NOTIF_ID_START));
            }

            AndroidHelper.removeDownloadApkReferences(this, packageName);

            AppClickToUpdateItem item = AppDatabase.getInstance(this).findAppClickToUpdateItemById(packageName);
            if (item != null) {
                // A click 10 minutes ago (600,000 ms) is tracked; a click 40 minutes ago is not.
                if (System.currentTimeMillis() - item.whenClicked < THIRTY_MINUTES_IN_MILLIS) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", packageName);
                    params.put("origin", item.origin);
                    params.put("update_origin", item.installOrigin);

                    AnalyticsWrapper.trackImmediate("App Updated", params);
                }
                // The click record is deleted whether or not it was tracked, so each click is
                // reported at most once.
                AppDatabase.getInstance(this).deletAppClickToUpdateItem(item.id);
            }
        }
    }
}
