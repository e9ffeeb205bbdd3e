package com.drabeza.android.maisapps.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;

import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.adapters.MoreToolsAdapter;
import com.drabeza.android.maisapps.data.dao.WidgetDAO;
import com.drabeza.android.maisappscore.R;

/**
 * Opened from the widget's "more tools" button: every widget tool stored by WidgetDAO, in a grid
 * of three columns (the rows MoreToolsAdapter tracks).
 */
public class MoreToolsActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_tools);
        // The dialog window takes the screen's width, so that three cells fit their labels.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        GridView gridView = (GridView) findViewById(R.id.more_tools_grid);
        gridView.setAdapter(new MoreToolsAdapter(new WidgetDAO().getWidgetTools(), this));
    }
}
