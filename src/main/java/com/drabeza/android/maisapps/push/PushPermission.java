/*
 * Turns a push payload into permission-request info and posts a notification that opens the
 * explanation screen for the permission type given at construction. processPayload copies the
 * payload fields into a PushInformationPermission and then always calls showNotification.
 * showNotification builds a two-activity back stack, has PushHelper build the notification, and
 * replaces any earlier one under a single fixed id. The same failures map goes to both
 * notification building and event tracking. Nothing is posted or tracked while notifications are
 * disabled in the application.
 */
package com.drabeza.android.maisapps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.ExplanationScreenActivity;
import com.drabeza.android.maisapps.activity.MainActivity;
import com.drabeza.android.maisappscore.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implementation of {@link PushBehaviour} to show a message when receive a push to ask user for specific permission
 */

public class PushPermission implements PushBehaviour {

    /**
     * Serves as both the PendingIntent request code and the notification id, so a new permission
     * push replaces the previous one instead of adding a second.
     */
    public static final int NOTIFICATION_REQUEST_CODE = 1100;

    private static final String TAG = PushPermission.class.getSimpleName();
    private Context mContext;
    /**
     * Sent unchanged as the "type_permission" extra to the explanation screen; the constructor
     * always overwrites the 0 default.
     */
    private int explanationMode = 0;
    /**
     * Shared by this instance's notification building and tracking calls, so entries from one push
     * stay in the map for the next.
     */
    private Map<String, String> mFailures;

    public PushPermission(Context context, int permissionType) {
        mContext = context;
        mFailures = new HashMap<String, String>();
        explanationMode = permissionType;
    }


    @Override
    public PushInformation processPayload(JSONObject payload) {
        // Any exception is logged and turned into a null result, so callers must handle null
        // rather than catch.
        try {
            // Each field defaults to null when absent, and no field is required, so a notification
            // is shown even without a message or title.
            String message = PushHelper.getFieldAsString(payload, "message", null);
            String title = PushHelper.getFieldAsString(payload, "alert", null);
            String ticker = PushHelper.getFieldAsString(payload, "ticker", null);
            String bigMessage = PushHelper.getFieldAsString(payload, "bigmessage", null);
            String imgUrl = PushHelper.getFieldAsString(payload, "imgurl", null);
            String bigPictureUrl = PushHelper.getFieldAsString(payload, "bigPictureUrl", null);
            String type = PushHelper.getFieldAsString(payload, "app_notification", null);
            String pid = PushHelper.getFieldAsString(payload, "_pid", null);

            // Create push notification push info
            PushInformationPermission pushInformationPermission = new PushInformationPermission();
            pushInformationPermission.message = message;
            pushInformationPermission.title = title;
            pushInformationPermission.ticker = ticker;
            pushInformationPermission.imageUrl = imgUrl;
            pushInformationPermission.bigMessage = bigMessage;
            pushInformationPermission.bigPictureUrl = bigPictureUrl;
            pushInformationPermission.type = type;
            pushInformationPermission.pid = pid;

            // Shows notification
            showNotification(pushInformationPermission);

            return pushInformationPermission;

        } catch (Exception e) {
            Log.e(TAG, "Error processing push", e);
            return null;
        }
    }

    @Override
    public void showNotification(PushInformation pushInformation) {

        // When notifications are disabled, nothing is posted and no "Push Shown" event is tracked.
        if (MaisAppsApplication.getInstance().isNotificationEnabled()) {

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            // MainActivity sits under the explanation screen, so pressing back from that screen
            // returns to the main activity.
            stackBuilder.addNextIntent(new Intent(mContext, MainActivity.class));
            Intent i = new Intent(mContext, ExplanationScreenActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type_permission", explanationMode);
            i.putExtras(bundle);
            stackBuilder.addNextIntent(i);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so a tap
            // always carries the current explanationMode.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);

            // Build notification
            Notification notification = PushHelper.createNotification(pushInformation, R.drawable.ic_push, mContext, resultPendingIntent, NOTIFICATION_REQUEST_CODE, mFailures);

            // Display notification
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            PushHelper.createNotificationChannel(notificationManager);
            // Cancelling and then notifying under the same id removes a permission notification
            // that is still shown before posting the new one.
            notificationManager.cancel(NOTIFICATION_REQUEST_CODE);
            notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);

            PushHelper.trackPushEvent("Push Shown", pushInformation, mFailures);
        }
    }
}
