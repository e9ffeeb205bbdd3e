/*
 * Runs the ad fetch through AD_FETCH jobs against the local server rule, emptying the database
 * before each test. A timer tick stores six ads, readies five with cached media, a broadcast and a
 * notification each, and finishes the geofence ad for lack of location permission. Refused ads
 * reach the server only as analytics with an error reason. A POST_DATA upload carries out the
 * instructions in the server's answer. The clean-up after an upload drops synched analytics
 * delivered over a day ago. The organization passed to StandIn.register selects the server's
 * config and answers.
 */
package dorlaza.iu.com.amlibrary.helpers;

import static dorlaza.iu.com.amlibrary.StandIn.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import dorlaza.iu.com.amlibrary.StandIn;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdFetchHelperTest {

    @ClassRule
    public static final StandIn.Running server = new StandIn.Running();

    @Before
    public void emptyDatabase() throws Exception {
        StandIn.resetDatabase();
    }

    @Test
    public void aTimerTickFetchesTheAdsRefusesTheInfeasibleOnesAndReadiesTheRest() throws Exception {
        StandIn.register("drabeza");
        StandIn.job("AD_FETCH", "TIMER_TRIGGER_FIRED", null);

        Map<String, Ad> ads = new HashMap<>();
        // Keyed by adId so the checks below do not depend on row order; two rows with the same
        // adId would collapse and fail the size check.
        for (Ad ad : StandIn.off(() -> DBSingleton.getInstance().db(context()).adDao().getAll())) ads.put(ad.getAdId(), ad);
        assertEquals(6, ads.size());
        for (String adId : new String[] {"ad-full-web", "ad-partial-install", "ad-notification-call", "ad-rich-image", "ad-vas-music"}) {
            // The adId is the assertion message, so a failure names the ad.
            assertEquals(adId, Ad.AdStatus.READY, ads.get(adId).getAdStatus());
        }
        // Without the location permission a geofence ad cannot be shown.
        assertEquals(Ad.AdStatus.FINISHED, ads.get("ad-geofence").getAdStatus());
        assertNotNull(AdDisplayHelper.getNotificationImageFile(context(), ads.get("ad-full-web")));
        // The video URL points at a local file, meaning the fetch cached the video.
        assertTrue(AdDisplayHelper.getVideoURL(context(), ads.get("ad-partial-install")).startsWith("file:"));
        // One AD_AVAILABLE status per ready ad, so five.
        assertEquals(5, StandIn.statusNames().stream().filter("AD_AVAILABLE"::equals).count());
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // One posted notification per ready ad, five in all.
        assertEquals(5, shadowOf(notifications).getAllNotifications().size());

        // The refused ads are only analytics, with their reason, uploaded: marked synched, none
        // is left to sync (the cleanup of the tick then drops the synched rows).
        assertTrue(uploadedReason("ad-expired").endsWith("Ad expired."));
        assertEquals("Package is already installed", uploadedReason("ad-install-present"));
        assertTrue(uploadedReason("ad-open-missing-app").endsWith("Ad Action infeasible."));
        assertEquals("Location permission not granted.", uploadedReason("ad-geofence"));
        // Any row still waiting to sync must carry no error flag; the adId labels the failing row.
        for (AdAnalytics analytics : StandIn.off(() -> DBSingleton.getInstance().db(context()).analyticsDAO().getAnalyticsToBeSynced())) {
            assertFalse(analytics.getAdId(), analytics.isAdErrorOccurred());
        }
    }

    @Test
    public void theInstructionsInTheAnswerToAnUploadAreCarriedOut() throws Exception {
        StandIn.register("drabeza-instructed");
        // The server has preload ads: their accelerated timer runs every callBackIn seconds.
        assertEquals(1800_000L, StandIn.pendingJob(543219896).getIntervalMillis());

        // Flagged so POST_DATA has usage to send; the instructions come back in the server's
        // answer to that upload.
        AppStateManager.markDeviceUsageSynchNeeded(context(), true);
        StandIn.job("AD_FETCH", "POST_DATA", null);

        // UPDATE_CONFIG, then GO_DORMANT: the cadence timer now runs at the new dormant period.
        assertEquals(7200, IUConfigManager.getTriggerTimerSeconds(context()));
        // 172800 seconds is two days; × 1000 gives the interval of 172 800 000 ms asserted below.
        assertEquals(172800, IUConfigManager.getPrefDormantTimerSeconds(context()));
        assertEquals("DORMANT", AppStateManager.getRegistrationStatus(context()));
        assertEquals(172800_000L, StandIn.pendingJob(543219876).getIntervalMillis());
    }

    @Test
    public void uploadedAnalyticsStayADayThenTheCleanupAfterAnUploadDropsThem() throws Exception {
        StandIn.register("drabeza");
        long now = System.currentTimeMillis() / 1000; // the delivery time is in epoch seconds
        // Two READY rows to sync: one delivered now and one 2 × 86400 = 172 800 seconds earlier; a
        // one-day cutoff falls between them.
        for (Object[] row : new Object[][] {{"delivered-now", now}, {"delivered-two-days-ago", now - 2 * 86400}}) {
            AdAnalytics analytics = new AdAnalytics();
            analytics.setAdId((String) row[0]);
            analytics.setAdDeliveryTimeEpoch((Long) row[1]);
            analytics.setStatus(AdAnalytics.Status.READY);
            analytics.setToBeSynced(true);
            StandIn.off(() -> DBSingleton.getInstance().db(context()).analyticsDAO().insert(analytics));
        }

        // POST_DATA uploads them (marked synched), then runs the interstitial clean-up.
        StandIn.job("AD_FETCH", "POST_DATA", null);

        List<AdAnalytics> left = StandIn.off(() -> DBSingleton.getInstance().db(context()).analyticsDAO().getAll());
        // Only the row delivered now is left, as SYNCHED; the two-day-old row went in the
        // clean-up.
        assertEquals(1, left.size());
        assertEquals("delivered-now", left.get(0).getAdId());
        assertEquals(AdAnalytics.Status.SYNCHED, left.get(0).getStatus());
    }

    /** The error reason of the ad's analytics the server received, or null. */
    private static String uploadedReason(String adId) {
        // Scans every upload and every entry in it; the last matching entry wins, and an ad whose
        // entries carry no reason leaves null.
        String reason = null;
        for (JsonObject upload : StandIn.server.received("analytics")) {
            for (JsonElement element : upload.getAsJsonArray("analytics")) {
                JsonObject analytics = element.getAsJsonObject();
                // has() is checked first because get on a missing member returns null, and
                // getAsString on null would throw.
                if (adId.equals(analytics.get("adId").getAsString()) && analytics.has("adErrorReason")) {
                    reason = analytics.get("adErrorReason").getAsString();
                }
            }
        }
        return reason;
    }
}
