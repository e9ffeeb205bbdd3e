/*
 * Posts notifications through the simple and rich builders and follows their pending intents. A
 * tap on a simple notification reaches NotificationLaunchService, which opens the ad's page, marks
 * the analytics clicked and finishes the ad. Five geofence ads already shown still leave room for
 * a new notification. Swiping a rich notification reaches NotificationCancelReceiver, which
 * records SWIPE and finishes the ad. readyAd stores the ad, loads its analytics and caches its
 * icon before any builder runs. Room work and launchNotification run on one worker thread through
 * off, while awaitFinished polls the stored status and drains the main looper.
 */
package dorlaza.iu.com.amlibrary.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import dorlaza.iu.com.amlibrary.cache.CacheHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.receivers.NotificationCancelReceiver;
import dorlaza.iu.com.amlibrary.services.NotificationLaunchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class IUNotificationBuilderTest {

    private final Application context = RuntimeEnvironment.getApplication();
    // Room and launchNotification refuse the main thread, as in AdProcessorService.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Blocks until the work is done and rethrows its failure, so a throwing builder or query fails
     * the test.
     */
    private <T> T off(Callable<T> work) throws Exception {
        return worker.submit(work).get();
    }

    /** A READY notification ad with no image of its own, its notification image cached. */
    private Ad readyAd(Ad.AdMediaType mediaType) throws Exception {
        Ad ad = new Ad();
        // Created now: the library purges a finished ad created over two days ago.
        ad.setCreatedDate(new Date());
        ad.setAdId("notify-1");
        ad.setAdStatus(Ad.AdStatus.READY);
        ad.setMediaType(mediaType);
        ad.setImageContentType(Ad.AdImageType.NONE);
        ad.setShowNotification(true);
        ad.setAdActionType(Ad.AdActionType.DISPLAY);
        ad.setActionData("https://example.com/offer");
        ad.setNotificationTitle("Oferta");
        ad.setNotificationText("Veja a oferta");
        ad.setNotificationImageUrl("https://cdn.example/icon.png");
        ad.setRichNotificationType(Ad.AdRichNotificationType.STANDARD_TEXT);
        ad.setRichNotificationActionLabel("Ver");
        // The first id from insertAll is set on the ad, so stored() and storedAnalytics() find
        // this row.
        ad.setId(off(() -> DBSingleton.getInstance().db(context).adDao().insertAll(ad)[0]));
        // Loads the ad's analytics row, which storedAnalytics later reads back by the ad's row id.
        off(() -> AnalyticsHelper.loadAnalytics(context, ad));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 96 × 96 bitmap compressed to PNG, stored under icon.png, the last path part of the
        // notification image URL set above.
        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Saved in the cache for the ad's strategy and directory, where the builder looks for the
        // notification image.
        CacheHelper.getCache(context, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad))
                .save("icon.png", new ByteArrayInputStream(png.toByteArray()));
        return ad;
    }

    private Notification post(IUNotificationBuilder builder, Ad ad) throws Exception {
        off(() -> { builder.launchNotification(); return null; });
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up under the ad's notification id; null if nothing was posted under it.
        return shadowOf(manager).getNotification(ad.getNotificationId());
    }

    private Ad stored(Ad ad) throws Exception {
        return off(() -> DBSingleton.getInstance().db(context).adDao().getAd(ad.getId()));
    }

    private AdAnalytics storedAnalytics(Ad ad) throws Exception {
        return off(() -> DBSingleton.getInstance().db(context).analyticsDAO().getAnalyticsInfoByAdid(ad.getId()));
    }

    /**
     * Up to 200 rounds 20 ms apart, about four seconds, idling the main looper each round so
     * posted work runs; the assertion after the loop fails if the ad never reached FINISHED.
     */
    private void awaitFinished(Ad ad) throws Exception {
        for (int i = 0; i < 200 && stored(ad).getAdStatus() != Ad.AdStatus.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Ad.AdStatus.FINISHED, stored(ad).getAdStatus());
    }

    @Test
    public void simpleNotificationTapReachesTheLaunchServiceWhichPerformsTheAction() throws Exception {
        Ad ad = readyAd(Ad.AdMediaType.NOTIFICATION);
        Notification notification = post(new IUSimpleNotificationBuilder(context, ad), ad);
        assertEquals("Oferta", notification.extras.getString(Notification.EXTRA_TITLE));

        // getSavedIntent gives the intent inside the pending intent, so its target can be checked
        // and the service started with it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationLaunchService.class.getName(), tap.getComponent().getClassName());
        // Robolectric does not start a service from the pending intent, so it is built with the
        // saved intent and started with flags 0 and start id 1.
        Robolectric.buildService(NotificationLaunchService.class, tap).create().startCommand(0, 1);

        awaitFinished(ad);
        assertTrue(storedAnalytics(ad).isClicked());
        // The DISPLAY action opens the action data URL as the started activity's data.
        assertEquals("https://example.com/offer", shadowOf(context).getNextStartedActivity().getDataString());
    }

    @Test
    public void shownGeofenceNotificationsLeaveRoomForANewOne() throws Exception {
        for (int i = 0; i < 5; i++) {
            Ad shown = new Ad();
            // Created now so none is purged as a finished ad older than two days.
            shown.setCreatedDate(new Date());
            shown.setAdId("geofence-" + i);
            shown.setAdType(Ad.AdType.GEOFENCE);
            shown.setNotificationShown(1);
            off(() -> DBSingleton.getInstance().db(context).adDao().insertAll(shown));
        }
        Ad ad = readyAd(Ad.AdMediaType.NOTIFICATION);
        // A non-null notification means the five shown geofence ads did not stop this one from
        // being posted.
        assertNotNull(post(new IUSimpleNotificationBuilder(context, ad), ad));
    }

    @Test
    public void richNotificationSwipeReachesTheCancelReceiverAndFinishesTheAd() throws Exception {
        Ad ad = readyAd(Ad.AdMediaType.RICH_NOTIFICATION);
        Notification notification = post(new IURichNotificationBuilder(context, ad), ad);
        // actions[0] is the rich notification's button; its intent carries PARAM_ACTION to the
        // launch service.
        Intent button = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("PARAM_ACTION", button.getAction());
        assertEquals(NotificationLaunchService.class.getName(), button.getComponent().getClassName());

        PendingIntent swipe = notification.deleteIntent;
        assertEquals(NotificationCancelReceiver.class.getName(), shadowOf(swipe).getSavedIntent().getComponent().getClassName());
        // send fires the delete intent as a swipe would, and idling the main looper runs the
        // receiver.
        swipe.send();
        shadowOf(Looper.getMainLooper()).idle();

        awaitFinished(ad);
        // The close method records how the ad was dismissed, here SWIPE.
        assertEquals("SWIPE", storedAnalytics(ad).getCloseMethod());
    }
}
