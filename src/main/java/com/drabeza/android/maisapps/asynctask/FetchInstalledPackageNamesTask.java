/*
 * Collects, on a background thread, the package names of installed apps that have a launch intent,
 * and hands the set to a DataFetchListener on the main thread. The listener always receives a set,
 * which is empty when no app qualifies.
 */
package com.drabeza.android.maisapps.asynctask;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.drabeza.android.maisapps.data.dao.DataFetchListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchInstalledPackageNamesTask extends AsyncTask<Void, Void, Set<String>> {

    private DataFetchListener<Set<String>> mListener;
    private Context mContext;

    public FetchInstalledPackageNamesTask(Context context, DataFetchListener<Set<String>> listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected Set<String> doInBackground(Void... params) {

        Set<String> packageNames = new HashSet<>();
        PackageManager pm = mContext.getPackageManager();

        // Flag 0 asks for no extra metadata; each package is then kept only if it has a non-empty
        // name and the package manager returns a launch intent for it, so packages with no
        // launcher entry are left out. The HashSet drops duplicate names.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (!TextUtils.isEmpty(packageInfo.packageName) && pm.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                packageNames.add(packageInfo.packageName);
            }
        }

        return packageNames;
    }

    @Override
    protected void onPostExecute(Set<String> result) {
        mListener.onFetchFinish(result);
    }
}
