/*
 * Tracks which home-screen widget instances count as "legacy" and picks a layout for each widget
 * from its reported size. Every value is kept in the app's default SharedPreferences under the
 * keys declared below, and every write uses commit(), so it is on disk before the call returns.
 * saveLegacy reads the stored version code and the live widget ids and snapshots those ids as
 * legacy while the stored version code is below the threshold. isLegacyVersion maps a widget's
 * maximum height, or a density flag when the height is absent, to a WidgetLayoutType.
 */
package com.drabeza.maisapps.showcase.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.drabeza.android.maisapps.widget.business.WidgetBusiness;
import com.drabeza.android.maisappscore.R;

import java.util.HashSet;
import java.util.Set;

public class WidgetLegacyHelper {

    /**
     * The widget legacy version stored under this key is WIDGET_VERSION once written; until then
     * reads return -1.
     */
    public static final String  PREFERENCES_KEY_WIDGET_LEGACY_VERSION = "PREFERENCES_KEY_WIDGET_LEGACY_VERSION";
    private static final String PREFERENCES_KEY_WIDGET_LEGACY_IDS     = "PREFERENCES_KEY_WIDGET_LEGACY_IDS";
    private static final String PREFERENCES_APPLICATION_VERSION       = "PREFERENCES_APPLICATION_VERSION";
    private static final String PREFERENCES_LEGACY_VERSION_CODE       = "PREFERENCES_LEGACY_VERSION_CODE";

    /**
     * saveLegacy snapshots widget ids only while the stored version code is below this value, so
     * -1 or 150000 qualify and 200000 does not.
     */
    private static final int PREFERENCES_NEW_WIDGET_STARTING_VERSION_CODE = 200000;
    private static final int WIDGET_VERSION                               = 2;

    /**
     * Returns -1 when no application version has been saved yet.
     */
    public int getApplicationVersion(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(PREFERENCES_APPLICATION_VERSION, -1);
    }

    public void saveApplicationVersion(Context context, int applicationVersion) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(PREFERENCES_APPLICATION_VERSION, applicationVersion).commit();
    }

    /**
     * When the key is absent, a new empty HashSet is returned; the Android SharedPreferences docs
     * say a returned set must not be modified.
     */
    public Set<String> getWidgetLegacyIdsOnPreferences(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getStringSet(PREFERENCES_KEY_WIDGET_LEGACY_IDS, new HashSet<String>());
    }

    /**
     * Replaces the whole stored set rather than merging into it.
     */
    public void saveWidgetLegacyIdsOnPreferences(Context context, Set<String> legacyIds) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences
                .edit()
                .putStringSet(PREFERENCES_KEY_WIDGET_LEGACY_IDS, legacyIds)
                .commit();
    }

    public void saveVersionCode(Context context, int versionCode) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(PREFERENCES_LEGACY_VERSION_CODE, versionCode).commit();
    }

    /**
     * Returns -1 when never saved; -1 is below the threshold, so a first run of saveLegacy takes
     * the snapshot branch unless the first condition matches.
     */
    public int getLegacyVersionCode(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(PREFERENCES_LEGACY_VERSION_CODE, -1);
    }

    /**
     * Records a version code on every run where a branch matches, so the branches normally match
     * only until a version code of at least 200000 has been stored.
     */
    public void saveLegacy(Context context) {
        int legacyVersionCode = getLegacyVersionCode(context);
        Set<String> widgetIds = new WidgetBusiness().getWidgetIds(context);

        // With no widget legacy version stored and exactly one live widget, only the version code
        // is recorded and no ids are saved as legacy.
        if (getWidgetLegacyVersionOnPreferences(context) == -1 && widgetIds.size() == 1) {
            saveVersionCode(context, getCurrentVersionCode(context));
        } else if (legacyVersionCode < PREFERENCES_NEW_WIDGET_STARTING_VERSION_CODE) {
            saveWidgetLegacyIdsOnPreferences(context, widgetIds);
            saveVersionCode(context, getCurrentVersionCode(context));
        }
    }

    /**
     * Returns -1 when the package lookup fails; a stored -1 stays below the threshold, so
     * saveLegacy keeps matching its second branch on later runs.
     */
    private int getCurrentVersionCode(Context context) {
        int versionCode = -1;

        try {
            String packageName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Get version code NameNotFoundException: ", String.valueOf(e));
        }

        return versionCode;
    }

    /**
     * Overwrites the stored legacy ids with the given set.
     */
    public void updateLegacy(Context context, Set<String> widgetIds) {
        saveWidgetLegacyIdsOnPreferences(context, widgetIds);
    }

    /**
     * Heights are compared in dp, the unit of the launcher's size options: 150 gives SINGLE_ROW,
     * 200 gives TWO_ROWS, and 300 falls through to DEFAULT.
     */
    public WidgetBusiness.WidgetLayoutType isLegacyVersion(int appWidgetId, Context context) {
        // Widget options are only available from API 16, so older versions get the default layout
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
            // The launcher may return no options at all
            if (options != null) {
                // The cast relies on the option being stored as an Integer; get returns null when
                // the key is absent.
                Integer maxHeight = (Integer) options.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

                // The max height may be missing from the options
                if (maxHeight != null) {
                    // Below 240 show a single row or two rows, depending on the height
                    if (maxHeight < 240) {
                        if (maxHeight < 180) {
                            return WidgetBusiness.WidgetLayoutType.SINGLE_ROW;
                        }
                        else {
                            return WidgetBusiness.WidgetLayoutType.TWO_ROWS;
                        }
                    }
                }
                // Without a max height, fall back to the display density
                else {
                    // If the flag is false, this case ends up with DEFAULT as well.
                    if (context.getResources().getBoolean(R.bool.is_hdpi)) {
                        return WidgetBusiness.WidgetLayoutType.SINGLE_ROW;
                    }
                }

            }
        }

        return WidgetBusiness.WidgetLayoutType.DEFAULT;
    }

    /**
     * When the options exist but lack the key, String.valueOf on the null object yields the text
     * "null" rather than "undefined".
     */
    public String getOptionMinHeight(int appWidgetId, Context context) {
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        return options != null ? String.valueOf(options.get(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)) : "undefined";
    }

    public String getOptionMaxHeight(int appWidgetId, Context context) {
        Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        return options != null ? String.valueOf(options.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)) : "undefined";
    }

    private void removeIdAndUpdateWidgetIdsPreferences(Context context, int appWidgetId) {
        WidgetBusiness widgetBusiness = new WidgetBusiness();
        Set<String> widgetIds = widgetBusiness.getWidgetIds(context);

        // The loop stops right after the removal, because continuing to iterate a fail-fast set
        // after removing from it would throw ConcurrentModificationException.
        for (String widgetId : widgetIds) {
            if (widgetId.equals(String.valueOf(appWidgetId))) {
                widgetIds.remove(Integer.toString(appWidgetId));
                break;
            }
        }
        saveWidgetLegacyIdsOnPreferences(context, widgetIds);
    }

    /**
     * Returns -1 until saveWidgetLegacyVersionOnPreferences has run once.
     */
    private int getWidgetLegacyVersionOnPreferences(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(PREFERENCES_KEY_WIDGET_LEGACY_VERSION, -1);
    }

    private void saveWidgetLegacyVersionOnPreferences(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(PREFERENCES_KEY_WIDGET_LEGACY_VERSION, WIDGET_VERSION).commit();
    }

    /**
     * Collects the ids bound to two provider classes as strings; because the result is a HashSet,
     * an id returned by both providers appears once.
     */
    public Set<String> getLegacyIds(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // getAppWidgetIds returns the instance ids currently placed for that provider component.
        int[] twoRowsLegacyIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ShowcaseWidgetProvider2Row.class));
        int[] twoRowsFixedLegacyIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ShowcaseWidgetProvider2RowsFixed.class));
        Set<String> result = new HashSet<>();

        for (int id : twoRowsLegacyIds) {
            result.add(Integer.toString(id));
        }

        for (int id : twoRowsFixedLegacyIds) {
            result.add(Integer.toString(id));
        }

        return result;
    }
}
