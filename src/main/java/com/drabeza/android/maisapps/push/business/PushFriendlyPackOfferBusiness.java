package com.drabeza.android.maisapps.push.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.drabeza.android.maisapps.business.ApkBusiness;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.download.DownloadClient;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.push.PushFriendlyPackOffer;
import com.drabeza.android.maisapps.push.PushHelper;
import com.drabeza.android.maisapps.push.PushInformationFriendlyPackOffer;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisapps.util.ComplexPreferences;
import com.drabeza.android.maisappscore.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.shiro.util.CollectionUtils;

/**
 * Rules of a pack offer (push_friendly_pack_offer): whether its push is shown, the apps picked
 * from the pack, the progress notification of the pack download and what becomes of each
 * downloaded APK.
 */
public class PushFriendlyPackOfferBusiness {

    private static final String TAG = PushFriendlyPackOfferBusiness.class.getSimpleName();

    /**
     * The offer itself is notification 800, its download progress 811 (as the wishlist's 700 and
     * 711).
     */
    public static final int NOTIFICATION_DOWNLOAD_PROGRESS = PushFriendlyPackOffer.NOTIFICATION_REQUEST_CODE + 11;

    private static final String PREFERENCES_REPO = "PUSH_FRIENDLY_PACK_OFFER";
    private static final String KEY_SELECTED_INSTALLED_APPS = "SELECTED_INSTALLED_APPS";
    private static final String KEY_LAST_RECEIVED_PACK_COLLECTION = "LAST_RECEIVED_PACK_COLLECTION";

    /**
     * A failed APK is downloaded again at most this many times.
     */
    private static final int MAX_DOWNLOAD_RETRIES = 3;

    /**
     * Retries made so far per APK URL. Each download service call builds a new business, so the
     * count lives in the process.
     */
    private static final Map<String, Integer> sDownloadRetries = new ConcurrentHashMap<>();

    private Context mContext;
    private Collection mCollection;

    public PushFriendlyPackOfferBusiness(Context context, Collection collection) {
        // Downloads answer after the calling service may have stopped, so the application
        // context is kept.
        mContext = context.getApplicationContext();
        mCollection = collection;
    }

    /**
     * A pack push is shown only when its collection was fetched with apps and a name: the name is
     * the key the collection is saved and read back under.
     */
    public boolean isPushValid(PushInformationFriendlyPackOffer pushInformation) {
        Collection collection = pushInformation.collection;
        return collection != null && !CollectionUtils.isEmpty(collection.apps)
                && !TextUtils.isEmpty(collection.externalName);
    }

    /**
     * Adds the app's package to the apps picked from the current pack. A null app starts an empty
     * selection, as a new offer does.
     */
    @SuppressWarnings("unchecked")
    public static void addToSelectedInstalledApps(App app, Context context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(context, PREFERENCES_REPO, Context.MODE_PRIVATE);
        ArrayList<String> packages = null;
        if (app != null) {
            packages = preferences.getObject(KEY_SELECTED_INSTALLED_APPS, ArrayList.class);
        }
        if (packages == null) {
            packages = new ArrayList<>();
        }
        if (app != null && !packages.contains(app.packageName)) {
            packages.add(app.packageName);
        }
        preferences.putObject(KEY_SELECTED_INSTALLED_APPS, packages);
        preferences.commit();
    }

    /**
     * Remembers the name of the last offered pack; CollectionDAO keeps the collection under it.
     */
    public static void saveLastReceivedPackCollection(Collection collection, Context context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(context, PREFERENCES_REPO, Context.MODE_PRIVATE);
        preferences.putObject(KEY_LAST_RECEIVED_PACK_COLLECTION, collection.externalName);
        preferences.commit();
    }

    /**
     * Shows "current of total" in the ongoing download notification.
     */
    public void updateNotificationCount(int current, int total) {
        String title = mContext.getString(R.string.apps_downloading);
        Notification notification = new WishlistBusiness(mContext).createDownloadProgressNotification(title, title,
                mContext.getString(R.string.apps_downloading_progress, current, total), total, current);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PushHelper.createNotificationChannel(notificationManager);
        notificationManager.notify(NOTIFICATION_DOWNLOAD_PROGRESS, notification);
    }

    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_DOWNLOAD_PROGRESS);
    }

    /**
     * A corrupted APK is deleted and downloaded again. A sound one is installed with pm on a
     * privileged build; otherwise a notification offers the installer.
     */
    public void downloadApkSuccess(String apkAbsolutePath, App app) {
        if (new ApkBusiness(mContext).apkIsCorrupted(apkAbsolutePath)) {
            AndroidUtil.deleteFile(apkAbsolutePath);
            downloadApkFailedRetry(app);
            return;
        }
        if (app != null && app.apkUrl != null) {
            sDownloadRetries.remove(app.apkUrl);
        }
        if (AndroidHelper.isAppPreLoadedAndPrivileged(mContext)) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(AndroidHelper.createPmInstallCommand(apkAbsolutePath));
                int exitCode = process.waitFor();
                if (exitCode != 0) {
                    Log.e(TAG, "Error installing apk: " + apkAbsolutePath + " (exit code " + exitCode + ")");
                }
                AndroidUtil.deleteFile(apkAbsolutePath);
            } catch (Exception e) {
                Log.e(TAG, "Error installing apk: " + apkAbsolutePath, e);
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        } else {
            showInstallNotification(apkAbsolutePath, app);
        }
    }

    /**
     * Downloads the app's APK again, up to MAX_DOWNLOAD_RETRIES times; a null app (a URL not in
     * the pack) is not retried.
     */
    public void downloadApkFailedRetry(final App app) {
        if (app == null || app.apkUrl == null) {
            return;
        }
        Integer retries = sDownloadRetries.get(app.apkUrl);
        int done = retries == null ? 0 : retries;
        if (done >= MAX_DOWNLOAD_RETRIES) {
            sDownloadRetries.remove(app.apkUrl);
            Log.e(TAG, "Giving up downloading " + app.apkUrl);
            return;
        }
        sDownloadRetries.put(app.apkUrl, done + 1);

        new DownloadClient.Builder(mContext)
                .url(app.apkUrl)
                .saveOnDir(AndroidHelper.getDownloadedDirLocation(mContext).getAbsolutePath())
                .callback(new DownloadClient.RequestCallback() {
                    @Override
                    public void onSuccess(String path, String url) {
                        // A null path means the file could not be written.
                        if (path != null) {
                            downloadApkSuccess(path, app);
                        } else {
                            downloadApkFailedRetry(app);
                        }
                    }

                    @Override
                    public void onError(String url, String pid, Exception e) {
                        downloadApkFailedRetry(app);
                    }
                })
                .connectionTimeoutInSeconds(300)
                .readTimeoutInSeconds(300)
                .build()
                .download();
    }

    private void showInstallNotification(String apkAbsolutePath, App app) {
        Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        installIntent.setData(FileProvider.getUriForFile(mContext,
                mContext.getPackageName() + ".default.file.provider", new File(apkAbsolutePath)));
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Each APK keeps its own notification and PendingIntent.
        int notificationId = apkAbsolutePath.hashCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, installIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String ticker = mContext.getString(R.string.install) + (app != null && app.name != null ? " " + app.name : "");
        Notification notification = new NotificationCompat.Builder(mContext, PushHelper.PUSH_CHANNEL)
                .setAutoCancel(true)
                .setTicker(ticker)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(ticker)
                .setSmallIcon(R.drawable.ic_push)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PushHelper.createNotificationChannel(notificationManager);
        notificationManager.notify(notificationId, notification);
    }
}
