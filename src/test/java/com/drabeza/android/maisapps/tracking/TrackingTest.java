/*
 * Checks the event names, parameters and app ids that the app passes to Firebase Analytics and
 * Facebook App Events. The two shadows registered in @Config replace logEvent and activateApp.
 * Each calls the real method through Robolectric's reflector and only then appends a readable line
 * to the static calls list, which clear() empties before each test. The tests compare that list
 * with the lines the app must produce.
 */
package com.drabeza.android.maisapps.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.mopub.MoPubTracker;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.util.Constants;
import com.drabeza.android.maisappscore.R;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the app hands the analytics libraries (Firebase Analytics, Facebook App Events), watched on
 * the way in: the shadows below pass each call on to the real library and note it once the library
 * has taken it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrackingTest.WatchedFirebaseAnalytics.class, TrackingTest.WatchedAppEventsLogger.class})
public class TrackingTest {

    // Static because Robolectric creates the shadows, not the test; it holds one line per call, in
    // call order.
    static final List<String> calls = new ArrayList<>();

    @Before
    public void clear() {
        calls.clear();
    }

    @Test
    public void settingsScreenEventReachesFirebase() throws Exception {
        Host.deliver(new Intent(Constants.ACTION_SETTINGS));
        // The list is the failure message, so a mismatch shows every recorded call.
        assertTrue(calls.toString(), calls.contains("logEvent Settings_Act {}"));
    }

    @Test
    public void namesAndKeysFollowTheTrackersRules() {
        // Accents, quotes, a spaced dash, a null value and boolean strings, so the trackers' rules
        // are exercised in one event.
        Map<String, String> params = new HashMap<>();
        params.put("Posição - \"Top\"", "true");
        params.put("aceito", "false");
        params.put("origem", "Olá");
        params.put("_pid", null);
        AnalyticsWrapper.track("Ação Concluída - 'Vitrine' de aplicativos mais baixados", params);
        MoPubTracker.track("MoPub Interstitial shown", Collections.<String, String>emptyMap());
        MoPubTracker.track("MoPub Highlights clicked", Collections.singletonMap("grid", "1x2"));

        // The name loses its accents, quotes and dash, spaces become underscores, and it is cut to
        // 40 characters, ending at ...aplicativos_ma. The value true becomes 1 and false becomes
        // 0, Olá keeps its accent, and the MoPub event without parameters leaves no line.
        assertEquals(List.of(
                "logEvent Acao_Concluida_Vitrine_de_aplicativos_ma {Posicao_Top=1, _pid=null, aceito=0, origem=Olá}",
                "logEvent MoPub_Highlights_clicked {grid=1x2}"), calls);
    }

    @Test
    public void splashActivatesFacebookAppEvents() throws Exception {
        // Providers start before the launcher screen, and activateApp with the production Facebook
        // id must be the first recorded call.
        Host.startProviders();
        Host.launch(Host.launcherIntent());
        assertEquals("activateApp " + Host.app().getString(R.string.fb_app_id_prod), calls.get(0));
    }

    @Implements(FirebaseAnalytics.class)
    public static class WatchedFirebaseAnalytics {
        @RealObject FirebaseAnalytics real;

        @Implementation
        public void logEvent(String name, Bundle params) {
            // The TreeMap orders keys by String order, so Posicao_Top comes before _pid and _pid
            // before aceito, since uppercase letters sort before underscore and underscore before
            // lowercase.
            Map<String, Object> sorted = new TreeMap<>();
            for (String key : params.keySet()) sorted.put(key, params.get(key));
            // The call is recorded only after the real method returns, so a call the library
            // throws on leaves no line.
            reflector(FirebaseAnalyticsCalls.class, real).logEvent(name, params);
            calls.add("logEvent " + name + " " + sorted);
        }
    }

    @Implements(AppEventsLogger.class)
    public static class WatchedAppEventsLogger {
        /**
         * Static, as the library method is; the reflector call reaches the real static
         * implementation.
         */
        @Implementation
        protected static void activateApp(Application application, String applicationId) {
            reflector(AppEventsLoggerCalls.class).activateApp(application, applicationId);
            calls.add("activateApp " + applicationId);
        }
    }

    // @Direct calls the real method beneath the shadow, not the shadow itself, so the shadows do
    // not call back into themselves.
    @ForType(FirebaseAnalytics.class)
    interface FirebaseAnalyticsCalls {
        @Direct
        void logEvent(String name, Bundle params);
    }

    @ForType(AppEventsLogger.class)
    interface AppEventsLoggerCalls {
        @Static
        @Direct
        void activateApp(Application application, String applicationId);
    }
}
