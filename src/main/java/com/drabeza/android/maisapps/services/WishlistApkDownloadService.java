package com.drabeza.android.maisapps.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drabeza.android.maisapps.business.ApkBusiness;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.data.model.AppDownload;
import com.drabeza.android.maisapps.download.DownloadClient;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.push.PushHelper;
import com.drabeza.android.maisappscore.R;

import java.util.List;

import org.apache.shiro.util.CollectionUtils;

/**
 * Service used to handle APK downloads for Apps from the user's wishlist.
 */
public class WishlistApkDownloadService extends IntentService implements DownloadClient.RequestCallback {

    public static final String EXTRA_DOWNLOAD_LIST = "EXTRA_DOWNLOAD_LIST";

    private boolean mIsPrivileged;

    private static int mDownloadCount = 0;
    private static int mDownloadListCount = 0;
    private int mDownloadErrorCount = 0;

    public static final String TAG = WishlistApkDownloadService.class.getSimpleName();

    public WishlistApkDownloadService() {
        super(WishlistApkDownloadService.class.getSimpleName());
    }

    public WishlistApkDownloadService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        mIsPrivileged = AndroidHelper.isAppPreLoadedAndPrivileged(this);

        final Bundle bundle = intent.getExtras();
        List<AppDownload> list = (List) bundle.getSerializable(EXTRA_DOWNLOAD_LIST);

        if (!CollectionUtils.isEmpty(list)) {
            mDownloadListCount += list.size();
            String urls[] = new String[list.size()];

            for (int i = 0; i < list.size(); ++i) {
                AppDownload download = list.get(i);
                if (download.apkUrl != null) {
                    urls[i] = download.apkUrl;
                }
            }

            showDownloadProgressNotification();

            /*Start downloading APKs*/
            new DownloadClient.Builder(this)
                    .urls(urls)
                    .saveOnDir(AndroidHelper.getDownloadedDirLocation(this).getAbsolutePath())
                    .callback(this).build()
                    .download();
        }

    }

    @Override
    public void onSuccess(String fileAbsolutePath, String urlToDownload) {

        Log.i(TAG, "Download completed. URL: " + urlToDownload);

        AppDownload appDownload = new WishlistBusiness(this).fetchAppDownloadByUrl(urlToDownload);
        WishlistBusiness business = new WishlistBusiness(this);
        String filePath = new WishlistBusiness(this).getApkFilePathByUrl(urlToDownload);

        ApkBusiness validator = new ApkBusiness(WishlistApkDownloadService.this);

        if (!validator.apkIsCorrupted(filePath)) {
            updateAppDownloadWithStatus(appDownload, AppDownload.Status.COMPLETED);
            if (mIsPrivileged) business.installApkProgrammatically(appDownload);
        } else {
            business.deleteCorruptedApkPath(filePath);
            updateAppDownloadWithStatus(appDownload, AppDownload.Status.FAILED);
        }
        updateDownloadNotification();
    }

    private void updateDownloadNotification() {
        WishlistBusiness business = new WishlistBusiness(this);

        mDownloadCount++;
        if (mDownloadCount == mDownloadListCount) {

            mDownloadCount = 0;
            mDownloadListCount = 0;
            int downloadErrorCount = mDownloadErrorCount;
            mDownloadErrorCount = 0;
            Notification downloadReadyNotification = null;

            if (downloadErrorCount > 0) {
                downloadReadyNotification = business.createWishlistErrorNotification();
                if (downloadReadyNotification != null) {
                    showNotification(downloadReadyNotification, WishlistBusiness.NOTIFICATION_REQUEST_CODE);
                }
            } else {
                downloadReadyNotification = business.createWishlistReadyNotification();
                if (downloadReadyNotification != null) {
                    showNotification(downloadReadyNotification, WishlistBusiness.NOTIFICATION_REQUEST_CODE);
                }
            }
            cancelNotification(WishlistBusiness.NOTIFICATION_DOWNLOAD_PROGRESS);
        } else {
            showDownloadProgressNotification();
        }
    }

    private void showDownloadProgressNotification() {
        WishlistBusiness business = new WishlistBusiness(this);
        String message = getString(R.string.apps_downloading_progress, mDownloadCount, mDownloadListCount);
        Notification downloadReadyNotification = business.createDownloadProgressNotification(
                getString(R.string.apps_downloading),
                getString(R.string.apps_downloading),
                message,
                mDownloadListCount,
                mDownloadCount);

        showNotification(downloadReadyNotification, WishlistBusiness.NOTIFICATION_DOWNLOAD_PROGRESS);
    }

    private void showNotification(Notification notification, int notificationId) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        PushHelper.createNotificationChannel(mNotificationManager);
        mNotificationManager.notify(notificationId, notification);
    }

    private void cancelNotification(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    public void onError(String url, String pid, Exception exception) {
        mDownloadErrorCount++;

        updateDownloadNotification();

        Log.e("Download failed.", "URL: " + url);

        AppDownload app = new WishlistBusiness(this).fetchAppDownloadByUrl(url);
        updateAppDownloadWithStatus(app, AppDownload.Status.FAILED);
    }

    /**
     * Updates the status of an app download on database.
     * @param download {@link AppDownload}
     * @param newStatus new status to be updated on database
     */
    private void updateAppDownloadWithStatus(AppDownload download, int newStatus) {
        new WishlistBusiness(this).updateOnLocalDatabase(new AppDownload(
                download.packageName,
                download.imageUrl,
                download.name,
                download.apkUrl,
                download.category,
                download.origin,
                newStatus));
    }

}
