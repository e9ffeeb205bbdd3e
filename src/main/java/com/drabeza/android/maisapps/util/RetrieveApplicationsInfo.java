/*
 * Builds lists of apps installed on the device through PackageManager. getDownloadedAppsList
 * resolves each package to its ApplicationInfo, wraps it in a MyAppsItem, drops system-flagged
 * apps and this app itself, and sorts the result. Any exception inside the outer try returns the
 * items collected so far, which may be none. getAllPackagesList returns every package name, system
 * apps included, or an empty list if the query throws a RuntimeException.
 */
package com.drabeza.android.maisapps.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.drabeza.android.maisapps.beans.MyAppsItem;
import com.drabeza.android.maisappscore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generate a list of local published apps
 *
 */
public class RetrieveApplicationsInfo {

	private static final String LOG = "RetrieveApplicationsInfo";

	public static List<MyAppsItem> getDownloadedAppsList(Context context) {
		List<MyAppsItem> myAppsItems = new ArrayList<MyAppsItem>();

		try {
			PackageManager pm = context.getPackageManager();
			List<ApplicationInfo> downloadedApps = new ArrayList<ApplicationInfo>();
			List<PackageInfo> allPackages = pm.getInstalledPackages(PackageManager.GET_META_DATA);

			for (PackageInfo pinfo : allPackages) {
				if (pinfo.versionName == null)
					continue;
				try {
					ApplicationInfo app = pm.getApplicationInfo(pinfo.packageName, 0);
					downloadedApps.add(app);
				} catch (PackageManager.NameNotFoundException e) {
					Log.d(LOG, "Package not found: " + pinfo.packageName);
				}
			}

			for (ApplicationInfo app : downloadedApps) {
				try {
					MyAppsItem newInfo = new MyAppsItem(context, app, pm);
					int flags = app.flags;
					// FLAG_SYSTEM has bit value 1, so the first test drops apps marked as system
					// apps. The package-name test keeps this app out of its own list.
					if ((flags & ApplicationInfo.FLAG_SYSTEM) != 1 && (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 1
							&& (!newInfo.fullPackageName.equals(context.getPackageName())))
						myAppsItems.add(newInfo);
				} catch (Resources.NotFoundException e) {
					// Apps whose resources can't be loaded are skipped.
				}
			}

			// Collections.sort uses the natural ordering of MyAppsItem, so that class must
			// implement Comparable.
			Collections.sort(myAppsItems);
		} catch (Exception e) {
			context.getResources().getBoolean(R.bool.isDebuggable);
		}

		return myAppsItems;
	}
	
	/**
	 * Retrieves the list of all apps installed into the device
	 * Include all system apps
	 * 
	 * @param context {@link Context} used to access the PackageManager
	 * @return Return a {@link List} of Strings with the package names
	 */
	public static List<String> getAllPackagesList(Context context) {
		PackageManager pm = context.getPackageManager();

		List<PackageInfo> packageInfos = null;
		try {
			packageInfos = pm.getInstalledPackages(PackageManager.GET_META_DATA);
		} catch (RuntimeException e) {
			Log.e(LOG, "Error retrieving installed packages");
		}

		List<String> appsList = new ArrayList<String>();
		if (packageInfos != null) {
			for (PackageInfo info : packageInfos) {
				String packageName = info.applicationInfo.packageName;
				appsList.add(packageName);
			}
		}
		return appsList;
	}
}
