/*
 * Runs an app search from a SearchView and shows the results in a grid. Submitting a query clears
 * focus and starts a new AppSearchTask on the trimmed text. The task calls back
 * onAppSearchController, which replaces the grid adapter and shows or hides the empty text. The
 * grid and empty-view fields are set in onCreate and only read in that callback.
 */
package com.drabeza.android.maisapps.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.adapters.VitrineAppItemGridAdapter;
import com.drabeza.android.maisapps.asynctask.AppSearchTask;
import com.drabeza.android.maisapps.beans.VitrineItem;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.util.Constants;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * App search: a submitted query runs AppSearchTask, and its results fill the grid.
 */
public class ApplicationSearchActivity extends BaseActionBarActivity {

    private GridView mResultsGrid;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mResultsGrid = (GridView) findViewById(R.id.search_results);
        mEmptyView = (TextView) findViewById(R.id.search_empty);

        final SearchView searchView = (SearchView) findViewById(R.id.search_view);
        // After the helper's styling, the inner query field (search_src_text) gets a length filter
        // of SEARCH_CHARACTER_LIMIT characters, so typing past that limit is cut off.
        AndroidHelper.customizeSearchView(searchView);
        ((TextView) searchView.findViewById(R.id.search_src_text)).setFilters(
                new InputFilter[]{new InputFilter.LengthFilter(Constants.SEARCH_CHARACTER_LIMIT)});
        searchView.setQueryHint(getString(R.string.search_hint));
        // Not iconified, so the field shows open at once instead of behind the search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit starts its own task and nothing cancels earlier ones; each callback
                // replaces the adapter with its own results.
                searchView.clearFocus();
                new AppSearchTask(ApplicationSearchActivity.this).execute(query.trim());
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling; a
                // search runs only on submit.
                return false;
            }
        });
    }

    /**
     * Called by AppSearchTask with the apps found, or null when the search failed (the task has
     * already said so).
     */
    public void onAppSearchController(ArrayList<VitrineItem> result) {
        // A null result is shown as an empty list, so the empty text appears, e.g. a failed search
        // leaves the grid blank with the message visible.
        List<VitrineItem> items = result != null ? result : new ArrayList<VitrineItem>();
        mResultsGrid.setAdapter(new VitrineAppItemGridAdapter(items, this, "search"));
        mEmptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
