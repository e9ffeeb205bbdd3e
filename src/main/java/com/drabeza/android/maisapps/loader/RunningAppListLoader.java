/*
 * Loads, in the background, the apps behind the current running tasks as sorted MyAppsItem
 * entries, leaving out this app's own package. Its caching lifecycle matches the installed-apps
 * loader: deliverResult keeps the list in mApps, onStartLoading reuses it or forces a load, and
 * onReset drops it.
 */
package com.drabeza.android.maisapps.loader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.drabeza.android.maisapps.beans.MyAppsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunningAppListLoader extends AsyncTaskLoader<List<MyAppsItem>> {

    private List<MyAppsItem> mApps;
    private static final String LOG = "RetrieveApplicationsInfo";

    final PackageManager mPm;
    private Context context;

    public RunningAppListLoader(Context context) {
        super(context);
        this.context = context;
        mPm = context.getPackageManager();
    }

    @Override
    public List<MyAppsItem> loadInBackground() {

        List<MyAppsItem> items = new ArrayList<>();

        final ActivityManager mActivityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);

        // If the activity manager is unavailable, the result is an empty list, not null.
        if(mActivityManager != null) {
            final String myPackage = this.getContext().getPackageName();
            // At most 100 tasks are requested, and each contributes the package of its base
            // activity; several tasks of the same package each add an item.
            for (ActivityManager.RunningTaskInfo task : mActivityManager.getRunningTasks(100)) {
                try {
                    ApplicationInfo applicationInfo = mPm.getApplicationInfo(task.baseActivity.getPackageName(), 0);
                    if (applicationInfo != null) {
                        MyAppsItem newApp = new MyAppsItem(this.context, applicationInfo, mPm);
                        // Compared with getContext().getPackageName() so the running app does not
                        // list itself.
                        if (!newApp.fullPackageName.equals(myPackage)) {
                            items.add(newApp);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Gracefully handle a package that itself returned an exception when asked to describe itself
                    Log.w(LOG, "Problem with process", e);
                }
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
