/*
 * Processes the package name of a newly installed app as background work. enqueueWork puts the
 * name in an extra and queues it under a fixed job id. onHandleWork sends any stored postback
 * broadcast and adds the package to the installed-apps cache. If a download id is known, it
 * cancels the download notification and removes the APK references. It then reports an "App
 * Installed" event, built from a click event or else a wishlist download, carrying a push id that
 * is read and deleted from storage. Finally it prunes invalid click events and records an unrated
 * rating entry for user-installed apps.
 */
package com.drabeza.android.maisapps.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.data.dao.AppClickEventDAO;
import com.drabeza.android.maisapps.data.dao.AppRatingDAO;
import com.drabeza.android.maisapps.data.model.AppClickEvent;
import com.drabeza.android.maisapps.data.model.AppDownload;
import com.drabeza.android.maisapps.data.model.AppRating;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.postback.contract.PostbackContract;
import com.drabeza.android.maisapps.postback.database.dao.HasOffersDAO;
import com.drabeza.android.maisapps.postback.database.entity.PostbackInfoEntity;
import com.drabeza.android.maisapps.push.PushInformationFriendlyInstall;
import com.drabeza.android.maisapps.push.database.PushPackageIdDAO;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;

import java.util.Date;
import java.util.HashMap;

import org.apache.shiro.util.CollectionUtils;

public class InstalledAppsPushService extends JobIntentService {

    private static final long ONE_DAY_IN_MILLIS = 86_400_000L;

    public static final String INSTALLED_APP_PACKAGE = "installedApp";

    /**
     * JobIntentService work for this class is queued under this id.
     */
    static final int JOB_ID = 1101;

    private final static String TAG = InstalledAppsPushService.class.getSimpleName();

    public static void enqueueWork(Context context, String packageThatHaveJustBeenInstalled) {
        Intent intent = new Intent(context, InstalledAppsPushService.class);
        intent.putExtra(INSTALLED_APP_PACKAGE, packageThatHaveJustBeenInstalled);

        enqueueWork(context, InstalledAppsPushService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String appId = intent.getStringExtra(INSTALLED_APP_PACKAGE);

        if (appId != null) {
            // The stored postback is sent before any other step and is deleted once sent, so it
            // goes out at most once per stored entry.
            sendPostbackTrackingBroadcast(appId);

            MaisAppsApplication.INSTALLED_APPS_CACHE.add(appId);

            long downloadId = MaisAppsApplication.getInstance(this)
                    .getDownloadIdFromPackage(appId);

            // A positive id means this app tracked a download for the package.
            if (downloadId > 0) {
                // When app is installed must dismiss download notification about its completion
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                if (notificationManager != null) {
                    // The notification id is the download id offset by NOTIF_ID_START and cast to
                    // int. For example, download 7 maps to 7 + NOTIF_ID_START.
                    notificationManager.cancel((int) (downloadId + DownloadApkService.NOTIF_ID_START));
                }

                // Now delete the file after installed
                AndroidHelper.removeDownloadApkReferences(this, appId);
            }

            AppClickEvent appClickEvent = new AppClickEventDAO().eventForPackageName(appId);
            AppDownload appDownload = new WishlistBusiness(this)
                    .fetchAppDownloadByPackage(appId);

            // The stored push id is deleted here even when no event ends up being tracked.
            String pid = extractLastPushIdSaved(appId);

            // A click event takes precedence over a wishlist download. If neither exists, no
            // install event is sent.
            if (appClickEvent != null) {
                trackAppInstalledEventFromAppClickEvent(appId, appClickEvent, pid);
            } else if (appDownload != null) {
                trackAppInstalledEventFromAppDownload(appDownload, pid);
            }
        }

        // These two calls run whether or not appId was present.
        new AppClickEventDAO().removeInvalidEvents();
        saveOrUpdateAppRating(appId);
    }

    private void saveOrUpdateAppRating(String appId) {
        try {
            // A package that cannot be found throws NameNotFoundException, which is printed, and
            // nothing is saved.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(appId, 0);

            // Packages flagged FLAG_SYSTEM are skipped, so only user apps get a rating entry.
            boolean isUserApp = ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;

            if (isUserApp) {
                AppRatingDAO appRatingDAO = new AppRatingDAO();
                // The new entry is UNRATED and dated from the package's firstInstallTime.
                AppRating appRating = new AppRating(appId, AppRating.UNRATED,
                        new Date(getPackageManager().getPackageInfo(appId, 0).firstInstallTime));

                appRatingDAO.saveOrUpdate(appRating, true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void trackAppInstalledEventFromPushInformationFriendlyInstall(String appId, PushInformationFriendlyInstall pi, String pid) {
        // Tracking requires pi.appId to be non-empty and equal to the installed package, and not
        // this app's own package.
        boolean validAppId = !TextUtils.isEmpty(pi.appId) && pi.appId.equals(appId);
        boolean notValidAppToBeTracked = validAppId && pi.appId.equals(getApplicationContext().getPackageName());

        if (validAppId && !notValidAppToBeTracked) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", pi.appId);
            params.put("name", getFirstNonNullOrEmptyName(pi));
            params.put("origin", "Push friendly install");
            params.put("install_origin", pi.installOrigin);
            String piPid = pi.pid;

            // The push's own pid is preferred, and the stored pid is the fallback.
            params.put("_pid", TextUtils.isEmpty(piPid) ? pid : piPid);

            AnalyticsWrapper.trackImmediate("App Installed", params);
        }
    }

    private void trackAppInstalledEventFromAppDownload(AppDownload appDownload, String pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", appDownload.packageName);
        params.put("name", appDownload.name);
        params.put("origin", appDownload.origin);
        // pid is never null here, because extractLastPushIdSaved substitutes a placeholder.
        params.put("_pid", pid);

        AnalyticsWrapper.trackImmediate("App Installed", params);

        WishlistBusiness wishlistBusiness = new WishlistBusiness(this);

        // Same fields as the stored download, except the status is set to INSTALLED.
        AppDownload app = new AppDownload(
                appDownload.packageName,
                appDownload.imageUrl,
                appDownload.name,
                appDownload.apkUrl,
                appDownload.category,
                appDownload.origin,
                AppDownload.Status.INSTALLED
        );

        // Stored again with identical fields except that the status is INSTALLED.
        wishlistBusiness.updateOnLocalDatabase(app);

        // The all-installed notification appears only when system privileged and no wishlist app
        // remains uninstalled.
        if (wishlistBusiness.isSystemPrivileged() && CollectionUtils.isEmpty(wishlistBusiness.getAllAppsNotInstalled())) {
            wishlistBusiness.showAllAppsInstalledNotification();
        }
    }

    private void trackAppInstalledEventFromAppClickEvent(String appId, AppClickEvent appClickEvent, String pid) {
        // Installs of this app's own package are never tracked from click events.
        boolean validAppId = !appId.equals(getApplicationContext().getPackageName());

        if (!validAppId) {
            return;
        }

        Date then = appClickEvent.date();
        Date now = new Date();

        long diff = now.getTime() - then.getTime();

        // Only clicks younger than 86,400,000 ms are attributed. A click 23 hours old is tracked,
        // and one 25 hours old is not.
        if (diff < ONE_DAY_IN_MILLIS) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", appClickEvent.appPackage());
            params.put("name", appClickEvent.appName());
            params.put("origin", appClickEvent.clickOrigin());
            params.put("install_origin", appClickEvent.installOrigin());
            params.put("_pid", pid);

            AnalyticsWrapper.trackImmediate("App Installed", params);
        }
    }

    private String extractLastPushIdSaved(String appId) {
        PushPackageIdDAO pushPackageIdDAO = new PushPackageIdDAO();

        // The stored pid is read and then deleted, so a later install of the same package no
        // longer sees it.
        String pid = pushPackageIdDAO.getPushPackageIdByPackageId(appId).pid;
        pushPackageIdDAO.deletePushPackageIdByPackageId(appId);

        // A null pid becomes a placeholder string, so the "_pid" parameter always has a value.
        return pid == null ? "pid_is_null" : pid;
    }

    private void sendPostbackTrackingBroadcast(String mobilePackage) {
        HasOffersDAO hasOffersDAO = new HasOffersDAO();

        PostbackInfoEntity infoEntity = hasOffersDAO.getPostbackInfoByAppPackage(mobilePackage);

        if (infoEntity != null) {
            sendBroadcast(PostbackContract.createBroadcastIntent(infoEntity.getTransactionId(), infoEntity.getPostbackUrl()));
            hasOffersDAO.deletePostbackInfo(mobilePackage);
        } else {
            Log.i(TAG, "App doesn't have transaction id or postback url");
        }
    }

    /**
     * Names are tried in this order: installedTitle, installedTicker, title, ticker. The first
     * non-empty one is returned, else a placeholder.
     */
    private String getFirstNonNullOrEmptyName(PushInformationFriendlyInstall pi) {
        if (!TextUtils.isEmpty(pi.installedTitle)) {
            return pi.installedTitle;
        }

        if (!TextUtils.isEmpty(pi.installedTicker)) {
            return pi.installedTicker;
        }

        if (!TextUtils.isEmpty(pi.title)) {
            return pi.title;
        }

        if (!TextUtils.isEmpty(pi.ticker)) {
            return pi.ticker;
        }

        return "error_undefined_name";
    }
}
