/*
 * Confirms an uninstall for a disliked app and records the answer. onCreate reads the package from
 * the intent, fills the message and icon from PackageManager, and wires two buttons. Both buttons
 * go through answer, which tracks the event, moves the widget to its next card and finishes. The
 * confirm button also starts the system uninstaller after answer has run, so the uninstaller opens
 * in a new task while this activity closes.
 */
package com.drabeza.android.maisapps.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.helper.EventHelper;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.business.WidgetCardBusinessImpl;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProviderBase;
import com.drabeza.android.maisappscore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Opened by the widget's rating card when the app is disliked: asks whether to uninstall it. Yes
 * opens the system uninstaller; the answer is tracked and the widget goes on to its next card.
 */
public class AppUninstallDialogActivity extends BaseActionBarActivity {

    /**
     * Read once in onCreate; the label lookup, the uninstall URI and the tracked event all use it.
     */
    private String mPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_uninstall_dialog);
        mPackageName = getIntent().getStringExtra(ShowcaseWidgetProviderBase.EXTRA_WIDGET_APP_PACKAGE);

        // If the lookup below throws, the icon view keeps whatever the layout gives it and only
        // the message text falls back.
        CharSequence appName = mPackageName;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(mPackageName, 0);
            appName = packageManager.getApplicationLabel(info);
            ((ImageView) findViewById(R.id.imageView_app_icon)).setImageDrawable(packageManager.getApplicationIcon(info));
        } catch (PackageManager.NameNotFoundException e) {
            // Already gone: the package name stands in for the label.
        }
        ((TextView) findViewById(R.id.app_uninstall_message)).setText(getString(R.string.app_uninstall_message, appName));

        findViewById(R.id.app_uninstall_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
                // The package: URI names the app to remove. NEW_TASK is set because answer has
                // already called finish on this activity.
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + mPackageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        findViewById(R.id.app_uninstall_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    private void answer(boolean uninstall) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put(EventHelper.EVENT_RATING_PARAMETER_PACKAGE, mPackageName);
        // LIKED is always "false" from this screen; only UNINSTALLED changes with the button
        // pressed.
        eventMap.put(EventHelper.EVENT_RATING_PARAMETER_LIKED, String.valueOf(false));
        eventMap.put(EventHelper.EVENT_RATING_PARAMETER_UNINSTALLED, String.valueOf(uninstall));
        AnalyticsWrapper.track(EventHelper.EVENT_RATING, eventMap);

        // Read from the intent when the user answers, not stored; the defaults are true and 0 when
        // the extras are absent.
        boolean isResizable = getIntent().getBooleanExtra(ShowcaseWidgetProviderBase.EXTRA_IS_RESIZABLE, true);
        int widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        new WidgetCardBusinessImpl(getApplicationContext(), new WidgetBusiness().getProvider(isResizable), widgetId)
                .loadNextCard();
        finish();
    }
}
