/*
 * Shows a list of screenshot URLs in a swipeable pager, opened at a chosen index. Both values come
 * from the launching intent's extras, which must be present.
 */
package com.drabeza.android.maisapps.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.drabeza.android.maisapps.activity.base.BaseFragmentActivity;
import com.drabeza.android.maisapps.adapters.ScreenshotViewPageAdapter;
import com.drabeza.android.maisappscore.R;

import java.util.List;

public class FullScreenshotActivity extends BaseFragmentActivity {

    public static final String EXTRA_INDEX = "EXTRA_INDEX";

    public static final String EXTRA_URLS = "EXTRA_URLS";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.full_screenshot_activity);

        List<String> urls = (List<String>) getIntent().getExtras().getSerializable(EXTRA_URLS);
        // getInt returns 0 when EXTRA_INDEX is absent, so the pager then opens on the first
        // screenshot.
        int index = getIntent().getExtras().getInt(EXTRA_INDEX);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        ScreenshotViewPageAdapter adapter = new ScreenshotViewPageAdapter(getSupportFragmentManager(), urls);
        viewPager.setAdapter(adapter);
        // With smoothScroll false, the pager jumps straight to the page without animating through
        // the ones before it.
        viewPager.setCurrentItem(index, false);
    }
}
