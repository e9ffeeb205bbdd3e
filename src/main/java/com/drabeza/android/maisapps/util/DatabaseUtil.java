/*
 * Checks whether a column exists in an SQLite table by reading the column names of an empty
 * result.
 */
package com.drabeza.android.maisapps.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class DatabaseUtil {

  private static final String TAG = DatabaseUtil.class.getSimpleName();

  private static int INVALID_COLUMN = -1;

  public static boolean columnExists(SQLiteDatabase db, String table, String column) {
    Cursor cursor = null;
    try {
      // LIMIT 0 returns no rows, but the cursor still carries the table's column names.
      // getColumnIndex returns -1 when the column is absent. Any error, including a missing table,
      // is logged, reported to Crashlytics and yields false.
      cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
      int index = cursor.getColumnIndex(column);

      return index != INVALID_COLUMN;
    } catch (Exception e) {
      Log.e(TAG, "Error while verifing presence of column on table", e);
      Crashlytics.logException(e);

      return false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

}
