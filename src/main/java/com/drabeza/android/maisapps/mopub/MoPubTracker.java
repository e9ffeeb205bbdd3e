/*
 * Forwards events to AnalyticsWrapper; the overload with params sends no event at all when the map
 * is null or empty, unlike the name-only overload.
 */
package com.drabeza.android.maisapps.mopub;

import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;

import java.util.Map;

import org.apache.shiro.util.CollectionUtils;

public class MoPubTracker {
    public static void track(String eventName, Map<String, String> params) {
        if (!CollectionUtils.isEmpty(params)) {
            AnalyticsWrapper.track(eventName, params);
        }
    }

    public static void track(String eventName) {
        AnalyticsWrapper.track(eventName);
    }
}
