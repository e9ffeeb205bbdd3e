/*
 * Backs a pager with one fragment per TabContent. The constructor builds them all from each tab
 * code through FragmentHelper and keeps them in list order. getItem and getPageTitle both index by
 * position into parallel lists, so the fragment list and the tab list must keep the same length
 * and order.
 */
package com.drabeza.android.maisapps.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drabeza.android.maisapps.helper.FragmentHelper;
import com.drabeza.android.maisapps.helper.beans.TabContent;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
	private List<Fragment> mFragments;
	private List<TabContent> mTabContentList;

	public TabsAdapter(Context context, FragmentManager fragmentManager, List<TabContent> tabContentList) {
		super(fragmentManager);
		this.mFragments = new ArrayList<Fragment>();
		this.mContext = context;
		this.mTabContentList = tabContentList;
		loadFragments();
	}

    /**
     * Runs once, from the constructor. getCount reads the tab list's size directly, while getItem
     * reads the fragments built here.
     */
    private void loadFragments() {
		for (TabContent tabContent: this.mTabContentList) {
			mFragments.add(FragmentHelper.getFragment(tabContent.tabCode));	
		}
	}

	@Override
	public Fragment getItem(int position) {
		return this.mFragments.get(position);
	}

	@Override
	public int getCount() {
		return this.mTabContentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// tabResTitle is used as a string resource id and resolved through the stored context.
		return this.mContext.getString(mTabContentList.get(position).tabResTitle);
	    }

}
