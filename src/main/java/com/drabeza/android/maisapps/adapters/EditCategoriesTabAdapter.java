package com.drabeza.android.maisapps.adapters;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drabeza.android.maisapps.fragments.EditCategoriesAllFragment;
import com.drabeza.android.maisapps.fragments.EditCategoriesMyFragment;
import com.drabeza.android.maisappscore.R;

/**
 * An adapter which returns the fragment for each tab of the edit categories screen.
 */
public class EditCategoriesTabAdapter extends FragmentPagerAdapter
{

    /**
     * The tab titles.
     */
    private String[] mContent;

    private EditCategoriesAllFragment editCategoriesAllFragment;
    private EditCategoriesMyFragment editCategoriesMyFragment;

    /**
     * Creates the adapter with the two tab fragments and their titles.
     *
     * @param fm             The fragment manager.
     * @param resources      The resources used to read the tab titles.
     * @param allFragment    Fragment with all categories
     * @param myAppsFragment Fragment with user's categories
     */
    public EditCategoriesTabAdapter(final FragmentManager fm, final Resources resources, final EditCategoriesAllFragment allFragment, final EditCategoriesMyFragment myAppsFragment)
    {
        super(fm);
        this.editCategoriesAllFragment = allFragment;
        this.editCategoriesMyFragment = myAppsFragment;
        // The title order must match getItem: index 0 is all categories, index 1 is the user's.
        this.mContent = new String[] { resources.getString(R.string.edit_categories_all_tab), resources.getString(R.string.edit_categories_my_tab) };
    }

    @Override
    public Fragment getItem(final int position)
    {
        if (position == 0)
        {
            return editCategoriesAllFragment;
        }
        else if(position == 1)
        {
            return editCategoriesMyFragment;
        }
        else
        {
            // Not reached while getCount returns the title count of 2.
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(final int position)
    {
        // The modulo keeps any non-negative position within the two titles.
        return this.mContent[position % this.mContent.length];
    }

    @Override
    public int getCount()
    {
        // The tab count comes from the titles array, so a new tab needs both a title and a branch
        // in getItem.
        return this.mContent.length;
    }
}
