/*
 * Turns an onboarding push payload into a notification that opens the app's splash screen.
 * processPayload reads the text, image and tracking fields into a PushInformationOnboard and calls
 * showNotification. If notifications are enabled, that sets the onboarding preference, builds the
 * notification through PushHelper with the shared failure map, then posts and tracks it. Any
 * exception in either step is logged, and null is returned.
 */
package com.drabeza.android.maisapps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.SplashActivity;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisappscore.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushOnboard implements PushBehaviour {

    /**
     * Public, and used both as the request code and as the notification id, so a new onboarding
     * push replaces the previous one.
     */
    public static final int NOTIFICATION_REQUEST_CODE = 900;
    private static final String TAG = PushOnboard.class.getSimpleName();
    private Context mContext;
    /**
     * Passed to notification building and to tracking; nothing in this class adds entries to it.
     */
    private Map<String, String> mFailures;

    public PushOnboard(Context context) {
        mContext = context;
        mFailures = new HashMap<>();
    }

    @Override
    public PushInformation processPayload(JSONObject jsonObject) {
        try {
            // These keys match the values in PushInformationLink.FieldsContract but are written
            // here as literals.
            String message = PushHelper.getFieldAsString(jsonObject, "message", null);
            String title = PushHelper.getFieldAsString(jsonObject, "alert", null);
            String ticker = PushHelper.getFieldAsString(jsonObject, "ticker", null);
            String bigMessage = PushHelper.getFieldAsString(jsonObject, "bigmessage", null);
            String imgUrl = PushHelper.getFieldAsString(jsonObject, "imgurl", null);
            String bigPictureUrl = PushHelper.getFieldAsString(jsonObject, "bigPictureUrl",null);
            String appNotification = PushHelper.getFieldAsString(jsonObject,"app_notification",null);
            String pid = PushHelper.getFieldAsString(jsonObject,"_pid",null);

            PushInformationOnboard information = new PushInformationOnboard();
            information.message = message;
            information.title = title;
            information.ticker = ticker;
            information.imageUrl = imgUrl;
            information.bigMessage = bigMessage;
            information.bigPictureUrl = bigPictureUrl;
            information.type = appNotification;
            information.pid = pid;

            // Runs synchronously, so processPayload returns only after the notification has been
            // posted or skipped.
            showNotification(information);
            return information;
        } catch (Exception e) {
            Log.e(TAG, "Error processing push", e);
            return null;
        }
    }

    @Override
    public void showNotification(PushInformation pushInfo) {
        if (MaisAppsApplication.getInstance().isNotificationEnabled()) {
            WishlistBusiness wishlistBusiness = new WishlistBusiness(mContext);
            // Set before the notification is built, so it stays set even if building or posting
            // throws afterwards.
            wishlistBusiness.updateOnboardSharedPreference(mContext, true);

            // The stack holds only the splash activity, with no parent stack, and
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for code 900.
            Intent intent = new Intent(mContext, SplashActivity.class);
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(mContext);
            taskStackBuilder.addNextIntent(intent);
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);
            int smallIcon = R.drawable.ic_push;
            Notification notification = PushHelper.createNotification(pushInfo, smallIcon, mContext, pendingIntent, NOTIFICATION_REQUEST_CODE, mFailures);

            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created before cancel and notify reuse code 900.
            PushHelper.createNotificationChannel(notificationManager);
            notificationManager.cancel(NOTIFICATION_REQUEST_CODE);
            notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);
            PushHelper.trackPushEvent("Push Shown", pushInfo, mFailures);
        }
    }
}
