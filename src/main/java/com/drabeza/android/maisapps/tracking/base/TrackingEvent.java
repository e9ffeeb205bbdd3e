/*
 * Base event type that pairs a subclass-supplied name with a string parameter map. send routes the
 * event through EventTracker.trackEvent, and toString produces the text EventTracker logs.
 */
package com.drabeza.android.maisapps.tracking.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class TrackingEvent {

    private Map<String, String> params = new HashMap<>();

    public TrackingEvent() {}

    public abstract String getName();

    protected void putParam(String paramKey, String paramValue) {
        // A repeated key replaces the earlier value.
        params.put(paramKey, paramValue);
    }

    public void send() {
        EventTracker.trackEvent(this);
    }

    @Override
    public String toString() {
        return "TrackingEvent{" +
                "name=" + getName() +
                ", params=" + params +
                '}';
    }

    public Map<String, String> getParams() {
        // Callers get a read-only view, and only putParam changes the map.
        return Collections.unmodifiableMap(params);
    }

}
