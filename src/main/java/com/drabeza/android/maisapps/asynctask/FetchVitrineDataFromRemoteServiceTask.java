/*
 * Fetches the showcase entry from Contentful only if it changed after the stored last-update time,
 * rebuilds the local categories, category sections and showcase from it, and posts the outcome on
 * EventBus. The stages run in a fixed order: categories are saved first, then the selected
 * categories are read back to fetch their apps, the sections are replaced, the showcase is parsed
 * and saved, and finally the raw result and database version are persisted. Cancellation is
 * checked between stages. onPostExecute posts an exception, the origin enum or the showcase. When
 * no newer entry exists, it falls back to the local load task unless the origin is already
 * NEW_DATA.
 */
package com.drabeza.android.maisapps.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.beans.VitrineUpdateOriginEnum;
import com.drabeza.android.maisapps.data.business.DataBusiness;
import com.drabeza.android.maisapps.data.dao.CategoryDAO;
import com.drabeza.android.maisapps.data.dao.ShowcaseDAO;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.data.model.CategorySection;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.remote.RemoteCategorySectionData;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Task to fetch remote data and store it in the
 * local persistence
 *
 */

public class FetchVitrineDataFromRemoteServiceTask extends AsyncTask<Void, Void, Showcase> {
    private static final String TAG = FetchVitrineDataFromRemoteServiceTask.class.getSimpleName();
    private Exception mException;
    /**
     * The origin decides what is posted on success and whether the local fallback runs when
     * nothing new arrives.
     */
    private VitrineUpdateOriginEnum mUpdateOriginEnum;

    public FetchVitrineDataFromRemoteServiceTask(VitrineUpdateOriginEnum originEnum) {
        mUpdateOriginEnum = originEnum;
    }

    @Override
    protected Showcase doInBackground(Void... params) {

        try {
            MaisAppsApplication instance = MaisAppsApplication.getInstance();
            MaisAppsClientAPI client = MaisAppsClientAPI.getInstance(instance.getApplicationContext());

            // Passed straight to the query; when it is null, the showcase entry is fetched
            // regardless of its update time.
            String updatedAt = instance.getVitrineLastUpdate();

            CDAArray result = client.fetchUpdatesForVitrineContent(updatedAt);

            // Skip if there is no data
            if (result == null) {
                // The client returns null only when the request failed, so this is reported as an
                // error; an empty result instead means nothing is newer and returns null without
                // an exception, which leads to the fallback in onPostExecute.
                this.mException = new Exception();
                return null;
            } else if (result.getItems() == null || result.getTotal() <= 0) {
                return null;
            }

            Log.d(TAG, "Found an entry newer than " + updatedAt);

            // If the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
            // nothing is posted from any of these early returns.
            if (isCancelled()) {
                return null;
            }

            // Only the first item is used; the query already restricts results to the showcase
            // whose id matches the configured name.
            CDAEntry entry = (CDAEntry) result.getItems().get(0);

            // Load first the categories database, and then the data
            // to construct the showcase

            // Categories

            // Parsing the categories data
            RemoteShowcaseData remoteCategoryData = new RemoteShowcaseData(entry);

            List<Category> categories = Category.listFromRemoteData(remoteCategoryData);

            // Saving the categories

            CategoryDAO categoryDAO = new CategoryDAO();
            categoryDAO.saveCategories(categories);

            if (isCancelled()) {
                return null;
            }

            // Apps

            // Getting the saved categories, to fetch the apps
            List<Category> savedCategories = categoryDAO.fetchSelectedCategories();
            List<CategorySection> categorySections = new ArrayList<>();

            // For each category, fetch the corresponding apps
            for (Category category : savedCategories) {
                CDAArray appsResult = client.fetchAppsByCategory(category.id());
                // A category whose request fails gets no section and the loop continues, so with
                // three selected categories and one failed request only two sections are saved and
                // no error is reported.
                if (appsResult != null) {
                    RemoteCategorySectionData remoteCategorySectionData =
                            new RemoteCategorySectionData(appsResult);
                    categorySections.add(CategorySection.fromRemoteData(category, remoteCategorySectionData));
                }
            }

            // Existing sections are removed before the new ones are saved, so the stored sections
            // reflect only this run.
            categoryDAO.removeAllCategoriesSections();
            categoryDAO.saveCategoriesSections(categorySections);

            if (isCancelled()) {
                return null;
            }

            // Showcase

            // Parsing and saving the showcase
            Showcase showcase = Showcase.fromRemoteData(new RemoteShowcaseData(entry));

            ShowcaseDAO showcaseDAO = new ShowcaseDAO();
            showcaseDAO.saveShowcase(showcase);

            // Storing the result in the local persistence
            instance.persistVitrineContent(result);
            instance.saveLocalDatabaseVersion(13);

            DataBusiness dataBusiness = new DataBusiness();
            // The showcase saved above is the one from before this filter is applied; only the
            // returned showcase has flagged items removed.
            Showcase showcaseWithoutFlaggedApps = dataBusiness.removeFlaggedShowcaseItems(showcase);

            List<ShowcaseItem> showcaseItems = new ArrayList<>();
            showcaseItems.addAll(showcaseWithoutFlaggedApps.highlights());
            showcaseWithoutFlaggedApps.setHighlights(showcaseItems);

            return showcaseWithoutFlaggedApps;
        } catch (Exception e) {
            Log.e(TAG, "Error fetching remote data", e);
            mException = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Showcase showcase) {
        if (mException != null) {
            // Error fetching data
            EventBus.getDefault().post(mException);
        } else {
            // Cleared on any outcome without an exception, including when no newer entry was
            // found.
            MaisAppsApplication.getInstance().setShouldCheckForRemoteUpdate(false);

            if (showcase != null) {
                Log.d(TAG, "Get vitrine content from remote service");

                // For a NEW_DATA origin, subscribers receive only the enum as a signal, not the
                // showcase itself.
                if (mUpdateOriginEnum == VitrineUpdateOriginEnum.NEW_DATA) {
                    EventBus.getDefault().post(mUpdateOriginEnum);
                } else {
                    EventBus.getDefault().post(showcase);
                }
            } else if (mUpdateOriginEnum != VitrineUpdateOriginEnum.NEW_DATA) {
                Log.d(TAG, "Could not get a vitrine content from remote service. Starting local task.");
                MaisAppsApplication.getInstance().loadLocalContentTask(VitrineUpdateOriginEnum.NEW_DATA);
            }
        }
    }
}
