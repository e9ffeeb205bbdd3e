/*
 * Delivers each push type as the cloud-messaging RECEIVE broadcast and checks what follows. The
 * checks cover the notification posted under the type's id, the screen its tap opens, the stored
 * inbox row, and any side effect such as a service start, a download request, a scheduled job or a
 * dialog. Static helpers build and deliver the payload, read notifications from the shadow
 * NotificationManager, and list the stored rows; InboxTest and ShowcaseTest reuse push and HOST. A
 * ContentServer rule keeps the referenced images, pages and content available during each test.
 */
package com.drabeza.android.maisapps.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.activity.AppDetailsActivity;
import com.drabeza.android.maisapps.activity.AppNotOnShowcaseHelperActivity;
import com.drabeza.android.maisapps.activity.CategoriesDetailActivity;
import com.drabeza.android.maisapps.activity.CollectionActivity;
import com.drabeza.android.maisapps.activity.ExplanationScreenActivity;
import com.drabeza.android.maisapps.activity.MainActivity;
import com.drabeza.android.maisapps.activity.PushDialogActivity;
import com.drabeza.android.maisapps.activity.SplashActivity;
import com.drabeza.android.maisapps.activity.URLHelperActivity;
import com.drabeza.android.maisapps.activity.VideoActivity;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.model.NotificationItem;
import com.drabeza.android.maisapps.data.model.PermissionEvent;
import com.drabeza.android.maisapps.fragments.SettingsFragment;
import com.drabeza.android.maisapps.fragments.TabsFragment;
import com.drabeza.android.maisapps.mopub.MoPubInterstitialActivity;
import com.drabeza.android.maisapps.push.database.PushPackageIdDAO;
import com.drabeza.android.maisapps.services.DownloadApkService;
import com.drabeza.android.maisapps.widget.remote.TwoPhaseFetchingWidgetDataService;
import com.drabeza.android.maisappscore.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubs.content.ContentServer;

/** Each push type, delivered as the system does: the RECEIVE broadcast to MaisAppsGCMReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Address of the local ContentServer; payload URLs are built on it so that images and pages
     * resolve during tests.
     */
    public static final String HOST = "http://127.0.0.1:8089";

    @Rule
    public final ContentServer.Running content = new ContentServer.Running();

    /** Delivers a push of the given type; fields is the rest of the JSON payload. */
    public static void push(String type, String fields) throws Exception {
        // Every push sent through this helper carries an image URL on HOST; pushWithoutImage
        // leaves that field out.
        pushWithoutImage(type, ",\"imgurl\":\"" + HOST + "/img/icon-red.png\"" + fields);
    }

    static void pushWithoutImage(String type, String fields) throws Exception {
        // The JSON payload goes in the mov extra and starts with the type, title, text and ticker.
        // fields is appended before the closing brace, so it must be empty or start with a comma.
        // The same title, text and ticker are also sent as plain extras, together with the push id
        // pid-1, and the category is the app's own package.
        Host.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(Host.app().getPackageName())
                .putExtra("mov", "{\"app_notification\":\"" + type + "\",\"alert\":\"Title\",\"message\":\"Text\","
                        + "\"ticker\":\"Ticker\"" + fields + "}")
                .putExtra("alert", "Title").putExtra("message", "Text").putExtra("ticker", "Ticker")
                .putExtra("_pid", "pid-1"));
    }

    static Notification posted(int id) {
        // Returns the notification posted under this id, or null when none was posted, which the
        // no-post checks rely on.
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The intent the notification's tap opens (the top of its stack). */
    static Intent tap(Notification notification) {
        // The pending intent saves every intent it was built with, and the last of them is
        // returned.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /** The stored inbox rows, oldest first. */
    static List<NotificationItem> rows() {
        // The range from the epoch to half of Long.MAX_VALUE milliseconds takes in every row these
        // tests store.
        return new NotificationDAO().getNotificationListByInstallDateRange(new Date(0), new Date(Long.MAX_VALUE / 2));
    }

    static NotificationItem latest() {
        // The newest row, because rows come oldest first; this fails if no row is stored.
        return rows().get(rows().size() - 1);
    }

    static Fragment section(Activity main) {
        ((MainActivity) main).getSupportFragmentManager().executePendingTransactions();
        // Runs pending fragment transactions so that the section the launch picked is in
        // main_content when it is read.
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    static String opens(int id) {
        // Class name of the screen that the notification with this id opens when tapped.
        return tap(posted(id)).getComponent().getClassName();
    }

    @Test
    public void freeAppOfTheDayOpensTheCatalogueAppWithDownloadAndDetails() throws Exception {
        // A catalogue app with target ALL and big-text and big-picture fields gives an expanded
        // view with actions.
        push("free_app_of_the_day", ",\"vitrineitem\":\"com.example.stub.puzzle\",\"target\":\"ALL\","
                + "\"bigmessage\":\"Big\",\"bigPictureUrl\":\"" + HOST + "/img/banner-red.png\"");

        // Free-app pushes are posted under id 300, and their tap opens the app details screen.
        Notification notification = posted(300);
        assertEquals(AppDetailsActivity.class.getName(), tap(notification).getComponent().getClassName());
        // Inflates the expanded layout so its download action can be clicked, which starts
        // DownloadApkService.
        View expanded = notification.bigContentView.apply(Host.app(), new FrameLayout(Host.app()));
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.push_notification_expanded_actions).getVisibility());
        expanded.findViewById(R.id.push_notification_expanded_action_download).performClick();
        assertEquals(DownloadApkService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        // The row is stored as type 3, and the push id is linked to the app's package.
        assertEquals(3, latest().type);
        assertEquals("pid-1", new PushPackageIdDAO().getPushPackageIdByPackageId("com.example.stub.puzzle").pid);
    }

    @Test
    public void freeAppOfTheDayNotInTheCatalogueOpensTheStorePage() throws Exception {
        push("free_app_of_the_day", ",\"vitrineitem\":\"com.example.absent\",\"target\":\"ALL\"");
        // An app that is not in the catalogue opens the helper screen for apps not on the
        // showcase.
        assertEquals(AppNotOnShowcaseHelperActivity.class.getName(), opens(300));
    }

    @Test
    public void urlOpensTheUrlHelperWithItsStoredRow() throws Exception {
        push("url", ",\"url\":\"" + HOST + "/pages/promo.html\"");
        // Url pushes are posted under id 200, and the tap intent carries the id of the row that
        // was stored.
        Intent intent = tap(posted(200));
        assertEquals(URLHelperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, rows().size());
        assertEquals(latest().id, intent.getLongExtra("EXTRA_NOTIFICATION_ID", -1));
    }

    @Test
    public void aPushWithoutAnImageIsShownAndStored() throws Exception {
        // Without imgurl, the push is still posted and stored.
        pushWithoutImage("url", ",\"url\":\"" + HOST + "/pages/promo.html\"");
        assertEquals(URLHelperActivity.class.getName(), opens(200));
        assertEquals(1, rows().size());
    }

    @Test
    public void linkOpensTheUrlTheAppOrTheCollection() throws Exception {
        // Link pushes name a showcase entry by id, and the entry's kind picks the screen; each one
        // posts under id 500.
        push("link", ",\"entryId\":\"link-hl-promo\"");
        assertEquals(URLHelperActivity.class.getName(), opens(500));
        push("link", ",\"entryId\":\"link-daily-notes\"");
        assertEquals(AppDetailsActivity.class.getName(), opens(500));
        push("link", ",\"entryId\":\"link-collection-tools\"");
        assertEquals(CategoriesDetailActivity.class.getName(), opens(500));
    }

    @Test
    public void videoAndMainPushes() throws Exception {
        push("videourl", ",\"url\":\"" + HOST + "/video/clip.mp4\"");
        assertEquals(VideoActivity.class.getName(), opens(200));
        // Launching the tap's target and reading the duration shows that the clip was loaded from
        // ContentServer.
        assertEquals(2000, ((VideoView) Host.launch(tap(posted(200))).findViewById(R.id.playvideo)).getDuration()); // prepared from the stream
        push("main", ",\"action\":\"com.drabeza.android.maisappscore.SETTINGS\"");
        // A main push's tap carries its action string as the intent action, and the settings
        // action stores type 6.
        assertEquals("com.drabeza.android.maisappscore.SETTINGS", tap(posted(200)).getAction());
        assertEquals(6, latest().type);
        // feedback is an entry of the settings; the app has no profile screen, so the showcase
        push("main", ",\"action\":\"com.drabeza.android.maisappscore.FEEDBACK\"");
        assertEquals(5, latest().type);
        assertTrue(section(Host.launch(tap(posted(200)))) instanceof SettingsFragment);
        push("main", ",\"action\":\"com.drabeza.android.maisappscore.MY_PROFILE\"");
        // The profile action stores type 8, and its tap shows the tabs section.
        assertEquals(8, latest().type);
        assertTrue(section(Host.launch(tap(posted(200)))) instanceof TabsFragment);
    }

    @Test
    public void appUpdateOnlyAboveTheInstalledVersion() throws Exception {
        // The update names this app's own package, so its installed version code is the one the
        // push is compared with.
        String update = ",\"appId\":\"" + Host.app().getPackageName() + "\",\"name\":\"Apps\",\"apkURL\":\"" + HOST + "/apk/app.apk\"";
        push("app_update", update + ",\"versionCode\":210700");
        // Update pushes post under id 400. The two pushes differ only by versionCode, one apart,
        // so the posting threshold lies between them.
        assertNull(posted(400));
        push("app_update", update + ",\"versionCode\":210701");
        // The update notification's tap starts DownloadApkService.
        assertEquals(DownloadApkService.class.getName(), shadowOf(posted(400).contentIntent).getSavedIntent().getComponent().getClassName());
        push("app_update_silent", update + ",\"versionCode\":210701,\"download_hidden\":true");
        // The silent variant queues exactly one request with DownloadManager.
        assertEquals(1, shadowOf((DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void dialogOpensAndItsTapComposesTheSms() throws Exception {
        push("dialog", ",\"dialogImgUrl\":\"" + HOST + "/img/banner-red.png\",\"smsMessage\":\"RECARGA\",\"smsNumber\":\"1234\"");
        // A dialog push opens PushDialogActivity at once, so it is the last screen.
        Activity dialog = Host.screens.get(Host.screens.size() - 1);
        assertTrue(dialog instanceof PushDialogActivity);
        dialog.findViewById(R.id.push_dialog_image).performClick();
        Intent sms = shadowOf(Host.app()).getNextStartedActivity();
        // Tapping the image composes an SMS to the push's number through an smsto URI.
        assertEquals("smsto:1234", sms.getDataString());
    }

    @Test
    public void friendlyInstallDownloadsThenOffersTheInstall() throws Exception {
        push("push_friendly_install", ",\"appId\":\"com.example.stub.puzzle\",\"target\":\"ALL\",\"apkUrl\":\"" + HOST + "/apk/com.example.stub.puzzle.apk\"");
        // The install push posts under id 800; sending its content intent and settling leads to
        // one install offer.
        posted(800).contentIntent.send();
        Host.settle();
        assertEquals(1, installOffers());
    }

    /** Counts the notifications offering the installer a downloaded APK. */
    static int installOffers() {
        int offers = 0;
        for (Notification n : shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Notifications without a content intent are skipped, and only ACTION_INSTALL_PACKAGE
            // intents are counted.
            Intent intent = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (intent != null && Intent.ACTION_INSTALL_PACKAGE.equals(intent.getAction())) offers++;
        }
        return offers;
    }

    @Test
    public void packOfferNeedsAPrivilegedAppThenInstallsThePack() throws Exception {
        String offer = ",\"collectionId\":\"link-collection-tools\"";
        push("push_friendly_pack_offer", offer);
        // Delivered as a broadcast, the pack offer posts nothing under id 800; calling
        // processPayload directly with the same payload does post it.
        assertNull(posted(800));
        new PushFriendlyPackOffer(Host.app()).processPayload(new JSONObject("{\"app_notification\":\"push_friendly_pack_offer\","
                + "\"alert\":\"Pack\",\"message\":\"Text\",\"ticker\":\"Ticker\",\"_pid\":\"pid-1\"" + offer + "}"));
        Activity collection = Host.launch(tap(posted(800)));
        assertTrue(collection instanceof CollectionActivity);
        // Installing the whole pack from the collection screen ends in one install offer after
        // settling.
        collection.findViewById(R.id.apps_pack_install_all).performClick();
        Host.settle();
        assertEquals(1, installOffers());
    }

    /**
     * Set when EventBus calls onEvent by name while this test is registered, which happens when
     * the explanation screen posts a PermissionEvent.
     */
    private PermissionEvent permissionEvent;

    public void onEvent(PermissionEvent event) {
        permissionEvent = event;
    }

    @Test
    public void permissionPushAsksThroughTheExplanationScreen() throws Exception {
        push("permission_location", "");
        // Permission pushes post under id 1100, and the tap intent carries the permission kind as
        // type_permission.
        assertEquals(ExplanationScreenActivity.LOCATION, tap(posted(1100)).getIntExtra("type_permission", -1));
        push("permission_sms", "");
        Activity explanation = Host.launch(tap(posted(1100)));
        // The SMS kind asks for SEND_SMS and RECEIVE_SMS in one request.
        String[] asked = shadowOf(explanation).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS), Arrays.asList(asked));
        // The test is registered only around the result call, so it captures the event that call
        // posts; granting both permissions also finishes the screen.
        EventBus.getDefault().register(this);
        explanation.onRequestPermissionsResult(99, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        EventBus.getDefault().unregister(this);
        assertEquals(99, permissionEvent.requestCode);
        assertTrue(explanation.isFinishing());
    }

    @Test
    public void onboardInterstitialAndWidget() throws Exception {
        push("push_onboard_enable", "");
        // The onboarding push posts under id 900 and opens the splash screen.
        assertEquals(SplashActivity.class.getName(), opens(900));
        push("interstitial", ",\"url\":\"" + HOST + "/pages/promo.html\"");
        Intent interstitial = tap(posted(600));
        assertEquals(MoPubInterstitialActivity.class.getName(), interstitial.getComponent().getClassName());
        // Delivering the interstitial's intent ends with the page opened outside the app, as the
        // last entry of Host.outside.
        Host.deliver(interstitial);
        assertEquals(HOST + "/pages/promo.html", Host.outside.get(Host.outside.size() - 1).getDataString());
        JobScheduler jobs = (JobScheduler) Host.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // No widget job exists until the update_widget push schedules it.
        assertNull(jobs.getPendingJob(TwoPhaseFetchingWidgetDataService.JOB_ID));
        push("update_widget", "");
        assertNotNull(jobs.getPendingJob(TwoPhaseFetchingWidgetDataService.JOB_ID));
    }

    @Test
    public void nothingPostedWhenTurnedOffOrNotTargeted() throws Exception {
        // With target APP_INSTALLED, the free-app push posts nothing in this setup.
        push("free_app_of_the_day", ",\"vitrineitem\":\"com.example.stub.puzzle\",\"target\":\"APP_INSTALLED\"");
        assertNull(posted(300));
        // Turning the notification preference off stops even a url push from being posted.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putBoolean("PREFS_NOTIFICATION_STATE", false).commit();
        push("url", ",\"url\":\"" + HOST + "/pages/promo.html\"");
        assertNull(posted(200));
    }
}
