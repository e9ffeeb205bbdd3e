package com.drabeza.maisapps.showcase.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.util.Log;

/**
 * Information about the runtime used by a showcase widget.
 */
public class WidgetRuntimeConfiguration {

    /** The Log TAG. */
    private static final String TAG = WidgetRuntimeConfiguration.class.getSimpleName();

    /** The device model. */
    protected String mModel;

    /** The android version. */
    protected int mVersion;

    /** The current launcher package. */
    protected String mLauncherPackage;

    /** The current launcher version. */
    protected int mLauncherVersion;

    /**
     * Constructor.
     * @param context the context to retrieve information about the runtime environment.
     */
    public WidgetRuntimeConfiguration(final Context context) {
        mModel = getDeviceModel();
        mVersion = getAndroidVersion();
        mLauncherPackage = getLauncherPackage(context);
        // Must run after the launcher package is resolved, because the version lookup uses that
        // package.
        mLauncherVersion = getLauncherVersion(context, mLauncherPackage);
    }

    /**
     * Constructor.
     * @param model the device model.
     * @param version the android version.
     * @param launcherPackage the launcher package.
     * @param launcherVersion the launcher version.
     */
    public WidgetRuntimeConfiguration(final String model, final int version,
            final String launcherPackage, final int launcherVersion) {
        mModel = model;
        mVersion = version;
        mLauncherPackage = launcherPackage;
        mLauncherVersion = launcherVersion;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof WidgetRuntimeConfiguration)) {
            return false;
        }

        final WidgetRuntimeConfiguration config = (WidgetRuntimeConfiguration) obj;
        // Equal only when model, API level, launcher package and launcher version all match, so a
        // launcher update yields a different configuration.
        return config.mModel.equals(mModel) && config.mVersion == mVersion
                && config.mLauncherPackage.equals(mLauncherPackage)
                && config.mLauncherVersion == mLauncherVersion;
    }

    @Override
    public int hashCode() {
        int result = (mModel == null) ? 0 : mModel.hashCode();
        result = 31 * result + mVersion;
        result = 31 * result + ((mLauncherPackage == null) ? 0 : mLauncherPackage.hashCode());
        result = 31 * result + mLauncherVersion;
        return result;
    }

    @Override
    public String toString() {
        return "[model]=" + mModel + " [mVersion]=" + mVersion
                + " [launcherPackage]=" + mLauncherPackage
                + " [launcherVersion]=" + mLauncherVersion;
    }

    /**
     * @param context the context.
     * @return the default launcher package.
     */
    public static String getLauncherPackage(final Context context) {
        // Resolves the home activity chosen as default. When no default home app is set, Android
        // may resolve to its chooser activity, and that package is not a launcher.
        final Intent intent = new Intent(
                Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return context.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .activityInfo.packageName;
    }

    /**
     * @param context the context.
     * @param packageStr the package
     * @return the version of the launcher package.
     */
    public static int getLauncherVersion(final Context context,
                                         final String packageStr
                                         ) {
        // Stays -1 when the package is not installed.
        int version = -1;
        try {
            final PackageInfo pinfo = context.getPackageManager()
                    .getPackageInfo(packageStr, 0);
            version = pinfo.versionCode;
        } catch (final NameNotFoundException nameNotFound) {
            Log.e(TAG, "Error retrieving launcher details of " + packageStr, nameNotFound);
        }
        return version;
    }

    /**
     * @return the lower-case device model, prefixed with the manufacturer
     *         when the model does not already start with it.
     */
    public static String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Example: manufacturer "Acme" with model "X1" gives "acme
        // x1", model "Acme X1" stays "acme x1", but model "acme X1" gives "acme acme x1".
        if (!model.startsWith(manufacturer)) {
            model = manufacturer + " " + model;
        }
        return (model == null) ? null : model.toLowerCase();
    }

    /**
     * @return the current api level.
     */
    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

}
