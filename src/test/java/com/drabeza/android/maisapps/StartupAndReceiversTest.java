/*
 * Covers the process start and the system events the app reacts to. Results are read from
 * databases, preferences, registered receivers, started services and sent broadcasts.
 * processStartAfterAnUpgrade plants the state a previous install leaves, clears the static
 * AppDatabase instance and the installed-apps cache, then runs onCreate and Host.settle before
 * checking. The other tests deliver boot, connectivity and an explicit approval broadcast through
 * Host. The last checks that a NotificationDAO save notifies observers of the provider's
 * authority.
 */
package com.drabeza.android.maisapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.database.AppNewDatabase;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.drabeza.android.maisapps.db.AppDatabase;
import com.drabeza.android.maisapps.providers.MaisAppsDataProvider;
import com.drabeza.android.maisapps.receivers.AppCloudReceiver;
import com.drabeza.android.maisapps.receivers.ConnectivityChangeReceiver;
import com.drabeza.android.maisapps.receivers.PackageAddedReceiver;
import com.drabeza.android.maisapps.services.FetchVitrineContentService;
import com.drabeza.android.maisapps.services.MaisAppsGCMIntentService;
import com.drabeza.android.maisappscore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** The process start, the system broadcasts the app keeps books of, and its content provider. */
@RunWith(RobolectricTestRunner.class)
public class StartupAndReceiversTest {

    @Test
    public void processStartAfterAnUpgrade() throws Exception {
        MaisAppsApplication app = (MaisAppsApplication) Host.app();
        // What an earlier version leaves behind: its legacy database at version 12, a download
        // of the app left hanging, and notifications since turned off in the system settings.
        SQLiteDatabase legacy = app.openOrCreateDatabase("app_database.sqlite", Context.MODE_PRIVATE, null);
        // The two tables use the legacy layout. User version 12 is what the next open of this file
        // reads as the schema version.
        legacy.execSQL("CREATE TABLE installed_apps (app_id TEXT, date LONG, in_app INT)");
        legacy.execSQL("CREATE TABLE app_click_to_google_play_item (id TEXT NOT NULL, origin TEXT NOT NULL, "
                + "when_clicked LONG NOT NULL, install_origin TEXT, UNIQUE(id) ON CONFLICT REPLACE)");
        legacy.setVersion(12);
        legacy.close();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A download titled with the app's name is queued and never completed; after startup its
        // id must no longer be found.
        long hanging = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1:8089/apk/x.apk"))
                .setTitle(app.getString(R.string.app_name)));
        // Notifications are turned off at system level, the state startup is expected to record in
        // preferences.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The private static mInstance of AppDatabase is set to null by reflection, and
        // INSTALLED_APPS_CACHE is cleared, so startup begins with neither static filled.
        Field legacyInstance = AppDatabase.class.getDeclaredField("mInstance");
        legacyInstance.setAccessible(true);
        legacyInstance.set(null, null);
        MaisAppsApplication.INSTALLED_APPS_CACHE.clear();

        // onCreate runs again on the existing application object, now that the legacy state
        // exists; settle then runs the work it posted.
        app.onCreate();
        Host.settle();

        // Startup creates the new database file and adds the app's own package to the
        // installed-apps cache.
        assertTrue(app.getDatabasePath(AppNewDatabase.NAME).exists());
        assertTrue(MaisAppsApplication.INSTALLED_APPS_CACHE.contains(app.getPackageName()));
        // moveToFirst returning false means no row with that id remains, so the hanging download
        // was removed.
        assertFalse(downloads.query(new DownloadManager.Query().setFilterById(hanging)).moveToFirst());
        List<Class<?>> receivers = new ArrayList<>();
        // Receivers registered at runtime are compared by class, since their instances are created
        // inside the app.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receivers.add(wrapper.broadcastReceiver.getClass());
        }
        assertTrue(receivers.contains(ConnectivityChangeReceiver.class));
        assertTrue(receivers.contains(PackageAddedReceiver.class));
        assertEquals("", MaisAppsGCMIntentService.advertisingId);
        // The default of true makes an absent key fail; the stored false mirrors the notifications
        // disabled above.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("PREFS_SYSTEM_NOTIFICATION_STATE", true));

        // The legacy database upgrades on first use and asks for a forced showcase fetch.
        assertNull(AppDatabase.getInstance(app).findAppClickToUpdateItemById("com.example.stub.chat"));
        // The forced fetch is read only after that first getInstance call, the point where the
        // upgrade asks for it.
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(FetchVitrineContentService.class.getName(), fetch.getComponent().getClassName());
        assertTrue(fetch.getBooleanExtra("EXTRA_FORCE_FETCH", false));
    }

    @Test
    public void bootAndConnectivityStoreTheConnectionType() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as a connected mobile network before the boot broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Host.deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // current_conn in conn_pref holds the connection code, with -1 as the default to tell
        // absent from stored. Mobile stores 0 on boot; wifi stores 1 on a connectivity change.
        assertEquals(0, Host.app().getSharedPreferences("conn_pref", Context.MODE_PRIVATE).getInt("current_conn", -1));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Host.deliver(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, Host.app().getSharedPreferences("conn_pref", Context.MODE_PRIVATE).getInt("current_conn", -1));
    }

    @Test
    public void appCloudApprovalIsStoredWithoutEcho() throws Exception {
        // Broadcasts are counted before delivery, so the check below is on the difference.
        int sent = shadowOf(Host.app()).getBroadcastIntents().size();
        // An explicit component intent with no action, carrying approval false.
        Host.deliver(new Intent().setComponent(new ComponentName(Host.app(), AppCloudReceiver.class))
                .putExtra("com.ironsource.appcloud.EXTRA_RECEIVE_APPS_SUGGESTIONS_APPROVED", false));
        assertFalse(MaisAppsApplication.getInstance().isNotificationEnabled());
        // Across the delivery the count grows by exactly one, and notifications are stored as
        // disabled.
        assertEquals(sent + 1, shadowOf(Host.app()).getBroadcastIntents().size());
    }

    @Test
    public void providerOnItsAuthorityCarriesChangeNotifications() throws Exception {
        // Providers are started before the authority is resolved or queried.
        Host.startProviders();
        assertEquals(MaisAppsDataProvider.class.getName(), Host.app().getPackageManager()
                .resolveContentProvider(MaisAppsApplication.CONTENT_AUTHORITY, 0).name);
        Uri authority = Uri.parse("content://" + MaisAppsApplication.CONTENT_AUTHORITY);
        // A query on the bare authority URI returns null.
        assertNull(Host.app().getContentResolver().query(authority, null, null, null, null));

        final List<Uri> changed = new ArrayList<>();
        // notifyForDescendants is true, so a change on any path under the authority is captured.
        Host.app().getContentResolver().registerContentObserver(authority, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        });
        // Saving one entity through the DAO, with false as the second argument, must notify at
        // least one change under the authority.
        new NotificationDAO().save(new NotificationEntity(0, "description", "imgUrl", new Date(),
                new HashMap<String, Object>(), 3, -1L, true, "push"), false);
        assertFalse(changed.isEmpty());
    }
}
