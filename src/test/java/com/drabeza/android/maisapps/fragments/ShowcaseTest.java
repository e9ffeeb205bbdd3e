/*
 * Tests the showcase from the first launch against ContentServer. It covers fetching, storing and
 * showing content, recovering from a failed first load by the retry button or by the connection
 * coming back, the club apps list, the wishlist's time window, and the new-notification snackbar.
 * Each test opens the app through open(). Tests that stop the server either restart it or set it
 * to null, so that tearDown stops only a running one.
 */
package com.drabeza.android.maisapps.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.activity.MainActivity;
import com.drabeza.android.maisapps.adapters.HighlightsFragmentPagerAdapter;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.data.dao.CategoryDAO;
import com.drabeza.android.maisapps.data.model.AppDownload;
import com.drabeza.android.maisapps.helper.DataHelper;
import com.drabeza.android.maisapps.push.PushTest;
import com.drabeza.android.maisappscore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.content.ContentServer;

/** The showcase from the start, on the content stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest extends ShowcaseTestBase {

    @Test
    public void openingFetchesStoresAndShowsTheShowcaseAndASecondStartWithoutServerShowsItAgain() throws Exception {
        Activity main = open();
        // Texts from every section of the fetched content must all appear on screen.
        assertTrue(Host.texts(main).containsAll(Arrays.asList("Sugestões do dia", "Turbo Racer", "Quick Notes",
                "Recomendados", "Apps exclusivos", "Photo Share", "Puzzle Blocks")));
        ViewPager highlights = (ViewPager) main.findViewById(R.id.highlights);
        // The content gives three highlight items and two recommended ones.
        assertEquals(3, ((HighlightsFragmentPagerAdapter) highlights.getAdapter()).getItemsNumber());
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.listviewRecomenda)).getAdapter().getItemCount());
        // The three categories were also written to the database.
        assertEquals(3, new CategoryDAO().fetchCategories().size());
        // The showcase is cached in this file, and the content's update time is kept in the
        // default preferences.
        assertTrue(new File(Host.app().getFilesDir(), "vitrineContent.ser").exists());
        assertEquals("2024-05-03T08:00:00.000Z", PreferenceManager.getDefaultSharedPreferences(Host.app())
                .getString("PREFS_VITRINE_LAST_UPDATE", null));

        // With the server stopped and the field cleared, the second open can only show what the
        // first one stored; tearDown then skips the stop.
        server.stop();
        server = null;
        assertTrue(Host.texts(open()).containsAll(Arrays.asList("Turbo Racer", "Photo Share")));
    }

    @Test
    public void aFailedFirstLoadShowsTheRetryScreenWhoseRetryBringsTheShowcaseOnceContentArrives() throws Exception {
        // The server is down before the first open, so nothing is cached and the retry screen
        // shows the data-failed message.
        server.stop();
        Activity main = open();
        assertEquals(main.getString(R.string.vitrine_msg_data_failed),
                ((TextView) main.findViewById(R.id.retry_message)).getText().toString());

        // A new server on the same port lets the retry succeed; settling waits for the fetch to
        // finish.
        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        main.findViewById(R.id.retry_btn_retry).performClick();
        Host.settle();
        assertTrue(Host.texts(main).contains("Turbo Racer"));
    }

    @Test
    public void theConnectionComingBackOnTheRetryScreenFetchesAndShowsTheShowcase() throws Exception {
        // The active network is saved so it can be restored later, then cleared so the app starts
        // with no connection.
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        Activity main = open();
        File content = new File(Host.app().getFilesDir(), "vitrineContent.ser");
        // Nothing was fetched, so there is no cache file and the retry screen is shown.
        assertFalse(content.exists());
        assertNotNull(main.findViewById(R.id.retry_message));

        server = ContentServer.start(ContentServer.DEFAULT_PORT);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The connectivity broadcast tells the app the network is back; after settling, the
        // content is fetched and cached and the retry view is gone.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
        assertTrue(content.exists());
        assertNull(main.findViewById(R.id.retry_message));
        assertTrue(Host.texts(main).contains("Turbo Racer"));
    }

    @Test
    public void theFirstStartFetchesTheClubAppsWhichTheClubTabListsInPairsAndAStartWithinFourHoursFetchesNoMore() throws Exception {
        Activity main = open();
        // The club apps are cached in a file of their own on the first start.
        assertTrue(new File(Host.app().getFilesDir(), "appsClubContent.ser").exists());
        // the fetch's broadcast reloads the showcase, and with it the club list: 3 apps in 2 rows
        ListView club = (ListView) main.findViewById(R.id.club_list);
        // The count includes the header, so 3 is the one header plus the two rows that the three
        // apps fill in pairs.
        assertEquals(1, club.getHeaderViewsCount());
        assertEquals(3, club.getCount());
        assertTrue(Host.texts(main).containsAll(Arrays.asList("Club Radio", "Club Cinema", "Club Comics")));
        // each slot opens its own app, also the first of the second row, which has no second app
        slot(club, "Club Comics").performClick();
        // The slot's click opens the comics app's store page by market URI.
        assertEquals("market://details?id=com.example.stub.comics", shadowOf(main).getNextStartedActivity().getDataString());

        // This is the load time saved by the first fetch. An open straight afterwards, well within
        // four hours, must leave it unchanged because no new fetch runs.
        String loaded = DataHelper.load(DataHelper.Key.APP_LOADED_MILLIS, Host.app());
        assertNotNull(loaded);
        open();
        assertEquals(loaded, DataHelper.load(DataHelper.Key.APP_LOADED_MILLIS, Host.app()));
    }

    /** The club row's slot, app1 or app2, that shows the named app. */
    private static View slot(ListView club, String name) {
        // Finds the views that show the name and takes the first one, then walks up its parents
        // until it reaches the app1 or app2 slot.
        ArrayList<View> found = new ArrayList<>();
        club.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (view.getId() != R.id.app1 && view.getId() != R.id.app2) view = (View) view.getParent();
        return view;
    }

    /**
     * Robolectric instruments the business package, so that package's clock reads follow
     * ShadowSystemClock.advanceBy below.
     */
    @Test
    @Config(instrumentedPackages = "com.drabeza.android.maisapps.data.business")
    public void theWishlistOfAppsNotInstalledShowsForSevenDaysFromTheFirstShowcase() throws Exception {
        // Before the first open, a failed download of the racer app is stored in the local
        // wishlist database.
        new WishlistBusiness(Host.app()).updateOnLocalDatabase(new AppDownload("com.example.stub.racer", null,
                "Turbo Racer", "http://127.0.0.1/racer.apk", "GAMES", "onboarding", AppDownload.Status.FAILED));
        assertEquals(View.VISIBLE, open().findViewById(R.id.wishlist_root).getVisibility());

        // Eight days later is past the seven-day window counted from the first showcase, so the
        // wishlist is hidden.
        ShadowSystemClock.advanceBy(Duration.ofDays(8));
        assertEquals(View.GONE, open().findViewById(R.id.wishlist_root).getVisibility());
    }

    @Test
    public void theSnackbarOfNewNotificationsOpensTheInbox() throws Exception {
        // One stored url push gives a new notification, so the main screen shows the snackbar.
        PushTest.push("url", ",\"url\":\"" + PushTest.HOST + "/pages/promo.html\"");
        MainActivity main = (MainActivity) open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.snackbar_layout).getVisibility());
        main.findViewById(R.id.snackbar_action).performClick();
        // The snackbar action's fragment change is committed later; running the pending
        // transactions makes it visible to the check below.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof NotificationsFragment);
    }
}
