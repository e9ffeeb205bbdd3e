/*
 * Shows a ViewPager with TabLayout tabs built from a list of TabContent. Callers must call
 * setTabContents, and optionally setOnPageChangeListener, before the activity is created, because
 * onActivityCreated reads both to build the TabsAdapter over the child fragment manager. The
 * instance is retained across configuration changes, so values set earlier are reused when the
 * view is rebuilt.
 */
package com.drabeza.android.maisapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabeza.android.maisapps.adapters.TabsAdapter;
import com.drabeza.android.maisapps.helper.beans.TabContent;
import com.drabeza.android.maisappscore.R;

import java.util.List;

public class TabsFragment extends Fragment {

    private TabsAdapter mTabsAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ViewPager.OnPageChangeListener mPageChangelistener;
    private View mMainView;
    private List<TabContent> mTabContentList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.tab_fragment, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child fragment manager makes the tab pages children of this fragment. The list is
        // whatever setTabContents stored, possibly null.
        mTabsAdapter = new TabsAdapter(getActivity(), getChildFragmentManager(), mTabContentList);

        // The adapter is set before setupWithViewPager so the TabLayout builds its tabs from the
        // adapter's pages.
        mViewPager = (ViewPager) mMainView.findViewById(R.id.pager);
        mViewPager.setAdapter(mTabsAdapter);
        mTabLayout = (TabLayout) mMainView.findViewById(R.id.tabLayout);
        // Give the TabLayout the ViewPager
        mTabLayout.setupWithViewPager(mViewPager);

        // The listener is attached only if it was set before this point. Calling
        // setOnPageChangeListener afterwards does not reach the existing pager.
        if (mPageChangelistener != null) {
            mViewPager.addOnPageChangeListener(mPageChangelistener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangelistener = listener;
    }

    public void setTabContents(List<TabContent> contentList) {
        this.mTabContentList = contentList;
    }
}
