/*
 * Builds the showcase screen: a highlights pager that mixes in native ads from a MoPub stream
 * placer, a daily suggestions row, a recommendations row, a wishlist of apps not yet installed,
 * and one horizontal row per selected category inside footerLayout. The onEvent methods drive
 * updates. A Showcase rebuilds every section, NewCategoryEventMessage adds one category row,
 * Exception falls back to retry or local content, and NEW_DATA shows an update button. Views are
 * found in onCreateView and onViewCreated, so those must run before any Showcase arrives. Category
 * rows load asynchronously, and the counters below track when a batch is complete. Impressions are
 * tracked only while checkIsThisFragmentSelected is true.
 */
package com.drabeza.android.maisapps.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.mopub.nativeads.ViewBinder;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.CategoriesDetailActivity;
import com.drabeza.android.maisapps.activity.EditCategoriesViewPagerActivity;
import com.drabeza.android.maisapps.activity.MainActivity;
import com.drabeza.android.maisapps.adapters.HighlightsFragmentPagerAdapter;
import com.drabeza.android.maisapps.adapters.ShowcaseCategoryRecyclerViewCursorAdapter;
import com.drabeza.android.maisapps.adapters.ShowcaseRecommendationRecyclerViewAdapter;
import com.drabeza.android.maisapps.adapters.ShowcaseWishlistRecyclerViewAdapter;
import com.drabeza.android.maisapps.adapters.SimpleVitrineAppItemsRecyclerViewAdapter;
import com.drabeza.android.maisapps.beans.LeftDrawerItem;
import com.drabeza.android.maisapps.beans.VitrineUpdateOriginEnum;
import com.drabeza.android.maisapps.component.CustomSnackbar;
import com.drabeza.android.maisapps.data.business.ApkDownloadListener;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisapps.data.dao.CategoryDAO;
import com.drabeza.android.maisapps.data.dao.DataFetchListener;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.model.AppDownload;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.eventmessage.NewCategoryEventMessage;
import com.drabeza.android.maisapps.eventmessage.StopIntentServiceEventMessage;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.services.FetchCategoriesSectionsContentService;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.util.CollectionUtils;

public class VitrineFragment extends SuperVitrineFragment implements MoPubNativeAdLoadedListener, MainActivity.CheckFragmentSelected, ApkDownloadListener.DownloadListener {

    /**
     * Request code for the edit-categories screen; onActivityResult reloads category rows only for
     * this code with RESULT_OK.
     */
    public static final int EDIT_CATEGORY_ACTIVITY_CODE = 200;
    private static final String LOG_TAG = VitrineFragment.class.getCanonicalName();

    private ViewGroup rootView;

    //Categories
    private LinearLayout footerLayout;
    /**
     * mCategoriesSectionsNewCount is the number of category rows expected in the current batch,
     * and -1 means no batch is pending. LayoutCount counts the rows shown, WithErrorCount counts
     * the categories that failed, and IndexFirst is the footerLayout index of the first category
     * row: 1 when the exclusives row sits at 0, otherwise 0.
     */
    private int mCategoriesSectionsNewCount, mCategoriesSectionsLayoutCount,
            mCategoriesSectionsWithErrorCount, mCategoriesSectionsLayoutIndexFirst;
    /**
     * mCategoriesSectionsAdded is kept sorted, so a category's index in it plus
     * mCategoriesSectionsLayoutIndexFirst is its row's position in footerLayout.
     */
    private ArrayList<Category> mCategoriesSectionsAdded, mCategoriesSectionsWithError;
    /**
     * Id of the latest category-edit batch sent to the fetch service; -1 means category messages
     * are accepted from any batch.
     */
    private long mNewCategoryEventId;

    private Showcase content;
    private ViewPager highlightsViewPager;
    private RecyclerView listViewFreeAppsOfTheDay;
    private ShowcaseRecommendationRecyclerViewAdapter recommendationHorizontalItemsAdapter;
    private RecyclerView recommendationsRecyclerView;
    /**
     * Recommendation positions that are on screen and already tracked, so an item is counted once
     * per stay in view.
     */
    private Map<Integer, ShowcaseItem> mapRecommendationItemImpressionSent = new HashMap<>();
    private MoPubStreamAdPlacer mStreamAdPlacer;
    private boolean checkIsThisFragmentSelected;
    //Wishlist
    private LinearLayout mWishlistRoot;
    private ApkDownloadListener mApkDownloadListener;
    private Handler mHandler;
    private ShowcaseWishlistRecyclerViewAdapter mShowcaseWishlistAdapter;
    private int highlightsCount;
    /**
     * Set just before a jump made in code, so the next onPageSelected skips tracking once and then
     * clears the flag.
     */
    private boolean isHighlightsRotation = false;
    private Timer highlightsAutoScrollTimer;
    private HighlightsFragmentPagerAdapter mHighlightsAdapter;
    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * fragment; only its pending messages are ever cleared here.
     */
    private Handler highlightsImpressionHandler = new Handler();
    private LinearLayoutManager recommendationsLayoutManager;
    /**
     * Maps a category name to its index in the sorted list. This one instance is shared by every
     * category row adapter, so each update is seen by all rows.
     */
    private HashMap<String, Integer> mCategoriesNameAndIndexMap = new HashMap<>();
    private CustomSnackbar mSnackbar;
    /**
     * Kept so onConfigurationChanged can rebuild the pager adapter without waiting for a new
     * Showcase.
     */
    private List<ShowcaseItem> mHighlightItems;
    private ViewPager.OnPageChangeListener mHighlightsPageChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Retain the instance across configuration changes unless clube is enabled
         */
        if (!getResources().getBoolean(R.bool.clube_enabled)) {
            // A retained fragment keeps its fields through rotation, which is why
            // onConfigurationChanged rebuilds only the highlights adapter.
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks this as a first load, so the first Showcase or Exception event hides the loading
        // overlay.
        super.mUpdateOrigin = VitrineUpdateOriginEnum.NEW_INSTANCE;
        rootView = (ViewGroup) inflater.inflate(R.layout.vitrine_fragment_content, container, false);

        setupHighlights();

        mHandler = new Handler(Looper.getMainLooper());
        mWishlistRoot = (LinearLayout) rootView.findViewById(R.id.wishlist_root);
        setupWishlist();

        listViewFreeAppsOfTheDay = (RecyclerView) rootView.findViewById(R.id.listviewApps);
        listViewFreeAppsOfTheDay.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        listViewFreeAppsOfTheDay.setLayoutManager(linearLayoutManager);

        footerLayout = (LinearLayout) rootView.findViewById(R.id.footerlayout);

        // These resets must come before removeAllCategoriesSectionsViews below, which reads the
        // lists and counts. Starting NewCount at -1 means no batch is pending.
        mCategoriesSectionsLayoutIndexFirst = 0;
        mCategoriesSectionsLayoutCount = 0;
        mCategoriesSectionsWithErrorCount = 0;
        mCategoriesSectionsNewCount = -1;
        mCategoriesSectionsAdded = new ArrayList<>();
        mCategoriesSectionsWithError = new ArrayList<>();
        mNewCategoryEventId = -1;
        /**
         * Impressions are tracked only while the fragment is selected; it starts selected unless clube is enabled
         */
        checkIsThisFragmentSelected = !getResources().getBoolean(R.bool.clube_enabled);

        // A value other than -1 means category content is still downloading, so any old rows are
        // cleared and the fetch service is started.
        if (MaisAppsApplication.getInstance().getNumberOfCategoriesRemainingToDownload() != -1) {
            removeAllCategoriesSectionsViews();
            Intent msgIntent = new Intent(getActivity(), FetchCategoriesSectionsContentService.class);
            getActivity().startService(msgIntent);
        }
        AnalyticsWrapper.track("Showcase Act");
        return rootView;
    }

    /**
     * Shows the wishlist only while it has not expired, and on a privileged system only if some
     * download failed. The root is made visible here only when there are apps not yet installed;
     * downloadStatusChanged later shows or hides it.
     */
    private void setupWishlist() {
        WishlistBusiness wishlistBusiness = new WishlistBusiness(getActivity());
        if (!wishlistBusiness.haveWishlistExpired()) {
            /**
             * If the system is privileged and no download has failed, the wishlist is not shown.
             */
            if (!wishlistBusiness.isSystemPrivileged() || wishlistBusiness.failedAnyDownload()) {
                List<AppDownload> allAppsNotInstalled = wishlistBusiness.getAllAppsNotInstalled();

                if (!CollectionUtils.isEmpty(allAppsNotInstalled)) {
                    mWishlistRoot.setVisibility(View.VISIBLE);
                }

                RecyclerView onboardingRecyclerView = (RecyclerView) rootView.findViewById(R.id.onboarding_selected_recyclerview);
                onboardingRecyclerView.setHasFixedSize(true);
                onboardingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                mApkDownloadListener = new ApkDownloadListener(getActivity());
                mApkDownloadListener.setNewNotificationListener(this);
                // Starts the callbacks to downloadStatusChanged; onDestroyView unregisters them.
                mApkDownloadListener.registerForContentContentChanges();

                mShowcaseWishlistAdapter = new ShowcaseWishlistRecyclerViewAdapter(allAppsNotInstalled,
                        getActivity().getApplicationContext(), "onboarding_selected");
                // Converts 8dp to pixels; on a screen with density 2.0 this gives 16px of spacing.
                int spacingInPixels = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
                onboardingRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
                onboardingRecyclerView.setAdapter(mShowcaseWishlistAdapter);
            }
        }
    }

    private void initNotificationsSnackbar() {
        mSnackbar = (CustomSnackbar) rootView.findViewById(R.id.custom_snackbar);
        mSnackbar.setMessage(getString(R.string.new_notifications_message));
        mSnackbar.setAction(getString(R.string.new_notifications_action));
        // The snackbar stays up for 10000 ms, which is 10 seconds.
        mSnackbar.setDuration(10000L);
        mSnackbar.setOnActionClickListener(new CustomSnackbar.SnackbarActionClick() {
            @Override
            public void onActionClickedListener() {
                ((MainActivity) getActivity()).selectFragmentItem(LeftDrawerItem.ActivityToStart.NOTIFICATIONS.value, null);
            }
        });
    }


    private void setupHighlights() {
        highlightsViewPager = (ViewPager) rootView.findViewById(R.id.highlights);

        // Ends any earlier placer before a new one replaces it, so only one placer is kept.
        if (mStreamAdPlacer != null) {
            mStreamAdPlacer.destroy();
        }
        mStreamAdPlacer = new MoPubStreamAdPlacer(getActivity());

        // The renderer binds each native ad's title and icon into the
        // native_ad_highlights_fragment layout.
        MoPubStaticNativeAdRenderer adRenderer =
                new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.native_ad_highlights_fragment)
                        .titleId(R.id.native_ad_title).iconImageId(R.id.native_ad_icon_image)
                        .build());

        mStreamAdPlacer.registerAdRenderer(adRenderer);
        // Ad changes call back into onAdLoaded and onAdRemoved, which refresh the highlights
        // pager.
        mStreamAdPlacer.setAdLoadedListener(this);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // showSnackbar needs mSnackbar, so this must run before any Showcase or Exception event is
        // handled.
        initNotificationsSnackbar();
        // recommendationsRecyclerView and its layout manager are created only here, and
        // onEvent(Showcase) uses them.
        setupRecommendationScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        mStreamAdPlacer.loadAds("YOUR_MOPUB_AD_UNIT_ID");

        hideContent(R.id.scroll_view);
        // A positive count means a category batch was still pending when the fragment went into
        // the background, so the rows are rebuilt from the selected categories.
        if (mCategoriesSectionsNewCount > 0) {
            removeAllCategoriesSectionsViews();
            addCategoriesSections();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops auto-scrolling. A new timer is made only when highlights are set up again or the
        // pager is touched.
        if (highlightsAutoScrollTimer != null) {
            highlightsAutoScrollTimer.cancel();
        }
    }

    /**
     * Adds the edit-categories button only when categories exist, and hands that list to the edit
     * screen. Category rows are inserted at lower indexes later, so this button stays last in the
     * footer.
     */
    private void createFooterButton() {
        final List<Category> categories = new CategoryDAO().fetchCategories();
        if (categories.isEmpty()) return;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.vitrine_footer, footerLayout, false);
        Button button = (Button) view.findViewById(R.id.vitrine_edit_categories_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), EditCategoriesViewPagerActivity.class);
                // The cast relies on fetchCategories returning an ArrayList, which can go into the
                // intent as a Serializable extra.
                intent.putExtra("EXTRA", (ArrayList<Category>) categories);
                startActivityForResult(intent, EDIT_CATEGORY_ACTIVITY_CODE);
            }
        });
        footerLayout.addView(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Builds a fresh adapter with the current child fragment manager and activity, so the
        // pages are made again for the new configuration.
        if (mHighlightItems != null) {
            //reset highlights adapter
            mHighlightsAdapter = new HighlightsFragmentPagerAdapter(getChildFragmentManager(),
                    getActivity(), highlightsViewPager, mStreamAdPlacer, mHighlightItems);
            highlightsViewPager.setAdapter(mHighlightsAdapter);
            mHighlightsAdapter.setItems(mHighlightItems);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == EDIT_CATEGORY_ACTIVITY_CODE && resultCode == Activity.RESULT_OK) {
            // Clears the rows and takes the expected row count from the result, using -1 when the
            // extra is missing.
            removeAllCategoriesSectionsViews();
            mCategoriesSectionsNewCount = data.getIntExtra("EXTRA_COUNT", -1);
            Intent msgIntent = new Intent(getActivity(), FetchCategoriesSectionsContentService.class);

            // Asks the service run for the previous batch id to stop, so its late categories do
            // not mix with the new batch.
            EventBus.getDefault().post(new StopIntentServiceEventMessage(mNewCategoryEventId));

            // The current time becomes the new batch id. onEvent(NewCategoryEventMessage) now
            // accepts only messages that carry this id.
            mNewCategoryEventId = System.currentTimeMillis();
            msgIntent.putExtra("extra_new_category_event_id", mNewCategoryEventId);
            getActivity().startService(msgIntent);
        }
    }

    /**
     * Removes only the category rows, starting at IndexFirst. For example, with first=1 and
     * count=3 it removes children 1 to 3 and keeps the exclusives row at 0 and the button after
     * the rows.
     */
    private void removeAllCategoriesSectionsViews() {
        mCategoriesSectionsAdded.clear();
        mCategoriesSectionsWithError.clear();
        footerLayout.removeViews(mCategoriesSectionsLayoutIndexFirst, mCategoriesSectionsLayoutCount);
        mCategoriesSectionsLayoutCount = 0;
        mCategoriesSectionsWithErrorCount = 0;
    }

    /**
     * A category already shown has its row replaced at the same slot. A new category is inserted
     * into the sorted list by its natural order and gets the matching slot. For example, with rows
     * [B, D] at first=1, adding C gives [B, C, D] and index 1+1=2.
     */
    private void addViewForCategorySection(Category category, Cursor cursor) {
        int index = mCategoriesSectionsLayoutIndexFirst;
        if (mCategoriesSectionsAdded.contains(category)) {
            index += mCategoriesSectionsAdded.indexOf(category);
            footerLayout.removeViewAt(index);
        } else {
            mCategoriesSectionsAdded.add(category);
            Collections.sort(mCategoriesSectionsAdded);

            index += mCategoriesSectionsAdded.indexOf(category);
            ++mCategoriesSectionsLayoutCount;
        }

        addCategoryAppsRow(category, index, cursor);

        // When the rows shown plus the failures reach the expected count, the batch is complete
        // and the count goes back to -1.
        if (mCategoriesSectionsLayoutCount + mCategoriesSectionsWithErrorCount == mCategoriesSectionsNewCount) {
            mCategoriesSectionsNewCount = -1;
        }
    }

    /**
     * Reads the highlights, wires the page listener and adapter, and starts auto-scrolling. The
     * pager is hidden when there are no items. Nothing is done while the fragment is detached.
     */
    private void setupHighlightsViewPager() throws IllegalStateException {
        if (getActivity() != null) {
            mHighlightItems = content.highlights();
            highlightsCount = mHighlightItems.size();

            // Removes the previous listener, so repeated Showcase events do not stack listeners
            // and track each impression several times.
            if (mHighlightsPageChangeListener != null) {
                highlightsViewPager.removeOnPageChangeListener(mHighlightsPageChangeListener);
            }
            mHighlightsPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int position) {
                    /**
                     * If not the app will sent two impressions.
                     */
                    if (!isHighlightsRotation) {
                        /**
                         * If we have swipe in the views we will clear the timer to send the impression in the next view.
                         */
                        highlightsImpressionHandler.removeCallbacksAndMessages(null);

                        /**
                         * Track impression events only if the fragment is selected.
                         */
                        if (checkIsThisFragmentSelected) {
                            // Pager positions can be larger than the item count, so the modulo
                            // maps them back. With 3 items, position 4 gives item 1.
                            ShowcaseItem highlightItem = mHighlightItems.get(position % mHighlightItems.size());

                            if (highlightItem != null) {
                                AndroidHelper.trackImpressionEvent(highlightItem, "highlights");
                                AndroidHelper.trackImpressionEventOnline(highlightItem, "highlights");
                            }
                        }
                    }
                    isHighlightsRotation = false;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // When the pager comes to rest outside the middle block of pages, it
                            // jumps without animation to the same item in that block. With n=3,
                            // first=2 and last=6: a position of 2 or less jumps to 5, and 6 or
                            // more jumps to 3. The flag stops that jump from being tracked as an
                            // impression.
                            int mCurrentPageNumber = highlightsViewPager.getCurrentItem();
                            int mFirstPageNumber = mHighlightsAdapter.getItemsNumber() - 1;
                            int mLastPageNumber = mHighlightsAdapter.getItemsNumber() * 2;

                            if (mCurrentPageNumber <= mFirstPageNumber) {
                                isHighlightsRotation = true;
                                highlightsViewPager.setCurrentItem(mLastPageNumber - 1, false);
                            }

                            if (mCurrentPageNumber >= mLastPageNumber) {
                                isHighlightsRotation = true;
                                highlightsViewPager.setCurrentItem(mFirstPageNumber + 1, false);
                            }
                            break;
                    }
                }
            };
            highlightsViewPager.addOnPageChangeListener(mHighlightsPageChangeListener);

            // The adapter, timer and touch handling are set up only when there is at least one
            // highlight.
            if (highlightsCount > 0) {
                mHighlightsAdapter = new HighlightsFragmentPagerAdapter(
                        getChildFragmentManager(), getActivity(), highlightsViewPager, mStreamAdPlacer, mHighlightItems);
                highlightsViewPager.setAdapter(mHighlightsAdapter);

                mHighlightsAdapter.setItems(mHighlightItems);

                if (highlightsAutoScrollTimer != null) {
                    highlightsAutoScrollTimer.cancel();
                }

                highlightsAutoScrollTimer = new Timer();
                // The first advance comes after 5 seconds, then one every 5 seconds.
                highlightsAutoScrollTimer.schedule(new HighlightsAutoscrollTimerTask(), 5000, 5000);

                highlightsViewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // When the finger lifts, auto-scroll restarts with a longer first delay of
                        // 7 seconds, so it does not step right after a manual swipe. Returning
                        // false lets the pager still handle the touch.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (highlightsAutoScrollTimer != null) {
                                highlightsAutoScrollTimer.cancel();
                            }

                            highlightsAutoScrollTimer = new Timer();
                            highlightsAutoScrollTimer.schedule(new HighlightsAutoscrollTimerTask(), 7000, 5000);
                        }
                        return false;
                    }
                });
                highlightsViewPager.setVisibility(View.VISIBLE);
            } else {
                highlightsViewPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the exclusives row at footer index 0 and moves the category rows to start at index 1.
     * The row has no see-more link.
     */
    private void addExclusiveAppsRow() {
        if (!content.exclusives().isEmpty()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.vitrine_categoria_row, footerLayout, false);
            TextView categoryName = (TextView) view.findViewById(R.id.category_title);
            categoryName.setText(R.string.exclusiveapps_menu_item);

            view.findViewById(R.id.see_more).setVisibility(View.GONE);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_row_horizontal_scroll);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            if (!content.exclusives().isEmpty()) {
                if (getActivity() != null) {
                    setUpHorizontalList(recyclerView, new SimpleVitrineAppItemsRecyclerViewAdapter(content.exclusives(), getActivity(), "exclusive_apps"));
                }
                footerLayout.addView(view, 0);
                mCategoriesSectionsLayoutIndexFirst = 1;
            }
        }
    }

    /**
     * Inserts one category row at index. Tapping the title fetches the category's apps at that
     * moment and opens them in the detail screen. A non-empty cursor backs the row's adapter.
     */
    private void addCategoryAppsRow(final Category category, int index, Cursor cursor) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.vitrine_categoria_row, footerLayout, false);
        TextView categoryName = (TextView) view.findViewById(R.id.category_title);
        categoryName.setText(category.name());
        view.findViewById(R.id.vitrine_categoria_row_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CategoriesDetailActivity.class);
                intent.putExtra("extra_title", category.name());
                Bundle args = new Bundle();
                args.putSerializable("extra_apps", (Serializable) new CategoryDAO().fetchCategorySection(category).apps());
                intent.putExtras(args);
                startActivity(intent);
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.category_row_horizontal_scroll);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Refreshes the shared name-to-index map before a new adapter receives it.
        updateCategoriesNameAndIndexMap();

        if (getActivity() != null) {
            setUpHorizontalList(recyclerView, new ShowcaseCategoryRecyclerViewCursorAdapter(getActivity().getApplicationContext(), cursor, "categories", mCategoriesNameAndIndexMap));
        }
        footerLayout.addView(view, index);
    }

    private void setUpHorizontalList(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the whole screen from a new Showcase and returns at once if the fragment is
     * detached. Sections with no items are hidden. The category state is rebuilt from scratch each
     * time.
     */
    public void onEvent(Showcase showcase) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        content = showcase;

        try {
            // getChildFragmentManager throws IllegalStateException when the fragment is not
            // attached; the update is dropped in that case.
            setupHighlightsViewPager();
        } catch (IllegalStateException ex) {
            /**
             * The fragment may no longer be attached to the activity
             */
            Log.i(LOG_TAG, "IllegalStateException, is the fragment still here?");
            return;
        }

        if (!content.dailySuggestions().isEmpty()) {
            setUpHorizontalList(listViewFreeAppsOfTheDay, new SimpleVitrineAppItemsRecyclerViewAdapter(content.dailySuggestions(), activity, "daily_suggestions"));
        } else {
            rootView.findViewById(R.id.vitrine_suggestions).setVisibility(View.GONE);
        }

        if (!content.recommendations().isEmpty()) {
            recommendationHorizontalItemsAdapter = new ShowcaseRecommendationRecyclerViewAdapter(content.recommendations(), activity);
            setUpHorizontalList(recommendationsRecyclerView, recommendationHorizontalItemsAdapter);
            // Posting waits until after layout. Before layout the layout manager reports no
            // visible positions, so no impressions could be found.
            recommendationsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    createAndSendRecommendationImpressionsMap();
                }
            });
        } else {
            rootView.findViewById(R.id.vitrine_recommendations).setVisibility(View.GONE);
        }

        // Clears the category state and then every footer child, including the exclusives row and
        // the button. The offset is reset because the exclusives row may not come back.
        removeAllCategoriesSectionsViews();
        footerLayout.removeAllViews();
        mCategoriesSectionsLayoutIndexFirst = 0;

        createFooterButton();

        String exclusiveAppsText = getString(R.string.exclusiveapps_menu_item);
        // The exclusives row is added only when its label resource has non-blank text.
        if (exclusiveAppsText != null && !exclusiveAppsText.trim().equals("")) {
            addExclusiveAppsRow();
        }
        // Category rows are requested after the button and the exclusives row exist, so their
        // insert indexes land between them.
        addCategoriesSections();
        /**
         * Hide loading screen and show the Showcase
         */
        if (mUpdateOrigin == VitrineUpdateOriginEnum.NEW_INSTANCE) {
            getActivity().findViewById(R.id.overlay_loading_container).setVisibility(View.GONE);
            getActivity().findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
            showSnackbar();
        }
        mUpdateOrigin = VitrineUpdateOriginEnum.RESUME;
    }

    /**
     * Sets the expected count to the number of selected categories before starting any fetch, so
     * every async result is measured against the full batch.
     */
    private void addCategoriesSections() {
        List<Category> categories = new CategoryDAO().fetchSelectedCategories();
        mCategoriesSectionsNewCount = categories.size();
        for (final Category category : categories) {
            addCategorySection(category);
        }
    }

    public void onEvent(NewCategoryEventMessage msg) {
        // Accepts the message when no edit batch is active, or when it belongs to the current one.
        // Messages from a replaced service run are dropped.
        if (mNewCategoryEventId == -1 || mNewCategoryEventId == msg.id()) {
            addCategorySection(msg.category());
        }
    }

    /**
     * A null, closed or empty cursor marks the category as failed, counted once even if it is
     * reported again. A non-null cursor is closed in that case, and a non-empty one is passed open
     * to the row.
     */
    private void addCategorySection(final Category category) {
        new CategoryDAO().getCursorForCategorySectionAsync(category, new DataFetchListener<Cursor>() {
            @Override
            public void onFetchFinish(Cursor cursor) {
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    addViewForCategorySection(category, cursor);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (!mCategoriesSectionsWithError.contains(category)) {
                        mCategoriesSectionsWithError.add(category);
                        ++mCategoriesSectionsWithErrorCount;
                        if (mCategoriesSectionsLayoutCount + mCategoriesSectionsWithErrorCount == mCategoriesSectionsNewCount) {
                            mCategoriesSectionsNewCount = -1;
                        }
                    }
                }
            }
        });
    }

    /**
     * On a first load with no local content file, shows the screen and switches to the retry
     * screen with error type 200. Otherwise it reloads local content as a new instance.
     */
    public void onEvent(Exception e) {
        if (mUpdateOrigin == VitrineUpdateOriginEnum.NEW_INSTANCE && !MaisAppsApplication.getInstance().existsVitrineContentFile()) {
            getActivity().findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.overlay_loading_container).setVisibility(View.GONE);
            showSnackbar();

            Bundle bundle = new Bundle();
            bundle.putInt("extra_error_type", 200);
            ((MainActivity) getActivity()).selectFragmentItem(LeftDrawerItem.ActivityToStart.RETRYDATA.value, bundle);
        } else {
            MaisAppsApplication.getInstance().loadLocalContentTask(VitrineUpdateOriginEnum.NEW_INSTANCE);
        }
    }

    /**
     * Only NEW_DATA has an effect here. It shows the update button, which reloads local content as
     * NEW_DATA when tapped and then hides itself.
     */
    public void onEvent(VitrineUpdateOriginEnum updateOrigin) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (updateOrigin == VitrineUpdateOriginEnum.NEW_DATA) {
            Button updatedContentButton = (Button) activity.findViewById(R.id.updatedContent);
            updatedContentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaisAppsApplication.getInstance().loadLocalContentTask(VitrineUpdateOriginEnum.NEW_DATA);
                    v.setVisibility(View.GONE);
                }
            });

            updatedContentButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecommendationScrollListener() {
        recommendationsRecyclerView = (RecyclerView) rootView.findViewById(R.id.listviewRecomenda);
        recommendationsRecyclerView.setHasFixedSize(true);

        recommendationsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recommendationsRecyclerView.setLayoutManager(recommendationsLayoutManager);

        // Impressions are recomputed only when scrolling stops, not on every scrolled frame.
        recommendationsRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    createAndSendRecommendationImpressionsMap();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Tracks one impression for each key in the map passed in. The item is read from the field
     * map, which got the same key and item in the same step.
     */
    private void trackImpressionEvent(Map<Integer, ShowcaseItem> mapRecommendationItemImpressionSent,
                                      String placement) {
        for (Map.Entry<Integer, ShowcaseItem> recommendationItemImpression : mapRecommendationItemImpressionSent.entrySet()) {
            ShowcaseItem itemToSendImpression = this.mapRecommendationItemImpressionSent.get(recommendationItemImpression.getKey());
            AndroidHelper.trackImpressionEvent(itemToSendImpression, placement);
        }
    }

    /**
     * Impressions are tracked only while this fragment is selected.
     */
    @Override
    public void isFragmentSelected(boolean isFragmentSelect) {
        // Becoming selected tracks the recommendations now on screen, once the adapter exists.
        checkIsThisFragmentSelected = isFragmentSelect;
        if (isFragmentSelect && recommendationHorizontalItemsAdapter != null) {
            createAndSendRecommendationImpressionsMap();
        }
    }

    /**
     * Collects the recommendation items that became visible in the RecyclerView, remembers them
     * and tracks an impression for each; items scrolled out of view are forgotten.
     */
    private void createAndSendRecommendationImpressionsMap() {
        // Positions in view that are not yet remembered are added and tracked, and remembered
        // positions now out of view are forgotten. For example, with 0 to 2 visible, all three are
        // tracked. After scrolling to 2 to 4, only 3 and 4 are tracked, and 0 and 1 are dropped so
        // they count again if they come back.
        if (!checkIsThisFragmentSelected) {
            return;
        }
        Map<Integer, ShowcaseItem> mapRecommendationItemImpressionSent = new HashMap<>();
        for (int position = 0; position <= recommendationHorizontalItemsAdapter.getItemCount() - 1; position++) {
            ShowcaseItem recommendationItem = recommendationHorizontalItemsAdapter.getItem(position);
            if (position >= recommendationsLayoutManager.findFirstVisibleItemPosition() && position <= recommendationsLayoutManager.findLastVisibleItemPosition() && !this.mapRecommendationItemImpressionSent.containsKey(position)) {
                mapRecommendationItemImpressionSent.put(position, recommendationItem);
                this.mapRecommendationItemImpressionSent.put(position, recommendationItem);
            } else if (this.mapRecommendationItemImpressionSent.containsKey(position) && (position < recommendationsLayoutManager.findFirstVisibleItemPosition() || position > recommendationsLayoutManager.findLastVisibleItemPosition())) {
                this.mapRecommendationItemImpressionSent.remove(position);
            }
        }

        // The call runs whenever any remembered position exists. If nothing new came into view,
        // the map passed in is empty and nothing is tracked.
        if (this.mapRecommendationItemImpressionSent != null && this.mapRecommendationItemImpressionSent.size() > 0) {

            trackImpressionEvent(mapRecommendationItemImpressionSent, "recommendation");
        }
    }

    /**
     * The index in the sorted list, which is the row's footer index minus
     * mCategoriesSectionsLayoutIndexFirst.
     */
    private int getCategoryIndexOnView(Category category) {
        return mCategoriesSectionsAdded.indexOf(category);
    }

    private void updateCategoriesNameAndIndexMap() {
        for (Category category : mCategoriesSectionsAdded) {
            mCategoriesNameAndIndexMap.put(category.name(), getCategoryIndexOnView(category));
        }
    }

    @Override
    public void onDestroy() {
        // The placer is released here, not in onDestroyView, because it can outlive the views of a
        // retained instance.
        if (mStreamAdPlacer != null) {
            mStreamAdPlacer.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onAdLoaded(int position) {
        try {
            // Redraws the pager so ad pages appear or disappear. IllegalStateException is logged
            // when the activity is already gone.
            highlightsViewPager.invalidate();
            mHighlightsAdapter.notifyDataSetChanged();
        } catch (IllegalStateException ex) {
            Log.e("Showcase onAdRemoved:", "Activity has been destroyed.");
        }
    }

    @Override
    public void onAdRemoved(int position) {
        try {
            highlightsViewPager.invalidate();
            mHighlightsAdapter.notifyDataSetChanged();
        } catch (IllegalStateException ex) {
            Log.e("Showcase onAdRemoved:", "Activity has been destroyed.");
        }
    }

    public MoPubStreamAdPlacer getAdPlacer() {
        return mStreamAdPlacer;
    }

    private void showSnackbar() {
        Date thirtyDaysAgo = new Date(new Date().getTime() - TimeUnit.DAYS.toMillis(30));
        // Counts notifications marked new within the last 30 days, and the snackbar is shown only
        // when there is at least one.
        int newNotificationsCount = new NotificationDAO().getNewNotificationCount(thirtyDaysAgo, new Date());
        if (newNotificationsCount > 0) {
            mSnackbar.show();
        }
    }

    @Override
    public void downloadStatusChanged(final List<AppDownload> appDownloads) {
        if (appDownloads != null) {
            // Called by the download listener; the UI work is posted to the main looper. A null
            // list is ignored, a non-empty list shows and refreshes the wishlist, and an empty
            // list hides it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(appDownloads.size() > 0) {
                        mWishlistRoot.setVisibility(View.VISIBLE);
                        mShowcaseWishlistAdapter.updateData(appDownloads);
                    } else if(mWishlistRoot != null) {
                        mWishlistRoot.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        if (mApkDownloadListener != null) {
            // Undoes the registration made in setupWishlist. The listener is null when the
            // wishlist was never set up.
            mApkDownloadListener.unregisterForContentContentChanges();
        }
        super.onDestroyView();
    }

    /**
     * Timer to rotate the Highlights campaigns
     */
    private final class HighlightsAutoscrollTimerTask extends TimerTask {

        /**
         * Runs on the Timer's background thread, so the page change is moved to the UI thread.
         * Nothing is done if the fragment is detached. The pager steps forward one page and goes
         * back to 0 from highlightsCount-1; with 3 highlights it goes 0, 1, 2, 0.
         */
        @Override
        public void run() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        int i = highlightsViewPager.getCurrentItem();
                        int pageToShow = i == highlightsCount - 1 ? 0 : i + 1;
                        highlightsViewPager.setCurrentItem(pageToShow, true);
                    }
                });
            }
        }
    }

    /**
     * Adds space to the right of every item except the last, so the row ends without a trailing
     * gap.
     */
    public static final class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.right = space;
            }
        }
    }
}
