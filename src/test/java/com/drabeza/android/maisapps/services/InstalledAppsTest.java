/*
 * Drives the app end to end under Robolectric through its services, broadcasts and screens, then
 * checks what each step leaves in the databases, files, notifications and broadcasts. A content
 * server rule runs around every test. setUp starts the providers, switches the host to device mode
 * and keeps the application context. The first test follows one package from its offer
 * transaction, through a push download, to its install broadcast. The second covers replace, the
 * My Apps list and removal, and the third opens the all-apps-installed notification.
 */
package com.drabeza.android.maisapps.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ListView;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.AppInstalledActivity;
import com.drabeza.android.maisapps.activity.MainActivity;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.data.dao.AppRatingDAO;
import com.drabeza.android.maisapps.data.model.AppDownload;
import com.drabeza.android.maisapps.data.model.AppRating;
import com.drabeza.android.maisapps.helper.DataHelper;
import com.drabeza.android.maisapps.postback.contract.PostbackContract;
import com.drabeza.android.maisapps.postback.database.dao.HasOffersDAO;
import com.drabeza.android.maisapps.postback.service.GenerateTransactionIdService;
import com.drabeza.android.maisapps.push.database.PushPackageIdDAO;
import com.drabeza.android.maisapps.util.Constants;
import com.drabeza.android.maisappscore.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubs.content.ContentServer;

/** The offer transaction, the push download, the package broadcasts and the screens of installed apps. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {

    /**
     * One package name is used across every step, so the offer, the download, the stored push id
     * and the broadcasts all point at the same app.
     */
    private static final String RACER = "com.example.stub.racer";
    /**
     * A JUnit rule, so the content server is set up and torn down around each test without any
     * call in the test body.
     */
    @Rule
    public final ContentServer.Running content = new ContentServer.Running();
    private Context context;

    /**
     * The context is read only after the providers and device mode are set up, so every test uses
     * the application Host has prepared.
     */
    @Before
    public void setUp() throws Exception {
        Host.startProviders();
        Host.asDevice();
        context = Host.app();
    }

    /**
     * After the install broadcast, the download mapping, the notification, the cached APK and the
     * stored push id must all be cleared. The app must be marked unrated, the postback sent and
     * the stored offer dropped.
     */
    @Test
    public void offerDownloadAndInstall() throws Exception {
        // The postback URL carries TRANSACTION_ID as a placeholder, and the service must store a
        // postback record for RACER with a generated id.
        Host.deliver(GenerateTransactionIdService.createIntent(context, "http://127.0.0.1:8089/offer/42",
                "http://127.0.0.1:8089/postback?tid=TRANSACTION_ID", RACER));
        String transactionId = new HasOffersDAO().getPostbackInfoByAppPackage(RACER).getTransactionId();
        // The id must be 32 lowercase hex characters, and it is also the failure message, so a
        // mismatch shows its value.
        assertTrue(transactionId, transactionId.matches("[0-9a-f]{32}"));

        // A push id is stored before the download so the install step has one to reset; afterwards
        // it reads back as pid_is_null.
        new PushPackageIdDAO().savePushPackageId(RACER, "pid-7");
        Host.deliver(new Intent(context, DownloadApkService.class)
                .putExtra(DownloadApkService.EXTRA_ACTION, DownloadApkService.ACTION_DOWNLOAD)
                .putExtra(DownloadApkService.EXTRA_APK_URL, "http://127.0.0.1:8089/apk/" + RACER + ".apk")
                .putExtra(DownloadApkService.EXTRA_NAME, "Turbo Racer")
                .putExtra(DownloadApkService.EXTRA_PACKAGE, RACER)
                .putExtra("extra_origin", "push").putExtra("_pid", "pid-7"));
        // The service maps the package to a download id and that id to the origin given in
        // extra_origin.
        long id = MaisAppsApplication.getInstance().getDownloadIdFromPackage(RACER);
        assertEquals("push", MaisAppsApplication.getInstance().getOriginFromDownloadId(id));
        Host.completeDownload(id);
        assertTrue(new File(context.getExternalCacheDir(), RACER + ".apk").exists());

        // The package is put into the package manager before the added broadcast, in the order the
        // system uses.
        install(RACER);
        Host.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + RACER)));
        assertTrue(MaisAppsApplication.INSTALLED_APPS_CACHE.contains(RACER));
        // The download's notification id is 2000 plus the download id, so download id 3 gives
        // 2003; no notification may remain under it.
        assertNull(shadowOf(notifications()).getNotification(2000 + (int) id));
        assertFalse(new File(context.getExternalCacheDir(), RACER + ".apk").exists());
        // Zero means no download is mapped to the package any more.
        assertEquals(0, MaisAppsApplication.getInstance().getDownloadIdFromPackage(RACER));
        assertEquals("pid_is_null", new PushPackageIdDAO().getPushPackageIdByPackageId(RACER).pid);
        assertEquals(AppRating.UNRATED, new AppRatingDAO().getAppRatingByPackageName(RACER).currentRating);
        // The postback URL must have the placeholder replaced by the stored id, so
        // tid=TRANSACTION_ID becomes tid= followed by the 32-hex id.
        Intent postback = lastBroadcast(PostbackContract.ACTION.value);
        assertEquals(transactionId, postback.getStringExtra(PostbackContract.EXTRA_TRANSACTION_ID.value));
        assertEquals("http://127.0.0.1:8089/postback?tid=" + transactionId,
                postback.getStringExtra(PostbackContract.EXTRA_POSTBACK_URL.value));
        assertNull(new HasOffersDAO().getPostbackInfoByAppPackage(RACER));
    }

    /**
     * A replace broadcast must clear the download mapping, and the My Apps row must open app
     * details and the uninstall screen. Removal must drop the app from the cache, turn its unrated
     * rating into DISLIKE and leave no PACK_UNINSTALLED value.
     */
    @Test
    public void myAppsUpdateAndRemoval() throws Exception {
        install(RACER);
        // Download id 5 is registered so the replace broadcast has a mapping to clear.
        MaisAppsApplication.getInstance().addDownloadInfo(5, RACER, "app_details");
        Host.deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + RACER)));
        assertEquals(0, MaisAppsApplication.getInstance().getDownloadIdFromPackage(RACER));

        Host.deliver(new Intent(Constants.ACTION_APPS_MANAGER));
        // The apps-manager intent must open MainActivity as the last screen Host recorded.
        MainActivity main = (MainActivity) Host.screens.get(Host.screens.size() - 1);
        ListView list = main.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.myAppsItemInfoLayout).performClick();
        // getNextStartedActivity takes started intents in order, so the info tap is checked before
        // the uninstall tap is made.
        Intent settings = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        row.findViewById(R.id.myAppsItemActionUninstall).performClick();
        Intent uninstall = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + RACER, uninstall.getDataString());

        // The rating is stored as unrated first; removal must turn it into DISLIKE.
        new AppRatingDAO().saveOrUpdate(new AppRating(RACER, AppRating.UNRATED, new java.util.Date()), false);
        shadowOf(context.getPackageManager()).deletePackage(RACER);
        Host.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + RACER)));
        assertFalse(MaisAppsApplication.INSTALLED_APPS_CACHE.contains(RACER));
        assertEquals(AppRating.DISLIKE, new AppRatingDAO().getAppRatingByPackageName(RACER).currentRating);
        assertTrue(TextUtils.isEmpty(DataHelper.load(DataHelper.Key.PACK_UNINSTALLED, context)));
    }

    @Test
    public void allAppsInstalledNotificationOpensTheList() throws Exception {
        WishlistBusiness wishlist = new WishlistBusiness(context);
        wishlist.updateOnLocalDatabase(new AppDownload(RACER, null, "Turbo Racer", null, "GAMES", "onboarding", 3));
        wishlist.showAllAppsInstalledNotification();
        Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
        // Of the saved intent stack, the last entry is the screen opened on top; the earlier ones
        // sit beneath it.
        Intent[] stack = shadowOf(posted.contentIntent).getSavedIntents();
        Activity installed = Host.launch(stack[stack.length - 1]);
        assertTrue(installed instanceof AppInstalledActivity);
        ListView list = installed.findViewById(R.id.listView_app_installed);
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Adds a minimal package: name, version 1.0 and an application with a source path shaped
     * /data/app/<package>/base.apk.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Walks the recorded broadcasts from newest to oldest, so the latest match wins; with no match
     * the test fails, naming the action.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        throw new AssertionError("no broadcast " + action);
    }

    private DownloadManager downloads() {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The notification service, read through shadowOf to find posted or cancelled notifications.
     */
    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
