package com.drabeza.android.maisapps.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisappscore.R;

/**
 * Utils to deal with the {@link DownloadManager}.
 * 
 */
public class DownloadUtil {

    /**
     * Removes old downloads of this app that are not finished and are not tracked by the application.
     */
    public static void checkForOldDownloads() {
        // The statuses are bit flags, so OR-ing them lets one query match downloads that are
        // failed, paused, running or pending.
        removeAppDownloadsWithStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PAUSED
                | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING);
    }

    public static void removeAppDownloadsWithStatus(int status) {
        MaisAppsApplication app = MaisAppsApplication.getInstance();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String appName = app.getString(R.string.app_name);
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterByStatus(status);
        Cursor c = dm.query(q);
        while (c != null && c.moveToNext()) {
            String downloadTitle = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
            // Downloads are tied to this app by title, so only downloads titled with the app name
            // can be removed.
            if (appName.equals(downloadTitle)) {
                long downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                // Check whether the application keeps track of this download.
                String fastApkNamePackageName = app.getPackageFromDownloadId(downloadId);
                if (fastApkNamePackageName == null) {
                    // As this information is not available, it means that we don't control the download.
                    // Remove the download in this case.
                    dm.remove(downloadId);
                }
            }
        }
        // The cursor is closed whether or not it had any rows.
        if (c != null) {
            c.close();
        }
    }
}
