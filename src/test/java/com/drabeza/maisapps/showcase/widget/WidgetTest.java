/*
 * Exercises the home-screen showcase widget by sending its providers the broadcasts the system and
 * launcher would send. It then reads the views held by the shadow AppWidgetManager and the rows
 * stored through DBFlow. setUp resets the providers' static card choosers and Host's recorded
 * widgets, screens and outside intents. The content server runs only in tests that call serve(),
 * and tearDown stops it. Tests without it see the server out of reach, so the widget shows its
 * embedded cards.
 */
package com.drabeza.maisapps.showcase.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.activity.AppShareActivity;
import com.drabeza.android.maisapps.activity.AppSuggestionActivity;
import com.drabeza.android.maisapps.activity.AppUninstallDialogActivity;
import com.drabeza.android.maisapps.activity.MoreToolsActivity;
import com.drabeza.android.maisapps.activity.SecretSettingsActivity;
import com.drabeza.android.maisapps.data.dao.AppRatingDAO;
import com.drabeza.android.maisapps.data.dao.WidgetDAO;
import com.drabeza.android.maisapps.data.entity.BlackListEntity;
import com.drabeza.android.maisapps.data.entity.WidgetContentEntity;
import com.drabeza.android.maisapps.data.entity.WidgetContentEntity_Table;
import com.drabeza.android.maisapps.data.entity.WidgetContentRatingEntity;
import com.drabeza.android.maisapps.data.entity.WidgetContentRechargeEntity;
import com.drabeza.android.maisapps.data.model.AppRating;
import com.drabeza.android.maisapps.data.model.BlackList;
import com.drabeza.android.maisapps.widget.remote.TwoPhaseFetchingWidgetDataService;
import com.drabeza.android.maisappscore.R;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.content.ContentServer;

/** The home-screen widget, driven through its providers and receivers as the system drives them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The titles of the two embedded cards a widget rotates through when no feed has been fetched.
     */
    private static final List<String> EMBEDDED = Arrays.asList("Minha Conta", "Backup");
    private static final String APP = "com.example.stub.notes";
    /**
     * Null unless serve() was called, so tearDown stops only a server that was started.
     */
    private ContentServer content;

    @Before
    public void setUp() {
        // The providers keep their card choosers in a static map, which outlives a test's application.
        ShowcaseWidgetProviderBase.cardBusinessMap = null;
        // Cleared so that indexes such as Host.outside.get(0) count from this test's own records.
        Host.widgets.clear();
        Host.screens.clear();
        Host.outside.clear();
    }

    @After
    public void tearDown() {
        if (content != null) content.stop();
    }

    private void serve() throws Exception {
        content = ContentServer.start(ContentServer.DEFAULT_PORT);
    }

    /** Places a widget of the provider with the given height (dp), and the system's first update of it. */
    private static int place(Class<?> provider, int id, int maxHeight) throws Exception {
        // One update broadcast addressed to the provider, with the id list and the max height. In
        // the first test, 100 gives one row and 200 gives two.
        Host.deliver(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(Host.app(), provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id})
                .putExtra(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight));
        return id;
    }

    /**
     * Sends the provider one of its own actions for a single widget id, as the widget's
     * PendingIntents do.
     */
    private static void send(Class<?> provider, String action, int id) throws Exception {
        Host.deliver(new Intent(action).setComponent(new ComponentName(Host.app(), provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
    }

    private static View view(int id) {
        // Returns the view last pushed for this id; null means the widget was never updated, and
        // the assertion names the id.
        View view = shadowOf(AppWidgetManager.getInstance(Host.app())).getViewFor(id);
        assertNotNull("widget " + id + " shows nothing", view);
        return view;
    }

    private static String title(int id) {
        return ((TextView) view(id).findViewById(R.id.widget_app_title_text)).getText().toString();
    }

    /** A tap on one of the widget's views, handled as the home screen does: its PendingIntent is sent. */
    private static void tap(int id, int viewId) throws Exception {
        view(id).findViewById(viewId).performClick();
        // The tap only sends the PendingIntent, so settle is called before the test reads the
        // outcome.
        Host.settle();
    }

    /** The stored cards' row ids: new rows mean the cards were saved anew. */
    private static List<Long> cardIds() {
        List<Long> ids = new ArrayList<>();
        // Reads only the id column of rows that have one; try-with-resources closes the cursor.
        try (Cursor rows = new Select(WidgetContentEntity_Table.widgetContentId).from(WidgetContentEntity.class)
                .where(WidgetContentEntity_Table.widgetContentId.isNotNull()).query()) {
            while (rows.moveToNext()) ids.add(rows.getLong(0));
        }
        return ids;
    }

    private static Activity last() {
        return Host.screens.get(Host.screens.size() - 1);
    }

    private static Intent smsReceived(String from, String body) {
        // A delivered message as the radio hands it over: no service centre, then the message.
        byte[] message = SmsMessage.getSmsPdu(0, SmsManager.STATUS_ON_ICC_READ, null, from, body,
                System.currentTimeMillis()).encodedMessage;
        // The array is one byte longer and the message is copied in from index 1, leaving byte 0
        // as the empty service-centre part.
        byte[] pdu = new byte[message.length + 1];
        System.arraycopy(message, 0, pdu, 1, message.length);
        // The pdus array and the 3GPP format are the extras an SMS-received broadcast carries.
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", SmsMessage.FORMAT_3GPP);
    }

    /**
     * Heights of 100, 200 and 300 dp must give one, two and three rows of embedded content. The
     * first update must store five cards, one of them a rating card, and schedule a refresh alarm.
     */
    @Test
    public void firstUpdateShowsTheEmbeddedContentInEachSizeAndSetsTheAlarm() throws Exception {
        // A stale blacklist entry is saved first, so the test can see that a failed fetch keeps
        // it.
        new BlackList("com.example.stale").toEntity().save();
        int single = place(ShowcaseWidgetProvider2Row.class, 1, 100);
        int two = place(ShowcaseWidgetProvider2Row.class, 2, 200);
        int fixed = place(ShowcaseWidgetProvider2RowsFixed.class, 3, 300);

        // The one-row widget must show Minha Conta, while the taller ones may show either embedded
        // card.
        assertEquals("Minha Conta", title(single));
        assertNull(view(single).findViewById(R.id.widget_second_row_layout));
        assertTrue(EMBEDDED.contains(title(two)));
        assertNotNull(view(two).findViewById(R.id.widget_second_row_layout));
        assertNull(view(two).findViewById(R.id.widget_third_row_layout));
        assertTrue(EMBEDDED.contains(title(fixed)));
        assertNotNull(view(fixed).findViewById(R.id.widget_third_row_layout));
        // Every embedded card is stored, the rating card too.
        assertEquals(5, new Select().from(WidgetContentEntity.class).queryList().size());
        assertEquals(1, new Select().from(WidgetContentRatingEntity.class).queryList().size());
        // With the server out of reach, the stored blacklist stays.
        assertEquals(1, new Select().from(BlackListEntity.class).queryList().size());

        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ShowcaseWidgetProviderBase.PENDING_REFRESH, alarm.getAction());
    }

    /**
     * With two embedded cards, change-card moves to the other card, and refresh and a tap on the
     * refresh view each move on again, so the titles alternate.
     */
    @Test
    public void nextCardAndRefreshShowTheFollowingCardInOrder() throws Exception {
        int id = place(ShowcaseWidgetProvider2Row.class, 1, 300);
        String first = title(id);

        send(ShowcaseWidgetProvider2Row.class, ShowcaseWidgetProviderBase.PENDING_CHANGE_CARD, id);
        String second = title(id);
        // With two cards, 1 minus the first card's index gives the other's, so index 0 gives 1.
        assertEquals(EMBEDDED.get(1 - EMBEDDED.indexOf(first)), second);

        send(ShowcaseWidgetProvider2Row.class, ShowcaseWidgetProviderBase.PENDING_REFRESH, id);
        assertEquals(first, title(id));

        tap(id, R.id.widget_refresh_layout);
        assertEquals(second, title(id));
    }

    /**
     * With the server up, the first update must save images, two recharge cards, some tools and a
     * blacklist of two entries. An SMS from the recharge sender shows its card, and that card's
     * tap opens the feed's page.
     */
    @Test
    public void feedUpdateSavesTheProductionEntryAndTheBlacklist() throws Exception {
        serve();
        new BlackList("com.example.stale").toEntity().save();
        int id = place(ShowcaseWidgetProvider2Row.class, 1, 300);

        File images = Host.app().getDir("widget-image", Context.MODE_PRIVATE);
        assertTrue(images.listFiles().length > 0);
        List<WidgetContentRechargeEntity> recharges = new Select().from(WidgetContentRechargeEntity.class).queryList();
        assertEquals(2, recharges.size());
        // The first recharge card listens for messages from 8888, the sender used in the SMS
        // below.
        assertEquals("8888", recharges.get(0).receivedLa());
        assertFalse(new WidgetDAO().getWidgetTools().isEmpty());
        List<BlackListEntity> blackList = new Select().from(BlackListEntity.class).queryList();
        assertEquals(2, blackList.size());

        send(ShowcaseWidgetProvider2Row.class, ShowcaseWidgetProviderBase.PENDING_REFRESH, id);
        // After a refresh the widget must show one of the feed's cards instead of an embedded one.
        assertTrue(Arrays.asList("Turbo Racer", "Promoção").contains(title(id)));

        // A recharge card of the feed, shown by its SMS, opens its URL.
        Host.deliver(smsReceived("8888", "Seu pacote de dados acabou"));
        assertEquals("Seu pacote de dados acabou", ((TextView) view(id).findViewById(R.id.widget_app_category_text)).getText().toString());
        tap(id, R.id.widget_action_button);
        assertEquals("http://127.0.0.1:8089/pages/promo.html", Host.outside.get(0).getDataString());

        // The same updatedAt again: nothing is saved anew.
        List<Long> before = cardIds();
        // Running the fetch service again with the same updatedAt must leave the row ids as they
        // were.
        Host.deliver(new Intent(Host.app(), TwoPhaseFetchingWidgetDataService.class));
        assertEquals(before, cardIds());
    }

    /**
     * A push must fetch four cards, and a long press on the version name in settings must store
     * them again as new rows. The last-update time must stay the same.
     */
    @Test
    public void pushAndSettingsLongPressUpdateTheFeed() throws Exception {
        serve();
        // The push arrives as a RECEIVE broadcast with the app's package as category; the mov
        // extra holds the JSON payload.
        Host.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(Host.app().getPackageName())
                .putExtra("mov", new JSONObject().put("app_notification", "update_widget").toString()));
        List<Long> pushed = cardIds();
        assertEquals(4, pushed.size());
        long updatedAt = new WidgetDAO().getWidgetLastUpdate();

        Activity main = Host.launch(new Intent("com.drabeza.android.maisappscore.SETTINGS"));
        Host.settle();
        main.findViewById(R.id.tv_version_name).performLongClick();
        Host.settle();
        List<Long> again = cardIds();
        assertEquals(4, again.size());
        // The first new row id is above the last pushed one, which shows the rows were saved
        // again, not kept.
        assertTrue(again.get(0) > pushed.get(3));
        assertEquals(updatedAt, (long) new WidgetDAO().getWidgetLastUpdate());
    }

    /**
     * Offline, the feed service only schedules its next run. Once the server is up, delivering
     * that intent must write showcaseWidgetContent.ser and fill the image cache. After the file is
     * deleted, the widget-draft button in secret settings must write it again.
     */
    @Test
    public void showcaseWidgetFeedAndItsDraftAreCached() throws Exception {
        // Offline, nothing is fetched and the next run is scheduled.
        Host.deliver(new Intent(Host.app(), FeedUpdateService.class));
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        Intent next = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(FeedUpdateService.class.getName(), next.getComponent().getClassName());

        serve();
        File feed = new File(Host.app().getFilesDir(), "showcaseWidgetContent.ser");
        // The intent taken from the alarm is delivered as is, as the alarm would deliver it.
        Host.deliver(next);
        assertTrue(feed.exists());
        File cache = Host.app().getDir("maisappscache", Context.MODE_PRIVATE);
        assertTrue(cache.list().length > 1);

        feed.delete();
        Activity secret = Host.launch(new Intent(Host.app(), SecretSettingsActivity.class));
        secret.findViewById(R.id.widget_draft).performClick();
        Host.settle();
        assertTrue(feed.exists());
    }

    /**
     * Promoção opens its page with openExternal=true and Turbo Racer opens its market page by
     * package id. The third row opens MoreToolsActivity with a tool grid that is not empty.
     */
    @Test
    public void cardTapsOpenTheItemAndTheTools() throws Exception {
        serve();
        int id = place(ShowcaseWidgetProvider2Row.class, 1, 300);
        send(ShowcaseWidgetProvider2Row.class, ShowcaseWidgetProviderBase.PENDING_REFRESH, id);
        // The refresh may land on either feed card; one more tap reaches Promoção when it did not.
        if (!"Promoção".equals(title(id))) tap(id, R.id.widget_refresh_layout);
        assertEquals("Promoção", title(id));
        tap(id, R.id.widget_action_button);
        assertEquals("http://127.0.0.1:8089/pages/promo.html?openExternal=true", Host.outside.get(0).getDataString());

        tap(id, R.id.widget_refresh_layout);
        assertEquals("Turbo Racer", title(id));
        tap(id, R.id.widget_action_button);
        assertEquals("market://details?id=com.example.stub.racer", Host.outside.get(1).getDataString());

        tap(id, R.id.widget_third_row_layout);
        assertTrue(last() instanceof MoreToolsActivity);
        assertTrue(((GridView) last().findViewById(R.id.more_tools_grid)).getAdapter().getCount() > 0);
        // The tools' dialog is as wide as the screen, so that its cells fit their labels.
        assertEquals(Host.app().getResources().getDisplayMetrics().widthPixels, last().getWindow().getDecorView().getWidth());
    }

    /**
     * A low-balance SMS from 8000 must switch to the Recarga card and record the time of the
     * SMS-events check, and its tap opens an SMS to 8000. A second message shows the
     * internet-package card without a new check, and its tap sends INTERNET 1GB.
     */
    @Test
    public void smsMatchingARechargeCardShowsItAndItsTapRecharges() throws Exception {
        int id = place(ShowcaseWidgetProvider2Row.class, 1, 300);

        Host.deliver(smsReceived("8000", "Seu saldo baixo: recarregue"));
        assertEquals("Recarga", title(id));
        // -1 is the default for a missing key, so a positive value shows that the check time was
        // written.
        long checked = PreferenceManager.getDefaultSharedPreferences(Host.app()).getLong("LAST_UPDATE_SMS_EVENTS", -1);
        assertTrue(checked > 0);
        tap(id, R.id.widget_action_button);
        assertEquals("smsto:8000", Host.outside.get(Host.outside.size() - 1).getDataString());

        Host.deliver(smsReceived("8000", "Sua internet acabou"));
        assertEquals("Pacote de internet", title(id));
        // The feed is asked at most every six hours.
        assertEquals(checked, PreferenceManager.getDefaultSharedPreferences(Host.app()).getLong("LAST_UPDATE_SMS_EVENTS", -1));
        // This card's tap sends the SMS itself instead of opening a composer.
        tap(id, R.id.widget_action_button);
        assertEquals("INTERNET 1GB", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    /**
     * An app installed two days ago gets a rating card after the suggestions. Dislike opens the
     * uninstall dialog, like stores LIKE, ok opens the share screen, and cancel opens a screen
     * flagged as coming from the widget.
     */
    @Test
    public void ratingCardOfAnInstalledAppComesAfterTheSuggestionsAndItsTapsLikeShareAndUninstall() throws Exception {
        int id = place(ShowcaseWidgetProvider2Row.class, 1, 300);
        // An app installed two days ago, as the system installs it: the package, then its broadcast.
        PackageInfo notes = new PackageInfo();
        notes.packageName = APP;
        // Both times are set two days back so the card reads Instalado há 2 dias.
        notes.firstInstallTime = notes.lastUpdateTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2);
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = APP;
        shadowOf(Host.app().getPackageManager()).installPackage(notes);
        // A 48x48 bitmap is set as the app's icon so the card has one to draw.
        shadowOf(Host.app().getPackageManager()).setApplicationIcon(APP,
                new BitmapDrawable(Host.app().getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        Host.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP)));

        // The rotation's count of suggestion turns is the process's: at most ten more, then the rating card.
        for (int turn = 0; turn <= 10 && view(id).findViewById(R.id.imageButton_like) == null; turn++) {
            tap(id, R.id.widget_refresh_layout);
        }
        assertEquals(APP, ((TextView) view(id).findViewById(R.id.textView_app_name)).getText().toString());
        assertEquals("Instalado há 2 dias", ((TextView) view(id).findViewById(R.id.textView_install_date)).getText().toString());

        tap(id, R.id.imageButton_dislike);
        assertTrue(last() instanceof AppUninstallDialogActivity);
        // The package reaches the dialog through EXTRA_WIDGET_APP_PACKAGE.
        assertEquals(APP, last().getIntent().getStringExtra(ShowcaseWidgetProviderBase.EXTRA_WIDGET_APP_PACKAGE));
        tap(id, R.id.imageButton_like);
        assertEquals(AppRating.LIKE, new AppRatingDAO().getAppRatingByPackageName(APP).currentRating);
        tap(id, R.id.imageButton_ok);
        assertTrue(last() instanceof AppShareActivity);
        assertEquals(APP, last().getIntent().getStringExtra(ShowcaseWidgetProviderBase.EXTRA_WIDGET_APP_PACKAGE));
        tap(id, R.id.imageButton_cancel);
        // false is the default when the extra is missing, so the assertion needs it present and
        // true.
        assertTrue(last().getIntent().getBooleanExtra(ShowcaseWidgetProviderBase.EXTRA_WIDGET_TRACKER, false));

        // No view of the widget sends the similar-apps broadcast; its handler opens the suggestions.
        send(ShowcaseWidgetProvider2Row.class, ShowcaseWidgetProviderBase.PENDING_SIMILAR_APP_SUGGESTION, id);
        assertTrue(last() instanceof AppSuggestionActivity);
    }
}
