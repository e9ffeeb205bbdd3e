/*
 * Maps DownloadInfo objects to and from the DownloadInfo table of the database given to the
 * constructor. The constructor prepares reusable statement adapters once. delete and update pass
 * an object to an adapter inside a transaction, and deleteAll runs a shared prepared statement.
 * The three readers bind an argument, run a pooled query and copy each cursor row into a new
 * DownloadInfo. Every method releases its cursor, pooled query or shared statement in a finally
 * block, so a failing statement does not leak them.
 */
package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.DownloadInfo;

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
public class DownloadInfoDAO_Impl implements DownloadInfoDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDownloadInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DownloadInfoDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter is built here alongside the others and binds all six columns in the order
    // the column list names them.
    this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a downloadId of 0 into NULL, so an unset id lets SQLite assign one to
        // an integer primary key. For example, id 0 gets the next free id, while id 7 is inserted
        // as 7. OR ABORT cancels just this statement on a constraint conflict.
        return "INSERT OR ABORT INTO `DownloadInfo`(`downloadId`,`adId`,`downloadUrl`,`filename`,`referenceId`,`status`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        stmt.bindLong(1, value.getDownloadId());
        // adId, downloadUrl and filename may be null, so they need explicit bindNull. Binding a
        // null boxed Long with bindLong would throw on unboxing.
        if (value.getAdId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAdId());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDownloadUrl());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilename());
        }
        stmt.bindLong(5, value.getReferenceId());
        stmt.bindLong(6, value.getStatus());
      }
    };
    this.__deletionAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by downloadId alone. Other fields of the passed object are ignored, and
        // an id with no row deletes nothing without error.
        return "DELETE FROM `DownloadInfo` WHERE `downloadId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        stmt.bindLong(1, value.getDownloadId());
      }
    };
    this.__updateAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // The seventh placeholder is the WHERE key. Parameters 1 and 7 both bind the object's own
        // downloadId, so the key never changes. For example, updating id 4 rewrites row 4, and an
        // id with no row updates nothing.
        return "UPDATE OR ABORT `DownloadInfo` SET `downloadId` = ?,`adId` = ?,`downloadUrl` = ?,`filename` = ?,`referenceId` = ?,`status` = ? WHERE `downloadId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        stmt.bindLong(1, value.getDownloadId());
        if (value.getAdId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAdId());
        }
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDownloadUrl());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFilename());
        }
        stmt.bindLong(5, value.getReferenceId());
        stmt.bindLong(6, value.getStatus());
        stmt.bindLong(7, value.getDownloadId());
      }
    };
    // A SharedSQLiteStatement compiles its SQL once and hands it out by acquire(). Each acquire
    // must be paired with release(), or the statement stays locked for other callers.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from DownloadInfo";
        return _query;
      }
    };
  }

  @Override
  public void delete(DownloadInfo info) {
    // setTransactionSuccessful must run before endTransaction for the change to commit. If handle
    // throws, endTransaction rolls the change back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DownloadInfo info) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released after it ends, inside finally.
    // Release therefore happens even when the delete throws.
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
  public DownloadInfo getDownload(long referenceId) {
    // Only the first matching row is read. No match returns null. If several rows share a
    // referenceId, which one is returned is left to SQLite's row order.
    final String _sql = "SELECT * FROM DownloadInfo where referenceId=?";
    // RoomSQLiteQuery objects are pooled by argument count. The release() in finally returns this
    // one for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, referenceId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before reading rows. A column missing from the
      // table makes this throw before any row is read.
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("downloadUrl");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfReferenceId = _cursor.getColumnIndexOrThrow("referenceId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final DownloadInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new DownloadInfo();
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result.setDownloadId(_tmpDownloadId);
        final Long _tmpAdId;
        // getLong returns 0 for a NULL column. The isNull check keeps a stored NULL as null rather
        // than turning it into ad id 0.
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        }
        _result.setAdId(_tmpAdId);
        final String _tmpDownloadUrl;
        // getString already returns null for NULL, so the text columns need no separate check.
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _result.setDownloadUrl(_tmpDownloadUrl);
        final String _tmpFilename;
        _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        _result.setFilename(_tmpFilename);
        final long _tmpReferenceId;
        _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        _result.setReferenceId(_tmpReferenceId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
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
  public List<DownloadInfo> getDownloadsForAdList(long adId) {
    // The argument is a primitive long bound with =, so rows whose adId is NULL never match this
    // query.
    final String _sql = "SELECT * FROM DownloadInfo where adId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, adId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("downloadUrl");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfReferenceId = _cursor.getColumnIndexOrThrow("referenceId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // The list is presized to the row count. No matching rows yields an empty list, never null.
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = new DownloadInfo();
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final Long _tmpAdId;
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        }
        _item.setAdId(_tmpAdId);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final String _tmpFilename;
        _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        _item.setFilename(_tmpFilename);
        final long _tmpReferenceId;
        _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        _item.setReferenceId(_tmpReferenceId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DownloadInfo> getAll() {
    // No arguments are bound, so the pooled query is acquired with a count of 0.
    final String _sql = "SELECT * FROM DownloadInfo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("downloadUrl");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfReferenceId = _cursor.getColumnIndexOrThrow("referenceId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty table skips the loop and returns an
      // empty list.
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = new DownloadInfo();
        final long _tmpDownloadId;
        _tmpDownloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _item.setDownloadId(_tmpDownloadId);
        final Long _tmpAdId;
        if (_cursor.isNull(_cursorIndexOfAdId)) {
          _tmpAdId = null;
        } else {
          _tmpAdId = _cursor.getLong(_cursorIndexOfAdId);
        }
        _item.setAdId(_tmpAdId);
        final String _tmpDownloadUrl;
        _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        _item.setDownloadUrl(_tmpDownloadUrl);
        final String _tmpFilename;
        _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        _item.setFilename(_tmpFilename);
        final long _tmpReferenceId;
        _tmpReferenceId = _cursor.getLong(_cursorIndexOfReferenceId);
        _item.setReferenceId(_tmpReferenceId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
