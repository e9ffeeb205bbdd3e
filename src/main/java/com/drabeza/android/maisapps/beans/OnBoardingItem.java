package com.drabeza.android.maisapps.beans;

import android.database.Cursor;

/**
 * Bean to represent the item of the on boarding install table
 */
public class OnBoardingItem {

    public static final String TABLE_NAME = "app_on_boarding_install_item";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IDS = "ids";
    public String id;
    public String ids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * This constructor leaves id null, so setId has to supply it.
     */
    public OnBoardingItem(String ids) {
        this.ids = ids;
    }

    /**
     * Constructor used when reading the record from a sqlite cursor
     *
     * @param cursor sqlite cursor targeting a record in the
     *               on boarding install table
     */
    public OnBoardingItem(Cursor cursor) {
        // The cursor must already be positioned on a row that has both columns.
        this.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
        this.ids = cursor.getString(cursor.getColumnIndex(COLUMN_IDS));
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
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        OnBoardingItem that = (OnBoardingItem) obj;

        // Unlike the other beans, equality covers both id and ids, with null matching only null.
        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }

        // Returns true only when ids also match.
        return !(ids != null ? !ids.equals(that.ids) : that.ids != null);

    }

    @Override
    public int hashCode() {
        // Hash is 31 × hash(id) + hash(ids), with a null field counting as 0. When both are null
        // the result is 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (ids != null ? ids.hashCode() : 0);
        return result;
    }
}
