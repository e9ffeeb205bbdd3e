/*
 * Turns an interstitial push payload into a notification that opens the interstitial activity, and
 * returns the parsed data. create() reads each field through getJsonString, copies the values into
 * a PushInformationInterstitial and into intent extras, wraps the intent in a back stack, then
 * posts and tracks the notification. When notifications are disabled nothing is read or posted,
 * and an information object with all fields unset is returned.
 */
package com.drabeza.android.maisapps.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.mopub.MoPubInterstitialActivity;
import com.drabeza.android.maisappscore.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInterstitial {

    public static final String TAG = PushInterstitial.class.getCanonicalName();

    public static final String JSON_MESSAGE = "message";

    public static final String JSON_TITLE = "alert";

    public static final String JSON_TICKER = "ticker";

    public static final String JSON_PID = "_pid";

    public static final String JSON_APP_NOTIFICATION = "app_notification";

    public static final String JSON_URL = "url";

    /**
     * Serves both as the PendingIntent request code and as the notification id, so each new
     * interstitial push replaces the previous one.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 600;

    public static final Class INTERSTITIAL_ACTIVITY = MoPubInterstitialActivity.class;

    private Context mContext;

    private JSONObject mJsonObject;

    public PushInterstitial(Context context, JSONObject jsonObject) {
        mContext = context;
        mJsonObject = jsonObject;
    }

    public PushInformation create() {
        PushInformationInterstitial information = new PushInformationInterstitial();
        if (MaisAppsApplication.getInstance().isNotificationEnabled()) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "com_drabeza_channel");

            // A key that fails to read yields null here, because getJsonString logs and swallows
            // the error, so any of these values may be null.
            String fallbackUrl = getJsonString(JSON_URL);
            String appNotification = getJsonString(JSON_APP_NOTIFICATION);
            String ticker = getJsonString(JSON_TICKER);
            String title = getJsonString(JSON_TITLE);
            String message = getJsonString(JSON_MESSAGE);
            String pid = getJsonString(JSON_PID);
            information.type = appNotification;
            information.ticker = ticker;
            information.title = title;
            information.message = message;
            information.fallbackUrl = fallbackUrl;
            information.pid = pid;

            Intent intent = new Intent(mContext, INTERSTITIAL_ACTIVITY);
            intent.putExtra("EXTRA_FALLBACK_URL", fallbackUrl);
            intent.putExtra("EXTRA_PID", pid);
            intent.putExtra("EXTRA_NAME", title);
            intent.putExtra("EXTRA_TYPE", appNotification);
            // The fallback URL is also sent as EXTRA_ID, so the activity sees the same string
            // under both keys.
            intent.putExtra("EXTRA_ID", fallbackUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Puts the interstitial activity's declared parents beneath the target intent, so Back
            // from it moves up the app's hierarchy instead of leaving the app.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(mContext);
            taskStackBuilder.addParentStack(MoPubInterstitialActivity.class);
            taskStackBuilder.addNextIntent(intent);

            // FLAG_UPDATE_CURRENT reuses a matching PendingIntent for code 600 and replaces its
            // extras with this payload's.
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(
                    NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = createSimpleNotification(ticker, title,
                    message, pendingIntent, builder);
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Called before notify, since on Android 8 and later a notification whose channel does
            // not exist is not shown.
            PushHelper.createNotificationChannel(notificationManager);
            // Cancelling id 600 first removes any earlier interstitial notification before the new
            // one is posted under the same id.
            notificationManager.cancel((NOTIFICATION_REQUEST_CODE));
            notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);
            // Tracked with an empty failure map, since this path records no loading failures.
            PushHelper.trackPushEvent("Push Shown", information, new HashMap<String, String>());
        }
        return information;
    }

    /**
     * Returns null instead of throwing when the field can't be read, logging the key and the
     * message; only JSONException and UnsupportedEncodingException are caught, so other runtime
     * exceptions still propagate to the caller.
     */
    public String getJsonString(String key) {
        String string = null;
        try {
            string = PushHelper.getFieldAsString(mJsonObject, key, null);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to get " + key + ":" + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Failed to get " + key + ":" + e.getMessage());
        }
        return string;
    }

    /**
     * Configures the passed builder in place and builds it: auto-cancel removes the notification
     * when tapped, DEFAULT_ALL applies the default sound, vibration and lights, and the content
     * intent opens the interstitial stack.
     */
    private Notification createSimpleNotification(String ticker, String title, String message, PendingIntent pendingIntent, NotificationCompat.Builder builder) {
        builder.setAutoCancel(true)
                .setUsesChronometer(false)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_push)
                .setContentIntent(pendingIntent);
        return builder.build();
    }
}
