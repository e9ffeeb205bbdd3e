/*
 * Stores and reads string values in one private preferences repository, keyed by the names of the
 * Key constants. Every method opens that same repository through ComplexPreferences, and save and
 * remove commit at once.
 */
package com.drabeza.android.maisapps.helper;

import android.content.Context;

import com.drabeza.android.maisapps.util.ComplexPreferences;

public class DataHelper {

	private static final String DATAHELPER_REPO = "DATAHELPER_REPO";

	public static String load(Key key, final Context context) {
		ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(context, DATAHELPER_REPO, Context.MODE_PRIVATE);
		if (preferences != null) {
			final String json = preferences.getObject(key.name(), String.class);
			return json;
		}
		return null;
	}

	public static void save(Key key, String data, final Context context) {
		ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(context, DATAHELPER_REPO, Context.MODE_PRIVATE);
		preferences.putObject(key.name(), data);
		preferences.commit();
	}

	public static void remove(Key key, final Context context) {
		ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(context, DATAHELPER_REPO, Context.MODE_PRIVATE);
		// The entry is overwritten with an empty string rather than removed from the repository.
		preferences.putObject(key.name(), "");
		preferences.commit();
	}

	/**
	 * Each constant's name() is the stored key, so renaming a constant leaves values saved under
	 * the old name unreachable.
	 */
	public enum Key {
		HIGHLIGHTS_DATA, 
		HIGHLIGHTS_DEFAULT_DATA,
		PROFILE_SELECTED,
		APP_LOADED_MILLIS,
		PACK_INSTALLED,
		PACK_UNINSTALLED,
		TIME_INSTALLED,
		TIME_UNINSTALLED,
		GRID_X,
		GRID_Y,
		GRID_TYPE,
		GRID_SIZE,
		GRID_VISIBLE_COLUMNS
	}
}
