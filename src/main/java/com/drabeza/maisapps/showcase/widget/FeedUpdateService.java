package com.drabeza.maisapps.showcase.widget;

import android.app.IntentService;
import android.content.Intent;

import com.drabeza.android.maisapps.MaisAppsApplication;

/**
 * Asks the application to fetch new showcase widget data. When nothing new was fetched,
 * a new execution is scheduled.
 */
public class FeedUpdateService extends IntentService {
    public FeedUpdateService() {
        super("FeedUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MaisAppsApplication app = (MaisAppsApplication) getApplicationContext();
        if (!app.fetchNewShowcaseWidgetData()) {
            app.scheduleNewWidgetExecution();
        }
    }
}
