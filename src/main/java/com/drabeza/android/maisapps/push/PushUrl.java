/*
 * Handles pushes that carry a URL: processPayload reads the payload into a PushInformationUrl and,
 * only when message, title, url and ticker are all present, stores a notification record and shows
 * the notification. The stored record's id and the push's params travel through showNotification
 * into the URL helper intent, together with analytics arguments built from the pid, title and
 * type. Notifications reuse one fixed id, so each new URL push replaces the previous one. Any
 * failure while processing makes processPayload return null.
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
import com.drabeza.android.maisapps.activity.URLHelperActivity;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.drabeza.android.maisapps.data.model.NotificationItem;
import com.drabeza.android.maisapps.services.MaisAppsGCMIntentService;
import com.drabeza.android.maisappscore.R;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class responsible to handle URL push messages
 */
public class PushUrl implements PushBehaviour {

    /**
     * Used both as the PendingIntent request code and as the notification id.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 200;
    private static final String TAG = PushUrl.class.getSimpleName();

    private Context mContext;
    /**
     * Passed to notification building and to event tracking.
     */
    private Map<String, String> mFailures;

    public PushUrl(Context context) {
        this.mContext = context;
        mFailures = new HashMap<String, String>();
    }

    /**
     * Package-private so a caller in this package can supply its own failures map and read what
     * gets collected.
     */
    PushUrl(Context context, Map<String, String> failures) {
        this.mContext = context;
        this.mFailures = failures;
    }


    @Override
    public PushInformation processPayload(JSONObject payload) {
        // Any exception, including a failure while decoding the image URL, is logged and returns
        // null.
        try {
            String message = PushHelper.getFieldAsString(payload, "message", null);
            String title = PushHelper.getFieldAsString(payload, "alert", null);
            String ticker = PushHelper.getFieldAsString(payload, "ticker", null);
            String url = PushHelper.getFieldAsString(payload, "url", null);
            String bigMessage = PushHelper.getFieldAsString(payload, "bigmessage", null);
            String imgUrl = PushHelper.getFieldAsString(payload, "imgurl", null);
            String bigPictureUrl = PushHelper.getFieldAsString(payload, "bigPictureUrl", null);
            String type = PushHelper.getFieldAsString(payload, "app_notification", null);
            String pid = PushHelper.getFieldAsString(payload, "_pid", null);
            // If "params" is missing, an empty map is used as the default.
            Map<String, Object> paramsMap = PushHelper.getFieldAsMap(payload, "params", new HashMap<String, Object>());

            // Create push notification push info
            PushInformationUrl pushInformationUrl = new PushInformationUrl();
            pushInformationUrl.url = url;
            pushInformationUrl.message = message;
            pushInformationUrl.title = title;
            pushInformationUrl.ticker = ticker;
            pushInformationUrl.imageUrl = imgUrl;
            pushInformationUrl.bigMessage = bigMessage;
            pushInformationUrl.bigPictureUrl = bigPictureUrl;
            pushInformationUrl.type = type;
            pushInformationUrl.pid = pid;
            pushInformationUrl.params = paramsMap;

            // The non-short-circuit & still evaluates all four checks. If any field is null, the
            // info is returned without being saved or shown, and notificationId keeps its default.
            if (message != null & title != null & url != null & ticker != null) {

                // The stored record keeps the URL under the "url" key as its action.
                Map<String, String> action = new HashMap<String, String>();
                action.put("url", url);

                NotificationDAO notificationDAO = new NotificationDAO();
                // A null imgurl is passed on as null without decoding.
                NotificationEntity notificationEntity = new NotificationItem(message,
                        imgUrl != null ? URLDecoder.decode(imgUrl, "utf-8") : null, new Date(), action, 1, -1L, Boolean.TRUE,
                        pushInformationUrl.pid).toEntity();
                // The id is read only after saving and then reaches the tap intent through
                // notificationId, so saving has to come before showNotification.
                notificationDAO.save(notificationEntity, Boolean.FALSE);
                pushInformationUrl.notificationId = notificationEntity.id;

                // Shows notification
                showNotification(pushInformationUrl);
            }

            return pushInformationUrl;

        } catch (Exception e) {
            Log.e(TAG, "Error processing push", e);
            return null;
        }
    }

    @Override
    public void showNotification(PushInformation pushInformation) {

        if (MaisAppsApplication.getInstance().isNotificationEnabled()) {

            // Callers must pass a PushInformationUrl, or this cast throws ClassCastException.
            PushInformationUrl pi = (PushInformationUrl) pushInformation;

            String pidCallback = pi.pid;
            String titleCallback = pi.title;
            String typeCallback = pi.type;

            HashMap<String, String> analyticsArgs = new HashMap<>();
            analyticsArgs.put("_pid", pidCallback);
            analyticsArgs.put("name", titleCallback);
            analyticsArgs.put("type", typeCallback);
            // The advertising id is read from the service's static field when the notification is
            // shown, not when the payload arrives.
            analyticsArgs.put("advertising_id", MaisAppsGCMIntentService.advertisingId);

            // A copy of params is passed, so the intent does not share the map held by the info
            // object.
            Intent intent = URLHelperActivity.createPushUrlIntent(mContext, pi.url, pi.notificationId, analyticsArgs, new HashMap<String, Object>(pi.params));

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
            // The parent activities declared for URLHelperActivity are placed under it, so back
            // navigation from the opened URL screen follows that chain.
            stackBuilder.addParentStack(URLHelperActivity.class);
            stackBuilder.addNextIntent(intent);
            // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for request code 200 but
            // replaces its extras with those of this push.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(NOTIFICATION_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

            // Build notification
            Notification notification = PushHelper.createNotification(pushInformation, R.drawable.ic_push, mContext, resultPendingIntent, NOTIFICATION_REQUEST_CODE, mFailures);

            // Display notification
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The "Push Shown" event below is tracked even when no NotificationManager is
            // available.
            if (notificationManager != null) {
                PushHelper.createNotificationChannel(notificationManager);
                notificationManager.cancel(NOTIFICATION_REQUEST_CODE);
                notificationManager.notify(NOTIFICATION_REQUEST_CODE, notification);
            }
            PushHelper.trackPushEvent("Push Shown", pushInformation, mFailures);
        }
    }
}
