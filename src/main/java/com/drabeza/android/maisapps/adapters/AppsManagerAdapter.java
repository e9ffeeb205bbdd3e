/*
 * Supplies the pages of a fragment pager for app management. With running apps allowed there is a
 * running page followed by an installed page; otherwise only the installed page. Titles and the
 * page count both come from mContent, so getItem must keep the same order.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drabeza.android.maisapps.fragments.MyDownloadedAppsFragment;
import com.drabeza.android.maisapps.fragments.MyRunningAppsFragment;
import com.drabeza.android.maisappscore.R;

public class AppsManagerAdapter extends FragmentPagerAdapter {

    private String[] mContent;
    private boolean mCanGetRunningApps;

    public AppsManagerAdapter(FragmentManager fm, Resources res, boolean canGetRunningApps) {
        super(fm);
        mCanGetRunningApps = canGetRunningApps;
        if (mCanGetRunningApps) {
            mContent = new String[]{res.getString(R.string.in_execution_uppercase), res.getString(R.string.installed_uppercase)};
        } else {
            mContent = new String[]{res.getString(R.string.installed_uppercase)};
        }
        mCanGetRunningApps = canGetRunningApps;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions beyond the pages for the current mode fall through to null.
        if(mCanGetRunningApps) {
            if (position == 0) {
                return new MyRunningAppsFragment();
            } else if (position == 1) {
                return new MyDownloadedAppsFragment();
            }
        } else {
            if (position == 0) {
                return new MyDownloadedAppsFragment();
            }
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any index in range, e.g. position 2 with two titles gives the first
        // title.
        return mContent[position % mContent.length];
    }

    @Override
    public int getCount() {
        return mContent.length;
    }
}
