/*
 * Lets the user share an app's store link from a widget card, or records that they declined.
 * onCreate copies the package, widget id and resizable flag from the launching intent into fields
 * that trackShare and showNextCard both read later. The tracker branch tracks, moves the widget on
 * and finishes before any layout is set. Otherwise one ACTION_SEND intent is built, the activities
 * able to handle it are listed, and the tap handler points that same intent at the chosen activity
 * before starting it.
 */
package com.drabeza.android.maisapps.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.adapters.AppShareAdapter;
import com.drabeza.android.maisapps.helper.EventHelper;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisapps.widget.business.WidgetCardBusinessImpl;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProviderBase;
import com.drabeza.android.maisappscore.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opened by the widget's share card. Its "no" button only sends EXTRA_WIDGET_TRACKER, and the
 * refusal is tracked; otherwise the apps able to share the app's store link are listed and the one
 * picked shares it. Either way the widget goes on to its next card.
 */
public class AppShareActivity extends BaseActionBarActivity {

    /**
     * Package whose store link is shared; it is also the package parameter of every tracked event.
     */
    private String mPackageName;
    private int mWidgetId;
    private boolean mIsResizable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPackageName = getIntent().getStringExtra(ShowcaseWidgetProviderBase.EXTRA_WIDGET_APP_PACKAGE);
        // Falls back to 0 when the extra is absent; the value is passed unchanged to
        // WidgetCardBusinessImpl.
        mWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        // Defaults to true when absent; WidgetBusiness.getProvider uses it to pick the widget
        // provider.
        mIsResizable = getIntent().getBooleanExtra(ShowcaseWidgetProviderBase.EXTRA_IS_RESIZABLE, true);

        // The return is needed because finish does not stop the rest of onCreate; without it the
        // layout and share list would still be built.
        if (getIntent().getBooleanExtra(ShowcaseWidgetProviderBase.EXTRA_WIDGET_TRACKER, false)) {
            trackShare(false, null);
            showNextCard();
            finish();
            return;
        }

        setContentView(R.layout.activity_app_share);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.play_store_url, mPackageName));
        // With flags 0, every matching activity is returned, not only default ones; an empty list
        // leaves the empty view showing.
        final List<ResolveInfo> shareTools = getPackageManager().queryIntentActivities(shareIntent, 0);

        ListView listView = (ListView) findViewById(R.id.app_share_list);
        listView.setEmptyView(findViewById(R.id.app_share_empty));
        listView.setAdapter(new AppShareAdapter(this, R.layout.app_share_item, shareTools));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match shareTools because the adapter was built from this same list.
                ActivityInfo tool = shareTools.get(position).activityInfo;
                trackShare(true, tool.packageName);
                // The intent built above is reused, now made explicit for the tapped activity;
                // NEW_TASK is added because this activity finishes right after starting it.
                shareIntent.setClassName(tool.packageName, tool.name);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);
                showNextCard();
                finish();
            }
        });
    }

    /**
     * Builds the EVENT_RATING event with the package and the shared flag as "true" or "false". The
     * tool's package is added only when one was picked, so a refusal has no tool parameter.
     */
    private void trackShare(boolean shared, String sharingTool) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put(EventHelper.EVENT_RATING_PARAMETER_PACKAGE, mPackageName);
        eventMap.put(EventHelper.EVENT_RATING_PARAMETER_SHARED, String.valueOf(shared));
        if (sharingTool != null) {
            eventMap.put(EventHelper.EVENT_RATING_PARAMETER_SHARE_TOOL, sharingTool);
        }
        AnalyticsWrapper.track(EventHelper.EVENT_RATING, eventMap);
    }

    /**
     * Builds a new WidgetCardBusinessImpl for the stored widget id and the provider that matches
     * the resizable flag. It runs after both a refusal and a share.
     */
    private void showNextCard() {
        new WidgetCardBusinessImpl(getApplicationContext(), new WidgetBusiness().getProvider(mIsResizable), mWidgetId)
                .loadNextCard();
    }
}
