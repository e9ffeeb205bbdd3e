/*
 * Covers the app details screen against stub content, with providers started and Host set up as a
 * device before each test. The app helper fetches a showcase entry by package and converts it into
 * the App model that the activity receives as EXTRA_APP. The main test follows one download: the
 * details button, the DownloadManager request, Host.completeDownload, the posted notification and
 * the installer intent it leads to. The others open details from a download notification click,
 * and send an app without an APK to the store.
 */
package com.drabeza.android.maisapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseItemData;
import com.drabeza.android.maisapps.fragments.ScreenshotFragment;
import com.drabeza.android.maisapps.services.FetchVitrineContentService;
import com.drabeza.android.maisappscore.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubs.content.ContentServer;

/** App details, the APK download and its completion, the install proxy, the download notification. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {

    /**
     * Package of the stub app whose details offer a download and show screenshots.
     */
    private static final String PUZZLE = "com.example.stub.puzzle";
    @Rule
    public final ContentServer.Running content = new ContentServer.Running();
    /**
     * Set in setUp once Host is prepared.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Providers and device mode are set up first; the context is read from Host afterwards.
        Host.startProviders();
        Host.asDevice();
        context = Host.app();
    }

    @Test
    public void detailsDownloadCompleteAndInstall() throws Exception {
        Activity details = Host.launch(new Intent(context, AppDetailsActivity.class)
                .putExtra(AppDetailsActivity.EXTRA_APP, app(PUZZLE)));
        assertEquals("Puzzle Blocks", text(details, R.id.name));
        // Developer name and date, joined by " - ".
        assertEquals("Stub Games - 11-04-2024", text(details, R.id.extra_info));
        Button button = details.findViewById(R.id.download);
        assertEquals(context.getString(R.string.download_for_free), button.getText().toString());

        RecyclerView screenshots = details.findViewById(R.id.screenshots);
        // The thumbnail at index 1 must have loaded before it is clicked.
        assertNotNull(loaded((ImageView) screenshots.findViewHolderForAdapterPosition(1).itemView));
        screenshots.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.settle();
        // The full-screen viewer opens on index 1, the thumbnail clicked.
        Activity full = Host.screens.get(Host.screens.size() - 1);
        assertTrue(full instanceof FullScreenshotActivity);
        assertEquals(1, ((ViewPager) full.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(((FullScreenshotActivity) full).getSupportFragmentManager().getFragments().get(0) instanceof ScreenshotFragment);

        button.performClick();
        // The download id is looked up by package in application state, then matched with the
        // request that the DownloadManager shadow recorded.
        long id = MaisAppsApplication.getInstance().getDownloadIdFromPackage(PUZZLE);
        DownloadManager.Request request = shadowOf(downloads()).getRequest(id);
        assertEquals(Uri.parse("http://127.0.0.1:8089/apk/" + PUZZLE + ".apk"), shadowOf(request).getUri());
        // The label switches to downloading as soon as the request is queued.
        assertEquals(context.getString(R.string.downloading), button.getText().toString());
        // leaving the screen and coming back while it downloads, the button still follows it
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(details);
        // Pause and resume happen before completion, so the label update below has to arrive after
        // the screen resumes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);

        // Once the download completes, the label reads install and the APK sits in the external
        // cache directory as <package>.apk.
        Host.completeDownload(id);
        assertEquals(context.getString(R.string.install), button.getText().toString());
        assertTrue(new File(context.getExternalCacheDir(), PUZZLE + ".apk").exists());
        // The notification id is 2000 plus the download id, for example 2001 for download 1.
        Notification posted = shadowOf(notifications()).getNotification(2000 + (int) id);
        // The notification's PendingIntent is unwrapped to its saved intent and launched. That
        // launch starts ACTION_INSTALL_PACKAGE on a file URI of the cached APK.
        Intent install = shadowOf(posted.contentIntent).getSavedIntent();
        Host.launch(install);
        Intent installer = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        assertEquals(Uri.fromFile(new File(context.getExternalCacheDir(), PUZZLE + ".apk")), installer.getData());
    }

    @Test
    public void downloadNotificationOpensDetails() throws Exception {
        // A forced fetch runs first, so the app can be read back when the notification is clicked.
        Host.deliver(new Intent(context, FetchVitrineContentService.class)
                .putExtra(FetchVitrineContentService.EXTRA_FORCE_FETCH, true));
        // Download id 7 is recorded for the puzzle package with origin app_details; the click
        // below carries that same id.
        MaisAppsApplication.getInstance().addDownloadInfo(7, PUZZLE, "app_details");
        Host.deliver(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {7}));
        Activity details = Host.screens.get(Host.screens.size() - 1);
        assertTrue(details instanceof AppDetailsActivity);
        assertEquals("Puzzle Blocks", text(details, R.id.name));
        // the app as read back from the database keeps its date
        assertEquals("Stub Games - 11-04-2024", text(details, R.id.extra_info));
    }

    @Test
    public void appWithoutApkGoesToTheStore() throws Exception {
        Activity details = Host.launch(new Intent(context, AppDetailsActivity.class)
                .putExtra(AppDetailsActivity.EXTRA_APP, app("com.example.stub.torch")));
        // With no APK, the details screen finishes at once and starts a market: details link.
        assertTrue(details.isFinishing());
        Uri store = shadowOf(Host.app()).getNextStartedActivity().getData();
        assertEquals("market://details?id=com.example.stub.torch", store.toString());
    }

    /** The image the view shows once Picasso has fetched it; null when nothing came. */
    private static Drawable loaded(ImageView view) throws Exception {
        // At most 50 rounds of 100 ms, about five seconds of real time, ending early once a
        // drawable is set.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Thread.sleep(100);
            // Picasso batches its results for 100 ms of the clock, which only the main looper moves
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return view.getDrawable();
    }

    private App app(String packageName) {
        // Takes the first item of the API response for the package and converts it, through
        // RemoteShowcaseItemData, into the App model.
        CDAEntry entry = (CDAEntry) MaisAppsClientAPI.getInstance(context).fetchAppByPackage(packageName).getItems().get(0);
        return (App) App.fromRemoteData(new RemoteShowcaseItemData(entry));
    }

    private DownloadManager downloads() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
