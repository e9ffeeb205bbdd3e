/*
 * Stores and reads location samples for AddressInfoDAO. The constructor prepares one insert
 * adapter and one delete adapter against the shared RoomDatabase, and insert and delete hand an
 * entity to them. getAll and getExpiredLocations run a pooled RoomSQLiteQuery and turn each cursor
 * row into an AddressInfo through one shared converter. Text columns pass through
 * bindStringOrNull, so null fields are stored as NULL.
 */
package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.AddressInfo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AddressInfoDAO on a RoomDatabase, written in the form Room generates. The insert and
 * the delete each run in their own transaction; each read closes its cursor and releases its
 * statement in finally.
 */
@SuppressWarnings("unchecked")
public class AddressInfoDAO_Impl implements AddressInfoDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAddressInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAddressInfo;

  public AddressInfoDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddressInfo = new EntityInsertionAdapter<AddressInfo>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is inserted as NULL, so SQLite picks the id.
        return "INSERT OR ABORT INTO `AddressInfo`(`id`,`latitude`,`longitude`,`status`,`sampleCollectionTime`,`countryName`,`countryCode`,`mainArea`,`locality`,`subLocality`,`featureName`,`postalCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressInfo value) {
        // Example: an id of 0 becomes NULL and SQLite assigns the next id, which insert returns.
        // An id of 7 is stored as 7; if row 7 already exists, OR ABORT throws and the insert's
        // transaction rolls back.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        bindStringOrNull(stmt, 4, value.getStatus());
        // The NOT NULL time column takes the primitive long directly, while the nullable text
        // columns go through bindStringOrNull.
        stmt.bindLong(5, value.getSampleCollectionTime());
        bindStringOrNull(stmt, 6, value.getCountryName());
        bindStringOrNull(stmt, 7, value.getCountryCode());
        bindStringOrNull(stmt, 8, value.getMainArea());
        bindStringOrNull(stmt, 9, value.getLocality());
        bindStringOrNull(stmt, 10, value.getSubLocality());
        bindStringOrNull(stmt, 11, value.getFeatureName());
        bindStringOrNull(stmt, 12, value.getPostalCode());
      }
    };
    this.__deletionAdapterOfAddressInfo = new EntityDeletionOrUpdateAdapter<AddressInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AddressInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressInfo value) {
        // Only the id is bound, so an entity whose id matches no row deletes nothing and raises no
        // error.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(AddressInfo addressInfo) {
    // On an exception setTransactionSuccessful is skipped, so endTransaction in finally rolls the
    // insert back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAddressInfo.insertAndReturnId(addressInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(AddressInfo addressInfo) {
    // Same pattern as insert: if handle throws, endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      __deletionAdapterOfAddressInfo.handle(addressInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AddressInfo> getAll() {
    final String _sql = "SELECT * FROM AddressInfo";
    // Taken from Room's statement pool with 0 arguments and returned to it by release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized from the cursor's row count. An empty table gives an empty list, never
      // null.
      final List<AddressInfo> _result = new ArrayList<AddressInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_dorlazaIuComAmlibraryDataAddressInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AddressInfo> getExpiredLocations(long referenceDate) {
    // Strictly before: a row sampled exactly at referenceDate is kept.
    final String _sql = "SELECT * FROM AddressInfo WHERE sampleCollectionTime < ?";
    // Example: with referenceDate 1000, rows sampled at 999 and 1000 yield only the first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, referenceDate);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<AddressInfo> _result = new ArrayList<AddressInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_dorlazaIuComAmlibraryDataAddressInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the row under the cursor by column name, so the column order of SELECT * does not
  // matter.
  private AddressInfo __entityCursorConverter_dorlazaIuComAmlibraryDataAddressInfo(Cursor cursor) {
    final AddressInfo _entity = new AddressInfo();
    // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so renaming a
    // column in the schema but not here fails on the first read.
    _entity.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
    _entity.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
    _entity.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
    // getString returns null for a NULL column, so text fields never set come back as null.
    _entity.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
    _entity.setSampleCollectionTime(cursor.getLong(cursor.getColumnIndexOrThrow("sampleCollectionTime")));
    _entity.setCountryName(cursor.getString(cursor.getColumnIndexOrThrow("countryName")));
    _entity.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("countryCode")));
    _entity.setMainArea(cursor.getString(cursor.getColumnIndexOrThrow("mainArea")));
    _entity.setLocality(cursor.getString(cursor.getColumnIndexOrThrow("locality")));
    _entity.setSubLocality(cursor.getString(cursor.getColumnIndexOrThrow("subLocality")));
    _entity.setFeatureName(cursor.getString(cursor.getColumnIndexOrThrow("featureName")));
    _entity.setPostalCode(cursor.getString(cursor.getColumnIndexOrThrow("postalCode")));
    return _entity;
  }

  /**
   * Android's bindString rejects null, so a null value must go through bindNull instead.
   */
  private static void bindStringOrNull(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }
}
