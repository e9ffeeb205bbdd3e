/*
 * Tests that AdContainerActivity shows the ad left on deck and records how the user closed it.
 * adOnDeck stores a READY ad through Room on a worker thread, loads its analytics, caches a
 * generated PNG in the ad's cache folder, then puts the ad and its analytics on deck through
 * AppStateManager. It must run before open, because the activity is expected to find both there
 * when it starts. open launches the activity for a partial-screen ad with zoom animations.
 * closedAnalytics then polls the database until the ad is FINISHED and returns the close method
 * stored for it.
 */
package dorlaza.iu.com.amlibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import dorlaza.iu.com.amlibrary.cache.CacheHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AdContainerActivityTest {

    /**
     * The Robolectric application, shared by the database, the cache and AppStateManager, so what
     * one writes the others read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    // Room refuses the main thread, as in the library's services.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Blocks on get(), so a failure inside the work comes back wrapped in an ExecutionException,
     * and the single thread runs all database calls one at a time.
     */
    private <T> T off(Callable<T> work) throws Exception {
        return worker.submit(work).get();
    }

    /** A READY partial-screen ad with its image cached, on deck as AdProcessorService leaves it. */
    private Ad adOnDeck() throws Exception {
        Ad ad = new Ad();
        // Created now: the library purges a finished ad created over two days ago.
        ad.setCreatedDate(new Date());
        ad.setAdId("offer-1");
        ad.setAdStatus(Ad.AdStatus.READY);
        ad.setAdActionType(Ad.AdActionType.DISPLAY);
        ad.setActionData("https://example.com/offer");
        ad.setPartialScreenImageUrl("https://cdn.example/offer.png");
        // insertAll returns the generated row ids; element 0 is this ad's id, set on the ad before
        // its analytics are loaded and its cache folder is chosen.
        ad.setId(off(() -> DBSingleton.getInstance().db(context).adDao().insertAll(ad)[0]));
        AdAnalytics analytics = off(() -> AnalyticsHelper.loadAnalytics(context, ad));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 72x50 bitmap compressed to PNG (PNG ignores the quality of 100), saved as offer.png,
        // the last segment of the partial-screen URL, the way a download is named.
        Bitmap.createBitmap(72, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CacheHelper.getCache(context, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad))
                .save("offer.png", new ByteArrayInputStream(png.toByteArray()));
        // Put on deck only after the image is cached, so the activity finds the file when it
        // starts.
        AppStateManager.setAdOnDeck(context, ad);
        AppStateManager.setAnalyticsOnDeck(context, analytics);
        return ad;
    }

    private AdContainerActivity open() {
        Intent intent = new Intent(context, AdContainerActivity.class)
                .putExtra("MEDIA_TYPE", "PARTIAL")
                .putExtra("ANIMATION_ENTRY", "ZOOM_IN")
                .putExtra("ANIMATION_EXIT", "ZOOM_OUT");
        // setup() takes the activity through create, start and resume; the idle then runs work it
        // posted to the main looper.
        AdContainerActivity activity = Robolectric.buildActivity(AdContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the exit animation and the background tasks until the ad is finished; its stored analytics. */
    private AdAnalytics closedAnalytics(Ad ad) throws Exception {
        // At most 100 rounds of 100 ms looper time and 20 ms real sleep, about 10 s of simulated
        // time, checking the stored status after each round.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // FinishAdTask stores the ad FINISHED after its analytics.
            if (off(() -> DBSingleton.getInstance().db(context).adDao().getAd(ad.getId())).getAdStatus() == Ad.AdStatus.FINISHED) {
                // Read only once the ad is FINISHED, since the analytics are stored before that
                // status.
                return off(() -> DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsInfoByAdid(ad.getId()));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("ad not finished");
    }

    @Test
    public void showsTheAdOnDeckAndClosingByXRecordsX() throws Exception {
        Ad ad = adOnDeck();
        AdContainerActivity activity = open();

        // The cast fails if the image view holds anything but a BitmapDrawable.
        assertNotNull(((BitmapDrawable) activity.getAdImageView().getDrawable()).getBitmap());
        assertEquals("Visitar site", activity.actionButton.getText().toString());
        assertEquals(View.VISIBLE, activity.adCloseButton.getVisibility());

        activity.adCloseButton.performClick();
        assertEquals("X", closedAnalytics(ad).getCloseMethod());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingByBackRecordsBack() throws Exception {
        Ad ad = adOnDeck();
        AdContainerActivity activity = open();

        // Back is sent straight to the activity, so the stored close method must be BACK rather
        // than X.
        activity.onBackPressed();
        assertEquals("BACK", closedAnalytics(ad).getCloseMethod());
    }
}
