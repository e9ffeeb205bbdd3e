/*
 * Lists the apps received in the EXTRA_APPS extra, using AppInstalledAdapter and the
 * app_installed_row layout. onCreate runs in a fixed order: it finds the ListView, reads the list,
 * then builds the adapter. The adapter therefore always receives whatever configureContent left in
 * mAppList.
 */
package com.drabeza.android.maisapps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.adapters.AppInstalledAdapter;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisappscore.R;

import java.util.List;

public class AppInstalledActivity extends BaseActivity {

    //CONSTANTS
    public static final String EXTRA_APPS = "extra_apps";

    //Other
    private Activity mContext;

    //Data
    private List<App> mAppList;

    //Views
    private ListView mListViewAppInstalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_installed);
        mContext = this;
        initViews();
        configureContent();
        configureAdapter();
    }

    private void initViews() {
        mListViewAppInstalled = (ListView) findViewById(R.id.listView_app_installed);
    }

    private void configureContent() {
        // When the extra is absent, mAppList stays null and is passed to the adapter as null.
        if(getIntent().hasExtra(EXTRA_APPS)) {
            // Unchecked cast: the extra is trusted to hold a List of App objects.
            mAppList = (List<App>) getIntent().getSerializableExtra(EXTRA_APPS);
        }
    }

    private void configureAdapter() {
        final AppInstalledAdapter mAdapter = new AppInstalledAdapter(mContext, R.layout.app_installed_row, mAppList);
        mListViewAppInstalled.setAdapter(mAdapter);
    }
}
