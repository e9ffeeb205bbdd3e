/*
 * Loads installed apps as MyAppsItem entries on a background thread and caches the result across
 * the loader lifecycle. loadInBackground lists packages through PackageManager, looks up each
 * ApplicationInfo, filters and sorts. deliverResult keeps the list in mApps and forwards it while
 * started; onStartLoading reuses mApps or forces a load, and onReset clears it.
 */
package com.drabeza.android.maisapps.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.drabeza.android.maisapps.beans.MyAppsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadedAppListLoader extends AsyncTaskLoader<List<MyAppsItem>> {

    private List<MyAppsItem> mApps;
    private static final String LOG_TAG = DownloadedAppListLoader.class.getCanonicalName();

    final PackageManager mPm;
    private Context context;

    public DownloadedAppListLoader(Context context) {
        super(context);
        this.context = context;
        mPm = context.getPackageManager();
    }

    @Override
    public List<MyAppsItem> loadInBackground() {

        List<ApplicationInfo> mainPackages = new ArrayList<ApplicationInfo>();
        ApplicationInfo appInfo = null;

        try {
            List<PackageInfo> packageInfos = mPm.getInstalledPackages(PackageManager.GET_META_DATA);
            for (PackageInfo pinfo : packageInfos) {
                // Packages with a null versionName never reach the item list.
                if (pinfo.versionName == null) continue;
                try {
                    appInfo = mPm.getApplicationInfo(pinfo.packageName, 0);
                    mainPackages.add(appInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d(LOG_TAG, "Package not found: " + pinfo.packageName, e);
                    continue;
                }
            }
        } catch (Exception e) {
            // Any other failure ends the scan early but keeps the packages already collected, so
            // the result may be partial or empty rather than an error.
            Log.d(LOG_TAG, "Error retrieving apps", e);
        }

        // filter apps
        List<MyAppsItem> items = new ArrayList<>();
        for (ApplicationInfo packageInfo : mainPackages) {

            MyAppsItem newApp = new MyAppsItem(this.context, packageInfo, mPm);

            // FLAG_SYSTEM is the lowest bit, so the first test drops apps that carry the system
            // flag; the two listed package names are dropped as well.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1
                    && (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 1
                    && !newApp.fullPackageName.equals("com.drabeza.android.maisapps")
                    && !newApp.fullPackageName.equals("com.drabeza.android.appsvivo")) {

                items.add(newApp);
            }
        }

        // Order comes from MyAppsItem's own compareTo.
        Collections.sort(items);

        return items;
    }
    @Override
    public void deliverResult(List<MyAppsItem> apps) {

        // After a reset a non-null result is discarded without being cached, so mApps stays null
        // and the next start loads again.
        if (isReset()) {
            // An async query came in while the loader is stopped.  We don't need the result.
            if (apps != null) {
                return;
            }
        }

        mApps = apps;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(apps);
        }

    }


    @Override
    protected void onStartLoading() {
        // A cached list is delivered at once with no reload; only a missing cache triggers
        // forceLoad.
        if (mApps != null) {
            deliverResult(mApps);
        }

        if (mApps == null) {
            forceLoad();
        }
    }


    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }


    @Override protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        if (mApps != null) {
            mApps = null;
        }
    }

    @Override public void onCanceled(List<MyAppsItem> apps) {
        super.onCanceled(apps);
    }

}
