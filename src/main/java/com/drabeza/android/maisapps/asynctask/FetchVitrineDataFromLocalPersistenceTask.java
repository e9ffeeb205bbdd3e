/*
 * Loads the saved showcase from local storage on a background thread and posts the outcome on the
 * default EventBus: the Showcase on success, or an Exception otherwise, so subscribers tell the
 * two apart by event type. A missing content file posts a bare Exception without asking for a
 * remote check. A read failure also sets the application's flag to check for a remote update.
 */
package com.drabeza.android.maisapps.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.dao.ShowcaseDAO;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to fetch local data.
 * The data is read from the local persistence.
 *
 */
public class FetchVitrineDataFromLocalPersistenceTask extends AsyncTask<Integer, String, Showcase> {
    private static final String TAG = FetchVitrineDataFromLocalPersistenceTask.class.getSimpleName();
    private Exception mException;

    public FetchVitrineDataFromLocalPersistenceTask() {
        super();
    }

    @Override
    protected Showcase doInBackground(Integer... params) {

        // Fetches the local data

        MaisAppsApplication instance = MaisAppsApplication.getInstance();
        // With no content file there is nothing to read, so the task fails early with an empty
        // Exception.
        if (!instance.existsVitrineContentFile()) {
            mException = new Exception();
            return null;
        }

        try {
            ShowcaseDAO dao = new ShowcaseDAO();
            Showcase showcase = dao.fetchShowcase();

            List<ShowcaseItem> showcaseItems = new ArrayList<>();
            // The highlights are copied into a new ArrayList and set back, so later changes to the
            // returned showcase's list do not touch the list the DAO returned.
            showcaseItems.addAll(showcase.highlights());
            showcase.setHighlights(showcaseItems);

            return showcase;
        } catch (Exception e) {
            Log.e(TAG, "Error fetching local data", e);
            // Only a failed read sets this flag; the missing-file case above does not.
            instance.setShouldCheckForRemoteUpdate(true);
            mException = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Showcase showcase) {
        // An exception takes precedence, so a showcase is posted only when no error was recorded.
        if (mException != null) {
            EventBus.getDefault().post(mException);

        } else if (showcase != null) {
            EventBus.getDefault().post(showcase);
        }
    }
}
