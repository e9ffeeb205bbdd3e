/*
 * Shows a grid of apps handed over in the launching intent, under a title also taken from the
 * intent. onCreate reads the app list and the other extras. It logs, but still carries on, when
 * the name, type or id extra is null or empty. When a notification id is given it changes that
 * notification's status with false, then records analytics and binds the list to a
 * ShowcaseAppGridAdapter. trackEvents does no tracking at all when the intent came from a push.
 */
package com.drabeza.android.maisapps.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.adapters.ShowcaseAppGridAdapter;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.util.ErrorLogger;
import com.drabeza.android.maisappscore.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CategoriesDetailActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys. These four use upper-case values; the ones further down use lower-case
     * values, so callers must use the constants rather than retyping the strings.
     */
    public static final String EXTRA_ID = "EXTRA_ID";

    public static final String EXTRA_NAME = "EXTRA_NAME";

    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";

    private static final String TAG = CategoriesDetailActivity.class.getSimpleName();

    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_APPS = "extra_apps";

    public static final String EXTRA_ORIGIN_PUSH = "origin_push";

    public static final String EXTRA_MAP_CLICKED_POSITION_PARAMS = "map_clicked_position_params";

    private MaisAppsApplication application;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onResume needs the same application object.
        application = MaisAppsApplication.getInstance(this);

        setContentView(R.layout.categories_detail_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Unchecked cast of the serialized extra. If the extra is missing this is null, and it is
        // passed to the adapter as is.
        List apps = (List<App>) getIntent().getSerializableExtra(EXTRA_APPS);
        // getExtras() is used without a null check here and below, so the launching intent must
        // carry extras.
        String title = getIntent().getExtras().getString(EXTRA_TITLE);

        // The default of -1 means "no notification". Any id of 0 or more, for example 0 or 42,
        // passes the check below.
        long notificationId = getIntent().getExtras().getLong(EXTRA_NOTIFICATION_ID, -1);
        String name = getIntent().getExtras().getString(EXTRA_NAME);
        String type = getIntent().getExtras().getString(EXTRA_TYPE);
        String id = getIntent().getExtras().getString(EXTRA_ID);

        // Validation only logs; the screen is still built with whatever values arrived.
        if (!extrasRetrievedCorrectly(name, type, id)) {
            ErrorLogger.log(TAG, "name or type or id are null or empty");
        }

        if (notificationId > -1) {
            new NotificationDAO().changeNotificationStatus(notificationId, false);
        }

        trackEvents(title);
        actionBarSetup(title);

        GridView gridView = (GridView) findViewById(android.R.id.list);

        gridView.setAdapter(new ShowcaseAppGridAdapter(apps, this, "categories"));
    }

    /**
     * Returns false if any argument is null or exactly "". For example ("Games", "", "7") gives
     * false, while a string of only spaces passes.
     */
    private boolean extrasRetrievedCorrectly(String... extras) {
        List<String> list = Arrays.asList(extras);
        // List.contains compares with equals, so an empty string built anywhere matches "".
        return !list.contains(null) && !list.contains("");
    }

    @SuppressWarnings("unchecked")
    private void trackEvents(String title) {
        // Returns before either tracking call, so pushes record neither the collection click nor
        // the category event.
        boolean isOriginPush = getIntent().getBooleanExtra(EXTRA_ORIGIN_PUSH, false);
        if (isOriginPush) {
            return;
        }

        Map<String, String> position = (Map<String, String>) getIntent()
                .getSerializableExtra(EXTRA_MAP_CLICKED_POSITION_PARAMS);
        // The collection click is only tracked when position parameters were sent; the category
        // event below is tracked either way.
        if (position != null && !position.isEmpty()) {
            AndroidHelper.trackCollectionClicked("categories", position);
        }
        AnalyticsWrapper.track("Category Clicked - Showcase Act", "name", title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        application.onResumeFacebookActivateApp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns true right away. The filter button falls through to the superclass. Any other
        // item starts the intent attached to that item, finishes this screen, and then also goes
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() != R.id.filterbutton) {
            startActivity(item.getIntent());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void actionBarSetup(String title) {
        // The action bar title is only set from API 11 (HONEYCOMB) on; below that the layout's
        // default title stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSupportActionBar().setTitle(title);
        }
    }
}
