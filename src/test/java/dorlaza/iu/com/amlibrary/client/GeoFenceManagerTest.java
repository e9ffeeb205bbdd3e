/*
 * Checks the geofence path against the local server rule. A timer tick for a registered device
 * stores a location tagged loja-paulista whose ad is INITIAL. A GEOFENCE job with entering extras
 * then fetches that ad's assets and makes it READY. Deleting the ad's row and entering again
 * leaves no location rows. The location permission is granted before the tick, and every Room call
 * goes through StandIn.off so it runs off the main thread.
 */
package dorlaza.iu.com.amlibrary.client;

import static dorlaza.iu.com.amlibrary.StandIn.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.LocationManager;
import android.os.Bundle;

import dorlaza.iu.com.amlibrary.StandIn;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;
import dorlaza.iu.com.amlibrary.helpers.AdDisplayHelper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceManagerTest {

    @ClassRule
    public static final StandIn.Running server = new StandIn.Running();

    @Test
    public void enteringAFenceReadiesItsAdAndTheFenceOfAnAdThatIsGoneIsCleared() throws Exception {
        StandIn.resetDatabase();
        // Granted before the tick: without it the fetch marks a geofence ad FINISHED (as
        // AdFetchHelperTest asserts) instead of leaving it INITIAL for a later entry.
        shadowOf(context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StandIn.register("drabeza");
        StandIn.job("AD_FETCH", "TIMER_TRIGGER_FIRED", null);
        DorlazaDB db = StandIn.off(() -> DBSingleton.getInstance().db(context()));
        // get(0) assumes the tick stored at least one location; an empty list throws here before
        // any assertion.
        GeoFenceLocation store = StandIn.off(() -> db.geoFenceLocationDAO().getAll()).get(0);
        assertEquals("loja-paulista", store.getGeoFenceTag());
        assertTrue(AppStateManager.isGeoFenceInitializedStatus(context()));
        assertEquals(Ad.AdStatus.INITIAL, StandIn.off(() -> db.adDao().getAd(store.getAdId())).getAdStatus());

        // The proximity alert's intent, as the platform sends it on entering.
        StandIn.job("GEOFENCE", null, fence(store, true));

        // Its assets are fetched and it is ready for its notification.
        Ad ad = StandIn.off(() -> db.adDao().getAd(store.getAdId()));
        assertEquals(Ad.AdStatus.READY, ad.getAdStatus());
        assertNotNull(AdDisplayHelper.getNotificationImageFile(context(), ad));

        // Only the ad row is deleted, and its location row stays, so the next entry meets a fence
        // whose ad no longer exists.
        StandIn.off(() -> {
            db.adDao().delete(db.adDao().getAd(store.getAdId()));
            return null;
        });
        StandIn.job("GEOFENCE", null, fence(store, true));

        // getAll must be empty, so no location row of any ad may remain after that entry.
        assertTrue(StandIn.off(() -> db.geoFenceLocationDAO().getAll()).isEmpty());
    }

    /**
     * Builds the extras a proximity alert would carry: the location's row id as a decimal string
     * under GEOFENCE_ID (row id 3 gives "3") and the platform's entering flag. Every call here
     * passes true.
     */
    private static Bundle fence(GeoFenceLocation location, boolean entering) {
        Bundle extras = new Bundle();
        extras.putString("GEOFENCE_ID", String.valueOf(location.getId()));
        extras.putBoolean(LocationManager.KEY_PROXIMITY_ENTERING, entering);
        return extras;
    }
}
