package com.drabeza.android.maisapps.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.android.maisapps.data.dao.AppClickEventDAO;
import com.drabeza.android.maisapps.data.dao.CollectionDAO;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.AppClickEvent;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.download.DownloadClient;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.postback.service.GenerateTransactionIdService;
import com.drabeza.android.maisapps.push.business.PushFriendlyPackOfferBusiness;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisapps.util.ErrorLogger;
import com.drabeza.android.maisapps.util.connection.DefaultInternetConnectionVerifier;
import com.drabeza.android.maisapps.util.connection.InternetConnectionVerifier;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.shiro.util.CollectionUtils;

/**
 * Service used to handle APK downloads for Apks whose preference is to just be downloaded by the system. No user
 * interaction needed, except from allowing unknown sources for non system apps.
 * There are two kinds of download to handle here:
 * <p>1- Downloading a single APK (intent comes with 1 APK url)</p>
 * - To start this service with Intent see {@link PushFriendlyApkDownloadService#createIntent(Context, String, String, String, String[], String, String, String)}
 * <p>2- Downloading an Apps Pack (intent comes with a list of APKs).
 * - To start this service with Intent see {@link PushFriendlyApkDownloadService#createAppsPackIntent(Context, String[], String, String, String, String)}</p>
 */
public class PushFriendlyApkDownloadService extends IntentService implements DownloadClient.RequestCallback {

    private static final String TAG = PushFriendlyApkDownloadService.class.getSimpleName();

    private static final String EXTRA_APK_URLS = "EXTRA_APK_URLS";
    private static final String EXTRA_APP_PACKAGE = "EXTRA_APP_PACKAGE";
    private static final String EXTRA_PID = "EXTRA_PID";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_NAME = "EXTRA_NAME";
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_IS_APPS_PACK = "EXTRA_IS_APPS_PACK";
    private static final String EXTRA_COLLECTION_NAME = "EXTRA_COLLECTION_NAME";
    private static final String EXTRA_POSTBACK_URL = "EXTRA_POSTBACK_URL";
    private static final String EXTRA_OFFER_URL = "EXTRA_OFFER_URL";
    private Collection mCollection = null;
    private boolean mIsAppsPack;
    private String mAppPackage = "";
    private int mListSize = 0;
    private int mPackCounter = 1;
    private InternetConnectionVerifier internetConnectionVerifier;

    public PushFriendlyApkDownloadService() {
        super(PushFriendlyApkDownloadService.class.getSimpleName());
    }

    public PushFriendlyApkDownloadService(String name) {
        super(name);
    }

    /**
     * Creates an {@link Intent} to start {@link PushFriendlyApkDownloadService} for downloading a single APK
     *
     * @param context    context
     * @param packageId  App's package ID
     * @param pid        PID of the offer to register installation clicked
     * @param type       Offer type
     * @param apkUrls    Single APK to download
     * @param offerName  Offer name to register installation clicked
     * @param offerUrl   Offer's clickUrl to do postback tracking
     * @param postbackUrl Offer's postback tracking URL to do postback tracking
     *
     * @return the intent
     */
    public static Intent createIntent(Context context, String packageId, String pid, String type, String apkUrls[], String offerName,
                                      String offerUrl, String postbackUrl) {
        return new Intent(context, PushFriendlyApkDownloadService.class)
                .putExtra(EXTRA_APP_PACKAGE, packageId)
                .putExtra(EXTRA_PID, pid)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_NAME, offerName)
                .putExtra(EXTRA_OFFER_URL, offerUrl)
                .putExtra(EXTRA_APK_URLS, apkUrls)
                .putExtra(EXTRA_POSTBACK_URL, postbackUrl);
    }

    /**
     * Creates an {@link Intent} to start {@link PushFriendlyApkDownloadService} for downloading an Apps Pack (list of APKS).
     *
     * @param context           context
     * @param apkUrls           array with all APK urls to download
     * @param collectionName    Collection name
     * @param pid               PID of the offer to register installation clicked
     * @param id                Offer ID
     * @param offerName        Offer name to register installation clicked
     *
     * @return the intent
     */
    public static Intent createAppsPackIntent(Context context, String[] apkUrls, String collectionName, String pid, String id, String offerName) {
        return new Intent(context, PushFriendlyApkDownloadService.class)
                .putExtra(EXTRA_APK_URLS, apkUrls)
                .putExtra(EXTRA_IS_APPS_PACK, true)
                .putExtra(EXTRA_COLLECTION_NAME, collectionName)
                .putExtra(EXTRA_PID, pid)
                .putExtra(EXTRA_TYPE, "push_friendly_pack_offer")
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_NAME, offerName);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        internetConnectionVerifier = new DefaultInternetConnectionVerifier(this);
        String urls[] = intent.getStringArrayExtra(EXTRA_APK_URLS);
        boolean isURLEmpty = ArrayUtils.isNotEmpty(urls);

        mIsAppsPack = intent.getBooleanExtra(EXTRA_IS_APPS_PACK, false);
        mAppPackage = intent.getStringExtra(EXTRA_APP_PACKAGE);

        if (isURLEmpty) {
            if (!mIsAppsPack) {
                trackPushFriendlyInstallClicked(intent);
            }

            if (AndroidHelper.isUnknownSourcesAllowed(this) || AndroidHelper.isAppPreLoadedAndPrivileged(this)) {
                startDownloadClient(intent, urls);
            } else {
                redirectGooglePlayStore();
            }
        }
    }

    private void redirectGooglePlayStore() {

        logWarnPermissionEvent();

        if (TextUtils.isEmpty(mAppPackage)) {
            return;
        }

        if (isPackageInstalled(mAppPackage)) {
            logAppAlreadyInstalledEvent();
        }


        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mAppPackage));
        playStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (checkIntent(playStoreIntent)) {
            startActivity(playStoreIntent);
        } else {
            playStoreIntent = new Intent(Intent.ACTION_VIEW);
            playStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + mAppPackage));

            if (checkIntent(playStoreIntent)) {
                startActivity(playStoreIntent);
            }
        }

    }

    private boolean checkIntent(Intent intent) {

        List<ResolveInfo> activitiesToHandleIntent = this.getPackageManager().queryIntentActivities(intent, 0);
        return activitiesToHandleIntent != null && !activitiesToHandleIntent.isEmpty();

    }

    private void logAppAlreadyInstalledEvent() {
        Map<String, String> analyticsData = new HashMap<>();
        analyticsData.put("Error_app_already_installed", mAppPackage);
        AnalyticsWrapper.track("Error_app_already_installed", analyticsData);
    }

    private void logWarnPermissionEvent() {
        Map<String, String> analyticsData = new HashMap<>();
        analyticsData.put("cause", AndroidHelper.isUnknownSourcesAllowed(this) ? "api_sources"
                : "unknown_sources");

        AnalyticsWrapper.track("Warn_permission", analyticsData);

    }

    private void startDownloadClient(Intent intent, String[] urls) {

        String pid = intent.getStringExtra(EXTRA_PID);

        if (mIsAppsPack) {
            // Apps pack case
            String collectionName = intent.getStringExtra(EXTRA_COLLECTION_NAME);

            if (collectionName != null) {
                mCollection = new CollectionDAO().fetchCollectionByName(collectionName);
                mPackCounter = 1;
                mListSize = urls.length;

                PushFriendlyPackOfferBusiness offerBusiness = new PushFriendlyPackOfferBusiness(this, mCollection);
                offerBusiness.updateNotificationCount(mPackCounter, mListSize);
            }
        }

        startGenerateTransactionIdService(intent);

        new DownloadClient.Builder(this)
                .urls(urls)
                .saveOnDir(AndroidHelper.getDownloadedDirLocation(this).getAbsolutePath())
                .callback(this)
                .connectionTimeoutInSeconds(300)
                .readTimeoutInSeconds(300)
                .pid(pid)
                .build()
                .download();
    }

    private void startGenerateTransactionIdService(Intent intent) {
        String appPackage = intent.getStringExtra(EXTRA_APP_PACKAGE);
        String offerUrl = intent.getStringExtra(EXTRA_OFFER_URL);
        String postbackUrl = intent.getStringExtra(EXTRA_POSTBACK_URL);
        if (offerUrl != null && postbackUrl != null) {

            Intent transactionIdIntent = GenerateTransactionIdService.createIntent(
                    PushFriendlyApkDownloadService.this,
                    offerUrl,
                    postbackUrl,
                    appPackage);
            this.startService(transactionIdIntent);
        } else {
            Log.e(TAG, "This push doesn't have all the necessary fields to realize postback tracking");
        }
    }

    private boolean validExtras(String... obj){
        return !Arrays.asList(obj).contains(null) && !Arrays.asList(obj).contains("");
    }

    /**
     * Registers an analytics event for clicked install of an APK (triggered by an offer).
     *
     * @param intent Intent used to start this service
     */
    private void trackPushFriendlyInstallClicked(Intent intent) {
        String packageId = intent.getStringExtra(EXTRA_APP_PACKAGE);
        String pid = intent.getStringExtra(EXTRA_PID);
        String type = intent.getStringExtra(EXTRA_TYPE);
        String name = intent.getStringExtra(EXTRA_NAME);

        if(!validExtras(name)){
            ErrorLogger.log(TAG, "Extras are invalid");
            name = "error_undefined_name";
        }

        if (!TextUtils.isEmpty(packageId) && !TextUtils.isEmpty(type)) {
            Map<String, String> analyticsData = new HashMap<>();
            analyticsData.put("packageId", packageId);
            analyticsData.put("_pid", pid != null ? pid : "undefined");
            analyticsData.put("type", type);
            analyticsData.put("name", name);
            analyticsData.put("reachability", getReachability());
            AnalyticsWrapper.track("Push Clicked", analyticsData);
        }

        AppClickEvent clickEvent = new AppClickEvent(
                packageId,
                "",
                new Date(),
                "Push pack friendly install",
                "system_granted"
        );

        AppClickEventDAO appClickEventDAO = new AppClickEventDAO();
        appClickEventDAO.addEvent(clickEvent);
    }

    private String getReachability(){
        if (internetConnectionVerifier!= null){
            return internetConnectionVerifier.getInternetConnectionType().name().toLowerCase();
        }else {
            return InternetConnectionVerifier.InternetConnectionType.NO_CONNECTION.name().toLowerCase();
        }
    }

    @Override
    public void onSuccess(String apkAbsolutePath, String urlToDownload) {
        if (mIsAppsPack) {
            updateProgressNotification();
            finishedDownloadingApkFromPack(apkAbsolutePath, urlToDownload);
        } else {
            finishedDownloadingSingleApk(apkAbsolutePath);
        }
    }

    @Override
    public void onError(String url, String pid, Exception exception) {
        if (mIsAppsPack) {
            updateProgressNotification();

            // Download failed - retry
            PushFriendlyPackOfferBusiness offerBusiness = new PushFriendlyPackOfferBusiness(this, mCollection);
            offerBusiness.downloadApkFailedRetry(getDownloadApp(url));
        }

        Log.e("Error downloading APK", String.valueOf(url));
        logDownloadErrorEvent(url, pid, exception);
    }

    private void logDownloadErrorEvent(String url, String pid, Exception exception) {
        Map<String, String> analyticsData = new HashMap<>();
        analyticsData.put("url", url);
        analyticsData.put("exception", exception.getMessage());
        analyticsData.put("_pid", pid);
        analyticsData.put("reachability", getReachability());
        AnalyticsWrapper.track("Error_download_failed", analyticsData);
    }


    private App getDownloadApp(String url) {
        App app = null;
        if(mCollection != null && !CollectionUtils.isEmpty(mCollection.apps)) {
            for (App currentApp : mCollection.apps) {
                if (currentApp.apkUrl != null && currentApp.apkUrl.equals(url)) {
                    app = currentApp;
                    break;
                }
            }
        }
        return app;
    }

    private void finishedDownloadingSingleApk(String apkAbsolutePath) {
        new PushFriendlyPackOfferBusiness(this, mCollection).downloadApkSuccess(apkAbsolutePath, null);
    }

    private void finishedDownloadingApkFromPack(String apkAbsolutePath, String urlToDownload) {
        PushFriendlyPackOfferBusiness offerBusiness = new PushFriendlyPackOfferBusiness(this, mCollection);

        App downloadApp = getDownloadApp(urlToDownload);
        if (apkAbsolutePath != null) {
            offerBusiness.downloadApkSuccess(apkAbsolutePath, downloadApp);
        } else {
            AndroidUtil.deleteFile(apkAbsolutePath);
            // Download failed - retry
            offerBusiness.downloadApkFailedRetry(downloadApp);
        }
    }

    private void updateProgressNotification() {
        mPackCounter++;
        PushFriendlyPackOfferBusiness offerBusiness = new PushFriendlyPackOfferBusiness(this, mCollection);
        if (mPackCounter < mListSize + 1) {
            offerBusiness.updateNotificationCount(mPackCounter, mListSize);
        } else {
            offerBusiness.clearNotification();
        }
    }

    private boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
