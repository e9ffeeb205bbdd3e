/*
 * Maps GeoFenceLocation objects to rows of the GeoFenceLocation table and back through Room,
 * implementing GeoFenceLocationDAO. A row holds its own id, a geofence id, an ad id, an optional
 * tag, latitude and longitude, a status kept as text through IUTypeConverters, and a
 * notificationShown integer. Writes wrap one statement in a transaction that commits only when
 * setTransactionSuccessful is reached; reads acquire a pooled query, bind arguments, walk the
 * cursor and close cursor and query in finally. The four row-reading methods rebuild objects with
 * the same column mapping, so a column change must be made in each of them as well as in both bind
 * methods.
 */
package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.GeoFenceLocation;
import dorlaza.iu.com.amlibrary.data.IUTypeConverters;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class GeoFenceLocationDAO_Impl implements GeoFenceLocationDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGeoFenceLocation;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGeoFenceLocation;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGeoFenceLocation;

  /**
   * Compiled once in the constructor and lent out per call through acquire and release, for
   * deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Like the field above, but for deleteForAdId, whose single argument is rebound on each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteForAdId;

  public GeoFenceLocationDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeoFenceLocation = new EntityInsertionAdapter<GeoFenceLocation>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 8 used below; nullif(?, 0) turns an
        // id of 0 into NULL so SQLite assigns the key, while OR ABORT fails the insert if the id
        // already exists.
        return "INSERT OR ABORT INTO `GeoFenceLocation`(`id`,`geoFenceId`,`adId`,`geoFenceTag`,`latitude`,`longitude`,`status`,`notificationShown`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceLocation value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGeoFenceId());
        stmt.bindLong(3, value.getAdId());
        // A null tag is written as SQL NULL through bindNull instead of being handed to
        // bindString.
        if (value.getGeoFenceTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGeoFenceTag());
        }
        // The read methods below fetch these two columns with getFloat, so a stored coordinate
        // comes back at float precision.
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        final String _tmp;
        // The status enum is stored as the text IUTypeConverters produces; when the converter
        // returns null the column gets NULL.
        _tmp = IUTypeConverters.locationStatusToString(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        stmt.bindLong(8, value.getNotificationShown());
      }
    };
    this.__deletionAdapterOfGeoFenceLocation = new EntityDeletionOrUpdateAdapter<GeoFenceLocation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GeoFenceLocation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceLocation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfGeoFenceLocation = new EntityDeletionOrUpdateAdapter<GeoFenceLocation>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id, and the row is chosen by the id bound at
        // position 9.
        return "UPDATE OR ABORT `GeoFenceLocation` SET `id` = ?,`geoFenceId` = ?,`adId` = ?,`geoFenceTag` = ?,`latitude` = ?,`longitude` = ?,`status` = ?,`notificationShown` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceLocation value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getGeoFenceId());
        stmt.bindLong(3, value.getAdId());
        if (value.getGeoFenceTag() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGeoFenceTag());
        }
        stmt.bindDouble(5, value.getLatitude());
        stmt.bindDouble(6, value.getLongitude());
        final String _tmp;
        _tmp = IUTypeConverters.locationStatusToString(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        stmt.bindLong(8, value.getNotificationShown());
        // Same id as position 1, this time as the WHERE key; an object whose id matches no row
        // changes nothing.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from GeoFenceLocation";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteForAdId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from GeoFenceLocation WHERE adId=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(GeoFenceLocation geoFenceLocation) {
    __db.beginTransaction();
    try {
      // Returns the rowid of the new row, which is the assigned key when the object's id was 0.
      long _result = __insertionAdapterOfGeoFenceLocation.insertAndReturnId(geoFenceLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(GeoFenceLocation geoFenceLocation) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one object; its row count is not passed on, so the caller
      // cannot tell whether any row matched.
      __updateAdapterOfGeoFenceLocation.handle(geoFenceLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement returns to its pool even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteForAdId(long adId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForAdId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Only rows whose adId equals this value are removed; an ad with no rows leaves the table
      // unchanged.
      _stmt.bindLong(_argIndex, adId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteForAdId.release(_stmt);
    }
  }

  @Override
  public List<GeoFenceLocation> getGeoFenceLocationForAd(long adId) {
    // Returns every location of one ad in the order SQLite yields them; no ORDER BY is given.
    final String _sql = "SELECT * FROM GeoFenceLocation where adId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, adId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow fails at once
      // if the table lacks one of these columns instead of reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGeoFenceId = _cursor.getColumnIndexOrThrow("geoFenceId");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfGeoFenceTag = _cursor.getColumnIndexOrThrow("geoFenceTag");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfNotificationShown = _cursor.getColumnIndexOrThrow("notificationShown");
      // The list is sized by the row count and is empty, not null, when the ad has no locations.
      final List<GeoFenceLocation> _result = new ArrayList<GeoFenceLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GeoFenceLocation _item;
        _item = new GeoFenceLocation();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpGeoFenceId;
        _tmpGeoFenceId = _cursor.getLong(_cursorIndexOfGeoFenceId);
        _item.setGeoFenceId(_tmpGeoFenceId);
        final long _tmpAdId;
        _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        final String _tmpGeoFenceTag;
        _tmpGeoFenceTag = _cursor.getString(_cursorIndexOfGeoFenceTag);
        _item.setGeoFenceTag(_tmpGeoFenceTag);
        final float _tmpLatitude;
        // getFloat narrows the stored REAL value to float before it reaches the setter.
        _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final float _tmpLongitude;
        _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        // The text column is turned back into the status enum by IUTypeConverters, the reverse of
        // the conversion in the bind methods.
        _item.setStatus(IUTypeConverters.stringToLocationStatus(_cursor.getString(_cursorIndexOfStatus)));
        final int _tmpNotificationShown;
        _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
        // The integer is copied as stored; the bind methods write it with bindLong and it is read
        // back with getInt.
        _item.setNotificationShown(_tmpNotificationShown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GeoFenceLocation> getAll() {
    final String _sql = "SELECT * FROM GeoFenceLocation";
    // Zero arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same column lookup and per-row mapping as getGeoFenceLocationForAd; only the WHERE clause
      // differs.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGeoFenceId = _cursor.getColumnIndexOrThrow("geoFenceId");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfGeoFenceTag = _cursor.getColumnIndexOrThrow("geoFenceTag");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfNotificationShown = _cursor.getColumnIndexOrThrow("notificationShown");
      // An empty table gives an empty list.
      final List<GeoFenceLocation> _result = new ArrayList<GeoFenceLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GeoFenceLocation _item;
        _item = new GeoFenceLocation();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpGeoFenceId;
        _tmpGeoFenceId = _cursor.getLong(_cursorIndexOfGeoFenceId);
        _item.setGeoFenceId(_tmpGeoFenceId);
        final long _tmpAdId;
        _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        final String _tmpGeoFenceTag;
        _tmpGeoFenceTag = _cursor.getString(_cursorIndexOfGeoFenceTag);
        _item.setGeoFenceTag(_tmpGeoFenceTag);
        final float _tmpLatitude;
        _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final float _tmpLongitude;
        _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        _item.setStatus(IUTypeConverters.stringToLocationStatus(_cursor.getString(_cursorIndexOfStatus)));
        final int _tmpNotificationShown;
        _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
        _item.setNotificationShown(_tmpNotificationShown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GeoFenceLocation> getGeoFenceLocationForStatus(String status) {
    // status must be given in the same text form IUTypeConverters writes, since the comparison is
    // made against the stored string.
    final String _sql = "SELECT * FROM GeoFenceLocation WHERE status=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null status binds NULL, and status=NULL is never true in SQL, so the result is then an
    // empty list.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGeoFenceId = _cursor.getColumnIndexOrThrow("geoFenceId");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfGeoFenceTag = _cursor.getColumnIndexOrThrow("geoFenceTag");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfNotificationShown = _cursor.getColumnIndexOrThrow("notificationShown");
      // Each matching row becomes a new object; no rows gives an empty list.
      final List<GeoFenceLocation> _result = new ArrayList<GeoFenceLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GeoFenceLocation _item;
        _item = new GeoFenceLocation();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpGeoFenceId;
        _tmpGeoFenceId = _cursor.getLong(_cursorIndexOfGeoFenceId);
        _item.setGeoFenceId(_tmpGeoFenceId);
        final long _tmpAdId;
        _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        final String _tmpGeoFenceTag;
        _tmpGeoFenceTag = _cursor.getString(_cursorIndexOfGeoFenceTag);
        _item.setGeoFenceTag(_tmpGeoFenceTag);
        final float _tmpLatitude;
        _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final float _tmpLongitude;
        _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        _item.setStatus(IUTypeConverters.stringToLocationStatus(_cursor.getString(_cursorIndexOfStatus)));
        final int _tmpNotificationShown;
        _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
        _item.setNotificationShown(_tmpNotificationShown);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GeoFenceLocation getGeoFenceLocationForId(String id) {
    // The id argument is a String and is bound as text.
    final String _sql = "SELECT * FROM GeoFenceLocation WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfGeoFenceId = _cursor.getColumnIndexOrThrow("geoFenceId");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfGeoFenceTag = _cursor.getColumnIndexOrThrow("geoFenceTag");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfNotificationShown = _cursor.getColumnIndexOrThrow("notificationShown");
      final GeoFenceLocation _result;
      // Only the first row is mapped; when no row matches, the method returns null rather than an
      // empty object.
      if(_cursor.moveToFirst()) {
        _result = new GeoFenceLocation();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpGeoFenceId;
        _tmpGeoFenceId = _cursor.getLong(_cursorIndexOfGeoFenceId);
        _result.setGeoFenceId(_tmpGeoFenceId);
        final long _tmpAdId;
        _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        _result.setAdId(_tmpAdId);
        final String _tmpGeoFenceTag;
        _tmpGeoFenceTag = _cursor.getString(_cursorIndexOfGeoFenceTag);
        _result.setGeoFenceTag(_tmpGeoFenceTag);
        final float _tmpLatitude;
        _tmpLatitude = _cursor.getFloat(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final float _tmpLongitude;
        _tmpLongitude = _cursor.getFloat(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        _result.setStatus(IUTypeConverters.stringToLocationStatus(_cursor.getString(_cursorIndexOfStatus)));
        final int _tmpNotificationShown;
        _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
        _result.setNotificationShown(_tmpNotificationShown);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getGeoFenceLocationForStatusWithAdId(long adId, String status) {
    // Counts the rows of one ad that have one status; the lower-case table name still works
    // because SQLite table names are not case-sensitive.
    final String _sql = "SELECT count(*) FROM geofencelocation WHERE adId=? AND status =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, adId);
    _argIndex = 2;
    // A null status binds NULL, which no row equals, so the count is 0.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) always returns one row, even when nothing matches, so the value read is the match
      // count, 0 included; the fallback covers only a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountForAdId(long adId) {
    // Counts all rows of the ad whatever their status; for example an ad with three locations, one
    // of them in a given status, gives 3 here and 1 from getGeoFenceLocationForStatusWithAdId.
    final String _sql = "SELECT count(*) FROM GeoFenceLocation where adId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, adId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // As in the status count above, the single count row makes 0 the result when the ad has no
      // locations.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
