/*
 * Lists the apps of one stored category for a widget suggestion and opens the one tapped. onCreate
 * looks up the category id from the intent through CategoryDAO and keeps only the App entries of
 * that category's section. The resulting list feeds both the adapter and the click handler, so a
 * list position and a handler index always point at the same app.
 */
package com.drabeza.android.maisapps.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.adapters.AppSuggestionAdapter;
import com.drabeza.android.maisapps.data.dao.CategoryDAO;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.helper.AndroidHelper;
import com.drabeza.android.maisapps.util.Constants;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProviderBase;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened by the widget's similar-app suggestion: the stored apps of the category whose id comes in
 * EXTRA_WIDGET_APP_CATEGORY, as the showcase would show them. A tap opens the app or its store
 * page.
 */
public class AppSuggestionActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_suggestion);

        // Stays empty when the extra is missing or no category matches, and the list then shows
        // its empty view.
        final List<App> apps = new ArrayList<>();
        String categoryId = getIntent().getStringExtra(ShowcaseWidgetProviderBase.EXTRA_WIDGET_APP_CATEGORY);
        CategoryDAO categoryDAO = new CategoryDAO();
        Category category = categoryId != null ? categoryDAO.fetchCategoryWithId(categoryId) : null;
        if (category != null) {
            // A section may hold other ShowcaseItem kinds; only App instances are kept, so the
            // list can be shorter than the section.
            for (ShowcaseItem item : categoryDAO.fetchCategorySection(category).apps()) {
                if (item instanceof App) {
                    apps.add((App) item);
                }
            }
        }

        ListView listView = (ListView) findViewById(R.id.app_suggestion_list);
        listView.setEmptyView(findViewById(R.id.app_suggestion_empty));
        listView.setAdapter(new AppSuggestionAdapter(this, R.layout.app_suggestion_item, apps));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the app with origin ORIGIN_WIDGET; finishing afterwards keeps this list
                // out of the back stack.
                AndroidHelper.openApplication(AppSuggestionActivity.this, Constants.ORIGIN_WIDGET, apps.get(position), false, null);
                finish();
            }
        });
    }
}
