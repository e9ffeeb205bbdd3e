/*
 * Business logic for the wishlist of downloaded APKs. It reads and writes AppDownloadEntity rows
 * through AppDownloadDAO, converts them to AppDownload or App models, and builds system
 * notifications. It keeps a few flags in the default SharedPreferences. When a download is
 * clicked, it installs a completed APK, retries a failed one while the device is connected, or
 * opens the store page when direct installs are not possible. Install, delete and click handling
 * all locate the APK file through getApkFilePathByUrl, so they agree on one file name per URL.
 */
package com.drabeza.android.maisapps.data.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.drabeza.android.maisapps.activity.AppInstalledActivity;
import com.drabeza.android.maisapps.activity.MainActivity;
import com.drabeza.android.maisapps.activity.SplashActivity;
import com.drabeza.android.maisapps.business.ApkBusiness;
import com.drabeza.android.maisapps.business.DeviceConfigBusiness;
import com.drabeza.android.maisapps.data.dao.AppDownloadDAO;
import com.drabeza.android.maisapps.data.entity.AppDownloadEntity;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.AppDownload;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.push.PushHelper;
import com.drabeza.android.maisapps.services.WishlistApkDownloadService;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisappscore.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.util.CollectionUtils;

public class WishlistBusiness {
    private static final String TAG = WishlistBusiness.class.getCanonicalName();

    /**
     * Serves both as the PendingIntent request code and as the notification id of the ready, error
     * and installed notifications, so each one replaces the last.
     */
    public static final int NOTIFICATION_REQUEST_CODE = 700;
    /**
     * Evaluates to 711; it is the id that showAllAppsInstalledNotification cancels to clear the
     * progress notification.
     */
    public static final int NOTIFICATION_DOWNLOAD_PROGRESS = NOTIFICATION_REQUEST_CODE + 11;
    private static final String PREFS_DOWNLOAD_SECTION_SAVED_TIMESTAMP = "PREFS_DOWNLOAD_SECTION_SAVED_TIMESTAMP";
    private static final String PREFS_ONBOARD_ENABLE = "PREFS_ONBOARD_ENABLE";

    /**
     * Length of the window used by haveWishlistExpired: 7 × 86,400,000 = 604,800,000 ms.
     */
    private static final int SHOWCASE_DOWNLOAD_SECTION_DEFAULT_DAYS_TO_SHOW = 7;

    public static final String PREF_ACCEPTED_PRIVACY_POLICY_AND_TERMS_OF_USE = "pref_accepted_privacy_policy_and_terms_of_use";

    private Context mContext;

    public WishlistBusiness(Context context) {
        mContext = context;
    }

    /**
     * Writes to the preferences of the context passed in, not mContext.
     */
    public void updateOnboardSharedPreference(Context context, boolean newValue) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(PREFS_ONBOARD_ENABLE, newValue);
        editor.apply();
    }

    /**
     * @param context
     * @return true if user is able to download apps from Maisapps
     */
    public static boolean isDirectDownload(Context context) {
        DeviceConfigBusiness deviceConfigBusiness = new DeviceConfigBusiness();
        return (deviceConfigBusiness.isAppPreLoadedAndPrivileged(context)
                || deviceConfigBusiness.isUnknownSourcesAllowed(context));
    }

    public List<AppDownload> getAllAppsNotInstalled() {
        List<AppDownload> listNotInstalled = new ArrayList<>();

        List<AppDownload> appDownloadList = fetchAll();

        if (!CollectionUtils.isEmpty(appDownloadList)) {
            DataBusiness dataBusiness = new DataBusiness();
            for (int i = 0; i < appDownloadList.size(); i++) {
                AppDownload app = appDownloadList.get(i);
                // Rows with a null package name are skipped, because no install check can run for
                // them.
                if(app.packageName!=null) {
                    if (!dataBusiness.isInstalled(app.packageName)) {
                        //not installed
                        listNotInstalled.add(app);
                    }
                }
            }
        }

        return listNotInstalled;
    }

    /**
     * The time the showcase first asked for its download section; that first call records it.
     */
    public long getShowcaseDownloadSectionCreationTimestamp() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (!settings.contains(PREFS_DOWNLOAD_SECTION_SAVED_TIMESTAMP)) {
            settings.edit().putLong(PREFS_DOWNLOAD_SECTION_SAVED_TIMESTAMP, System.currentTimeMillis()).apply();
        }
        // apply() updates the in-memory preferences at once, so this read returns the stored time
        // and the default value is only a fallback.
        return settings.getLong(PREFS_DOWNLOAD_SECTION_SAVED_TIMESTAMP, System.currentTimeMillis());
    }

    public boolean haveWishlistExpired() {
        final long currentTimeStamp = System.currentTimeMillis();
        // Example: a timestamp recorded 8 days ago gives 691,200,000 > 604,800,000, so the
        // wishlist counts as expired; at exactly 7 days it does not.
        return currentTimeStamp - getShowcaseDownloadSectionCreationTimestamp() > TimeUnit.DAYS.toMillis(SHOWCASE_DOWNLOAD_SECTION_DEFAULT_DAYS_TO_SHOW);
    }

    public boolean isSystemPrivileged() {
        DeviceConfigBusiness deviceConfigBusiness = new DeviceConfigBusiness();
        return deviceConfigBusiness.isAppPreLoadedAndPrivileged(mContext);
    }

    public boolean failedAnyDownload() {
    	return new AppDownloadDAO().checkIfAnyFailedDownload();
    }

    public boolean isSystemPrivilegedOrUnknownSourcesAllowed() {
        boolean isPreloadAndPrivileged = AndroidHelper.isAppPreLoadedAndPrivileged(mContext);
        boolean isUnknownSourcesAllowed = AndroidHelper.isUnknownSourcesAllowed(mContext);
        return (isPreloadAndPrivileged || isUnknownSourcesAllowed);
    }

    /**
     * Store related app to db
     *
     * @param appDownload
     */
    public void updateOnLocalDatabase(AppDownload appDownload) {
        // Converts the model field by field into an entity, keeping the status the caller
        // supplied.
        AppDownloadDAO appDownloadDAO = new AppDownloadDAO();
        appDownloadDAO.saveOrUpdate(
                new AppDownloadEntity(
                        appDownload.packageName,
                        appDownload.imageUrl,
                        appDownload.name,
                        appDownload.apkUrl,
                        appDownload.origin,
                        appDownload.category,
                        appDownload.status
                ),
                false
        );
    }

    public List<AppDownload> fetchAll() {
        ArrayList<AppDownload> list = new ArrayList<>();
        AppDownloadDAO appDownloadDAO = new AppDownloadDAO();
        // Loads every stored AppDownloadEntity and maps each one into an AppDownload.
        List<AppDownloadEntity> listEntity = appDownloadDAO.getAll(AppDownloadEntity.class);
        list.addAll(AppDownload.createListUsingEntities(listEntity));
        return list;
    }

    /**
     * Returns null when the app is preloaded and privileged, so callers must handle a missing
     * notification.
     */
    public Notification createWishlistReadyNotification() {
        Notification notification = null;
        final boolean isUnknownSourcesAllowed = AndroidHelper.isUnknownSourcesAllowed(mContext);
        final boolean isSystemPrivileged = isSystemPrivileged();
        if (!isSystemPrivileged) {
            PendingIntent pendingSplashIntent;
            final Intent splashIntent = new Intent(mContext, SplashActivity.class);
            final TaskStackBuilder stackBuilder;
            stackBuilder = TaskStackBuilder.create(mContext);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(splashIntent);
            // Because the request code is fixed and FLAG_UPDATE_CURRENT is set, an existing
            // matching PendingIntent is reused with its extras replaced.
            pendingSplashIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = createDefaultNotification(
                    mContext.getString(R.string.apps_downloaded),
                    mContext.getString(R.string.apps_downloaded),
                    mContext.getString(R.string.apps_downloaded_description),
                    pendingSplashIntent
            );
        }
        return notification;
    }

    /**
     * Unlike the ready notification, this one is built whatever the device's privilege state.
     */
    public Notification createWishlistErrorNotification() {
        PendingIntent pendingSplashIntent;
        final Intent splashIntent = new Intent(mContext, SplashActivity.class);
        final TaskStackBuilder stackBuilder;
        stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(splashIntent);
        pendingSplashIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
        return createDefaultNotification(
                mContext.getString(R.string.apps_download_error),
                mContext.getString(R.string.apps_download_error),
                mContext.getString(R.string.apps_downloaded_error_description),
                pendingSplashIntent
        );
    }

    /**
     * Posts to the "com_drabeza_channel" channel; on Android 8 and later that channel must exist
     * before notify, which showAllAppsInstalledNotification ensures through PushHelper.
     */
    private Notification createDefaultNotification(String ticker, String contentTitle, String contentText, PendingIntent pendingIntent) {
        return new NotificationCompat.Builder(mContext, "com_drabeza_channel")
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(ticker)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setColor(mContext.getResources().getColor(R.color.default_brand_color))
                .setSmallIcon(R.drawable.ic_push)
                .setUsesChronometer(false)
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contentText)
                        .setBigContentTitle(contentTitle))
                .build();
    }

    public Notification createDownloadProgressNotification(String ticker, String contentTitle, String contentText, int maxProgress, int progress) {
        PendingIntent pendingSplashIntent;
        final Intent splashIntent = new Intent(mContext, SplashActivity.class);
        final TaskStackBuilder stackBuilder;
        stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(splashIntent);
        pendingSplashIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
        // The progress bar is determinate (indeterminate is false), so maxProgress must be
        // positive for progress to be drawn as a fraction.
        Notification notification = new NotificationCompat.Builder(mContext, "com_drabeza_channel")
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(ticker)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setColor(mContext.getResources().getColor(R.color.default_brand_color))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(maxProgress, progress, false)
                .setUsesChronometer(false)
                .setPriority(Notification.PRIORITY_LOW)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contentText)
                        .setBigContentTitle(contentTitle))
                .setContentIntent(pendingSplashIntent)
                .build();

        // This assignment replaces any flags the builder set; ONGOING_EVENT and NO_CLEAR keep the
        // notification from being swiped away while the download runs.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        return notification;
    }

    public AppDownload fetchAppDownloadByUrl(String apkUrl) {
        AppDownloadDAO appDownloadDAO = new AppDownloadDAO();
        // The result is dereferenced without a check, so a row must exist for this URL;
        // fetchAppDownloadByPackage, by contrast, returns null when nothing is found.
        AppDownloadEntity appDownloadEntity = appDownloadDAO.fetchByUrl(apkUrl);
        return new AppDownload(
                appDownloadEntity.appDownloadPackageName,
                appDownloadEntity.appDownloadImageUrl,
                appDownloadEntity.appDownloadName,
                appDownloadEntity.appDownloadApkUrl,
                appDownloadEntity.appDownloadOrigin,
                appDownloadEntity.appDownloadCategory,
                appDownloadEntity.appDownloadStatus
        );
    }

    public AppDownload fetchAppDownloadByPackage(String appPackage) {
        AppDownloadDAO appDownloadDAO = new AppDownloadDAO();
        AppDownloadEntity appDownloadEntity = appDownloadDAO.fetchByPackage(appPackage);

        if (appDownloadEntity!=null) {
                return new AppDownload(
                        appDownloadEntity.appDownloadPackageName,
                        appDownloadEntity.appDownloadImageUrl,
                        appDownloadEntity.appDownloadName,
                        appDownloadEntity.appDownloadApkUrl,
                        appDownloadEntity.appDownloadOrigin,
                        appDownloadEntity.appDownloadCategory,
                        appDownloadEntity.appDownloadStatus
                );
            } else {
                return null;
            }
    }

    public void appDownloadClicked(AppDownload appDownload) {
        final boolean isSystemPrivileged = isSystemPrivilegedOrUnknownSourcesAllowed();
        if (isSystemPrivileged) {
            // Only COMPLETED and FAILED lead to an action; every other status makes the click do
            // nothing.
            switch (appDownload.status) {
                case AppDownload.Status.COMPLETED:
                    ApkBusiness apkBusiness = new ApkBusiness(mContext);
                    apkBusiness.installApkIntent(getApkFilePathByUrl(appDownload.apkUrl));
                    break;
                case AppDownload.Status.FAILED:
                    // A failed download is retried only while the device reports a connection.
                    if (AndroidHelper.isConnected(mContext)) {
                        retryDownload(appDownload);
                    }
                    break;
            }
        } else {
            Intent intent;

            try {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appDownload.packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //if app does not have installed Google Play app we forward to the web page.
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appDownload.packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    public String getApkFilePathByUrl(String url) {
        //get suffix of path
        String apkName = url.substring(url.lastIndexOf("/") + 1, url.length());
        // Joined to the downloaded directory, so two URLs ending in the same file name map to the
        // same local file.
        return AndroidHelper.getDownloadedDirLocation(mContext).getAbsolutePath() + "/" + apkName;
    }

    public void installApkProgrammatically(final AppDownload appDownload) {
        if (appDownload != null && !TextUtils.isEmpty(appDownload.apkUrl)) {
        /*
        Runs pm install off the UI thread
        */
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    String apkPath = getApkFilePathByUrl(appDownload.apkUrl);
                    try {
                        String command = AndroidHelper.createPmInstallCommand(apkPath);
                        Process process = Runtime.getRuntime().exec(command);
                        try {
                            process.waitFor();
                        } finally {
                            process.destroy();
                        }
                        AndroidUtil.deleteFile(apkPath);
                    } catch (Exception e) {
                        // When creating or running the command throws, the error is logged and the
                        // APK file is not deleted.
                        Log.e(TAG, "Error installing apk: " + apkPath, e);
                    }
                }
            });
            th.start();
        }
    }

    public void retryDownload(AppDownload appDownload) {
        AppDownloadDAO appDownloadDAO = new AppDownloadDAO();
        // The row is stored as RUNNING before the service starts, so table observers see the new
        // state when the retry begins.
        appDownloadDAO.saveOrUpdate(
                new AppDownloadEntity(appDownload.packageName,
                                      appDownload.imageUrl,
                                      appDownload.name,
                                      appDownload.apkUrl,
                                      appDownload.origin,
                                      appDownload.category,
                                      AppDownload.Status.RUNNING
                ), false);

        ArrayList<AppDownload> downloads = new ArrayList<>();
        downloads.add(appDownload);
        final Intent intent = new Intent(mContext, WishlistApkDownloadService.class);
        final Bundle bundle = new Bundle();
        // The service reads this one-item ArrayList under the key "EXTRA_DOWNLOAD_LIST"; ArrayList
        // is Serializable, so it fits in the Bundle.
        bundle.putSerializable("EXTRA_DOWNLOAD_LIST", downloads);
        intent.putExtras(bundle);
        mContext.startService(intent);
    }

    public void showAllAppsInstalledNotification() {
        Intent intent = new Intent(mContext, AppInstalledActivity.class);
        Bundle bundle = new Bundle();
        // The cast succeeds because getWishlistInstalledAppsList returns an ArrayList.
        bundle.putSerializable("extra_apps", (Serializable) getWishlistInstalledAppsList());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtras(bundle);
        final TaskStackBuilder stackBuilder;
        stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);

        PendingIntent pendingSplashIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = createDefaultNotification(mContext.getString(R.string.apps_installed),
                mContext.getString(R.string.apps_installed),
                mContext.getString(R.string.apps_installed_description),
                pendingSplashIntent
        );

        NotificationManager notificationManager = ((NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE));
        PushHelper.createNotificationChannel(notificationManager);

        // Cancel then notify reposts the summary under id 700, and cancelling 711 removes the
        // ongoing progress notification.
        notificationManager.cancel(NOTIFICATION_REQUEST_CODE);
        notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);
        notificationManager.cancel(NOTIFICATION_DOWNLOAD_PROGRESS);

    }

    public List<App> getWishlistInstalledAppsList() {
        List<App> appsList = new ArrayList<>();
        List<AppDownload> appsDownloadList = fetchAll();
        if (!CollectionUtils.isEmpty(appsDownloadList)) {
            for (AppDownload app : appsDownloadList) {
                // Every stored download becomes an App with no install check, so the list matches
                // the full wishlist table.
                appsList.add(new App(app.packageName,
                        app.name,
                        app.imageUrl,
                        null,
                        true,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        true,
                        false,
                        null,
                        0
                ));
            }
        }
        return appsList;
    }

    public void deleteCorruptedApkPath(String apkPath) {
        File file = new File(apkPath);
        if (file.exists()) {
            // The boolean result of delete is ignored, so a failed delete passes silently.
            file.delete();
        }
    }

    public void savePrivacyPolicyAndTermsOfUseAccepted() {
        final SharedPreferences sharedPreferences;
        final SharedPreferences.Editor editor;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = sharedPreferences.edit();
        editor.putBoolean(PREF_ACCEPTED_PRIVACY_POLICY_AND_TERMS_OF_USE, true);
        editor.apply();
    }

    public Boolean isPrivacyPolicyAndTermsOfUseAccepted() {
        final SharedPreferences sharedPreferences;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns false until savePrivacyPolicyAndTermsOfUseAccepted has stored true; nothing here
        // ever resets it.
        return sharedPreferences.getBoolean(PREF_ACCEPTED_PRIVACY_POLICY_AND_TERMS_OF_USE, false);
    }
}
