/*
 * Lets the user change the set of selected categories across two tabs. Tab 0 lists unselected
 * categories to add and tab 1 lists selected ones to remove. onCreate loads the selected
 * categories and all categories from CategoryDAO, keeps a copy of the starting selection and
 * passes each list to its fragment through arguments. remove hands a category from one tab's
 * fragment to the other's. The save button needs a connection. Only when the selection differs
 * from the starting copy does it save, return the new count in EXTRA_COUNT and set RESULT_OK, and
 * it finishes in both cases.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.adapters.EditCategoriesListAdapter;
import com.drabeza.android.maisapps.adapters.EditCategoriesTabAdapter;
import com.drabeza.android.maisapps.data.dao.CategoryDAO;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.fragments.EditCategoriesAllFragment;
import com.drabeza.android.maisapps.fragments.EditCategoriesMyFragment;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditCategoriesViewPagerActivity extends BaseActionBarActivity implements
        ActionBar.TabListener, ViewPager.OnPageChangeListener, EditCategoriesListAdapter.UpdateList {

    public final static String EXTRA = "EXTRA";

    public final static String EXTRA_COUNT = "EXTRA_COUNT";

    public final static String EDIT_CATEGORY_ADD = "add";

    public final static String EDIT_CATEGORY_REMOVE = "remove";

    /**
     * The working selection. The same list object is put into the My fragment's arguments and
     * saved from here.
     */
    private ArrayList<Category> mSelectedCategories;

    /**
     * A snapshot of the selection at start, compared against on save.
     */
    private ArrayList<Category> mInitialSelectedCategories;

    ViewPager mViewPager;

    private EditCategoriesTabAdapter adapter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_categories_pager_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabLayout);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setBackgroundResource(R.color.default_screens_color);

        Button saveButton = (Button) findViewById(R.id.edit_categories_confirm_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the user gets a toast and the screen stays open, with
                // nothing saved.
                if (!AndroidUtil.hasConection(EditCategoriesViewPagerActivity.this)) {
                    Toast.makeText(EditCategoriesViewPagerActivity.this, R.string.oops_no_connection,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (selectedCategoriesChanged()) {
                    new CategoryDAO().saveSelectedCategories(mSelectedCategories);
                    Toast.makeText(EditCategoriesViewPagerActivity.this,
                            R.string.your_home_screen_will_be_updated_with_chosen_categories,
                            Toast.LENGTH_LONG).show();
                    // The launching intent is reused as the result data, carrying the new
                    // selection size.
                    Intent intent = getIntent();
                    intent.putExtra(EXTRA_COUNT, mSelectedCategories.size());
                    // After a save, the remaining-to-download count is reset to 0.
                    MaisAppsApplication.getInstance().saveNumberOfCategoriesRemainingToDownload(0);
                    setResult(RESULT_OK, intent);
                }
                // Reached whether or not anything changed. When nothing changed, no result is set
                // here.
                finish();
            }
        });

        CategoryDAO catDAO = new CategoryDAO();
        // The cast requires fetchSelectedCategories to return an ArrayList.
        mSelectedCategories = (ArrayList<Category>) catDAO.fetchSelectedCategories();
        // A separate copy, so later changes to mSelectedCategories do not alter the snapshot.
        mInitialSelectedCategories = new ArrayList<Category>(mSelectedCategories);

        List<Category> allCategories = catDAO.fetchCategories();

        List<Category> unselectedCategories = new ArrayList<Category>();
        // Unselected means every category not found by Category.equals in the selection; this
        // scans the selection once per category.
        for (Category category : allCategories) {
            if (!mSelectedCategories.contains(category)) {
                unselectedCategories.add(category);
            }
        }

        EditCategoriesAllFragment allFragment = new EditCategoriesAllFragment();
        Bundle args = new Bundle();
        // This cast holds because unselectedCategories was created as an ArrayList above.
        args.putSerializable("allCategories", (ArrayList<Category>) unselectedCategories);
        args.putString("editType", EDIT_CATEGORY_ADD);
        allFragment.setArguments(args);

        EditCategoriesMyFragment myFragment = new EditCategoriesMyFragment();
        Bundle myCategoriesBundle = new Bundle();
        myCategoriesBundle.putSerializable("myCategories", mSelectedCategories);
        myCategoriesBundle.putString("editType", EDIT_CATEGORY_REMOVE);
        myFragment.setArguments(myCategoriesBundle);

        adapter = new EditCategoriesTabAdapter(getSupportFragmentManager(), getResources(),
                allFragment, myFragment);
        mViewPager.setAdapter(adapter);

        tabs.setupWithViewPager(mViewPager);
        // Restores the tab index that onSaveInstanceState stored under "tab".
        if (savedInstanceState != null) {
            mViewPager.setCurrentItem(savedInstanceState.getInt("tab"));
        }

        AnalyticsWrapper.track("Edit Categories Act");
    }

    /**
     * Both lists are sorted in place, which requires Category to be Comparable, so only membership
     * counts, not order. For example, [A, B] against [B, A] gives false, while adding C gives
     * true.
     */
    private boolean selectedCategoriesChanged() {
        Collections.sort(mInitialSelectedCategories);
        Collections.sort(mSelectedCategories);
        return !mInitialSelectedCategories.equals(mSelectedCategories);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the result as cancelled for the caller.
        setResult(RESULT_CANCELED, new Intent());
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        // Keeps the pager in step when an action bar tab is picked.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaisAppsApplication.getInstance(this).onResumeFacebookActivateApp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up always reports RESULT_CANCELED, even if the selection was changed but not saved.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the visible tab so onCreate can reopen it.
        outState.putInt("tab", mViewPager.getCurrentItem());
    }

    /**
     * Hands a category taken out of the list on the current tab over to the
     * fragment on the other tab.
     */
    @Override
    public void remove(Category category) {
        // Tab 0 is the All fragment and tab 1 the My fragment, as passed to the adapter. Any other
        // index does nothing.
        int currentTab = mViewPager.getCurrentItem();
        if (currentTab == 0) {
            if (adapter != null && adapter.getItem(1) != null) {
                EditCategoriesMyFragment myCategories = (EditCategoriesMyFragment) adapter
                        .getItem(1);
                myCategories.addNewCategory(category);
            }
        } else if (currentTab == 1) {
            if (adapter != null && adapter.getItem(0) != null) {
                EditCategoriesAllFragment allCategories = (EditCategoriesAllFragment) adapter
                        .getItem(0);
                allCategories.addNewCategory(category);
            }
        }
    }
}
