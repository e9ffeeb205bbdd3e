/*
 * Runs the application's draft widget fetch on a background thread and then calls
 * afterFetchShowcaseWidgetDraftTask on the settings activity on the main thread. The activity
 * receives the exception caught during the fetch, or null when it succeeded.
 */
package com.drabeza.android.maisapps.asynctask;

import android.os.AsyncTask;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.SecretSettingsActivity;

/**
 * AsyncTask to fetch the showcase widget draft
 *
 */
public class FetchShowcaseWidgetDraftTask extends AsyncTask<Void, Void, Void> {

    private Exception exception;

    private SecretSettingsActivity activity;

    public FetchShowcaseWidgetDraftTask(SecretSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            MaisAppsApplication.getInstance(activity).fetchDraftShowcaseWidgetData();
        } catch (Exception e) {
            // Kept in a field because doInBackground cannot throw to the UI thread; onPostExecute
            // reads it after the background work ends.
            exception = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.afterFetchShowcaseWidgetDraftTask(exception);
    }

}
