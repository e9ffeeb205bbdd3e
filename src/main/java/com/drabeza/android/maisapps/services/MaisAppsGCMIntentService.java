/*
 * Takes queued push work, reads a JSON payload from the "mov" extra and routes it by its
 * "app_notification" value to the push handler classes or to the local main and video handlers.
 * The main and video handlers post a system notification and save a notification record. Before
 * routing, the advertising id is loaded once into a static field that later work items reuse; the
 * same intent continues whether that load succeeds or fails. After routing, receipt is tracked
 * with the action, app id, handler result and pid. The wakeful intent is released when the payload
 * is absent or fails JSON parsing. The two static notification builders can also be called from
 * other classes.
 */
package com.drabeza.android.maisapps.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.PushDialogActivity;
import com.drabeza.android.maisapps.activity.VideoActivity;
import com.drabeza.android.maisapps.business.DeviceConfigBusiness;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.model.NotificationItem;
import com.drabeza.android.maisapps.push.PushApp;
import com.drabeza.android.maisapps.push.PushAppUpdate;
import com.drabeza.android.maisapps.push.PushFriendlyInstall;
import com.drabeza.android.maisapps.push.PushFriendlyPackOffer;
import com.drabeza.android.maisapps.push.PushHelper;
import com.drabeza.android.maisapps.push.PushInformation;
import com.drabeza.android.maisapps.push.PushInterstitial;
import com.drabeza.android.maisapps.push.PushLink;
import com.drabeza.android.maisapps.push.PushLoadingError;
import com.drabeza.android.maisapps.push.PushOnboard;
import com.drabeza.android.maisapps.push.PushPermission;
import com.drabeza.android.maisapps.push.PushUpdateWidget;
import com.drabeza.android.maisapps.push.PushUrl;
import com.drabeza.android.maisapps.util.AdvertisingIdTask;
import com.drabeza.android.maisapps.util.ErrorLogger;
import com.drabeza.android.maisappscore.R;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles incoming push payloads and dispatches them according to their
 * notification type.
 */
public class MaisAppsGCMIntentService extends JobIntentService {
    private static final String TAG = MaisAppsGCMIntentService.class
            .getSimpleName();
    /**
     * Job id for enqueueing work to this service; JobIntentService expects the same id on every
     * enqueue for one service class.
     */
    public static final int JOB_ID = 544;

    /**
     * Used as both the notification id and the PendingIntent request code for main and video
     * pushes, so a new one of either kind replaces the one on screen.
     */
    private static final int URL_NOTIF = 200;
    /**
     * Values of the "app_notification" field; each selects one branch in handleIntent.
     */
    public static final String PUSH_LINK = "link";
    public static final String PUSH_URL = "url";
    public static final String PUSH_INTERSTITIAL = "interstitial";
    public static final String PUSH_VIDEO_URL = "videourl";
    public static final String PUSH_MAIN = "main";
    public static final String PUSH_DIALOG = "dialog";
    private static final String PUSH_DIALOG_IMAGE_URL = "dialogImgUrl";
    private static final String PUSH_DIALOG_SMS_MESSAGE = "smsMessage";
    private static final String PUSH_DIALOG_SMS_NUMBER = "smsNumber";
    public static final String PUSH_UPDATE_WIDGET = "update_widget";
    public static final String PUSH_NEW_VITRINE_CONTENT_AVAILABLE = "new_vitrine_content_available";
    public static final String  PUSH_FRIENDLY_INSTALL = "push_friendly_install";
    public static final String PUSH_ONBOARD_ENABLE = "push_onboard_enable";
    public static final String PUSH_PERMISSION_SMS = "permission_sms";
    public static final String PUSH_PERMISSION_LOCATION = "permission_location";
    public static final String PUSH_FRIENDLY_PACK_OFFER = "push_friendly_pack_offer";

    /**
     * Field names: alert, message and ticker are read from the intent extras, while imgurl and
     * bigmessage are read from the JSON payload.
     */
    private static final String PUSH_FIELD_IMGURL = "imgurl";
    private static final String PUSH_FIELD_ALERT = "alert";
    private static final String PUSH_FIELD_MESSAGE = "message";
    private static final String PUSH_FIELD_BIGMESSAGE = "bigmessage";
    private static final String PUSH_FIELD_TICKER = "ticker";
    private static final String PUSH_FIELD_BIGIMAGEURL = "bigimageurl";

    /**
     * Key whose value picks the action; payloads without it are skipped entirely, tracking
     * included.
     */
    public static final String APP_NOTIFICATION = "app_notification";
    /**
     * Optional key; when absent, appId stays null for the update handlers and tracking.
     */
    public static final String PUSH_APP_ID = "appId";
    public static final String APP_UPDATE = "app_update";
    public static final String APP_UPDATE_SILENT = "app_update_silent";
    public static final String FREE_APP_OF_THE_DAY = "free_app_of_the_day";
    public static final int FREE_APP_OF_THE_DAY_NOTIF = 300;

    /**
     * Read from the intent and copied into the JSON under the same key, so payload handlers can
     * read the pid from the message itself.
     */
    public static final String EXTRA_PID = "_pid";
    /**
     * Shared by all work items; empty means no id has been loaded yet, which triggers a load in
     * reloadAdvertisingIdAndProcessIntent.
     */
    public static String advertisingId = "";


    /**
     * Posts a notification only when notifications are enabled in the application. Nothing is
     * posted without a context or a NotificationManager. Reusing a notificationId replaces the
     * earlier notification with that id.
     */
    public static void generateNotification(Context context, int notificationId, String alert, String message,
                                            String ticker, PendingIntent pendingIntent, String bigMessage) {
        if (MaisAppsApplication.getInstance().isNotificationEnabled()) {
            Notification notification;

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com_drabeza_channel")
                    .setAutoCancel(true).setUsesChronometer(false).setPriority(Notification.PRIORITY_DEFAULT)
                    .setTicker(ticker).setContentTitle(alert).setContentText(message).setSmallIcon(R.drawable.ic_push)
                    .setDefaults(Notification.DEFAULT_ALL).setContentIntent(pendingIntent);

            if (context != null) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // A blank bigMessage such as "  " trims to "" and gives a plain notification;
                    // any other text gets the expandable big-text style.
                    if (bigMessage != null && !bigMessage.trim().equals("")) {
                        notification = new NotificationCompat.BigTextStyle(builder).bigText(bigMessage).build();
                    } else {
                        notification = builder.build();
                    }
                    // The channel is created right before notify because, on Android 8 and later,
                    // a notification posted to a channel that does not exist is not shown.
                    PushHelper.createNotificationChannel(notificationManager);
                    notificationManager.notify(notificationId, notification);
                }
            }
        }
    }

    /**
     * Adds an expanded view with the given texts and pictures to the given
     * notification. If the background picture can't be loaded, the
     * notification is returned unchanged.
     *
     * @return the given notification
     */
    public static Notification createExpandedNotification(String tickerText,
                                                          String imageSmallUrl, String imageBigUrl, String title, String message,
                                                          Context context, Notification notification, Map<String, String> errorLoadingChecks) {
        Notification result;
        // The background picture is loaded first, and the custom expanded view is built only when
        // it loads.
        Bitmap bgPicture = PushHelper
                .loadPictureForNotification(imageBigUrl, context);
        if (bgPicture != null) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.push_notification_expanded);
            remoteViews.setTextViewText(R.id.push_notification_expanded_title,
                    title);
            remoteViews.setTextViewText(R.id.push_notification_expanded_text,
                    message);
            remoteViews.setImageViewBitmap(
                    R.id.push_notification_expanded_background, bgPicture);

            Bitmap iconPicture = PushHelper.loadPictureForNotification(
                    imageSmallUrl, context);
            // A missing icon does not cancel the expanded view: the launcher icon is used and only
            // an ICON error is recorded.
            if (iconPicture != null) {
                remoteViews.setImageViewBitmap(
                        R.id.push_notification_expanded_icon, iconPicture);
            } else {
                remoteViews.setImageViewResource(
                        R.id.push_notification_expanded_icon,
                        R.drawable.ic_launcher);
                if (errorLoadingChecks != null) {
                    errorLoadingChecks.put("loading_error",
                            PushLoadingError.ICON.getDescription());
                }
            }
            // The action row of the layout is always hidden in this view.
            remoteViews.setViewVisibility(
                    R.id.push_notification_expanded_actions, View.GONE);

            // The passed notification is changed in place and returned, so the caller's object and
            // the result are the same instance.
            notification.tickerText = tickerText;
            result = notification;
            notification.bigContentView = remoteViews;

            // High priority is set only when the expanded view was attached.
            notification.priority = Notification.PRIORITY_HIGH;
        } else {
            result = notification;
            // Without the background picture, the notification is returned untouched and a
            // BACKGROUND error goes into the map under "loading_error".
            if (errorLoadingChecks != null) {
                errorLoadingChecks.put("loading_error",
                        PushLoadingError.BACKGROUND.getDescription());
            }
        }
        return result;
    }

    @Override
    protected void onHandleWork(@NonNull final Intent intent) {
        reloadAdvertisingIdAndProcessIntent(intent);
    }

    /**
     * Both observer callbacks continue with handleIntent, so a failed id lookup only means the
     * payload is handled with an empty advertisingId; the next work item tries to load it again.
     */
    private void reloadAdvertisingIdAndProcessIntent(final Intent intent) {
        if (TextUtils.isEmpty(advertisingId)) {
            new AdvertisingIdTask(this, new AdvertisingIdTask.Observer() {
                @Override
                public void onSuccess(String id) {
                    advertisingId = id;
                    handleIntent(intent);
                }

                @Override
                public void onError(Exception e){
                    handleIntent(intent);
                }
            }).execute();
        } else {
            handleIntent(intent);
        }
    }

    private void handleIntent(Intent intent) {
        String pid = intent.getStringExtra(EXTRA_PID);
        Bundle extras = intent.getExtras();
        // A missing extras bundle or a missing "mov" string skips straight to completing the
        // wakeful intent.
        String messageJson = extras != null ? extras.getString("mov") : null;

        if (messageJson != null) {
            try {
                JSONObject message = new JSONObject(messageJson);
                if (message.has(APP_NOTIFICATION)) {
                    PushInformation newInformation = null;
                    final String pushAction = message.getString(APP_NOTIFICATION);
                    String appId = null;
                    if (message.has(PUSH_APP_ID)) {
                        appId = message.getString(PUSH_APP_ID);
                    }
                    // Add the pid to the JSON
                    message.put(EXTRA_PID, pid);
                    // Only the branches that assign newInformation pass a result to tracking;
                    // every other branch leaves it null.
                    switch (pushAction) {
                        case PUSH_INTERSTITIAL:
                            newInformation = new PushInterstitial(this, message).create();
                            break;

                        case PUSH_URL:
                            newInformation = new PushUrl(this)
                                    .processPayload(message);
                            break;

                        case PUSH_LINK:
                            newInformation = new PushLink(this)
                                    .processPayload(message);
                            break;

                        // The extras go along because alert, message and ticker come from the
                        // intent extras, not from the JSON.
                        case PUSH_VIDEO_URL:
                            processVideoUrl(extras, message);
                            break;

                        case PUSH_MAIN:
                            processMain(extras, message);
                            break;

                        // Both update actions build the same handler and pass pushAction to it;
                        // only the method called differs.
                        case APP_UPDATE:
                            new PushAppUpdate(this, message, appId, pushAction, pid).update();
                            break;

                        case APP_UPDATE_SILENT:
                            new PushAppUpdate(this, message, appId, pushAction, pid).updateSilent();
                            break;

                        case PUSH_DIALOG:
                            Intent dialogActivity = new Intent(this, PushDialogActivity.class);
                            // getString throws JSONException when any of the three keys is
                            // missing, which skips the rest of the payload, tracking included.
                            // When all three keys are present, the extras are added only if none
                            // is empty, but the dialog is started either way.
                            String dialogImgUrl = message.getString(PUSH_DIALOG_IMAGE_URL);
                            String smsMessage = message.getString(PUSH_DIALOG_SMS_MESSAGE);
                            String smsNumber = message.getString(PUSH_DIALOG_SMS_NUMBER);
                            if (!TextUtils.isEmpty(dialogImgUrl) && !TextUtils.isEmpty(smsMessage) && !TextUtils.isEmpty(smsNumber)) {
                                dialogActivity.putExtra("EXTRA_IMAGE_URL", dialogImgUrl);
                                dialogActivity.putExtra("EXTRA_SMS_MESSAGE", smsMessage);
                                dialogActivity.putExtra("EXTRA_SMS_NUMBER", smsNumber);
                            }
                            // Needed because the activity is started from a service rather than
                            // from an activity.
                            dialogActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dialogActivity);
                            break;

                        case PUSH_FRIENDLY_INSTALL:
                            newInformation = new PushFriendlyInstall(this, advertisingId)
                                    .processPayload(message);
                            break;

                        case PUSH_ONBOARD_ENABLE:
                            newInformation = new PushOnboard(this)
                                    .processPayload(message);
                            break;

                        case PUSH_PERMISSION_SMS:
                            // The second argument is 1 for the SMS permission push and 0 for the
                            // location push.
                            newInformation = new PushPermission(this, 1)
                                    .processPayload(message);
                            break;

                        case PUSH_PERMISSION_LOCATION:
                            newInformation = new PushPermission(this, 0)
                                    .processPayload(message);
                            break;

                        case PUSH_FRIENDLY_PACK_OFFER:
                            DeviceConfigBusiness deviceConfigBusiness = new DeviceConfigBusiness();
                            // The offer is processed only when the device check passes; otherwise
                            // null is tracked.
                            if (deviceConfigBusiness.isAppPreLoadedAndPrivileged(this)) {
                                newInformation = new PushFriendlyPackOffer(this).processPayload(message);
                            }
                            break;

                        case PUSH_UPDATE_WIDGET:
                            new PushUpdateWidget(this).start();
                            break;

                        case PUSH_NEW_VITRINE_CONTENT_AVAILABLE:
                            //No longer treated
                            break;

                        case FREE_APP_OF_THE_DAY:
                            newInformation = new PushApp(this)
                                    .processPayload(message);
                            break;
                        // Unknown actions do nothing here but are still tracked with null
                        // information.
                        default:
                            break;
                    }
                    // Runs for every action that reaches this point, whether or not a handler
                    // produced a result.
                    PushHelper.trackPushReceived(pushAction, appId, newInformation, pid);
                }
            } catch (JSONException e) {
                // Logs the raw payload string; only JSON errors are caught here.
                Log.e(TAG, messageJson, e);
            }
        }
        // Releases the wake lock held by the WakefulBroadcastReceiver for this intent; it is
        // reached whenever handling returns normally.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Method invoked when a main notification arrives in the push
     * <p/>
     * Receive all the data, adjust some fields trough URLDecoder.decoder
     * ("Title", "Subtitle" and "Ticker") and show the Notification
     *
     * @param extras  Notification Extra received by GCM
     * @param message message with additional data
     */
    private void processMain(Bundle extras, JSONObject message) {
        try {
            // The strings are URL-decoded as UTF-8, so "Ol%C3%A1+mundo" becomes "Olá mundo"
            // because "+" turns into a space. Any failure, such as a missing key or bad encoding,
            // is caught below, and then nothing is posted or saved.
            String alert = URLDecoder.decode(
                    extras.getString(PUSH_FIELD_ALERT), "utf-8");
            String regularMessage = URLDecoder.decode(
                    extras.getString(PUSH_FIELD_MESSAGE), "utf-8");
            String ticker = URLDecoder.decode(
                    extras.getString(PUSH_FIELD_TICKER), "utf-8");
            String action = URLDecoder.decode(message.getString("action"), "utf-8");

            // The image URL is optional and is decoded only when the record is saved.
            String imgurl = message.has(PUSH_FIELD_IMGURL) ? message.getString(PUSH_FIELD_IMGURL) : null;
            String bigmessage = message.has(PUSH_FIELD_BIGMESSAGE) ? message.getString(PUSH_FIELD_BIGMESSAGE) : null;
            bigmessage = bigmessage != null ? URLDecoder.decode(bigmessage, "utf-8") : null;
            String pid = message.getString(EXTRA_PID);
            if (pid == null) ErrorLogger.log(TAG, "pid is null");
            if (alert != null & regularMessage != null && action != null && ticker != null) {

                // The intent is built from the action string alone, so it opens whatever activity
                // declares that action. splash_time 0 is passed with it.
                Intent notificationIntent = new Intent(action);
                notificationIntent.putExtra("splash_time", 0);

                // The back stack is built from the target's declared parents. With
                // FLAG_UPDATE_CURRENT, a matching PendingIntent that already exists gets its
                // extras replaced instead of keeping the old ones.
                PendingIntent pendingIntent = TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(notificationIntent)
                        .getPendingIntent(URL_NOTIF,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                generateNotification(this, URL_NOTIF, alert, regularMessage,
                        ticker, pendingIntent, bigmessage);

                // The four known actions map to types 7, 5, 8 and 6; any other action keeps type
                // 0. For example, the SETTINGS action gives 6.
                int notificationType = 0;
                switch (action) {
                    case "com.drabeza.android.maisappscore.APPS_MANAGER":
                        notificationType = 7;
                        break;
                    case "com.drabeza.android.maisappscore.FEEDBACK":
                        notificationType = 5;
                        break;
                    case "com.drabeza.android.maisappscore.MY_PROFILE":
                        notificationType = 8;
                        break;
                    case "com.drabeza.android.maisappscore.SETTINGS":
                        notificationType = 6;
                        break;
                }

                NotificationDAO dao = new NotificationDAO();

                Map<String, String> metaData = new HashMap<>();
                metaData.put("action", action);

                // The saved item has the decoded message, the decoded image URL or null, the
                // receipt time, the action in its metadata, and the pid.
                NotificationItem item = new NotificationItem(regularMessage,
                        imgurl != null ? URLDecoder.decode(imgurl, "utf-8") : null, new Date(),
                        metaData, notificationType, -1L, true, pid);

                dao.save(item.toEntity(), true);
            }
        } catch (Exception e) {
            // Logs the "action" value from the extras, not the one from the JSON.
            Log.e(TAG, "main -> " + extras.getString("action"), e);
        }
    }

    /**
     * Method invoked when a videourl notification arrives in the push
     * <p/>
     * Receive all the data, adjust some fields trough URLDecoder.decoder
     * ("Title", "Subtitle" and "Ticker") and show the Notification
     *
     * @param extras  Notification Extra received by GCM
     * @param message message with additional data
     */
    private void processVideoUrl(Bundle extras, JSONObject message) {
        try {
            String alert = URLDecoder.decode(
                    extras.getString(PUSH_FIELD_ALERT), "utf-8");
            String regularMessage = URLDecoder.decode(
                    extras.getString(PUSH_FIELD_MESSAGE), "utf-8");
            String ticker = URLDecoder.decode(
                    extras.getString(PUSH_FIELD_TICKER), "utf-8");
            // The target URL comes from the JSON "url" key and is decoded like the texts.
            String url = URLDecoder.decode(message.getString(PUSH_URL), "utf-8");

            String imgurl = message.has(PUSH_FIELD_IMGURL) ? message.getString(PUSH_FIELD_IMGURL) : null;
            String bigmessage = message.has(PUSH_FIELD_BIGMESSAGE) ? message.getString(PUSH_FIELD_BIGMESSAGE) : null;
            bigmessage = bigmessage != null ? URLDecoder.decode(bigmessage, "utf-8") : null;
            String pid = message.getString(EXTRA_PID);
            if (pid == null) ErrorLogger.log(TAG, "pid is null");
            if (regularMessage != null & alert != null && url != null && ticker != null) {

                // The URL is the only extra; addParentStack puts VideoActivity's declared parent
                // activities below it, so Back goes to them.
                Intent notificationIntent = new Intent(this, VideoActivity.class);
                notificationIntent.putExtra("url", url);

                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addParentStack(VideoActivity.class);
                stackBuilder.addNextIntent(notificationIntent);
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(URL_NOTIF, PendingIntent.FLAG_UPDATE_CURRENT);

                // Uses the same id as main pushes, so a video notification replaces a main
                // notification and the other way round.
                generateNotification(this, URL_NOTIF, alert, regularMessage, ticker, pendingIntent, bigmessage);
                NotificationDAO dao = new NotificationDAO();

                Map<String, String> metaData = new HashMap<>();
                metaData.put("url", url);

                // Video entries are saved with type 2 and the URL in their metadata.
                NotificationItem item = new NotificationItem(regularMessage, imgurl != null ? URLDecoder.decode(imgurl, "utf-8") : null, new Date(), metaData, 2, -1L, true, pid);

                dao.save(item.toEntity(), true);
            }
        } catch (Exception e) {
            Log.e(TAG, "videourl "+extras.getString("message"), e);
        }
    }

}
