/*
 * Exercises the Room database as the library opens it through DBSingleton. The tests cover the
 * schema version, the upgrade from version 16, enum and date conversion of Ad rows, the analytics
 * status cycle, geofence counts by status and address expiry. Every Room call goes through off,
 * which submits it to one worker thread and blocks for the result. Each test sets db through open,
 * which resets the database first. tearDown closes db and shuts the worker down, so a test that
 * never calls open fails there on a null db.
 */
package dorlaza.iu.com.amlibrary.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;


import dorlaza.iu.com.amlibrary.StandIn;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.data.AddressInfo;
import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DorlazaDBTest {

    private final Context context = RuntimeEnvironment.getApplication();
    // Room refuses queries on the main thread, as in the library's services.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Set by open in each test; tearDown closes whichever instance was assigned last, so a reopen
     * must first close the old one, as the upgrade test does.
     */
    private DorlazaDB db;

    // Through DBSingleton, as the library opens it (off the main thread, which Room refuses), with
    // the instance an earlier test's process left behind dropped.
    private DorlazaDB open() throws Exception {
        StandIn.resetDatabase();
        return off(() -> DBSingleton.getInstance().db(context));
    }

    /**
     * get() blocks the test thread and rethrows a failure in the work as an ExecutionException, so
     * a failing query fails the test; the single thread runs calls in submit order.
     */
    private <T> T off(Callable<T> work) throws Exception {
        return worker.submit(work).get();
    }

    private int version() throws Exception {
        // getVersion reads SQLite's user_version, the number Room stamps after creating or
        // migrating the file.
        return off(() -> db.getOpenHelper().getWritableDatabase().getVersion());
    }

    @After
    public void tearDown() {
        db.close();
        worker.shutdown();
    }

    @Test
    public void freshDatabaseOpensAtVersion17() throws Exception {
        db = open();
        // A file created from nothing is stamped with the current schema version, 17.
        assertEquals(17, version());
        assertTrue(off(() -> db.adDao().getAll()).isEmpty());
    }

    @Test
    public void version16DatabaseUpgradesTo17KeepingItsRows() throws Exception {
        db = open();
        Ad ad = new Ad();
        ad.setCampaignId("c1");
        off(() -> db.adDao().insertAll(ad));
        // Closed so the raw connection below is the only one changing the file.
        db.close();
        // Version 16 is version 17 without Ad.additionalAdValuesLocal.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(context.getDatabasePath("dorlaza-db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Dropping the column and stamping 16 gives the file the older schema, so the next open
        // must run the 16-to-17 migration.
        old.execSQL("ALTER TABLE Ad DROP COLUMN additionalAdValuesLocal");
        old.setVersion(16);
        old.close();

        // Reopening through DBSingleton lets Room find version 16 and migrate; the row inserted
        // before must survive it.
        db = open();
        List<Ad> ads = off(() -> db.adDao().getAll());
        assertEquals(17, version());
        assertEquals("c1", ads.get(0).getCampaignId());
        // The migrated column reads back as an empty string for a row that existed before it, not
        // as null.
        assertEquals("", ads.get(0).getAdditionalAdValuesLocal());
    }

    @Test
    public void adsAreReadBackByStatusAndIdWithTheirConvertedFields() throws Exception {
        db = open();
        Ad ready = new Ad();
        ready.setAdStatus(Ad.AdStatus.READY);
        ready.setAdActionType(Ad.AdActionType.CALL_PHONE);
        ready.setMediaType(Ad.AdMediaType.FLEX);
        ready.setAdType(Ad.AdType.GEOFENCE);
        ready.setDistributionNetwork(Ad.DistributionNetwork.WIFI);
        // A fixed instant of 1 500 000 000 000 ms, so equality after reading back checks the date
        // conversion to the millisecond.
        ready.setCreatedDate(new Date(1_500_000_000_000L));
        Ad pending = new Ad();
        // insertAll returns the new row ids in argument order: ids[0] is the ready ad and ids[1]
        // the pending one.
        long[] ids = off(() -> db.adDao().insertAll(ready, pending));

        // The DAO filters by the status's string form, so the enum is passed through toString.
        List<Ad> readyAds = off(() -> db.adDao().getByAdStatus(Ad.AdStatus.READY.toString()));
        assertEquals(1, readyAds.size());
        Ad read = readyAds.get(0);
        assertEquals(ids[0], read.getId());
        assertEquals(Ad.AdActionType.CALL_PHONE, read.getAdActionType());
        assertEquals(Ad.AdMediaType.FLEX, read.getMediaType());
        assertEquals(Ad.AdType.GEOFENCE, read.getAdType());
        assertEquals(Ad.DistributionNetwork.WIFI, read.getDistributionNetwork());
        assertEquals(new Date(1_500_000_000_000L), read.getCreatedDate());

        Ad second = off(() -> db.adDao().getAd(ids[1]));
        // The ad left unset reads back INITIAL for status but null for adType: status has a
        // default and type has none.
        assertEquals(Ad.AdStatus.INITIAL, second.getAdStatus());
        assertNull(second.getAdType());
    }

    @Test
    public void analyticsGoFromInitialThroughReadyToSynched() throws Exception {
        db = open();
        AdAnalytics analytics = new AdAnalytics();
        analytics.setAid(7);
        // The returned row id is set on the object, so the later update calls change this row and
        // not a new one.
        analytics.setId(off(() -> db.analyticsDAO().insert(analytics)));
        assertEquals(1, off(() -> db.analyticsDAO().getAnalyticsByStatus(AdAnalytics.Status.INITIAL.toString())).size());

        analytics.setStatus(AdAnalytics.Status.READY);
        analytics.setToBeSynced(true);
        off(() -> { db.analyticsDAO().update(analytics); return null; });
        assertEquals(AdAnalytics.Status.READY, off(() -> db.analyticsDAO().getAnalyticsInfoByAdid(7)).getStatus());
        // With toBeSynced true the row appears in the to-sync query; setting it false below
        // removes it again.
        assertEquals(1, off(() -> db.analyticsDAO().getAnalyticsToBeSynced()).size());

        analytics.setStatus(AdAnalytics.Status.SYNCHED);
        analytics.setToBeSynced(false);
        off(() -> { db.analyticsDAO().update(analytics); return null; });
        assertTrue(off(() -> db.analyticsDAO().getAnalyticsToBeSynced()).isEmpty());
        // Deletes by status string; the only row is SYNCHED, so the table ends empty.
        off(() -> { db.analyticsDAO().deleteAnalyticsForStatus(AdAnalytics.Status.SYNCHED.toString()); return null; });
        assertTrue(off(() -> db.analyticsDAO().getAll()).isEmpty());
    }

    /**
     * Inserts a location with only its ad id and status set, enough for the status queries below.
     */
    private void insertLocation(long adId, GeoFenceLocation.GeofenceStatus status) throws Exception {
        GeoFenceLocation location = new GeoFenceLocation();
        location.setAdId(adId);
        location.setStatus(status);
        off(() -> db.geoFenceLocationDAO().insert(location));
    }

    @Test
    public void geofenceLocationsOfAnAdAreCountedByStatus() throws Exception {
        db = open();
        insertLocation(1, GeoFenceLocation.GeofenceStatus.INITIAL);
        insertLocation(1, GeoFenceLocation.GeofenceStatus.ENTERED);
        insertLocation(2, GeoFenceLocation.GeofenceStatus.INITIAL);
        String initial = GeoFenceLocation.GeofenceStatus.INITIAL.toString();
        // Only rows matching both ad id 1 and INITIAL count, which is one of the three; across all
        // ads, two rows are INITIAL.
        assertEquals(1, (int) off(() -> db.geoFenceLocationDAO().getGeoFenceLocationForStatusWithAdId(1, initial)));
        assertEquals(2, off(() -> db.geoFenceLocationDAO().getGeoFenceLocationForStatus(initial)).size());
    }

    @Test
    public void addressesSampledBeforeTheCutoffAreExpired() throws Exception {
        db = open();
        long now = System.currentTimeMillis();
        // Raw SQL so sampleCollectionTime can be set freely: one row three days back (3 × 86 400
        // 000 ms) and one at now.
        off(() -> {
            for (long time : new long[]{now - 3 * 86_400_000L, now}) {
                db.getOpenHelper().getWritableDatabase().execSQL(
                        "INSERT INTO AddressInfo (latitude, longitude, sampleCollectionTime) VALUES (?, ?, ?)",
                        new Object[]{-23.5, -46.6, time});
            }
            return null;
        });
        AddressInfoDAO dao = db.addressInfoDAO();
        // Cutoff at now minus two days: the row three days old is before it and expired, and the
        // row at now is not, so one row.
        List<AddressInfo> expired = off(() -> dao.getExpiredLocations(now - 2 * 86_400_000L));
        assertEquals(1, expired.size());
        off(() -> { dao.delete(expired.get(0)); return null; });
        // After the expired row is deleted, only the row sampled at now remains.
        assertEquals(1, off(dao::getAll).size());
    }
}
