/*
 * Shows one collection, looked up by the section name in the intent. It has a header styled from
 * the collection's metadata map and an AppsPackFragment that lists the collection's apps. onCreate
 * finishes the activity when there are no extras, when no collection is found, or when the
 * collection has no apps. initViews styles the header, and initApps hands the apps to the fragment
 * declared in the layout. The fragment's fetch callback then runs startEnterAnimation, which
 * slides the fragment's view in.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.data.dao.CollectionDAO;
import com.drabeza.android.maisapps.data.dao.DataFetchListener;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.fragments.AppsPackFragment;
import com.drabeza.android.maisappscore.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import org.apache.shiro.util.CollectionUtils;

public class CollectionActivity extends BaseActivity {

    /**
     * Key for the section name, which is also used to look up the collection in CollectionDAO.
     */
    public static final String EXTRA_COLLECTION_ENTITY_SECTION_NAME = "EXTRA_COLLECTION_ENTITY_SECTION_NAME";

    public static final String EXTRA_PID = "EXTRA_PID";

    private static final String TAG = CollectionActivity.class.getCanonicalName();

    /**
     * Fragment that shows the apps in the collection.
     */
    private AppsPackFragment mAppsPackFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // Only the path with a found, non-empty collection returns early; every other path reaches
        // finish() below.
        if (getIntent().getExtras() != null) {
            String sectionName = getIntent().getStringExtra(EXTRA_COLLECTION_ENTITY_SECTION_NAME);
            String pid = getIntent().getStringExtra(EXTRA_PID);
            Collection collection = new CollectionDAO().fetchCollectionByName(sectionName);
            // CollectionUtils.isEmpty is true for both a null and an empty apps list.
            if (collection != null && !CollectionUtils.isEmpty(collection.apps)) {
                initViews(collection.metadata);
                initApps(collection.apps, sectionName, pid);
                return;
            }
        }
        finish();
    }

    private void startEnterAnimation() {
        // Does nothing if the fragment is missing from the layout or has no view yet.
        if (mAppsPackFragment != null && mAppsPackFragment.getView() != null) {
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_alpha);
            // setFillAfter keeps the view in the animation's end state after it ends.
            slideIn.setFillAfter(true);
            // The 800 ms set here replaces whatever duration the animation resource defines.
            slideIn.setDuration(800);
            mAppsPackFragment.getView().startAnimation(slideIn);
            // Called right after the animation starts, not when it ends.
            mAppsPackFragment.finishedStartAnimation();
        }
    }

    private void initApps(List<App> apps, String sectionName, String pid) {
        // The fragment comes from the layout. If it is absent, no apps are shown but the activity
        // stays open.
        mAppsPackFragment = (AppsPackFragment) getSupportFragmentManager().findFragmentById(
                R.id.apps_pack_fragment);
        if (mAppsPackFragment == null) {
            return;
        }
        // The callback is the only trigger for the enter animation, so the list slides in only
        // once the fragment reports its fetch as finished.
        mAppsPackFragment.initialize(apps, sectionName, pid, true, new DataFetchListener<Boolean>() {
            @Override
            public void onFetchFinish(Boolean data) {
                startEnterAnimation();
            }
        });
    }

    private void initViews(Map<String, String> metadata) {
        // With null metadata the whole header keeps its layout defaults.
        if (metadata != null) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.collection_root);
            try {
                // Color.parseColor throws on a badly formed colour string. A missing "bgColor" key
                // passes null, and the catch below covers that too, leaving the default
                // background.
                layout.setBackgroundColor(Color.parseColor(metadata.get("bgColor")));
            } catch (Exception e) {
                Log.e(TAG, "Invalid background color.");
            }

            // From API 21 on, the status bar is made transparent so the coloured header shows
            // behind it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
            }

            // When the platform enables translucent decor, the status bar is made translucent and
            // the root is pulled up under it. For example, a 72 px status bar gives a top margin
            // of -72.
            if (isTranslucentBarAvailable(this)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int statusBarHeight = getResources()
                        .getDimensionPixelSize(
                                getResources().getIdentifier("status_bar_height", "dimen", "android"));
                // This cast requires the root's parent to be a FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
                params.setMargins(0, -statusBarHeight, 0, 0);
            }

            View alphaLayer = findViewById(R.id.collection_image_alpha);
            try {
                // A gradient from the background colour at the bottom to transparent at the top,
                // laid over the banner so it fades into the background. The same bgColor parse
                // rules apply.
                GradientDrawable drawable = new GradientDrawable(Orientation.BOTTOM_TOP, new int[] {
                        Color.parseColor(metadata.get("bgColor")), Color.TRANSPARENT });
                // setBackground needs API 16; older versions use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    alphaLayer.setBackground(drawable);
                } else {
                    alphaLayer.setBackgroundDrawable(drawable);
                }
            } catch (Exception e) {
                Log.e(TAG, "Invalid alpha color.");
            }

            ImageView collectionBanner = (ImageView) findViewById(R.id.collection_image);
            // The banner is loaded only for a present, non-empty URL; otherwise the ImageView
            // keeps what the layout gives it.
            if (metadata.containsKey("bannerUrl")
                    && !TextUtils.isEmpty(metadata.get("bannerUrl"))) {
                Picasso.with(this).load(metadata.get("bannerUrl")).into(collectionBanner);
            }

            TextView titleTextView = (TextView) findViewById(R.id.collection_title);
            try {
                // A missing or invalid "textColor" falls back to the default brand colour. The
                // description below follows the same rule.
                titleTextView.setTextColor(Color.parseColor(metadata.get("textColor")));
            } catch (Exception e) {
                titleTextView.setTextColor(getResources().getColor(R.color.default_brand_color));
                Log.e(TAG, "Invalid text color.");
            }
            // Without a "title" key the layout's text stays visible. A key with an empty value
            // hides the title view instead.
            if (metadata.containsKey("title")) {
                String title = metadata.get("title");
                if (!TextUtils.isEmpty(title)) {
                    titleTextView.setText(title);
                } else {
                    titleTextView.setVisibility(View.GONE);
                    Log.e(TAG, "Invalid text title.");
                }
            }

            TextView descriptionTextView = (TextView) findViewById(R.id.collection_description);
            try {
                descriptionTextView.setTextColor(Color.parseColor(metadata.get("textColor")));
            } catch (Exception e) {
                descriptionTextView.setTextColor(getResources().getColor(R.color.default_brand_color));
                Log.e(TAG, "Invalid text color.");
            }
            // The same rule as the title: an absent key leaves the view as is, and an empty value
            // hides it.
            if (metadata.containsKey("description")) {
                String description = metadata.get("description");
                if (!TextUtils.isEmpty(description)) {
                    descriptionTextView.setText(description);
                } else {
                    descriptionTextView.setVisibility(View.GONE);
                    Log.e(TAG, "Invalid text description.");
                }
            }

            ImageView iconImageView = (ImageView) findViewById(R.id.collection_icon);
            if (metadata.containsKey("iconUrl")) {
                String iconUrl = metadata.get("iconUrl");
                // The icon also needs a URL that URLUtil.isValidUrl accepts; anything else hides
                // the icon view.
                if (!TextUtils.isEmpty(iconUrl) && URLUtil.isValidUrl(iconUrl)) {
                    Picasso.with(this).load(iconUrl).into(iconImageView);
                } else {
                    iconImageView.setVisibility(View.GONE);
                    Log.e(TAG, "Invalid icon URL.");
                }
            }
        }
    }

    /**
     * Looks up the platform's boolean resource config_enableTranslucentDecor by name. An id of 0
     * means it does not exist, and any lookup exception also gives false.
     */
    private boolean isTranslucentBarAvailable(final Context context) {
        try {
            int id = context.getResources().getIdentifier("config_enableTranslucentDecor", "bool",
                    "android");
            return (id != 0 && context.getResources().getBoolean(id));
        } catch (Exception e) {
            return false;
        }
    }
}
