/*
 * Pages through screenshot URLs, and each page is a ScreenshotFragment made from one URL.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page rather than
 * keeping the old fragments.
 */
package com.drabeza.android.maisapps.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drabeza.android.maisapps.fragments.ScreenshotFragment;

import java.util.List;

public class ScreenshotViewPageAdapter extends FragmentStatePagerAdapter {

    private List<String> items;

    public ScreenshotViewPageAdapter(FragmentManager fm, List<String> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int positon) {
        return ScreenshotFragment.newInstance(items.get(positon));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
