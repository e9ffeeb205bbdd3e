/*
 * Handles a push offering installation of another app. processPayload copies the fields named by
 * FieldsContract into a PushInformationFriendlyInstall and substitutes the advertising id into the
 * APK URL. When PushHelper allows the push, it stores the appId/pid pair and posts a notification.
 * Tapping the notification starts PushFriendlyApkDownloadService with the APK URL, title, offer
 * URL and postback URL. The notification is posted under id 800, replacing any earlier one from
 * this class.
 */
package com.drabeza.android.maisapps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.push.PushInformationFriendlyInstall.FieldsContract;
import com.drabeza.android.maisapps.push.database.PushPackageIdDAO;
import com.drabeza.android.maisapps.services.PushFriendlyApkDownloadService;
import com.drabeza.android.maisappscore.R;

import org.json.JSONObject;

public class PushFriendlyInstall implements PushBehaviour {

    private static final String TAG = PushFriendlyInstall.class.getCanonicalName();

    /**
     * Serves as both the PendingIntent request code and the notification id.
     */
    public static final int NOTIFICATION_REQUEST_CODE = 800;

    private static final String ADVERTISING_ID = "advertising_id";
    /**
     * Token in the APK URL that is replaced by the device's advertising id.
     */
    private static final String ADVERTISING_ID_FIELD = "{ADVERTISING_ID}";

    private Context mContext;
    private String mAdvertisingId;

    public PushFriendlyInstall(Context context, String advertisingId) {
        mContext = context;
        mAdvertisingId = advertisingId;
    }

    @Override
    public PushInformation processPayload(JSONObject payload) {
        try {
            String message = null;
            String title = null;
            String ticker = null;
            String imageUrl = null;
            String bigPictureUrl = null;
            String bigMessage = null;
            String appId = null;
            String apkUrl = null;
            String downloadTitle = null;
            String installedMessage = null;
            String installedTitle = null;
            String installedTicker = null;
            String installedImgUrl = null;
            String installedBigPictureUrl = null;
            String installedBigMessage = null;
            String target = null;
            String type = null;
            String pid = null;
            String offerUrl = null;
            String postbackUrl = null;

            // Every field falls back to null when it is absent.
            target = PushHelper.getFieldAsString(payload, FieldsContract.TARGET.value, null);
            message = PushHelper.getFieldAsString(payload, FieldsContract.MESSAGE.value, null);
            title = PushHelper.getFieldAsString(payload, FieldsContract.ALERT.value, null);
            ticker = PushHelper.getFieldAsString(payload, FieldsContract.TICKER.value, null);
            imageUrl = PushHelper.getFieldAsString(payload, FieldsContract.IMG_URL.value, null);
            bigPictureUrl = PushHelper.getFieldAsString(payload, FieldsContract.BIG_PICTURE_URL.value, null);
            bigMessage = PushHelper.getFieldAsString(payload, FieldsContract.BIG_MESSAGE.value, null);
            appId = PushHelper.getFieldAsString(payload, FieldsContract.APP_ID.value, null);
            apkUrl = PushHelper.getFieldAsString(payload, FieldsContract.APK_URL.value, null);
            downloadTitle = PushHelper.getFieldAsString(payload, FieldsContract.DOWNLOAD_TITLE.value, null);
            installedMessage = PushHelper.getFieldAsString(payload, FieldsContract.INSTALLED_MESSAGE.value, null);
            installedTitle = PushHelper.getFieldAsString(payload, FieldsContract.INSTALLED_ALERT.value, null);
            installedTicker = PushHelper.getFieldAsString(payload, FieldsContract.INSTALLED_TICKER.value, null);
            installedImgUrl = PushHelper.getFieldAsString(payload, FieldsContract.INSTALLED_IMG_URL.value, null);
            installedBigPictureUrl = PushHelper.getFieldAsString(payload, FieldsContract.INSTALLED_BIG_PICTURE_URL.value, null);
            installedBigMessage = PushHelper.getFieldAsString(payload, FieldsContract.INSTALLED_BIG_MESSAGE.value, null);
            pid = PushHelper.getFieldAsString(payload, FieldsContract.PID.value, null);
            type = PushHelper.getFieldAsString(payload, FieldsContract.APP_NOTIFICATION.value, null);
            offerUrl = PushHelper.getFieldAsString(payload, FieldsContract.OFFER_URL.value, null);
            postbackUrl = PushHelper.getFieldAsString(payload, FieldsContract.POSTBACK_TRACKING_URL.value, null);

            PushInformationFriendlyInstall pushInfo = new PushInformationFriendlyInstall();
            apkUrl = apkUrl.replace(ADVERTISING_ID_FIELD, mAdvertisingId);

            pushInfo.message = message;
            pushInfo.title = title;
            pushInfo.ticker = ticker;
            pushInfo.imageUrl = imageUrl;
            pushInfo.bigPictureUrl = bigPictureUrl;
            pushInfo.bigMessage = bigMessage;
            pushInfo.appId = appId;
            pushInfo.apkUrl = apkUrl;
            pushInfo.downloadTitle = downloadTitle;
            pushInfo.installedMessage = installedMessage;
            pushInfo.installedTitle = installedTitle;
            pushInfo.installedTicker = installedTicker;
            pushInfo.installedImgUrl = installedImgUrl;
            pushInfo.installedBigPictureUrl = installedBigPictureUrl;
            pushInfo.installedBigMessage = installedBigMessage;
            pushInfo.pid = pid;
            pushInfo.target = target;
            pushInfo.type = type;
            pushInfo.offerUrl = offerUrl;
            pushInfo.postbackUrl = postbackUrl;

            // The gate checks appId and target.
            if (PushHelper.shouldShowNotification(mContext, pushInfo.appId, pushInfo.target)) {
                // Unlike PushApp, the appId/pid pair is stored only when the notification will be
                // shown.
                PushPackageIdDAO pushPackageIdDAO = new PushPackageIdDAO();
                pushPackageIdDAO.savePushPackageId(appId, pid);
                showNotification(pushInfo);
            }
            // Returned whether or not a notification was posted.
            return pushInfo;
        } catch (Exception e) {
            Log.e(TAG, "Error processing push", e);
            return null;
        }
    }

    @Override
    public void showNotification(PushInformation information) {

        // When notifications are disabled, nothing is posted and no event is tracked.
        if (!MaisAppsApplication.getInstance().isNotificationEnabled()) {
            return;
        }

        // The cast requires a PushInformationFriendlyInstall; any other subtype throws
        // ClassCastException.
        PushInformationFriendlyInstall pushInfo = (PushInformationFriendlyInstall) information;

        // The service takes an array of URLs, so the single URL is wrapped in one.
        String[] apkUrls = new String[] { pushInfo.apkUrl };

        Intent downloadApk = PushFriendlyApkDownloadService.createIntent(mContext,pushInfo.appId,pushInfo.pid,pushInfo.type,apkUrls,pushInfo.title,pushInfo.offerUrl,pushInfo.postbackUrl);

        // FLAG_UPDATE_CURRENT lets a newer push overwrite the extras of the pending service intent
        // registered under the same request code.
        PendingIntent pendingIntent = PendingIntent.getService(mContext,NOTIFICATION_REQUEST_CODE, downloadApk,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // No failure map is collected on this path, so null is passed.
        Notification notification = PushHelper.createNotification(information, R.drawable.ic_push, mContext, pendingIntent,
                NOTIFICATION_REQUEST_CODE, null);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without a NotificationManager the post is skipped, but the "Push Shown" event below is
        // still tracked.
        if (notificationManager != null) {
            PushHelper.createNotificationChannel(notificationManager);
            notificationManager.cancel(NOTIFICATION_REQUEST_CODE);
            notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);
        }

        PushHelper.trackPushEvent("Push Shown", information, null);
    }
}
