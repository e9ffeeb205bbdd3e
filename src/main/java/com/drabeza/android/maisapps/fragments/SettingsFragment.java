/*
 * Builds the settings screen and wires its actions. onCreateView inflates the layout and looks up
 * the labels and the notification switch. onActivityCreated fills in the version text and fonts
 * and adds a long-press on the version text. onStart attaches click handlers for feedback, the
 * privacy policy, the terms of use and the guru screen. The notification switch mirrors the
 * application's notification flag on every resume and reports each toggle to
 * NotificationPermissionTracker. onActivityCreated, onStart and onResume all use the view fields
 * assigned in onCreateView. The instance is retained across configuration changes.
 */
package com.drabeza.android.maisapps.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.SecretSettingsActivity;
import com.drabeza.android.maisapps.activity.VivoGuruAccessActivity;
import com.drabeza.android.maisapps.activity.WebViewActivity;
import com.drabeza.android.maisapps.data.dao.WidgetDAO;
import com.drabeza.android.maisapps.helper.UrlHelper;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisapps.util.NotificationPermissionTracker;
import com.drabeza.android.maisapps.widget.remote.TwoPhaseFetchingWidgetDataService;
import com.drabeza.android.maisappscore.R;

import java.util.HashMap;

public class SettingsFragment extends Fragment {

    public static final String PRIVACY_POLICY_URL = "https://docs.example/privacy-policy.html";
    public static final String TERMS_OF_USE_URL = "https://docs.example/terms-of-use.html";

    private static final String TAG = SettingsFragment.class.getSimpleName();
    private static final int REAUTH_ACTIVITY_CODE = 100;

    private TextView versionName;
    private TextView feedbackLabel;
    private TextView privacyPolicyLabel;
    private TextView termsOfUseLabel;
    private TextView notificationLabel;
    private TextView guruLabel;
    /**
     * Set in onActivityCreated. The long-press, context-menu, guru-click and home handlers read it
     * later, so they expect it to be non-null by the time the user can interact.
     */
    private Activity activity;
    private Switch notificationSwitch;
    /**
     * Cached so setupNotificationSwitch can detach it, set the checked state, then attach the same
     * listener again.
     */
    private CompoundButton.OnCheckedChangeListener notificationSwitchListener;

    private NotificationPermissionTracker notificationPermissionTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate runs once per instance rather than once per
        // recreation, so the tracker built below survives rotation.
        setRetainInstance(true);

        // getContext() is available here because onCreate runs after the fragment is attached.
        notificationPermissionTracker = new NotificationPermissionTracker(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        setupNotificationSwitch();
    }

    private void setupNotificationSwitch() {
        MaisAppsApplication application = MaisAppsApplication.getInstance();
        boolean isNotificationEnabled = application.isNotificationEnabled();
        // The listener is removed before setChecked so the programmatic change is not reported as
        // a user toggle. For example, if the flag is true and the switch shows false,
        // setChecked(true) would otherwise call trackToggleNotification(true).
        notificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setChecked(isNotificationEnabled);

        // onStart has normally created the listener already, so this reuses it and only builds one
        // when the field is still null.
        if (notificationSwitchListener == null) {
            notificationSwitchListener = getNotificationSwitchListener();
        }

        notificationSwitch.setOnCheckedChangeListener(notificationSwitchListener);
    }

    private CompoundButton.OnCheckedChangeListener getNotificationSwitchListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This handler only forwards the new state to the tracker. It does not write the
                // application's notification flag itself.
                notificationPermissionTracker.trackToggleNotification(isChecked);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View root = inflater.inflate(R.layout.settings_activity, container, false);

        notificationSwitch = (Switch) root.findViewById(R.id.notification_toggle);
        feedbackLabel = (TextView) root.findViewById(R.id.feedback_label);
        privacyPolicyLabel = (TextView) root.findViewById(R.id.privacy_policy);
        termsOfUseLabel = (TextView) root.findViewById(R.id.terms_of_use);
        notificationLabel = (TextView) root.findViewById(R.id.preferences_item_2);
        versionName = (TextView) root.findViewById(R.id.tv_version_name);
        guruLabel = (TextView) root.findViewById(R.id.guru_label);

        // Runs each time the view is created, so returning to this screen from the back stack is
        // tracked again.
        AnalyticsWrapper.track("Settings Act");

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();

        // When the fragment is detached, the version text and fonts are left at their layout
        // defaults.
        if (activity != null) {

            MaisAppsApplication app = MaisAppsApplication.getInstance(activity);

            try {
                // The text is the version_name string resource, a space, then the package
                // versionName read with flags 0, for example "<label> 2.4.1".
                String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                versionName.setText(activity.getResources().getString(R.string.version_name) + " " + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            guruLabel.setTypeface(app.getFontLight());
            feedbackLabel.setTypeface(app.getFontLight());
            privacyPolicyLabel.setTypeface(app.getFontLight());
            termsOfUseLabel.setTypeface(app.getFontLight());
            notificationLabel.setTypeface(app.getFontLight());

            setVersionNameEasterEgg();

        }


    }

    /**
     * Long-pressing the version text forces a widget refresh. When online, it stores a last-update
     * time of 0 and enqueues TwoPhaseFetchingWidgetDataService under its fixed JOB_ID. When
     * offline, it only shows a toast. Returning false leaves the long click unconsumed, so the
     * view's default long-press handling still runs.
     */
    private void setVersionNameEasterEgg() {
        versionName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (AndroidUtil.hasConection(activity.getApplicationContext())) {
                    new WidgetDAO().saveLastUpdate(0l);

                    Intent service = new Intent(activity, TwoPhaseFetchingWidgetDataService.class);
                    TwoPhaseFetchingWidgetDataService.enqueueWork(activity, TwoPhaseFetchingWidgetDataService.class, TwoPhaseFetchingWidgetDataService.JOB_ID, service);
                    Toast.makeText(activity, "Atualizando widget...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Impossível atualizar widget. Sem conexão.", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The item is added with a title only and no id. It is handled by its own click listener,
        // and returning false there leaves the click open to the normal menu dispatch.
        MenuItem secretSettingsItem = menu.add("secret settings");

        secretSettingsItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(activity, SecretSettingsActivity.class);
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh listener is built and attached on every start. onResume then finds the field
        // non-null and reuses this instance.
        notificationSwitchListener = getNotificationSwitchListener();
        notificationSwitch.setOnCheckedChangeListener(notificationSwitchListener);

        final String zendeskUrl = getString(R.string.zendesk_url);
        // A resource starting with "http" is treated as a URL and opened through UrlHelper. Any
        // other value is shown as plain text in a cancelable dialog. The string is read once per
        // onStart and captured by the listener.
        if (zendeskUrl.startsWith("http")) {
            feedbackLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // openUrl(false) returns the intent that is started here. The remaining
                    // constructor arguments are null, false or an empty map.
                    UrlHelper helper = new UrlHelper(zendeskUrl, null, getActivity().getApplicationContext(), null, false, null, null, new HashMap<>());
                    Intent intent = helper.openUrl(false);
                    startActivity(intent);
                }
            });
        } else {
            feedbackLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);

                    // The message is the same resource, so the dialog displays its non-URL text.
                    builder.setMessage(R.string.zendesk_url);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        privacyPolicyLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both legal links open through WebViewActivity.createIntent, each with its fixed
                // URL constant.
                Uri uri = Uri.parse(PRIVACY_POLICY_URL);
                startActivity(WebViewActivity.createIntent(getActivity(), uri));
            }
        });

        termsOfUseLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse(TERMS_OF_USE_URL);
                startActivity(WebViewActivity.createIntent(getActivity(), uri));
            }
        });

        guruLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VivoGuruAccessActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up action finishes the hosting activity. Every other item falls through to the
        // superclass.
        if (id == android.R.id.home) {
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
