/*
 * Records one click on an app update, stored in a SQLite table named by the constants below. The
 * first constructor stamps a new record with the current time, and the cursor constructor reads a
 * stored row back. Equality and hashing use only id.
 */
package com.drabeza.android.maisapps.beans;

import android.database.Cursor;

public class AppClickToUpdateItem {

	public static final String TABLE_NAME = "app_click_to_update_item";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_ORIGIN = "origin";
	public static final String COLUMN_INSTALL_ORIGIN = "install_origin";
	public static final String COLUMN_WHEN_CLICKED = "when_clicked";

	public String id;
	public String origin;
	public String installOrigin;
	public Long whenClicked;

	
	
	public AppClickToUpdateItem(String id, String origin, String installOrigin) {
		super();
		this.id = id;
		this.origin = origin;
		this.installOrigin = installOrigin;
		// Click time in epoch milliseconds, set at construction; rows read back through the cursor
		// keep their stored value instead.
		this.whenClicked = System.currentTimeMillis();
	}

	/**
	 * Constructor used when reading the record from a sqlite cursor
	 * 
	 * @param cursor
	 *            sqlite cursor targeting a record in the
	 *            AppClickToUpdateItem table
	 */
	public AppClickToUpdateItem(Cursor cursor) {
		// The cursor must already be positioned on a row. Column indexes are looked up by name, so
		// the column order in the query does not matter.
		this.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
		this.origin = cursor.getString(cursor.getColumnIndex(COLUMN_ORIGIN));
		this.installOrigin = cursor.getString(cursor.getColumnIndex(COLUMN_INSTALL_ORIGIN));
		this.whenClicked = cursor.getLong(cursor.getColumnIndex(COLUMN_WHEN_CLICKED));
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
		// The hash depends on id alone, matching equals, so a null id hashes to 31 (31 × 1 + 0).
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
		AppClickToUpdateItem other = (AppClickToUpdateItem) obj;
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
