/*
 * Drives one VAS subscription end to end under Robolectric, reading what the app sent from the
 * requests that StandIn.server records. After the device registers and an ad fetch runs, the VAS
 * ad is put on deck and shown in its container activity, and its action button starts the
 * controller activity. The test accepts the double opt-in dialog and waits for the
 * acknowledgement. It then checks that subscribe and acknowledge carry the same transaction id for
 * the campaign. After the confirmation dialog it expects the ad's page to open and the stored ad
 * to be FINISHED.
 */
package dorlaza.iu.com.amlibrary.vas;

import static dorlaza.iu.com.amlibrary.StandIn.context;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.StandIn;
import dorlaza.iu.com.amlibrary.activities.VasAdContainerActivity;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;

import com.google.gson.JsonObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VasControllerActivityTest {

    @ClassRule
    public static final StandIn.Running server = new StandIn.Running();

    @Test
    public void aVasAdIsSubscribedAfterTheDoubleOptInAcknowledgedAndFinished() throws Exception {
        // Starts from an empty database, so the ad looked up below can only come from this test's
        // fetch.
        StandIn.resetDatabase();
        StandIn.register("drabeza");
        StandIn.job("AD_FETCH", "TIMER_TRIGGER_FIRED", null);
        // On deck, as AdProcessorService puts the VAS ad it shows in VasAdContainerActivity.
        Ad vas = StandIn.off(() -> {
            for (Ad ad : DBSingleton.getInstance().db(context()).adDao().getAll()) {
                if (ad.getAdId().equals("ad-vas-music")) {
                    AppStateManager.setAdOnDeck(context(), ad);
                    AppStateManager.setAnalyticsOnDeck(context(), AnalyticsHelper.loadAnalytics(context(), ad));
                    return ad;
                }
            }
            // Null when the fetch stored no ad with that id, in which case vas.getId() at the end
            // throws.
            return null;
        });
        VasAdContainerActivity container = Robolectric.buildActivity(VasAdContainerActivity.class,
                new Intent(context(), VasAdContainerActivity.class).putExtra("MEDIA_TYPE", "FULL")
                        .putExtra("ANIMATION_ENTRY", "RANDOM").putExtra("ANIMATION_EXIT", "RANDOM")).setup().visible().get();
        assertEquals("Quero assinar", ((TextView) container.findViewById(R.id.actionButton)).getText().toString());

        container.findViewById(R.id.actionButton).performClick();
        // Robolectric only records the intent that the click started without launching it, so the
        // controller is built here from that recorded intent.
        Robolectric.buildActivity(VasControllerActivity.class, shadowOf(container).getNextStartedActivity()).setup().visible();

        // The double opt-in, then the server's answer and its acknowledgement.
        AlertDialog optIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("R$ 1,99 por semana, cobrado no seu crédito.", shadowOf(optIn).getMessage().toString());
        optIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The acknowledgement is not there at once, so the test polls until the server has
        // recorded one before reading both requests.
        StandIn.waitUntil(() -> !StandIn.server.received("acknowledge").isEmpty());

        JsonObject subscribe = StandIn.server.received("subscribe").get(0);
        JsonObject acknowledge = StandIn.server.received("acknowledge").get(0);
        assertEquals("camp-vas-music", subscribe.get("campaignId").getAsString());
        assertEquals(subscribe.get("txnId").getAsString(), acknowledge.get("txnId").getAsString());
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pronto! Sua assinatura do Vivo Música foi ativada.", shadowOf(answer).getMessage().toString());

        // The subscribed ad's own action: its page, and the ad is finished.
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the dialog's click left queued on the main looper before waiting for the
        // finished status.
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.waitUntil(() -> StandIn.statusNames().contains("AD_DISPLAY_FINISHED"));
        assertEquals("http://127.0.0.1:8090/pages/music.html", shadowOf(context()).getNextStartedActivity().getDataString());
        assertEquals(Ad.AdStatus.FINISHED, StandIn.off(() -> DBSingleton.getInstance().db(context()).adDao().getAd(vas.getId())).getAdStatus());
    }
}
