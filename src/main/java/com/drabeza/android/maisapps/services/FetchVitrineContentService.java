/*
 * Decides whether the cached showcase content is stale and, if it is, downloads it again and
 * stores it. onHandleIntent reads two boolean extras, the cache age and whether the active network
 * is Wi-Fi, and may stop there. getProfileApplications calls itself to retry when the showcase
 * fetch returns nothing, using the instance counter numOfTries, which onHandleIntent resets before
 * each run. After a good fetch it persists the raw content, rebuilds the category sections, saves
 * the showcase, and optionally fetches club content. It then records the load time and sends an
 * update broadcast.
 */
package com.drabeza.android.maisapps.services;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.dao.CategoryDAO;
import com.drabeza.android.maisapps.data.dao.ShowcaseDAO;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.data.model.CategorySection;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.data.remote.RemoteCategorySectionData;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseData;
import com.drabeza.android.maisapps.helper.DataHelper;
import com.drabeza.android.maisappscore.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FetchVitrineContentService extends IntentService {
    private static final String TAG = "VitrineContentService";
    public static final String EXTRA_FORCE_FETCH = "EXTRA_FORCE_FETCH";
    public static final String EXTRA_ONLY_WIFI = "EXTRA_ONLY_WIFI";

    /**
     * Milliseconds held in int arithmetic before widening: 4*60*60*1000 = 14,400,000, which fits
     * in an int.
     */
    private static final long DEFAULT_MAX_CACHE_AGE = 4 * 60 * 60 * 1000;   // 4 hours
    /**
     * 24*60*60*1000 = 86,400,000 ms, still within int range.
     */
    private static final long DEFAULT_MAX_CACHE_AGE_OVER_3G = 24 * 60 * 60 * 1000;   // 24 hours

    private static final int MAX_RETRIES = 3;
    private static final int SLEEP_MILLIS_BETWEEN_TRIES = 2000;

    /**
     * Shared by onHandleIntent and every recursive retry, so it must be reset before the first
     * call of each run.
     */
    private int numOfTries = 0;

    public FetchVitrineContentService() {
        super("FetchVitrineContentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MaisAppsApplication appInstance = MaisAppsApplication.getInstance(this);

        boolean forceFetch = intent.getBooleanExtra(EXTRA_FORCE_FETCH, false);
        boolean onlyWifi = intent.getBooleanExtra(EXTRA_ONLY_WIFI, false);

        long vitrineContentAge = appInstance.vitrineContentCacheAgeMillis();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network this is false, so the device is treated as not on Wi-Fi.
        boolean isWifi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

        // On a non-Wi-Fi network the fetch is skipped only while the cache is younger than 24
        // hours. With a 10-hour-old cache it returns here. With a 30-hour-old cache it goes on to
        // the 4-hour check below.
        if (onlyWifi && !isWifi && vitrineContentAge < DEFAULT_MAX_CACHE_AGE_OVER_3G) {
            Log.i(TAG, "Ignoring fetch of vitrine content because network isn't wifi");
            return;
        }

        // The comparison is strict, so a cache exactly 4 hours old is not refreshed unless
        // forceFetch is set.
        if (forceFetch || vitrineContentAge > DEFAULT_MAX_CACHE_AGE) {
            numOfTries = 0;
            getProfileApplications(appInstance);
        } else {
            Log.i(TAG, "Ignoring fetch of vitrine content because cache didn't expired");
        }
    }

    private void getProfileApplications(MaisAppsApplication appInstance) {
        // The counter is pre-incremented. With MAX_RETRIES 3, calls 1 to 3 fetch and call 4
        // returns, so there are at most three fetch attempts per run.
        if (++numOfTries > MAX_RETRIES) {
            return;
        }

        MaisAppsClientAPI client = MaisAppsClientAPI.getInstance(this);
        final CDAArray vitrineCDAArray = client.fetchVitrineContent();

        // A null or empty result waits 2 s and retries. An interrupt only cuts the wait short.
        if (vitrineCDAArray == null || vitrineCDAArray.getTotal() <= 0) {
            try {
                Thread.sleep(SLEEP_MILLIS_BETWEEN_TRIES);
            } catch (InterruptedException e) {
                /* do nothing */
            }

            getProfileApplications(appInstance);
            return;
        }

        try {
            appInstance.persistVitrineContent(vitrineCDAArray);

            CategoryDAO category = new CategoryDAO();
            List<Category> mainCategories = category.fetchSelectedCategories();
            List<CategorySection> categorySections = new ArrayList<>();
            for (final Category item : mainCategories) {
                final CDAArray categoryCDA = client.fetchAppsByCategory(item.id());
                // A category whose fetch returns null gets no section in the list that is saved.
                if (categoryCDA != null) {
                    categorySections.add(CategorySection.fromRemoteData(item, new RemoteCategorySectionData(categoryCDA)));
                }
            }
            // All stored sections are cleared before saving, so a category whose fetch failed
            // loses its previous section.
            category.removeAllCategoriesSections();
            category.saveCategoriesSections(categorySections);

            // The first item of the showcase response is taken as the showcase entry.
            CDAEntry showcaseResource = (CDAEntry)vitrineCDAArray.getItems().get(0);
            ShowcaseDAO showcaseDAO = new ShowcaseDAO();
            Showcase showcase = Showcase.fromRemoteData(new RemoteShowcaseData(showcaseResource));
            showcaseDAO.saveShowcase(showcase);

            CDAArray arrayClub = null;

            if (getResources().getBoolean(R.bool.clube_enabled)) {
                arrayClub = client.fetchAppsClubContent();

                if (arrayClub != null) {
                    appInstance.persistAppsClubContent(arrayClub);
                }
            }

            // The load time is saved and the broadcast sent only when the club feature is off or
            // the club fetch succeeded. A null club result leaves both undone, although everything
            // else is already persisted.
            if (!getResources().getBoolean(R.bool.clube_enabled) || arrayClub != null) {
                DataHelper.save(DataHelper.Key.APP_LOADED_MILLIS, Long.valueOf(System.currentTimeMillis()).toString(), this);

                // send broadcast to notify those who want to know when fetch is done
                Intent vitrineUpdateIntent = new Intent(getPackageName() + ".VITRINE_CONTENT_UPDATED");
                sendBroadcast(vitrineUpdateIntent);
            }
        } catch (IOException e) {
            // An IOException stops the remaining steps and is not retried.
            Log.e(TAG, "Error saving data from vitrine content fetch", e);
        }
    }
}
