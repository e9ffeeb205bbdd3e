/*
 * Drives the settings section and the screens it opens through Host, the way a user would: it
 * clicks views, then inspects what Robolectric recorded. That record includes started activities
 * and services, sent broadcasts, toasts and the state held by MaisAppsApplication. A
 * ContentServer.Running rule wraps each test. settings() opens the section by delivering the
 * settings action, and lastScreen reads Host.screens from its end. nextStarted takes the next
 * started activity intent from the application shadow, so successive calls must follow the order
 * in which the code under test starts activities.
 */
package com.drabeza.android.maisapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.activity.SecretSettingsActivity;
import com.drabeza.android.maisapps.activity.VivoGuruAccessActivity;
import com.drabeza.android.maisapps.activity.VivoGuruDownloadActivity;
import com.drabeza.android.maisapps.activity.WebViewActivity;
import com.drabeza.android.maisapps.fragments.SettingsFragment;
import com.drabeza.android.maisapps.services.FetchVitrineContentService;
import com.drabeza.android.maisapps.util.Constants;
import com.drabeza.android.maisappscore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.content.ContentServer;

/** The settings section of MainActivity and the screens it opens, driven as the user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * As a JUnit rule it is set up and torn down around each test method.
     */
    @Rule
    public final ContentServer.Running content = new ContentServer.Running();

    /**
     * Returns whatever screen Host recorded last after the settings action is delivered; callers
     * look up settings views on it.
     */
    private static Activity settings() throws Exception {
        Host.deliver(new Intent(Constants.ACTION_SETTINGS));
        return lastScreen();
    }

    private static Activity lastScreen() {
        // The newest screen sits at the end of Host.screens; an empty list would throw here.
        return Host.screens.get(Host.screens.size() - 1);
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // one, or null when none is left.
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    @Test
    public void versionAndNotificationSwitch() throws Exception {
        Activity activity = settings();
        // The expected text is the version_name label, one space, then the version, for example
        // label + " 2.10.7".
        assertEquals(activity.getString(R.string.version_name) + " 2.10.7",
                ((TextView) activity.findViewById(R.id.tv_version_name)).getText().toString());

        // Starting from enabled, one click turns notifications off and broadcasts the new approval
        // state.
        activity.findViewById(R.id.notification_toggle).performClick();

        assertFalse(MaisAppsApplication.getInstance().isNotificationEnabled());
        List<Intent> sent = shadowOf(Host.app()).getBroadcastIntents();
        // Only the newest broadcast is checked, so the toggle's broadcast must be the last one
        // sent during the click.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.drabeza.android.appsvivo.ACTION_RECEIVE_APPS_SUGGESTIONS_APPROVAL_STATUS_CHANGED", last.getAction());
        // The default of true makes a missing extra fail the check, so the extra must be present
        // and false.
        assertFalse(last.getBooleanExtra("com.drabeza.android.appsvivo.EXTRA_RECEIVE_APPS_SUGGESTIONS_APPROVED", true));
    }

    @Test
    public void feedbackAndWebPages() throws Exception {
        Activity activity = settings();
        activity.findViewById(R.id.feedback_label).performClick();
        // Feedback opens a plain ACTION_VIEW on the URL held in the string resource.
        Intent feedback = nextStarted();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.zendesk_url)), feedback.getData());

        activity.findViewById(R.id.terms_of_use).performClick();
        // Terms of use goes through WebViewActivity, with the URL carried as a parcelable Uri
        // extra rather than as intent data.
        assertEquals(Uri.parse(SettingsFragment.TERMS_OF_USE_URL), nextStarted().getParcelableExtra(WebViewActivity.EXTRA_URI));
        activity.findViewById(R.id.privacy_policy).performClick();
        // The captured intent is launched so that its web view can be inspected.
        Activity page = Host.launch(nextStarted());
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        assertEquals(SettingsFragment.PRIVACY_POLICY_URL, shadowOf(webView).getLastLoadedUrl());

        // a store link goes to the store app
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://play.google.com/store/apps/details?id=com.example.stub.chat"));
        // A true return means the WebView does not load the store page itself; instead an activity
        // starts on a market: URI with the same id.
        assertEquals(Uri.parse("market://details?id=com.example.stub.chat"), nextStarted().getData());

        // an intent: link goes to the app that takes it
        ComponentName chat = new ComponentName("com.example.stub.chat", "com.example.stub.chat.Open");
        // A VIEW, BROWSABLE and DEFAULT filter on the stubchat scheme, registered for the stub
        // activity, lets the shadow package manager resolve the intent: link.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("stubchat");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(chat, filter);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "intent://open#Intent;scheme=stubchat;package=com.example.stub.chat;end");
        assertEquals(Uri.parse("stubchat://open"), nextStarted().getData());
        // Handing the link to another app also finishes the web page activity.
        assertTrue(page.isFinishing());

        // a download is handed to the system
        Activity terms = Host.launch(WebViewActivity.createIntent(activity, Uri.parse(SettingsFragment.TERMS_OF_USE_URL)));
        WebView termsView = (WebView) terms.findViewById(R.id.web_view);
        // Arguments are the URL, the user agent, a null content disposition, the APK MIME type and
        // a content length of 10.
        shadowOf(termsView).getDownloadListener().onDownloadStart("http://127.0.0.1:8089/apk/com.example.stub.chat.apk",
                "agent", null, "application/vnd.android.package-archive", 10);
        // The download URL is started as an activity with that same URL as data, and the page then
        // finishes.
        assertEquals(Uri.parse("http://127.0.0.1:8089/apk/com.example.stub.chat.apk"), nextStarted().getData());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void storeCodeListsTheGuruApps() throws Exception {
        // settle runs before lastScreen is read, so the screen opened by the click is the newest
        // one.
        settings().findViewById(R.id.guru_label).performClick();
        Host.settle();
        Activity access = lastScreen();
        assertTrue(access instanceof VivoGuruAccessActivity);
        // The store panel is selected before entering code APP123 and an eleven-digit number.
        access.findViewById(R.id.btn_vivo_guru_panel_store).performClick();
        ((EditText) access.findViewById(R.id.et_vivo_guru_password)).setText("APP123");
        ((EditText) access.findViewById(R.id.et_vivo_guru_msisdn)).setText("11987654321");
        access.findViewById(R.id.btn_vivo_guru_panel_enter).performClick();
        Host.settle();

        Activity download = lastScreen();
        assertTrue(download instanceof VivoGuruDownloadActivity);
        // The store code follows the store label, separated by one space.
        assertEquals(download.getString(R.string.vivo_guru_panel_download_store) + " APP123",
                ((TextView) download.findViewById(R.id.my_code)).getText().toString());
        RecyclerView list = (RecyclerView) download.findViewById(R.id.rv_download_vivo_guru);
        // Three apps are listed. Row 0 must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Chat Friends", ((TextView) row.itemView.findViewById(R.id.textView_app_name)).getText().toString());
        Button install = (Button) row.itemView.findViewById(R.id.button_install);
        assertEquals(download.getString(R.string.vivo_guru_panel_download_install), install.getText().toString());

        install.performClick();
        // Install opens a store link whose id query parameter is the app's package.
        assertEquals("com.example.stub.chat", nextStarted().getData().getQueryParameter("id"));
    }

    @Test
    public void wrongCodeOrShortNumberIsRefused() throws Exception {
        // Launched directly rather than from settings.
        Activity access = Host.launch(new Intent(Host.app(), VivoGuruAccessActivity.class));
        // With the reseller panel selected, store code APP123 is refused with the wrong-reseller
        // message, even with an eleven-digit number.
        access.findViewById(R.id.btn_vivo_guru_panel_reseller).performClick();
        EditText code = (EditText) access.findViewById(R.id.et_vivo_guru_password);
        EditText phone = (EditText) access.findViewById(R.id.et_vivo_guru_msisdn);
        View enter = access.findViewById(R.id.btn_vivo_guru_panel_enter);

        code.setText("APP123");
        phone.setText("11987654321");
        enter.performClick();
        assertEquals(access.getString(R.string.vivo_guru_panel_access_wrong_reseller_code), ShadowToast.getTextOfLatestToast());

        // A code accepted past the first check, paired with a six-digit number, is refused as an
        // incomplete number.
        code.setText("NJABC7");
        phone.setText("119876");
        enter.performClick();
        assertEquals(access.getString(R.string.vivo_guru_panel_access_incomplete_msisdn), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the access screen.
        assertFalse(access.isFinishing());
    }

    @Test
    public void longPressOnVersionRefreshesTheWidget() throws Exception {
        Activity activity = settings();
        // A nonzero value set first shows that the long press resets it to 0 straight away.
        MaisAppsApplication.getInstance().setWidgetLastUpdate(5L);
        activity.findViewById(R.id.tv_version_name).performLongClick();
        assertEquals("Atualizando widget...", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, (long) MaisAppsApplication.getInstance().getWidgetLastUpdate());
        Host.settle();
        // After the pending work runs, the refresh stores a new, nonzero update time.
        assertNotEquals(0L, (long) MaisAppsApplication.getInstance().getWidgetLastUpdate());
    }

    @Test
    public void secretSettingsDraftWidgetAndForcedRefresh() throws Exception {
        // The secret settings screen is launched directly.
        Activity secret = Host.launch(new Intent(Host.app(), SecretSettingsActivity.class));
        secret.findViewById(R.id.widget_draft).performClick();
        Host.settle();
        // Success is known only from the toast, after settle has run the download.
        assertEquals("Conteúdo draft baixado com sucesso", ShadowToast.getTextOfLatestToast());

        // Leaving the screen starts FetchVitrineContentService. The extra's default of false makes
        // a missing force flag fail.
        secret.onBackPressed();
        Intent refresh = shadowOf(Host.app()).getNextStartedService();
        assertEquals(FetchVitrineContentService.class.getName(), refresh.getComponent().getClassName());
        assertTrue(refresh.getBooleanExtra("EXTRA_FORCE_FETCH", false));
    }
}
