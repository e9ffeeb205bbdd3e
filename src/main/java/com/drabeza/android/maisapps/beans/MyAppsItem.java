/*
 * Describes one installed app for listing: its package name, label, install time and a lazily
 * loaded icon, all read through the PackageManager given at construction. Items sort by label,
 * ignoring case, and are equal and hashed by package name. getIcon checks that the APK file exists
 * before loading the real icon, and otherwise falls back to the system default icon.
 */
package com.drabeza.android.maisapps.beans;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyAppsItem implements Serializable, Comparable<MyAppsItem> {

	private static final long serialVersionUID = 8008684200610057812L;

	/**
	 * Shared date-only formatter in the default locale, used to turn the first install time into
	 * installedDate.
	 */
	private static final DateFormat formatter = SimpleDateFormat.getDateInstance();

	private PackageManager packageManager;

	private ApplicationInfo info;

	private Context context;

	public Drawable icon;

	public String fullPackageName;

	public String title;

	public long installTime;

	public boolean canUninstall = true;

	public String installedDate;

	private File mApkFile;

	private boolean mMounted;

	public MyAppsItem(Context context, ApplicationInfo info, final PackageManager pm) {
		super();
		this.context = context;
		this.info = info;
		this.packageManager = pm;
		this.fullPackageName = this.info.packageName;

		this.title = this.info.loadLabel(pm).toString();
		try {

			// If the package is not found, the empty catch leaves installTime at 0 and
			// installedDate null.
			PackageInfo pkginfo = pm.getPackageInfo(this.info.packageName, 0);
			this.installTime = pkginfo.firstInstallTime;
			Calendar purchaseCal = Calendar.getInstance();
			purchaseCal.setTimeInMillis(this.installTime);
			this.installedDate = formatter.format(purchaseCal.getTime());
		} catch (NameNotFoundException e) {
		}
		// Kept so getIcon can test whether the APK file is present before loading its icon.
		mApkFile = new File(this.info.sourceDir);
	}

	@Override
	public int compareTo(final MyAppsItem another) {
		return this.title.compareToIgnoreCase(another.title);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MyAppsItem))
			return false;
		MyAppsItem p = (MyAppsItem) obj;
		if (p.fullPackageName.equals(this.fullPackageName))
			return true;

		return false;
	}

	public Drawable getIcon() {

		if (this.icon == null) {

			if (mApkFile.exists()) {
				this.icon = this.info.loadIcon(this.packageManager);
				return this.icon;
			} else {

				this.mMounted = false;
			}
		} else if (!this.mMounted) {
			if (mApkFile.exists()) {
				this.mMounted = true;
				this.icon = this.info.loadIcon(this.packageManager);
				return this.icon;
			}

		} else {
			return this.icon;
		}

		// Reached when the APK file is missing: the platform's default app icon is returned and
		// nothing is cached.
		return this.context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
	}

	@Override
	public int hashCode() {
		return this.fullPackageName.hashCode();
	}

	@Override
	public String toString() {
		return this.title;
	}

}
