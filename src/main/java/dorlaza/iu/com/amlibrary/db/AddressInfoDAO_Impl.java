package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.AddressInfo;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AddressInfoDAO on a RoomDatabase, written in the form Room generates. The delete runs
 * in its own transaction; each read closes its cursor and releases its statement in finally.
 */
@SuppressWarnings("unchecked")
public class AddressInfoDAO_Impl implements AddressInfoDAO {
  private final RoomDatabase __db;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAddressInfo;

  public AddressInfoDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfAddressInfo = new EntityDeletionOrUpdateAdapter<AddressInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AddressInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AddressInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void delete(AddressInfo addressInfo) {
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
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

  @Override
  public List<AddressInfo> getExpiredLocations(long referenceDate) {
    // Strictly before: a row sampled exactly at referenceDate is kept.
    final String _sql = "SELECT * FROM AddressInfo WHERE sampleCollectionTime < ?";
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
    _entity.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
    _entity.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
    _entity.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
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
}
