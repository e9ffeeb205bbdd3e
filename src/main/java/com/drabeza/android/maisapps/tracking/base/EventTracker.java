/*
 * Holds one static FirebaseTracker that init creates. trackEvent forwards each event to it and,
 * when the resource flag is set, logs the event's toString at verbose level. Events sent before
 * init are dropped without logging.
 */
package com.drabeza.android.maisapps.tracking.base;

import android.content.Context;
import android.util.Log;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisappscore.R;

public class EventTracker {

    /**
     * Read once when the class loads, so MaisAppsApplication.getInstance() must already return the
     * application by then.
     */
    private static final boolean IS_LOG_ENABLED = MaisAppsApplication.getInstance().getResources().getBoolean(R.bool.ENABLE_VERBOSE_LOG_OF_TRACKING_EVENTS);
    private static final String EVENT_LOG_TAG = "APP_EVENT_LOG";

    private static FirebaseTracker firebaseTracker;

    public static void init(Context context) {
        firebaseTracker = new FirebaseTracker(context);
    }

    static void trackEvent(TrackingEvent trackingEvent) {
        if (firebaseTracker != null) {
            firebaseTracker.track(trackingEvent);
            logEvent(trackingEvent);
        }
    }

    private static void logEvent(TrackingEvent trackingEvent) {
        if (IS_LOG_ENABLED) {
            Log.v(EVENT_LOG_TAG, trackingEvent.toString());
        }
    }

}
