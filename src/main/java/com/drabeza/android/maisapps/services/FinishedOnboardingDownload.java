/*
 * Handles a download-completion intent by querying DownloadManager for the download id in the
 * extras. If that download succeeded and its id is a key in the onboarding downloads map held in
 * preferences, the entry is updated in the local map and saved as done in preferences. Afterwards
 * it checks whether the map is non-empty and holds no false value. If so, it posts a runnable to
 * the main looper.
 */
package com.drabeza.android.maisapps.services;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;

import com.drabeza.android.maisapps.business.OnboardingSharedPreferences;
import com.drabeza.android.maisapps.data.dao.AppDownloadDAO;

import java.util.HashMap;

public class FinishedOnboardingDownload extends IntentService {
    public FinishedOnboardingDownload() {
        super("FinishedOnboardingDownload");
    }

    public FinishedOnboardingDownload(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        OnboardingSharedPreferences preferences = new OnboardingSharedPreferences(this);

        // A missing extra gives id 0, and the query is filtered to that single id.
        long downloadIdFinished = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadIdFinished);

        Cursor cursor = dm.query(query);
        HashMap<String, Boolean> onboardingDownloadsMap = preferences.getOnboardingDownloadsMap();

        // When the cursor has no row, nothing is updated, but the completion check below still
        // runs on the unchanged map.
        if (cursor.moveToFirst()) {
            int columnIndex = 0;
            columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int status = cursor.getInt(columnIndex);
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    int columnIndexDownloadId = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                    long downloadIdSuccess = cursor.getLong(columnIndexDownloadId);

                    // Map keys are download ids as strings, so only ids already present are
                    // touched. The local entry takes the value of onboardingDownloadIdExists,
                    // while preferences store true.
                    if (onboardingDownloadsMap.containsKey(String.valueOf(downloadIdSuccess))) {
                        boolean exist = preferences.onboardingDownloadIdExists(downloadIdSuccess);
                        onboardingDownloadsMap.put(String.valueOf(downloadIdSuccess), exist);
                        preferences.saveOnboardingDownloadEntry(downloadIdSuccess, true);

                        AppDownloadDAO appDownload = new AppDownloadDAO();
                    }
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        // An empty map never counts as complete. For example, {"12": true, "15": false} gives
        // false, and {"12": true} gives true.
        boolean allFileDownloaded = onboardingDownloadsMap.size() > 0 && onboardingDownloadsMap.containsValue(false) == false;
        if (allFileDownloaded) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
}
