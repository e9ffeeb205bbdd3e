/*
 * Pass-through activity. Its static factories build intents carrying a URL plus origin, tracking,
 * metadata and notification extras. onCreate unpacks them, updates the stored status of the linked
 * notification, hands everything to UrlHelper, starts the intent UrlHelper returns and finishes
 * itself. The three factories differ only in which extras they set and whether a push click event
 * is requested.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.helper.UrlHelper;
import com.drabeza.android.maisappscore.R;

import java.util.HashMap;
import java.util.Map;

public class URLHelperActivity extends BaseActivity {

    /**
     * Keys shared by the factories and onCreate. The private ones can only be set by name through
     * the factories in this class.
     */
    private static final String EXTRA_URL_PARAMS = "EXTRA_URL_PARAMS";
    private static final String EXTRA_URLHELPER_ORIGIN = "EXTRA_URLHELPER_ORIGIN";
    private static final String EXTRA_URLHELPER_ORIGIN_PUSH = "EXTRA_URLHELPER_ORIGIN_PUSH";
    public static final String EXTRA_URLHELPER_URL = "EXTRA_URLHELPER_URL";
    public static final String EXTRA_URLHELPER_NAME = "EXTRA_URLHELPER_NAME";
    public static final String EXTRA_URLHELPER_METADATA = "EXTRA_URLHELPER_METADATA";
    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
    private static final String EXTRA_URLHELPER_TRACKING_MAP = "EXTRA_URLHELPER_TRACKING_MAP";
    private static final String EXTRA_SHOULD_TRACK_PUSH_CLICK_EVENT
            = "EXTRA_SHOULD_TRACK_PUSH_CLICK_EVENT";

    /**
     * The only factory that passes custom params and asks for the push click event to be tracked.
     * All three factories set origin to "push".
     */
    public static Intent createPushUrlIntent(Context context, String url, long notificationId,
                                             HashMap<String, String> trackingMap,
                                         HashMap<String, Object> customParams) {
        return new Intent(context, URLHelperActivity.class)
                .putExtra(EXTRA_URLHELPER_URL, url)
                .putExtra(EXTRA_URLHELPER_ORIGIN, "push")
                .putExtra(EXTRA_URLHELPER_ORIGIN_PUSH, true)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(EXTRA_URLHELPER_TRACKING_MAP, trackingMap)
                .putExtra(EXTRA_URL_PARAMS, customParams)
                .putExtra(EXTRA_SHOULD_TRACK_PUSH_CLICK_EVENT, true);
    }

    /**
     * Sets no notification id, so onCreate reads the default -1 and skips the notification update.
     * Click tracking is off.
     */
    public static Intent createMoPubInterstitialIntent(Context context, String url,
                                                       HashMap<String, String> trackingMap) {
        return new Intent(context, URLHelperActivity.class)
                .putExtra(EXTRA_URLHELPER_URL, url)
                .putExtra(EXTRA_URLHELPER_ORIGIN, "push")
                .putExtra(EXTRA_URLHELPER_ORIGIN_PUSH, true)
                .putExtra(EXTRA_URLHELPER_TRACKING_MAP, trackingMap)
                .putExtra(EXTRA_SHOULD_TRACK_PUSH_CLICK_EVENT, false);
    }

    /**
     * Adds a name and a metadata map for UrlHelper, plus a notification id, with push click
     * tracking off.
     */
    public static Intent createPushLinkIntent(Context context, String url, String name,
                                              HashMap<String, String> metadata,
                                              HashMap<String, String> trackingMap,
                                              long notificationId) {
        return new Intent(context, URLHelperActivity.class)
                .putExtra(EXTRA_URLHELPER_URL, url)
                .putExtra(EXTRA_URLHELPER_ORIGIN, "push")
                .putExtra(EXTRA_URLHELPER_ORIGIN_PUSH, true)
                .putExtra(EXTRA_URLHELPER_NAME, name)
                .putExtra(EXTRA_URLHELPER_METADATA, metadata)
                .putExtra(EXTRA_URLHELPER_TRACKING_MAP, trackingMap)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(EXTRA_SHOULD_TRACK_PUSH_CLICK_EVENT, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urlhelper);

        Intent callIntent = getIntent();
        String link = null;
        // With no intent nothing is opened; the activity just finishes.
        if (callIntent != null) {
            link = callIntent.getStringExtra(EXTRA_URLHELPER_URL);
            // Unchecked casts, so the extras must hold the map types the factories put in or a
            // ClassCastException is thrown here. Extras that were never set come back null and are
            // passed on as null.
            HashMap<String, Object> customParams = (HashMap<String, Object>)
                    callIntent.getSerializableExtra(EXTRA_URL_PARAMS);
            String origin = callIntent.getStringExtra(EXTRA_URLHELPER_ORIGIN);
            boolean originPush = callIntent.getBooleanExtra(EXTRA_URLHELPER_ORIGIN_PUSH, false);
            String name = callIntent.getStringExtra(EXTRA_URLHELPER_NAME);
            Map<String, String> metadata = (Map<String, String>) callIntent
                    .getSerializableExtra(EXTRA_URLHELPER_METADATA);
            Map<String, String> trackingMap = (Map<String, String>) callIntent
                    .getSerializableExtra(EXTRA_URLHELPER_TRACKING_MAP);
            // -1 means no notification, and any id of 0 or more counts as real. For example, a
            // createMoPubInterstitialIntent intent has no id, reads -1 and skips the DAO call.
            long notificationId = callIntent.getLongExtra(EXTRA_NOTIFICATION_ID, -1);

            if (notificationId > -1) {
                // ao abrir o link, atualiza o status da notificacao no banco
                NotificationDAO dao = new NotificationDAO();
                // Writes false as the stored status for this notification id.
                dao.changeNotificationStatus(notificationId, false);
            }
            // Only createPushUrlIntent sets this to true; a missing extra counts as false.
            boolean shouldTrackPushClickEvent = callIntent
                    .getBooleanExtra(EXTRA_SHOULD_TRACK_PUSH_CLICK_EVENT, false);

            // Every unpacked value goes to the helper, and the tracking flag is passed on to
            // openUrl.
            UrlHelper helper = new UrlHelper(link, metadata, getApplicationContext(), origin,
                    originPush, name, trackingMap, customParams);
            startActivity(helper.openUrl(shouldTrackPushClickEvent));
        }
        // Finishing right after starting the target keeps this helper off the back stack. It also
        // runs when there was no intent.
        finish();
    }
}
