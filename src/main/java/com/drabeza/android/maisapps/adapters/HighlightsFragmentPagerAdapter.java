package com.drabeza.android.maisapps.adapters;

import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.fragments.HighlightFragment;
import com.drabeza.android.maisapps.mopub.NativeAdHighlightsFragment;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter of vitrine highlight pager.
 *
 */
public class HighlightsFragmentPagerAdapter extends FragmentPagerAdapter
{

    /**
     * Default proportion to interface height
     */
    public static final float HIGHLIGHT_PROPORTION = 0.4097222F;

    /**
     * Default highlight number
     */
    public static final int NUMBER_OF_HIGHLIGHTS = 3;

    /**
     * Context
     */
    private Context mContext;

    /**
     * Container view holder
     */
    private ViewPager mContainer;

    /**
     * Items of view pager
     */
    private List<ShowcaseItem> mItems = new ArrayList<>();
    /**
     * Items number of view pager
     */
    private int mItemsNumber;
    /**
     * Width measure of every item interface
     */
    private int mColumnWidth;

    /**
     * Height measure of every item interface
     */
    private int mColumnHeight;

    /**
     * Margin between items
     */
    private int mColumnMargin;

    /**
     * Native ad placer.
     */
    private MoPubStreamAdPlacer mStreamAdPlacer;


    /**
     * Constructs a new instance of this class.
     *
     * @param fm             is fragment manager to handle fragments.
     * @param context        is the context.
     * @param container      is the pager host view.
     * @param streamAdPlacer is the ad placer reference.
     * @param items          is the list of highlight items.
     */
    public HighlightsFragmentPagerAdapter(final FragmentManager fm, final Context context, final ViewPager container, final MoPubStreamAdPlacer streamAdPlacer, final List<ShowcaseItem> items)
    {
        super(fm);
        this.mContext = context;
        this.mContainer = container;
        setItemsValue(items);
        this.mStreamAdPlacer = streamAdPlacer;
        // The ad placer is given the initial item count, with 0 for a null list.
        this.mStreamAdPlacer.setItemCount(mItems != null ? mItems.size() : 0);

        final int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mColumnMargin = (int) mContext.getResources().getDimension(R.dimen.vitrine_highlight_column_margin);
        // The width is the screen minus one margin on each side. For example, a 1080 px screen
        // with a 40 px margin gives a 1000 px width and a height of 1000 × 0.4097222 ≈ 409 px.
        this.mColumnWidth = screenWidth - (mColumnMargin * 2);
        this.mColumnHeight = (int) (this.mColumnWidth * HIGHLIGHT_PROPORTION);

        // A negative margin of twice the column margin pulls neighbouring pages inward, and with
        // clipping off their edges can draw past the page bounds.
        this.mContainer.setPageMargin(mColumnMargin * -2);
        this.mContainer.setClipChildren(false);
        // Keeps two pages on each side of the current one attached.
        this.mContainer.setOffscreenPageLimit(2);

        mContainer.getLayoutParams().height = (int) (mColumnWidth * HIGHLIGHT_PROPORTION);

    }

    // ###############################
    // Methods from FragmentPagerAdapter
    // ###############################

    @Override
    public Fragment getItem(final int position)
    {
        // getCount is 0 until setItems sets mItemsNumber, so no page is requested before then. The
        // modulo maps every copy back to one item; with 5 items, position 7 gives index 2.
        final int index = position % this.mItemsNumber;
        final ShowcaseItem showcaseItem = getShowcaseItem(index);
        if (mStreamAdPlacer.isAd(index))
        {
            mStreamAdPlacer.getAdData(index);
            // The ad check and the fragment both use the item index, not the pager position.
            final NativeAdHighlightsFragment adHighlightsFragment = NativeAdHighlightsFragment.newInstance(position % mItemsNumber, createTrackingGridMap(position));
            if (adHighlightsFragment != null)
            {
                return adHighlightsFragment;
            }
        }
        return HighlightFragment.newInstance(showcaseItem, createTrackingGridMap(position));
    }


    private ShowcaseItem getShowcaseItem(final int index)
    {
        return mItems.get(index);
    }

    @Override
    public int getCount()
    {
        // The items are repeated three times so swiping can continue past either end of the middle
        // copy.
        return mItemsNumber * NUMBER_OF_HIGHLIGHTS;
    }

    // ###############################
    // Analytics helpers methods
    // ###############################

    private Map<String, String> createTrackingGridMap(final int position)
    {
        final Map<String, String> gridMap = new HashMap<String, String>();
        gridMap.put("gridType", "highlights");
        // gridX is the 1-based item index and is the same in every copy.
        gridMap.put("gridX", String.valueOf((position % mItemsNumber) + 1));
        gridMap.put("gridY", String.valueOf(1)); // Highlights
        if (mItems != null && mItems.size() > 0)
        {
            gridMap.put("gridSize", String.valueOf(mItems.size()));
        }
        int visibleColumns = 1;
        // Portrait counts one visible column, and any other orientation counts three.
        if (mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
        {
            visibleColumns = 3;
        }
        gridMap.put("gridVisibleColumns", String.valueOf(visibleColumns));
        return gridMap;
    }

    /**
     * Replaces the items of the adapter and moves the pager to the first item
     * of the middle copy.
     *
     */
    public void setItems(final List<ShowcaseItem> items)
    {
        setItemsValue(items);
        // The count is updated before notifyDataSetChanged so that getCount already reflects the
        // new list.
        mItemsNumber = mItems.size(); // Number of items
        this.notifyDataSetChanged();
        // Position mItemsNumber is the first item of the middle copy, which leaves a full copy on
        // each side.
        this.mContainer.setCurrentItem(mItemsNumber); // Position in the middle
        this.mStreamAdPlacer.setItemCount(mItems.size());
    }

    // ###############################
    // Methods for content management
    // ###############################

    private void setItemsValue(final List<ShowcaseItem> items)
    {
        mItems = items;
    }

    public int getItemsNumber()
    {
        return mItemsNumber;
    }

    @Override
    public int getItemPosition(Object obj) {
        // Makes the pager treat every page as changed whenever notifyDataSetChanged is called.
        return POSITION_NONE;
    }
}
