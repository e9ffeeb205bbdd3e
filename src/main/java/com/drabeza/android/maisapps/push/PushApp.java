/*
 * Turns an app-promotion push payload into a PushInformationApp and, when PushHelper allows it,
 * posts a notification. processPayload reads the payload fields and stores the package-to-push-id
 * pair. It then looks the package up through MaisAppsClientAPI. A found entry becomes an App, is
 * saved as a notification record, and produces a notification that opens AppDetailsActivity. A
 * failed lookup records a loading error and, if the package is non-null, produces a notification
 * that opens AppNotOnShowcaseHelperActivity. The mFailures map is held by the instance and passed
 * to both notification building and event tracking. Both paths post under id 300, so a newer push
 * replaces the one already shown.
 */
package com.drabeza.android.maisapps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.AppDetailsActivity;
import com.drabeza.android.maisapps.activity.AppNotOnShowcaseHelperActivity;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.NotificationItem;
import com.drabeza.android.maisapps.data.remote.RemoteAppData;
import com.drabeza.android.maisapps.data.remote.RemoteShowcaseItemData;
import com.drabeza.android.maisapps.push.database.PushPackageIdDAO;
import com.drabeza.android.maisapps.util.ErrorLogger;
import com.drabeza.android.maisappscore.R;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushApp implements PushBehaviour {

    private static final String TAG = PushApp.class.getSimpleName();

    /**
     * Serves as both the PendingIntent request code and the notification id on both display paths.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 300;

    private Context mContext = null;
    /**
     * Failure descriptions keyed by name and handed to createNotification and trackPushEvent. This
     * class only ever writes the "loading_error" key.
     */
    private Map<String, String> mFailures;

    public PushApp(Context context) {
        mContext = context;
        mFailures = new HashMap<String, String>();
    }
    
    @Override
    public PushInformation processPayload(JSONObject payload) {
        try {
            // Passed as the third argument only for alert and ticker. Every other field gets null
            // there.
            String messageDefault = mContext.getString(R.string.lbl_vitrine_apps);
            String name = PushHelper.getFieldAsString(payload, "name", null);
            String message = PushHelper.getFieldAsString(payload, "message", null);
            String alert = PushHelper.getFieldAsString(payload, "alert", messageDefault);
            String ticker = PushHelper.getFieldAsString(payload, "ticker", messageDefault);
            String appPackage = PushHelper.getFieldAsString(payload, "vitrineitem", null);
            String bigMessage = PushHelper.getFieldAsString(payload, "bigmessage", null);
            String imgUrl = PushHelper.getFieldAsString(payload, "imgurl", null);
            String bigPictureUrl = PushHelper.getFieldAsString(payload, "bigPictureUrl", null);
            String target = PushHelper.getFieldAsString(payload, "target", null);
            String type = PushHelper.getFieldAsString(payload, "app_notification", null);
            String pid = PushHelper.getFieldAsString(payload, "_pid", null);
            
            // The package/pid pair is saved before the pid is checked and before the show gate, so
            // a null pid, or a push that is never shown, is still stored.
            PushPackageIdDAO pushPackageIdDAO = new PushPackageIdDAO();
            pushPackageIdDAO.savePushPackageId(appPackage, pid);
            
            // A missing pid is only logged; processing carries on with a null pid.
            if (pid == null) {
                ErrorLogger.log(TAG, "_pid (push id) is null");
            }
            
            PushInformationApp pushInfo = new PushInformationApp();
            
            pushInfo.appPackage = appPackage;
            pushInfo.message = message;
            pushInfo.title = alert;
            pushInfo.ticker = ticker;
            pushInfo.imageUrl = imgUrl;
            pushInfo.bigMessage = bigMessage;
            pushInfo.bigPictureUrl = bigPictureUrl;
            pushInfo.target = target;
            pushInfo.type = type;
            pushInfo.pid = pid;
            pushInfo.name = name;
            
            // When this gate says no, the remote lookup, the record save and the notification are
            // all skipped, but pushInfo is still returned.
            if (PushHelper.shouldShowNotification(mContext, appPackage, target)) {
                
                CDAArray cdaArray = null;
                
                // A null or empty package skips the network call and leaves cdaArray null, so the
                // failure branch below is taken.
                if (!TextUtils.isEmpty(appPackage)) {
                    cdaArray = MaisAppsClientAPI.getInstance(mContext).fetchAppByPackage(appPackage);
                }
                
                // A null array, null items or an empty list all count as not found. For example, a
                // package absent from the catalogue yields an empty items list and lands here.
                if (cdaArray == null || cdaArray.getItems() == null || cdaArray.getItems().isEmpty()) {
                    mFailures.put("loading_error", PushLoadingError.CONTENTFUL.getDescription());
                    // item stays null here, so showNotification takes the unavailable path when
                    // appPackage is non-null. With a null package it shows nothing.
                    showNotification(pushInfo);
                } else {
                    // Only the first match is used, even if several entries come back.
                    CDAEntry entry = (CDAEntry) cdaArray.getItems().get(0);
                    RemoteAppData remoteAppData = new RemoteAppData(new RemoteShowcaseItemData(entry));
                    App app = App.fromRemoteData(remoteAppData);
                    pushInfo.item = app;
                    
                    Map<String, String> details = new HashMap<String, String>();
                    details.put("packageName", app.packageName);
                    
                    NotificationDAO notificationDAO = new NotificationDAO();
                    // The stored record gets the URL-decoded image URL, while pushInfo.imageUrl
                    // keeps the raw payload value. The details map carries the package name for
                    // later use by the record.
                    NotificationEntity notificationEntity = new NotificationItem(
                            message,
                            imgUrl != null ? URLDecoder.decode(imgUrl, "utf-8") : null,
                            new Date(),
                            details,
                            3,
                            -1L,
                            true,
                            pushInfo.pid).toEntity();

                    notificationDAO.save(notificationEntity, false);
                    // The entity's id is read after saving. It then reaches the opened activity
                    // through EXTRA_NOTIFICATION_ID.
                    pushInfo.notificationId = notificationEntity.id;
                    showNotification(pushInfo);
                }

            }
            return pushInfo;
        } catch (Exception e) {
            Log.e(TAG, "Error processing push", e);
            return null;
        }
    }

    @Override
    public void showNotification(PushInformation information) {
        // When notifications are switched off in the app, nothing is posted and no "Push Shown"
        // event is tracked.
        if (MaisAppsApplication.getInstance().isNotificationEnabled()) {
            // The cast assumes the information came from this class's processPayload. Any other
            // PushInformation subtype throws ClassCastException.
            PushInformationApp pushInfo = (PushInformationApp) information;

            if (pushInfo.item != null) {
                showNotificationApp(pushInfo);
            } else if (pushInfo.appPackage != null) {
                showNotificationUnavailable(pushInfo);
            }
        }
    }

    private void showNotificationApp(PushInformationApp pushInfo) {
        Intent appDetailsIntent = new Intent(mContext, AppDetailsActivity.class);
        appDetailsIntent.putExtra("EXTRA_APP", pushInfo.item);
        appDetailsIntent.putExtra("EXTRA_ORIGIN_PUSH", true);
        appDetailsIntent.putExtra("_pid", pushInfo.pid);
        appDetailsIntent.putExtra("EXTRA_NOTIFICATION_ID", pushInfo.notificationId);
        appDetailsIntent.putExtra("id", pushInfo.item.packageName);
        
        // Adds AppDetailsActivity's declared parent activities beneath it, so pressing back from
        // the details screen lands in the app rather than leaving it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

        stackBuilder.addParentStack(AppDetailsActivity.class);
        stackBuilder.addNextIntent(appDetailsIntent);
        // FLAG_UPDATE_CURRENT makes a later push with the same request code overwrite the extras
        // of the existing PendingIntent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = PushHelper.createNotification(pushInfo, R.drawable.ic_push, mContext, pendingIntent,
                                                                  NOTIFICATION_REQUEST_CODE, mFailures);
        
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        
        PushHelper.createNotificationChannel(notificationManager);
        // Cancelling first removes the earlier notification with the same id before the new one is
        // posted.
        notificationManager.cancel(NOTIFICATION_REQUEST_CODE);
        notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);
        
        // Tracked only after the notification has been posted.
        PushHelper.trackPushEvent("Push Shown", pushInfo, mFailures);
    }

    /**
     * Used when no catalogue entry was loaded. It opens the helper screen with the push message
     * and package, and notify replaces any notification with the same id without cancelling first.
     */
    private void showNotificationUnavailable(PushInformationApp pushInfo) {
        Intent appDetailsIntent = new Intent(mContext, AppNotOnShowcaseHelperActivity.class);
        appDetailsIntent.putExtra("EXTRA_ORIGIN_PUSH", true);
        appDetailsIntent.putExtra("EXTRA_MESSAGE", pushInfo.message);
        appDetailsIntent.putExtra("EXTRA_APP_PACKAGE", pushInfo.appPackage);
        appDetailsIntent.putExtra("EXTRA_PUSH_PID", pushInfo.pid);
        appDetailsIntent.putExtra("EXTRA_NOTIFICATION_ID", pushInfo.notificationId);
        appDetailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(AppNotOnShowcaseHelperActivity.class);
        stackBuilder.addNextIntent(appDetailsIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = PushHelper.createNotification(pushInfo, R.drawable.ic_push, mContext, pendingIntent,
                                                                  NOTIFICATION_REQUEST_CODE, mFailures);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        PushHelper.createNotificationChannel(notificationManager);
        notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);

        PushHelper.trackPushEvent("Push Shown", pushInfo, mFailures);
    }
}
