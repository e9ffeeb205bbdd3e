/*
 * Shows club apps in a ListView, in pairs, with an optional subscription banner as the list
 * header. onCreateView inflates the layout, and onActivityCreated then finds the list, adds the
 * banner for users without a subscription, and attaches an adapter that starts empty. The onEvent
 * overloads react to delivered events: the Integer 102 removes the banner, a Showcase refills the
 * adapter from stored club content, and an Exception on a first load with no stored content
 * switches the host activity to its retry screen. mListView is only set in onActivityCreated, so
 * onResume and the event handlers depend on it having run.
 */
package com.drabeza.android.maisapps.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.MainActivity;
import com.drabeza.android.maisapps.adapters.AppsClubListAdapter;
import com.drabeza.android.maisapps.beans.CoupleVitrineItem;
import com.drabeza.android.maisapps.beans.LeftDrawerItem;
import com.drabeza.android.maisapps.beans.VitrineItem;
import com.drabeza.android.maisapps.beans.VitrineUpdateOriginEnum;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Club fragment
 */
public class ClubFragment extends SuperVitrineFragment {

    private static final String LOG_TAG = ClubFragment.class.getCanonicalName();
    private View mMainView;
    private View mPromotionalBanner;
    private AppsClubListAdapter mClubAdapter;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onEvent(Exception) checks this to tell a failure during this fragment's first load.
        mUpdateOrigin = VitrineUpdateOriginEnum.NEW_INSTANCE;

        int layoutFile = R.layout.club_fragment;

        View rootView = inflater.inflate(layoutFile, container, false);
        mMainView = rootView;

        return rootView;
    }

    @Override
    /**
     * Called when its target activity is being created.
     *  1) Adds the promotional banner if the user has no subscription.
     *  2) Sets up the club list adapter.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // mMainView comes from onCreateView, which the fragment lifecycle runs before this method.
        mListView = (ListView) mMainView.findViewById(R.id.club_list);


        // The header check keeps the banner from being added to the same list twice.
        if (!hasSubscription() && !hasHeader())
            addBanner();

        // The adapter starts without data; onEvent(Showcase) fills it later.
        mClubAdapter = new AppsClubListAdapter(null,getActivity());
        mListView.setAdapter(mClubAdapter);



    }

    @Override
    /**
     * Called when fragment is back to view.
     *  1) Hides the club list content.
     *  2) Removes the promotional banner if the user has a subscription.
     */
    public void onResume() {
        super.onResume();
        // The list stays hidden until a Showcase event makes it visible again.
        hideContent(R.id.club_list);

        // Removes the banner when a subscription was gained while the fragment was away.
        if (hasSubscription() && hasHeader()) {
            mListView.removeHeaderView(mPromotionalBanner);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Verify if list has a header
     *
     * @return True if has header.
     */
    private boolean hasHeader() {
        // The banner is the only header this class adds, so a count above zero means it is
        // present.
        return mListView.getHeaderViewsCount() > 0;
    }

    /**
     * Verify if user has subscription.
     *
     * @return True if it has subscription status.
     */
    private boolean hasSubscription() {
        return MaisAppsApplication.getInstance(getActivity()).hasSubscription();
    }

    /**
     * Add banner promotional of subscription.
     */
    private void addBanner() {
        mPromotionalBanner = LayoutInflater.from(getActivity()).inflate(R.layout.club_promotional_banner, null);
        // The click handler only records an analytics event with the screen origin and the
        // banner's current offer text.
        mPromotionalBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics
                TextView textView = (TextView) mPromotionalBanner.findViewById(R.id.club_promotional_text_offer);
                Map<String, String> map = new HashMap<String, String>();
                map.put("origin", "clubScreen");
                map.put("offerText", textView.getText().toString());
                AnalyticsWrapper.track("Offer Subscription Act", map);
            }
        });
        mListView.addHeaderView(mPromotionalBanner);
    }


    /**
     * Create list of club items joining them in twos to fill adapter field.
     *
     * @param items List of items.
     * @return new list of new items.
     */
    private List<CoupleVitrineItem> createClubItemList(List<VitrineItem> items) {
        List<CoupleVitrineItem> myCoupleList = new ArrayList<CoupleVitrineItem>();
        int aItemListSize = items.size();
        // This is the ceiling of n/2. With 5 items it gives 2 + 1 = 3 couples: (0,1), (2,3) and
        // (4, none). An empty list gives no couples.
        int lenghtNewList = (aItemListSize / 2) + (aItemListSize % 2);
        for (int i = 0; i < lenghtNewList; i++) {
            CoupleVitrineItem coupleVitrineItem = new CoupleVitrineItem();
            coupleVitrineItem.first = items.get((2 * i));
            // For an odd count, the last couple keeps second unset.
            if (aItemListSize > (2 * i) + 1) {
                coupleVitrineItem.second = items.get((2 * i) + 1);
            }
            myCoupleList.add(coupleVitrineItem);
        }
        return myCoupleList;
    }

    public void onEvent(Integer e) {
        // An Integer event equal to 102 removes the banner if the list has a header.
        if (e.equals(102) && mListView.getHeaderViewsCount() > 0)
            mListView.removeHeaderView(mPromotionalBanner);
    }

    /**
     * Content was loaded: the club apps the background refresh stored fill the list, in pairs.
     */
    public void onEvent(Showcase e) {
        try {
            CDAArray clubApps = MaisAppsApplication.getInstance().loadAppsClubContent();
            List<VitrineItem> items = new ArrayList<VitrineItem>();
            // A null clubApps skips the loop, so the list is cleared and left empty.
            for (int i = 0; clubApps != null && i < clubApps.getItems().size(); i++) {
                // Each entry is built from the asset URL prefix resource and the screen density.
                items.add(new VitrineItem((CDAEntry) clubApps.getItems().get(i),
                        getString(R.string.cda_external_asset_url_prefix), getResources().getDisplayMetrics().density));
            }
            // Clearing first makes a repeated event replace the pairs rather than append to them.
            mClubAdapter.clear();
            mClubAdapter.addAll(createClubItemList(items));
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Could not load the club apps", ex);
        }
        // The list is shown even after a load failure, which has only been logged.
        mListView.setVisibility(View.VISIBLE);
    }


    public void onEvent(Exception e) {
        // Acts only on a first load with no stored showcase content. It shows the list, hides the
        // loading overlay, and asks the host to open its retry item with an error-type extra of
        // 200. The host activity must be a MainActivity for the cast to succeed.
        if (mUpdateOrigin == VitrineUpdateOriginEnum.NEW_INSTANCE
                && !MaisAppsApplication.getInstance().existsVitrineContentFile()) {

            getActivity().findViewById(R.id.club_list).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.overlay_loading_container).setVisibility(View.GONE);

            Bundle extras = new Bundle();
            extras.putInt("extra_error_type", 200);
            ((MainActivity) getActivity()).selectFragmentItem(LeftDrawerItem.ActivityToStart.RETRYDATA.value,
                    extras);
        }
    }
}
