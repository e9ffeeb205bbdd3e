/*
 * Follows ads from the fetch to the screen through AD_FETCH jobs, AdContainerActivity screens
 * launched by Host, and the status broadcasts the library sends. Each test resets the database,
 * starts the host's providers and registers first. CHECK_AND_SHOW_AD shows an ad whose button
 * opens its page and finishes it, and GET_AD_STATUS answers for known and unknown row ids.
 * GET_AD_AVAILABILITY answers PROCESSING before AD_AVAILABLE. An install ad's tracker leads to the
 * store, and a package broadcast finishes the ad. Opting out from the dismiss dialog tells the
 * server and cancels the cadence timer. askForAnAd keeps the launched container in a field.
 */
package dorlaza.iu.com.amlibrary.services;

import static dorlaza.iu.com.amlibrary.StandIn.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.drabeza.android.host.Host;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.StandIn;
import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.client.HostAppCommunicator;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.receivers.AppInstallReceiver;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFetchServiceTest {
    /**
     * The running container screen, set by askForAnAd or directly by a test; its views are clicked
     * to drive the ad.
     */
    private AdContainerActivity container;

    @ClassRule
    public static final StandIn.Running server = new StandIn.Running();

    @Before
    public void register() throws Exception {
        StandIn.resetDatabase();
        Host.startProviders();
        StandIn.register("drabeza");
    }

    private void askForAnAd() throws Exception {
        StandIn.job("AD_FETCH", "CHECK_AND_SHOW_AD", null);
        // The job only starts the container's activity intent; Host.launch turns that intent into
        // a running screen.
        container = (AdContainerActivity) Host.launch(shadowOf(StandIn.context()).getNextStartedActivity());
    }

    @Test
    public void theAdShownOnCheckAndShowAdOpensItsPageAndFinishes() throws Exception {
        askForAnAd();
        List<String> statuses = StandIn.statusNames();
        assertEquals("PROCESSING", statuses.get(0));
        assertEquals("AD_DISPLAY_PROGRESS", statuses.get(statuses.size() - 1));
        // The reference id of the last status is the ad's row id, used below for GET_AD_STATUS and
        // database reads; -1 if the extra is absent.
        long adRowId = StandIn.statuses().get(statuses.size() - 1).getLongExtra(HostAppCommunicator.EXTRA_REFERENCE_ID, -1);
        assertEquals("ad-full-web", container.getAd().getAdId());

        // GET_AD_STATUS of the ad on screen, and of an ad the library does not know.
        askStatus(adRowId);
        assertEquals("AD_DISPLAY_PROGRESS", last(StandIn.statusNames()));
        // 999 is a row id no stored ad has, which gives the "Ad details not found" reason.
        askStatus(999);
        assertEquals("Ad details not found", StandIn.statuses().get(StandIn.statuses().size() - 1)
                .getStringExtra(HostAppCommunicator.EXTRA_ERROR_REASON));

        container.findViewById(R.id.actionButton).performClick();
        // The click's work ends off the main thread, so the test waits for the finished status
        // before reading it.
        StandIn.waitUntil(() -> StandIn.statusNames().contains("AD_DISPLAY_FINISHED"));

        Intent finished = StandIn.statuses().get(StandIn.statuses().size() - 1);
        assertEquals("AD_DISPLAY_FINISHED", finished.getStringExtra(HostAppCommunicator.EXTRA_STATUS));
        assertTrue(finished.getBooleanExtra(HostAppCommunicator.EXTRA_CLICKED, false));
        assertEquals("http://127.0.0.1:8090/pages/offer.html", shadowOf(StandIn.context()).getNextStartedActivity().getDataString());
        // The row is FINISHED by the time the finished status is broadcast.
        assertEquals(Ad.AdStatus.FINISHED, adStatus(adRowId));

        // Once the device has closed that container, the host can have the next ad shown.
        Host.settle();
        // Sent only after Host.settle, once the device has closed the first container; DISPLAY_AD
        // then shows ad-partial-install.
        Host.deliver(new Intent(context(), AdFetchService.class).setAction("DISPLAY_AD"));
        assertEquals("ad-partial-install", ((AdContainerActivity) last(Host.screens)).getAd().getAdId());
        assertEquals("AD_DISPLAY_PROGRESS", last(StandIn.statusNames()));
    }

    @Test
    public void availabilityIsAnsweredProcessingBeforeTheFetchedAdsAreAvailable() throws Exception {
        StandIn.job("AD_FETCH", "GET_AD_AVAILABILITY", null);
        // subList(0, 2) checks the order of the first two statuses only; later ones are not
        // checked.
        assertEquals(Arrays.asList("PROCESSING", "AD_AVAILABLE"), StandIn.statusNames().subList(0, 2));
    }

    @Test
    public void theInstallAdsTrackerLeadsToTheStoreAndTheInstallFinishesTheAd() throws Exception {
        StandIn.job("AD_FETCH", "GET_AD_AVAILABILITY", null);
        // Finds ad-partial-install and puts it and its analytics on deck, so the container
        // launched next shows it without CHECK_AND_SHOW_AD; null if no such ad, and
        // install.getId() would then throw.
        Ad install = StandIn.off(() -> {
            for (Ad ad : DBSingleton.getInstance().db(context()).adDao().getAll()) {
                if (ad.getAdId().equals("ad-partial-install")) {
                    // On deck, as AdProcessorService puts the ad it shows.
                    AppStateManager.setAdOnDeck(context(), ad);
                    AppStateManager.setAnalyticsOnDeck(context(), AnalyticsHelper.loadAnalytics(context(), ad));
                    return ad;
                }
            }
            return null;
        });
        container = (AdContainerActivity) Host.launch(new Intent(context(), AdContainerActivity.class).putExtra("MEDIA_TYPE", "PARTIAL")
                .putExtra("ANIMATION_ENTRY", "RANDOM").putExtra("ANIMATION_EXIT", "RANDOM"));

        container.findViewById(R.id.actionButton).performClick();
        // The click follows the tracker off the main thread; the first started service marks the
        // end of that work.
        StandIn.waitUntil(() -> shadowOf(StandIn.context()).peekNextStartedService() != null);

        // The tracker redirected to the store page of com.example.racinggame.
        Intent watch = shadowOf(StandIn.context()).peekNextStartedService();
        assertEquals(AppInstallService.class.getName(), watch.getComponent().getClassName());
        // The URL extra holds the package name taken from the store page, not a web address.
        assertEquals("com.example.racinggame", watch.getStringExtra("URL"));
        StandIn.waitUntil(() -> adStatus(install.getId()) == Ad.AdStatus.PENDING_APP_INSTALL);
        assertEquals(Ad.AdStatus.PENDING_APP_INSTALL, adStatus(install.getId()));

        // The service opens the store page and leaves the completion of an install no broadcast
        // reports to a job due after ten minutes.
        Host.settle();
        assertEquals("market://details?id=com.example.racinggame", last(Host.outside).getDataString());
        // A minimum latency over 600 000 ms, ten minutes.
        assertTrue(StandIn.pendingJob(AppInstallService.PENDING_INSTALL_JOB).getMinLatencyMillis() > 600_000);

        // The app gets installed: the system's broadcast to the manifest's receiver finishes the ad.
        // (Robolectric registers manifest receivers without their data filters: named here.)
        Host.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.racinggame"))
                .setClassName(context(), AppInstallReceiver.class.getName()));
        StandIn.waitUntil(() -> adStatus(install.getId()) == Ad.AdStatus.FINISHED);
        // After the install, GET_AD_STATUS for the row reports AD_DISPLAY_FINISHED.
        askStatus(install.getId());
        assertEquals("AD_DISPLAY_FINISHED", last(StandIn.statusNames()));
    }

    @Test
    public void optingOutFromTheDismissDialogTellsTheServerAndEndsTheTimers() throws Exception {
        askForAnAd();
        // Settings, "no more ads" in the dismiss dialog, then confirming in the opt-out dialog.
        container.findViewById(R.id.settingsImageView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling lets the opt-out dialog appear, so the next latest dialog is that one.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the request and the cleared flag; either alone would let the checks below
        // race the library.
        StandIn.waitUntil(() -> !StandIn.server.received("optOut").isEmpty() && !AppStateManager.isOptOutRequested(context()));

        assertEquals("DORMANT", StandIn.server.received("optOut").get(0).get("status").getAsString());
        assertFalse(AppStateManager.isOptOutRequested(context()));
        assertTrue(AppStateManager.getOptOutUserState(context()));
        // The cadence timer is cancelled in the background, so its absence is waited for before
        // the assertion.
        StandIn.waitUntil(() -> StandIn.pendingJob(543219876) == null);
        assertNull(StandIn.pendingJob(543219876));
        assertEquals(context().getString(R.string.optedOut), ShadowToast.getTextOfLatestToast());
    }

    private static void askStatus(long adRowId) throws Exception {
        Bundle extras = new Bundle();
        // The row id is passed as a long under REFERENCE_ID; an unknown id gets an error reason,
        // not an exception.
        extras.putLong("REFERENCE_ID", adRowId);
        StandIn.job("AD_FETCH", "GET_AD_STATUS", extras);
    }

    private static Ad.AdStatus adStatus(long adRowId) throws Exception {
        // Throws a NullPointerException when no row has that id, since getAd's result is used
        // directly.
        return StandIn.off(() -> DBSingleton.getInstance().db(context()).adDao().getAd(adRowId)).getAdStatus();
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }
}
