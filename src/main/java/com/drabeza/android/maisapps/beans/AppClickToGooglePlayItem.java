/*
 * Records one click that sends the user to Google Play, stored in a SQLite table whose name and
 * columns are the constants below. The first constructor stamps a new record with the current
 * time. The cursor constructor rebuilds a stored row and turns its custom_props JSON text back
 * into a map. Equality and hashing use only id, so two clicks with the same id count as one in
 * sets and maps.
 */
package com.drabeza.android.maisapps.beans;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AppClickToGooglePlayItem {

	public static final String TABLE_NAME = "app_click_to_google_play_item";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_ORIGIN = "origin";
	public static final String COLUMN_INSTALL_ORIGIN = "install_origin";
	public static final String COLUMN_WHEN_CLICKED = "when_clicked";
	public static final String COLUMN_CUSTOM_PROPS = "custom_props";

	public String id;
	public String origin;
	public String installOrigin;
	public Long whenClicked;
	public Map<String, String> customProps;

	public AppClickToGooglePlayItem(String id, String origin, String installOrigin, Map<String, String> customProps) {
		super();
		this.id = id;
		this.origin = origin;
		this.installOrigin = installOrigin;
		this.customProps = customProps;
		// Click time in epoch milliseconds, taken when the object is built rather than passed in.
		whenClicked = System.currentTimeMillis();
	}

	/**
	 * Constructor used when reading the record from a sqlite cursor
	 * 
	 * @param cursor
	 *            sqlite cursor targeting a record in the
	 *            AppClickToGooglePlayItem table
	 */
	public AppClickToGooglePlayItem(Cursor cursor) {
		// Starts as an empty map, so a row whose custom_props column is null or empty still gives
		// a non-null map.
		customProps = new HashMap<>();
		this.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
		this.origin = cursor.getString(cursor.getColumnIndex(COLUMN_ORIGIN));
		this.installOrigin = cursor.getString(cursor.getColumnIndex(COLUMN_INSTALL_ORIGIN));
		this.whenClicked = cursor.getLong(cursor.getColumnIndex(COLUMN_WHEN_CLICKED));

		String customPropsString = cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOM_PROPS));
		if (customPropsString != null && !customPropsString.isEmpty()) {
			Gson gson = new Gson();
			// Gson parses the stored JSON object text into a HashMap, so text such as {"a":"b"}
			// gives a map with key a mapped to b.
			this.customProps = gson.fromJson(customPropsString, HashMap.class);
		}
	}

	/**
	 * toString
	 * 
	 * @return the item id
	 */
	@Override
	public String toString() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AppClickToGooglePlayItem other = (AppClickToGooglePlayItem) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

}
