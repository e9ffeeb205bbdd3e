/*
 * Shows the list of apps fetched through the Contentful client for the code and phone number
 * handed over by VivoGuruAccessActivity. onCreate reads the mode, password and msisdn extras,
 * saves the password and msisdn in the default SharedPreferences, labels the code by mode, and
 * then starts fetchContentFromContentful. That method loads entries on a background thread. Back
 * on the main thread it turns each entry into an App and attaches a
 * VivoGuruDownloadRecyclerViewAdapter that also receives the password. With no connection, or a
 * null or empty result, no adapter is set and the list stays blank.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.contentful.java.cda.model.CDAArray;
import com.contentful.java.cda.model.CDAEntry;
import com.contentful.java.cda.model.CDAResource;
import com.drabeza.android.maisapps.activity.base.BaseActionBarActivity;
import com.drabeza.android.maisapps.adapters.VivoGuruDownloadRecyclerViewAdapter;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.remote.RemoteOnboardData;
import com.drabeza.android.maisapps.util.AndroidUtil;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;

public class VivoGuruDownloadActivity extends BaseActionBarActivity {

    private RecyclerView rv_download_vivo_guru;

    /**
     * Rebuilt on each fetch and filled in onPostExecute on the main thread before the adapter that
     * holds it is created.
     */
    private ArrayList<App> appsList;

    private String vivo_guru_access_password = null;
    private String vivo_guru_access_msisdn = null;
    /**
     * Stays 0 when the extra is missing, and 0 equals VivoGuruAccessActivity.STORE, so such a
     * launch is labelled as store.
     */
    private int vivo_guru_access_mode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_vivo_guru);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        actionBarSetup(getString(R.string.vivo_guru_title));


        rv_download_vivo_guru = (RecyclerView) findViewById(R.id.rv_download_vivo_guru);
        // Tells the RecyclerView that adapter content changes don't alter its own size, so it can
        // skip relayout of itself.
        rv_download_vivo_guru.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(VivoGuruDownloadActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_download_vivo_guru.setLayoutManager(linearLayoutManager);

        Intent intent = getIntent();
        // A missing intent or missing extras leave the password and msisdn null, which skips the
        // preference write and the label below.
        if(intent != null)
        {
            Bundle bundle = intent.getExtras();

            if(bundle != null)
            {
                vivo_guru_access_password = bundle.getString(VivoGuruAccessActivity.VIVO_GURU_ACCESS_PASSWORD);
                vivo_guru_access_mode = bundle.getInt(VivoGuruAccessActivity.VIVO_GURU_ACCESS_MODE);
                vivo_guru_access_msisdn = bundle.getString(VivoGuruAccessActivity.VIVO_GURU_ACCESS_MSISDN);
            }
        }

        TextView not_my_code = (TextView) findViewById(R.id.not_my_code);
        not_my_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes this screen. Because VivoGuruAccessActivity finished itself before
                // launching this one, the user lands on the screen that was under it rather than
                // on the code form.
                finish();
            }
        });

        TextView my_code = (TextView) findViewById(R.id.my_code);
        // Both values must be non-empty before anything is saved, so a launch without them leaves
        // earlier stored values untouched.
        if(vivo_guru_access_password != null && vivo_guru_access_password.length() > 0 && vivo_guru_access_msisdn != null && vivo_guru_access_msisdn.length() > 0)
        {
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(VivoGuruDownloadActivity.this);
            SharedPreferences.Editor editor =  preference.edit();
            // Stored under the same keys as the intent extras, replacing any earlier pair; apply
            // commits to disk asynchronously.
            editor.putString(VivoGuruAccessActivity.VIVO_GURU_ACCESS_PASSWORD, vivo_guru_access_password);
            editor.putString(VivoGuruAccessActivity.VIVO_GURU_ACCESS_MSISDN, vivo_guru_access_msisdn);
            editor.apply();

            // Any mode other than 0 is shown as reseller.
            String message = vivo_guru_access_mode == 0 ? getString(R.string.vivo_guru_panel_download_store) : getString(R.string.vivo_guru_panel_download_reseller);
            my_code.setText(message + " " + vivo_guru_access_password);
        }

        fetchContentFromContentful();
    }

    private ArrayList<App> createFakeAppsList()
    {
        ArrayList<App> appsList = new ArrayList<>();


        App app1 = new App();
        app1.name = "TV SBT";
        app1.category = "Entretenimento";
        app1.packageName = "br.com.sbt.app";
        app1.iconUrl = "https://lh6.ggpht.com/FP-vGJG4o9ygXU7gLXuaBJQMfu5kTa2YZSwblfsrJRJS0Vqosckc2GDzHD1NQ5zjdA=w300";
        appsList.add(app1);

        App app2 = new App();
        app2.name = "Easy Taxi";
        app2.category = "Utilidades";
        app2.packageName = "br.com.easytaxi";
        app2.iconUrl = "https://lh3.googleusercontent.com/9sgNj3ubnh3uIcz5q_3EaS6UTGhDem4hadK_ImjuKrEjH_UTMgR7x_iI_jOvzwZYJJw=w300";
        appsList.add(app2);

        App app3 = new App();
        app3.name = "Waze";
        app3.category = "Turismo e local";
        app3.packageName = "com.waze";
        app3.iconUrl = "https://lh3.ggpht.com/7JPOKRuanUwnX42dJ9H-PscC-sRkK43GQGRoklxusB4FKBPJEOJY3c7ZhQbcsXol-v8=w300";
        appsList.add(app3);

        App app4 = new App();
        app4.name = "Moovit";
        app4.category = "Transportes";
        app4.packageName = "com.tranzmate";
        app4.iconUrl = "https://lh3.googleusercontent.com/oEjMHdIhOuo2gOfDXeVEkAth1G4JhZx1I9YNen5YM_KaKf_K7jyEj443LnGgeIuH-w=w300";
        appsList.add(app4);

        App app5 = new App();
        app5.name = "Moymer";
        app5.category = "Social";
        app5.packageName = "com.moymer";
        app5.iconUrl = "https://lh3.googleusercontent.com/pypVckR7pY9Cv79PtrYkpKri_-JgCTvc1Mn1OFmFvGwW1TVnRrWSOQanfiFHJkhut-fy=w300";
        appsList.add(app5);

        App app6 = new App();
        app6.name = "Lyft";
        app6.category = "Transportes";
        app6.packageName = "me.lyft.android";
        app6.iconUrl = "https://lh5.ggpht.com/CfRup8ZMEbNpd4sf8PDUWzbnFIq0QINZpJ96M6V0-8wLmyqKD0ORSqPOq5EKdL1OskE=w300";
        appsList.add(app6);

        return appsList;
    }

    private void fetchContentFromContentful() {

        // A fresh list per call keeps a repeated fetch from appending to earlier results.
        appsList = new ArrayList<>();

        // Without a connection no task starts and nothing is shown to the user; the list simply
        // stays empty.
        if (AndroidUtil.hasConection(this)) {
            // The thread-pool executor lets this fetch run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            new AsyncTask<Void, Void, CDAArray>(){

                @Override
                protected CDAArray doInBackground(Void... params) {
                    // Runs off the main thread; a null return is handled in onPostExecute.
                    return MaisAppsClientAPI.getInstance(VivoGuruDownloadActivity.this).fetchVivoGuruAppContent();
                }

                @Override
                protected void onPostExecute(CDAArray cdaArray) {
                    super.onPostExecute(cdaArray);

                    // onPostExecute runs on the main thread, so appsList and the RecyclerView can
                    // be touched here directly.
                    if (cdaArray != null) {

                        ArrayList<CDAResource> items = cdaArray.getItems();

                        if (!items.isEmpty()) {

                            for(CDAResource resource : items)
                            {
                                // Every item is cast to CDAEntry, so an item of another resource
                                // type would throw ClassCastException here.
                                CDAEntry entry = (CDAEntry) resource;

                                // RemoteOnboardData reads the fields out of the entry, and only
                                // name, packageName, category and iconUrl are copied into the App.
                                final RemoteOnboardData data = new RemoteOnboardData(entry);
                                App app = new App();
                                app.name = data.name;
                                app.packageName = data.packageName;
                                app.category = data.category;
                                app.iconUrl = data.iconUrl;
                                appsList.add(app);
                            }

                            // The adapter is created only after the list is complete and receives
                            // the access password along with it.
                            VivoGuruDownloadRecyclerViewAdapter appRecyclerViewAdapter = new VivoGuruDownloadRecyclerViewAdapter(VivoGuruDownloadActivity.this, appsList, vivo_guru_access_password);
                            rv_download_vivo_guru.setAdapter(appRecyclerViewAdapter);
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // The toolbar's up arrow simply closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void actionBarSetup(String title)
    {
        // The title is applied only on API 11 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(title);
        }
    }
}
