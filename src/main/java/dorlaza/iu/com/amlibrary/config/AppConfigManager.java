/*
 * Static helpers that read and write typed values in the app's private SharedPreferences, opening
 * the file afresh on each call. Getters return a default from the caller or a fixed fallback when
 * the key is absent. Setters and removal stage one change and hand it to apply(), so callers never
 * get a success result.
 */
package dorlaza.iu.com.amlibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values share one private preferences file, "IU_DORLAZA". If a key is reused with another
 * type, the typed getter throws ClassCastException.
 */
public final class AppConfigManager {

	public static String getPrefString(final Context context, final String key) {
		// An absent key reads back as an empty string, the same as a stored empty string.
		return getPrefString(context, key, "");
	}

	public static String getPrefString(final Context context, final String key, final String defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		return sharedPref.getString(key, defaultValue);
	}

	public static void setPrefString(final Context context, String key, String value) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(key, value);
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// following get in this process already sees the new value.
		editor.apply();
	}

	public static void removePrefString(final Context context, String key) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		// Removing a key that is not stored leaves the values unchanged.
		editor.remove(key);
		editor.apply();
	}

	/**
	 * The fallback is -1, so a stored -1 and a missing key look alike; use the three-argument form
	 * when -1 is a meaningful value.
	 */
	public static int getPrefInt(final Context context, final String key) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		return sharedPref.getInt(key, -1);
	}

	public static int getPrefInt(final Context context, final String key, final int defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		return sharedPref.getInt(key, defaultValue);
	}

	/**
	 * A put replaces whatever the key held before, so the stored type is whichever type was
	 * written last.
	 */
	public static void setPrefInt(final Context context, String key, int value) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static long getPrefLong(final Context context, final String key, final long defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		return sharedPref.getLong(key, defaultValue);
	}

	public static long getPrefLong(final Context context, final String key) {
		// The int literal -1 widens to -1L here.
		return getPrefLong(context, key, -1);
	}

	public static void setPrefLong(final Context context, String key, long value) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * A missing key reads as false.
	 */
	public static boolean getPrefBoolean(final Context context, final String key) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		return sharedPref.getBoolean(key, false);
	}

	public static boolean getPrefBoolean(final Context context, final String key, final boolean defaultValue) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		return sharedPref.getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(final Context context, String key, boolean value) {
		SharedPreferences sharedPref = context.getSharedPreferences("IU_DORLAZA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

}
