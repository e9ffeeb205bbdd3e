/*
 * Stores and reads geofence settings rows (id, multi-display flag, radius, ad id) in SQLite
 * through Room, implementing GeoFenceBasicDAO. Each write runs inside a transaction that is marked
 * successful only after its statement finishes, so an exception makes endTransaction roll the
 * change back. Each read binds its argument to a pooled query, takes the first cursor row and
 * falls back to a default when no row matches. The adapters and shared statements are built once
 * in the constructor and reused by every later call on the same database.
 */
package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.GeoFenceBasic;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public class GeoFenceBasicDAO_Impl implements GeoFenceBasicDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGeoFenceBasic;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGeoFenceBasic;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGeoFenceBasic;

  /**
   * Holds one compiled DELETE that deleteAll borrows with acquire and returns with release, so the
   * SQL is not compiled again on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteForAdId;

  public GeoFenceBasicDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeoFenceBasic = new EntityInsertionAdapter<GeoFenceBasic>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks the key for an unsaved entity;
        // any other id is inserted as given, and OR ABORT makes a clash with an existing id fail
        // the insert.
        return "INSERT OR ABORT INTO `GeoFenceBasic`(`id`,`multiDisplay`,`radius`,`adId`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceBasic value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; checkMultiDisplay turns it
        // back into a boolean by testing for non-zero.
        _tmp = value.isMultiDisplay() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getRadius());
        stmt.bindLong(4, value.getAdId());
      }
    };
    this.__deletionAdapterOfGeoFenceBasic = new EntityDeletionOrUpdateAdapter<GeoFenceBasic>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GeoFenceBasic` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceBasic value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfGeoFenceBasic = new EntityDeletionOrUpdateAdapter<GeoFenceBasic>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `GeoFenceBasic` SET `id` = ?,`multiDisplay` = ?,`radius` = ?,`adId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoFenceBasic value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.isMultiDisplay() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getRadius());
        stmt.bindLong(4, value.getAdId());
        // The id is bound twice: at position 1 as the new value and at position 5 as the key in
        // the WHERE clause that selects the row.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from GeoFenceBasic";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteForAdId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from GeoFenceBasic WHERE adId=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(GeoFenceBasic geoFenceBasic) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the rowid of the new row, so a caller that passed id 0 learns the
      // key SQLite assigned.
      long _result = __insertionAdapterOfGeoFenceBasic.insertAndReturnId(geoFenceBasic);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the transaction and released in finally after endTransaction,
    // so it returns to its pool even when the delete throws.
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
      _stmt.bindLong(_argIndex, adId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteForAdId.release(_stmt);
    }
  }

  @Override
  public int getRadiusForId(long id) {
    final String _sql = "SELECT radius FROM GeoFenceBasic WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // No row for the id yields 0, so a missing entry reads the same as a stored radius of 0.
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
  public boolean checkMultiDisplay(long adId) {
    final String _sql = "SELECT multiDisplay FROM GeoFenceBasic WHERE adId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, adId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      // Only the first matching row is read when several share the ad id; with no match the result
      // is false.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
