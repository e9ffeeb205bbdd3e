/*
 * Turns an event name plus optional string key/value pairs into an anonymous TrackingEvent and
 * hands it to EventTracker.trackEvent. The overloads that take a category and action, or no
 * parameters, all pass into the map-taking track. That method catches any exception from building
 * or sending the event and records it with Crashlytics, so it never reaches the caller.
 */
package com.drabeza.android.maisapps.tracking.base;

import com.crashlytics.android.Crashlytics;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsWrapper{
    public static void track(String trackingEventName, Map<String, String> extraParameters) {
        try {
            EventTracker.trackEvent(convertToTrackingEvent(trackingEventName, extraParameters));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Copies every map entry into the event's params, so a null map yields an event with no
     * parameters. The anonymous subclass can call the protected putParam because it sits in the
     * same package.
     */
    private static TrackingEvent convertToTrackingEvent(final String eventName, Map<String, String> extraParameters){
        TrackingEvent trackingEvent = new TrackingEvent() {
            @Override
            public String getName() {
                return eventName;
            }
        };
        if (extraParameters != null) {
            for(String key : extraParameters.keySet()){
               trackingEvent.putParam(key, extraParameters.get(key));
            }
        }
        return trackingEvent;
    }

    public static void track(String trackingEventName, String category,  String action) {
        // The category becomes the single key and the action its value. For example,
        // track("Click", "Menu", "Open") sends one param, Menu=Open.
        track(trackingEventName,Collections.singletonMap(category, action));
    }

    public static void track(String trackingEventName) {
        track(trackingEventName, (Map<String, String>) null);
    }

    public static void trackImmediate(String trackingEventName, Map<String, String> extraParameters) {
        try {
            track(trackingEventName, extraParameters);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }


    private static String safeGetString(String fieldName, final JSONObject jsonObject) {
        String value = null;
        try {
            if (jsonObject != null) {
                value = jsonObject.getString(fieldName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

}
