/*
 * Persists and reads ad analytics records in the AdAnalytics SQLite table through Room's statement
 * helpers. The constructor prepares an insertion adapter, a deletion and an update adapter keyed
 * on id, and two reusable bulk delete statements, all tied to the one RoomDatabase passed in.
 * Write methods wrap each use in a transaction that commits only if setTransactionSuccessful is
 * reached. Entities are flattened into 35 positional parameters: booleans as 1 or 0, nullable
 * strings as SQL NULL, and the status enum as a string from IUTypeConverters. Each read method
 * runs a SELECT *, resolves column indexes by name once, and rebuilds AdAnalytics objects through
 * setters, converting status back with the same converter class.
 */
package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.AdAnalytics;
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

/**
 * Implements the AdAnalyticsDAO contract against a single RoomDatabase. Apart from the helpers
 * built in the constructor, an instance keeps no state between calls. Cursors, bound parameters
 * and transactions are created and closed inside each method, so one instance can be reused for
 * any number of calls in any order.
 */
public class AdAnalyticsDAO_Impl implements AdAnalyticsDAO {

  /**
   * Database that every adapter, shared statement and query in this class runs against. The
   * constructor passes the same instance to each helper, so their statements are compiled against
   * this database and take part in the transactions begun on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one whole entity as a new row. Only insert() uses it, and insert() returns the row id
   * this adapter reports.
   */
  private final EntityInsertionAdapter<AdAnalytics> __insertionAdapterOfAdAnalytics;

  /**
   * Removes a row matched by primary key alone. Only delete() uses it.
   */
  private final EntityDeletionOrUpdateAdapter<AdAnalytics> __deletionAdapterOfAdAnalytics;

  /**
   * Overwrites every column of the row whose id equals the entity's id. Only update() uses it.
   */
  private final EntityDeletionOrUpdateAdapter<AdAnalytics> __updateAdapterOfAdAnalytics;

  /**
   * Compiled statement reused across calls that empties the table. Each deleteAll() call acquires
   * it and releases it again when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Compiled statement reused across calls that has one placeholder for the status text.
   * deleteAnalyticsForStatus() binds that placeholder anew on every call before executing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAnalyticsForStatus;

  /**
   * Builds every helper up front. Each helper supplies its SQL through createQuery when it
   * compiles its statement, so the text returned there must match the binding code beside it
   * placeholder for placeholder.
   */
  public AdAnalyticsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdAnalytics = new EntityInsertionAdapter<AdAnalytics>(__db) {
      @Override
      public String createQuery() {
        // Column order here sets the meaning of bind positions 1 to 35 below. nullif(?, 0) turns
        // an id of 0 into NULL, so an entity that has never been stored gets a key chosen by the
        // database instead of a literal 0. OR ABORT makes a constraint conflict, such as an id
        // that already exists, throw rather than replace or skip the row.
        return "INSERT OR ABORT INTO `AdAnalytics`(`id`,`aid`,`adId`,`campaignId`,`displayed`,`clicked`,`dismissed`,`videoWatched`,`appInstalled`,`videoPercentage`,`apkDownloadErrorOccurred`,`apkDownloadErrorReason`,`adErrorOccurred`,`adErrorReason`,`actionComplete`,`displayTimeEpoch`,`adDeliveryTimeEpoch`,`closeMethod`,`dragged`,`settingsPressed`,`optoutRequested`,`notificationAction`,`geofenceTag`,`geofenceExited`,`actionTime`,`adDownloaded`,`adContentDownloaded`,`adNotificationShown`,`adContainerShown`,`adIntermediate`,`toBeSynced`,`updateTimeStamp`,`adContentError`,`additionalAnalytics`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdAnalytics value) {
        // Position 1 feeds the nullif in the SQL. An entity with id 0 is therefore stored with a
        // fresh key, while any other id is written as given and conflicts if that id is already
        // present.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAid());
        // bindString does not accept null, so every nullable string is checked first and stored as
        // SQL NULL instead. Readers get the null back through getString.
        if (value.getAdId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdId());
        }
        if (value.getCampaignId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCampaignId());
        }
        final int _tmp;
        // Booleans become integers, true as 1 and false as 0. For example, displayed true and
        // clicked false bind 1 at position 5 and 0 at position 6. getAnalyticsToBeSynced depends
        // on this encoding because it matches toBeSynced=1 literally.
        _tmp = value.isDisplayed() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isClicked() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDismissed() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVideoWatched() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isAppInstalled() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        // Bound with bindDouble, but every read method below reads this column with getFloat. A
        // value that needs double precision comes back rounded to the nearest float.
        stmt.bindDouble(10, value.getVideoPercentage());
        final int _tmp_5;
        _tmp_5 = value.isApkDownloadErrorOccurred() ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        if (value.getApkDownloadErrorReason() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getApkDownloadErrorReason());
        }
        final int _tmp_6;
        _tmp_6 = value.isAdErrorOccurred() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        if (value.getAdErrorReason() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdErrorReason());
        }
        final int _tmp_7;
        _tmp_7 = value.isActionComplete() ? 1 : 0;
        stmt.bindLong(15, _tmp_7);
        // Epoch and time values are bound as raw longs with no unit conversion, so whatever unit
        // the entity holds is what the readers return.
        stmt.bindLong(16, value.getDisplayTimeEpoch());
        stmt.bindLong(17, value.getAdDeliveryTimeEpoch());
        if (value.getCloseMethod() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCloseMethod());
        }
        final int _tmp_8;
        _tmp_8 = value.isDragged() ? 1 : 0;
        stmt.bindLong(19, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isSettingsPressed() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isOptoutRequested() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isNotificationAction() ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
        if (value.getGeofenceTag() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGeofenceTag());
        }
        final int _tmp_12;
        _tmp_12 = value.isGeofenceExited() ? 1 : 0;
        stmt.bindLong(24, _tmp_12);
        // actionTime sits at position 25, between geofenceExited and adDownloaded, matching the
        // INSERT column list. The readers also place it there when filling the entity.
        stmt.bindLong(25, value.getActionTime());
        final int _tmp_13;
        _tmp_13 = value.isAdDownloaded() ? 1 : 0;
        stmt.bindLong(26, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.isAdContentDownloaded() ? 1 : 0;
        stmt.bindLong(27, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.isAdNotificationShown() ? 1 : 0;
        stmt.bindLong(28, _tmp_15);
        final int _tmp_16;
        _tmp_16 = value.isAdContainerShown() ? 1 : 0;
        stmt.bindLong(29, _tmp_16);
        final int _tmp_17;
        _tmp_17 = value.isAdIntermediate() ? 1 : 0;
        stmt.bindLong(30, _tmp_17);
        final int _tmp_18;
        _tmp_18 = value.isToBeSynced() ? 1 : 0;
        stmt.bindLong(31, _tmp_18);
        // updateTimeStamp is bound as the long held by the entity. Nothing here sets or refreshes
        // it, so the stored value is whatever the caller put in the object.
        stmt.bindLong(32, value.getUpdateTimeStamp());
        final int _tmp_19;
        _tmp_19 = value.isAdContentError() ? 1 : 0;
        stmt.bindLong(33, _tmp_19);
        if (value.getAdditionalAnalytics() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getAdditionalAnalytics());
        }
        final String _tmp_20;
        // The status enum is stored as the string the converter returns. A null result is bound as
        // SQL NULL. deleteAnalyticsForStatus and getAnalyticsByStatus compare against this stored
        // text, so callers must pass the same string form.
        _tmp_20 = IUTypeConverters.analyticsStatusToString(value.getStatus());
        if (_tmp_20 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, _tmp_20);
        }
      }
    };
    this.__deletionAdapterOfAdAnalytics = new EntityDeletionOrUpdateAdapter<AdAnalytics>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only, so none of the entity's other fields affect which row is removed.
        return "DELETE FROM `AdAnalytics` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdAnalytics value) {
        // Only the key is bound. An entity whose id matches no row deletes nothing and raises no
        // error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAdAnalytics = new EntityDeletionOrUpdateAdapter<AdAnalytics>(__db) {
      @Override
      public String createQuery() {
        // Thirty-five SET placeholders followed by a 36th for the WHERE clause. Rewriting id with
        // the value it is matched on leaves the key unchanged. OR ABORT makes a constraint failure
        // throw and undo this statement.
        return "UPDATE OR ABORT `AdAnalytics` SET `id` = ?,`aid` = ?,`adId` = ?,`campaignId` = ?,`displayed` = ?,`clicked` = ?,`dismissed` = ?,`videoWatched` = ?,`appInstalled` = ?,`videoPercentage` = ?,`apkDownloadErrorOccurred` = ?,`apkDownloadErrorReason` = ?,`adErrorOccurred` = ?,`adErrorReason` = ?,`actionComplete` = ?,`displayTimeEpoch` = ?,`adDeliveryTimeEpoch` = ?,`closeMethod` = ?,`dragged` = ?,`settingsPressed` = ?,`optoutRequested` = ?,`notificationAction` = ?,`geofenceTag` = ?,`geofenceExited` = ?,`actionTime` = ?,`adDownloaded` = ?,`adContentDownloaded` = ?,`adNotificationShown` = ?,`adContainerShown` = ?,`adIntermediate` = ?,`toBeSynced` = ?,`updateTimeStamp` = ?,`adContentError` = ?,`additionalAnalytics` = ?,`status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AdAnalytics value) {
        // The id written back into the SET list is the same value bound at position 36. A row
        // therefore keeps its key, and no other row's key is touched.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAid());
        if (value.getAdId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdId());
        }
        if (value.getCampaignId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCampaignId());
        }
        final int _tmp;
        _tmp = value.isDisplayed() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isClicked() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDismissed() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isVideoWatched() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isAppInstalled() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        stmt.bindDouble(10, value.getVideoPercentage());
        final int _tmp_5;
        _tmp_5 = value.isApkDownloadErrorOccurred() ? 1 : 0;
        stmt.bindLong(11, _tmp_5);
        if (value.getApkDownloadErrorReason() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getApkDownloadErrorReason());
        }
        final int _tmp_6;
        _tmp_6 = value.isAdErrorOccurred() ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        if (value.getAdErrorReason() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAdErrorReason());
        }
        final int _tmp_7;
        _tmp_7 = value.isActionComplete() ? 1 : 0;
        stmt.bindLong(15, _tmp_7);
        stmt.bindLong(16, value.getDisplayTimeEpoch());
        stmt.bindLong(17, value.getAdDeliveryTimeEpoch());
        if (value.getCloseMethod() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCloseMethod());
        }
        final int _tmp_8;
        _tmp_8 = value.isDragged() ? 1 : 0;
        stmt.bindLong(19, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isSettingsPressed() ? 1 : 0;
        stmt.bindLong(20, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isOptoutRequested() ? 1 : 0;
        stmt.bindLong(21, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.isNotificationAction() ? 1 : 0;
        stmt.bindLong(22, _tmp_11);
        if (value.getGeofenceTag() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getGeofenceTag());
        }
        final int _tmp_12;
        _tmp_12 = value.isGeofenceExited() ? 1 : 0;
        stmt.bindLong(24, _tmp_12);
        stmt.bindLong(25, value.getActionTime());
        final int _tmp_13;
        _tmp_13 = value.isAdDownloaded() ? 1 : 0;
        stmt.bindLong(26, _tmp_13);
        final int _tmp_14;
        _tmp_14 = value.isAdContentDownloaded() ? 1 : 0;
        stmt.bindLong(27, _tmp_14);
        final int _tmp_15;
        _tmp_15 = value.isAdNotificationShown() ? 1 : 0;
        stmt.bindLong(28, _tmp_15);
        final int _tmp_16;
        _tmp_16 = value.isAdContainerShown() ? 1 : 0;
        stmt.bindLong(29, _tmp_16);
        final int _tmp_17;
        _tmp_17 = value.isAdIntermediate() ? 1 : 0;
        stmt.bindLong(30, _tmp_17);
        final int _tmp_18;
        _tmp_18 = value.isToBeSynced() ? 1 : 0;
        stmt.bindLong(31, _tmp_18);
        stmt.bindLong(32, value.getUpdateTimeStamp());
        final int _tmp_19;
        _tmp_19 = value.isAdContentError() ? 1 : 0;
        stmt.bindLong(33, _tmp_19);
        if (value.getAdditionalAnalytics() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getAdditionalAnalytics());
        }
        final String _tmp_20;
        _tmp_20 = IUTypeConverters.analyticsStatusToString(value.getStatus());
        if (_tmp_20 == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, _tmp_20);
        }
        // Fills the WHERE placeholder with the entity's id. If that id has no row, the update
        // changes nothing and update() still completes normally.
        stmt.bindLong(36, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed, whatever its status or sync flag.
        final String _query = "DELETE FROM AdAnalytics";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAnalyticsForStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Plain equality on the stored status text. A row whose status column is NULL is never
        // matched, because a comparison with NULL is not true in SQL.
        final String _query = "DELETE FROM AdAnalytics WHERE status=?";
        return _query;
      }
    };
  }

  @Override
  public long insert(final AdAnalytics analytics) {
    // The insert runs inside its own transaction. If the caller already has one open, this call
    // nests in it, and the outer transaction decides the final commit.
    __db.beginTransaction();
    try {
      // If this throws, for example on a conflict under OR ABORT, setTransactionSuccessful is
      // skipped. The finally block then ends the transaction unsuccessfully, so nothing from this
      // call is kept.
      final long _result = __insertionAdapterOfAdAnalytics.insertAndReturnId(analytics);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction begun above, even on an exception. Without this, the database
      // would stay inside an open transaction and block later work on it.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AdAnalytics analytics) {
    __db.beginTransaction();
    try {
      // handle binds the id and executes the DELETE inside the surrounding transaction. A failure
      // here skips the success mark, and the row stays.
      __deletionAdapterOfAdAnalytics.handle(analytics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AdAnalytics analytics) {
    __db.beginTransaction();
    try {
      // The number of rows changed is not returned. An entity whose id is absent from the table
      // leaves the table as it was without signalling anything.
      __updateAdapterOfAdAnalytics.handle(analytics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction opens and given back only after it
    // closes. It must not be reused elsewhere until release runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored. An empty table still completes normally.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to its owner in the finally block, after endTransaction, so the next deleteAll()
      // can reuse the same compiled statement even if execution threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteAnalyticsForStatus(final String uploadStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnalyticsForStatus.acquire();
    __db.beginTransaction();
    try {
      // SQLite placeholder indexes start at 1, and this statement has only the one.
      int _argIndex = 1;
      if (uploadStatus == null) {
        _stmt.bindNull(_argIndex);
      } else {
        // The bound value stays attached to the shared statement until release. The next call
        // binds its own value first, before executing.
        _stmt.bindString(_argIndex, uploadStatus);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in the finally block, so an exception during binding or
      // execution does not keep the shared statement checked out.
      __preparedStmtOfDeleteAnalyticsForStatus.release(_stmt);
    }
  }

  @Override
  public List<AdAnalytics> getAll() {
    // The lower-case table name refers to the same AdAnalytics table, because SQLite compares
    // identifiers without regard to case. No ORDER BY is given, so the order of the list is
    // whatever the database returns.
    final String _sql = "SELECT * FROM adAnalytics";
    // Takes a query object from Room's shared pool with zero bind arguments. It goes back to the
    // pool in the finally block and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reads run without an explicit transaction. Each call sees the table as it is when the query
    // executes, and a concurrent writer may change it between separate read calls.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per call, not per row. getColumnIndexOrThrow
      // fails with an exception if the table lacks any of these 35 columns, so the table must
      // carry every column the entity maps.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfDisplayed = _cursor.getColumnIndexOrThrow("displayed");
      final int _cursorIndexOfClicked = _cursor.getColumnIndexOrThrow("clicked");
      final int _cursorIndexOfDismissed = _cursor.getColumnIndexOrThrow("dismissed");
      final int _cursorIndexOfVideoWatched = _cursor.getColumnIndexOrThrow("videoWatched");
      final int _cursorIndexOfAppInstalled = _cursor.getColumnIndexOrThrow("appInstalled");
      final int _cursorIndexOfVideoPercentage = _cursor.getColumnIndexOrThrow("videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = _cursor.getColumnIndexOrThrow("apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = _cursor.getColumnIndexOrThrow("apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = _cursor.getColumnIndexOrThrow("adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = _cursor.getColumnIndexOrThrow("adErrorReason");
      final int _cursorIndexOfActionComplete = _cursor.getColumnIndexOrThrow("actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = _cursor.getColumnIndexOrThrow("displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = _cursor.getColumnIndexOrThrow("adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = _cursor.getColumnIndexOrThrow("closeMethod");
      final int _cursorIndexOfDragged = _cursor.getColumnIndexOrThrow("dragged");
      final int _cursorIndexOfSettingsPressed = _cursor.getColumnIndexOrThrow("settingsPressed");
      final int _cursorIndexOfOptoutRequested = _cursor.getColumnIndexOrThrow("optoutRequested");
      final int _cursorIndexOfNotificationAction = _cursor.getColumnIndexOrThrow("notificationAction");
      final int _cursorIndexOfGeofenceTag = _cursor.getColumnIndexOrThrow("geofenceTag");
      final int _cursorIndexOfGeofenceExited = _cursor.getColumnIndexOrThrow("geofenceExited");
      final int _cursorIndexOfActionTime = _cursor.getColumnIndexOrThrow("actionTime");
      final int _cursorIndexOfAdDownloaded = _cursor.getColumnIndexOrThrow("adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = _cursor.getColumnIndexOrThrow("adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = _cursor.getColumnIndexOrThrow("adNotificationShown");
      final int _cursorIndexOfAdContainerShown = _cursor.getColumnIndexOrThrow("adContainerShown");
      final int _cursorIndexOfAdIntermediate = _cursor.getColumnIndexOrThrow("adIntermediate");
      final int _cursorIndexOfToBeSynced = _cursor.getColumnIndexOrThrow("toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = _cursor.getColumnIndexOrThrow("updateTimeStamp");
      final int _cursorIndexOfAdContentError = _cursor.getColumnIndexOrThrow("adContentError");
      final int _cursorIndexOfAdditionalAnalytics = _cursor.getColumnIndexOrThrow("additionalAnalytics");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // The list is sized from the row count up front, so adding rows does not need to grow it.
      final List<AdAnalytics> _result = new ArrayList<AdAnalytics>(_cursor.getCount());
      // The cursor starts before the first row. moveToNext advances one row each pass and returns
      // false past the end, or straight away when there are no rows.
      while(_cursor.moveToNext()) {
        final AdAnalytics _item;
        // Each row gets a new object built with the no-argument constructor. Every one of the 35
        // fields is then filled through its setter, so no default from the constructor survives.
        _item = new AdAnalytics();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpAid;
        _tmpAid = _cursor.getLong(_cursorIndexOfAid);
        _item.setAid(_tmpAid);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final boolean _tmpDisplayed;
        // Integers are turned back into booleans by comparing with zero. A stored 1 reads as true
        // and 0 as false, and any other non-zero number would also read as true.
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _item.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _item.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _item.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _item.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _item.setAppInstalled(_tmpAppInstalled);
        final float _tmpVideoPercentage;
        // Read as a float, although the write path binds a double. For example, a stored
        // 33.333333333 comes back as about 33.333332.
        _tmpVideoPercentage = _cursor.getFloat(_cursorIndexOfVideoPercentage);
        _item.setVideoPercentage(_tmpVideoPercentage);
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _item.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        _item.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _item.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        _item.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        // Reading through a separate int local gives the same result as the inline comparisons
        // used for the other flags.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActionComplete);
        _tmpActionComplete = _tmp != 0;
        _item.setActionComplete(_tmpActionComplete);
        final long _tmpDisplayTimeEpoch;
        _tmpDisplayTimeEpoch = _cursor.getLong(_cursorIndexOfDisplayTimeEpoch);
        _item.setDisplayTimeEpoch(_tmpDisplayTimeEpoch);
        final long _tmpAdDeliveryTimeEpoch;
        _tmpAdDeliveryTimeEpoch = _cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch);
        _item.setAdDeliveryTimeEpoch(_tmpAdDeliveryTimeEpoch);
        final String _tmpCloseMethod;
        _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        _item.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDragged);
        _tmpDragged = _tmp_1 != 0;
        _item.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _item.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _item.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _item.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        _item.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfGeofenceExited);
        _tmpGeofenceExited = _tmp_2 != 0;
        _item.setGeofenceExited(_tmpGeofenceExited);
        final long _tmpActionTime;
        _tmpActionTime = _cursor.getLong(_cursorIndexOfActionTime);
        _item.setActionTime(_tmpActionTime);
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _item.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAdContentDownloaded);
        _tmpAdContentDownloaded = _tmp_3 != 0;
        _item.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _item.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _item.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _item.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _item.setToBeSynced(_tmpToBeSynced);
        final long _tmpUpdateTimeStamp;
        _tmpUpdateTimeStamp = _cursor.getLong(_cursorIndexOfUpdateTimeStamp);
        _item.setUpdateTimeStamp(_tmpUpdateTimeStamp);
        final boolean _tmpAdContentError;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAdContentError);
        _tmpAdContentError = _tmp_4 != 0;
        _item.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        _item.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final AdAnalytics.STATUS _tmpStatus;
        // The stored status text is turned back into the enum by the converter paired with the one
        // used on write. The converter receives whatever getString returns, including null for a
        // NULL column.
        _tmpStatus = IUTypeConverters.stringToAnalyticsStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cursor and pooled query are freed in the finally block even if building an object
      // throws. The list already returned stays valid, since it holds no reference to the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdAnalytics> getAnalyticsByStatus(final String uploadStatus) {
    final String _sql = "SELECT * FROM adAnalytics WHERE status=?";
    // The pooled query is acquired with room for exactly one bind argument, the status text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL rather than passed to bindString, which does not accept
    // null.
    if (uploadStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uploadStatus);
    }
    // The bound query runs once. Its cursor holds only the rows whose status matched the text at
    // the moment of the query.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfDisplayed = _cursor.getColumnIndexOrThrow("displayed");
      final int _cursorIndexOfClicked = _cursor.getColumnIndexOrThrow("clicked");
      final int _cursorIndexOfDismissed = _cursor.getColumnIndexOrThrow("dismissed");
      final int _cursorIndexOfVideoWatched = _cursor.getColumnIndexOrThrow("videoWatched");
      final int _cursorIndexOfAppInstalled = _cursor.getColumnIndexOrThrow("appInstalled");
      final int _cursorIndexOfVideoPercentage = _cursor.getColumnIndexOrThrow("videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = _cursor.getColumnIndexOrThrow("apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = _cursor.getColumnIndexOrThrow("apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = _cursor.getColumnIndexOrThrow("adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = _cursor.getColumnIndexOrThrow("adErrorReason");
      final int _cursorIndexOfActionComplete = _cursor.getColumnIndexOrThrow("actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = _cursor.getColumnIndexOrThrow("displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = _cursor.getColumnIndexOrThrow("adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = _cursor.getColumnIndexOrThrow("closeMethod");
      final int _cursorIndexOfDragged = _cursor.getColumnIndexOrThrow("dragged");
      final int _cursorIndexOfSettingsPressed = _cursor.getColumnIndexOrThrow("settingsPressed");
      final int _cursorIndexOfOptoutRequested = _cursor.getColumnIndexOrThrow("optoutRequested");
      final int _cursorIndexOfNotificationAction = _cursor.getColumnIndexOrThrow("notificationAction");
      final int _cursorIndexOfGeofenceTag = _cursor.getColumnIndexOrThrow("geofenceTag");
      final int _cursorIndexOfGeofenceExited = _cursor.getColumnIndexOrThrow("geofenceExited");
      final int _cursorIndexOfActionTime = _cursor.getColumnIndexOrThrow("actionTime");
      final int _cursorIndexOfAdDownloaded = _cursor.getColumnIndexOrThrow("adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = _cursor.getColumnIndexOrThrow("adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = _cursor.getColumnIndexOrThrow("adNotificationShown");
      final int _cursorIndexOfAdContainerShown = _cursor.getColumnIndexOrThrow("adContainerShown");
      final int _cursorIndexOfAdIntermediate = _cursor.getColumnIndexOrThrow("adIntermediate");
      final int _cursorIndexOfToBeSynced = _cursor.getColumnIndexOrThrow("toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = _cursor.getColumnIndexOrThrow("updateTimeStamp");
      final int _cursorIndexOfAdContentError = _cursor.getColumnIndexOrThrow("adContentError");
      final int _cursorIndexOfAdditionalAnalytics = _cursor.getColumnIndexOrThrow("additionalAnalytics");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // Sized from the number of matching rows, which is zero when no status matches. In that case
      // the method returns an empty list.
      final List<AdAnalytics> _result = new ArrayList<AdAnalytics>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdAnalytics _item;
        _item = new AdAnalytics();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpAid;
        _tmpAid = _cursor.getLong(_cursorIndexOfAid);
        _item.setAid(_tmpAid);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _item.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _item.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _item.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _item.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _item.setAppInstalled(_tmpAppInstalled);
        final float _tmpVideoPercentage;
        _tmpVideoPercentage = _cursor.getFloat(_cursorIndexOfVideoPercentage);
        _item.setVideoPercentage(_tmpVideoPercentage);
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _item.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        _item.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _item.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        _item.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _item.setActionComplete(_tmpActionComplete);
        final long _tmpDisplayTimeEpoch;
        _tmpDisplayTimeEpoch = _cursor.getLong(_cursorIndexOfDisplayTimeEpoch);
        _item.setDisplayTimeEpoch(_tmpDisplayTimeEpoch);
        final long _tmpAdDeliveryTimeEpoch;
        _tmpAdDeliveryTimeEpoch = _cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch);
        _item.setAdDeliveryTimeEpoch(_tmpAdDeliveryTimeEpoch);
        final String _tmpCloseMethod;
        _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        _item.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDragged);
        _tmpDragged = _tmp != 0;
        _item.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _item.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _item.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _item.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        _item.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGeofenceExited);
        _tmpGeofenceExited = _tmp_1 != 0;
        _item.setGeofenceExited(_tmpGeofenceExited);
        final long _tmpActionTime;
        _tmpActionTime = _cursor.getLong(_cursorIndexOfActionTime);
        _item.setActionTime(_tmpActionTime);
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _item.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAdContentDownloaded);
        _tmpAdContentDownloaded = _tmp_2 != 0;
        _item.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _item.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _item.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _item.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _item.setToBeSynced(_tmpToBeSynced);
        final long _tmpUpdateTimeStamp;
        _tmpUpdateTimeStamp = _cursor.getLong(_cursorIndexOfUpdateTimeStamp);
        _item.setUpdateTimeStamp(_tmpUpdateTimeStamp);
        final boolean _tmpAdContentError;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAdContentError);
        _tmpAdContentError = _tmp_3 != 0;
        _item.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        _item.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final AdAnalytics.STATUS _tmpStatus;
        _tmpStatus = IUTypeConverters.stringToAnalyticsStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setStatus(_tmpStatus);
        // Each object is added only after all 35 fields are set, so the list never holds a partly
        // filled entity.
        _result.add(_item);
      }
      // Returned after the loop has copied every row out of the cursor. The finally block then
      // closes the cursor, which the list no longer needs.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdAnalytics> getAnalyticsByAid(final long aid) {
    // The trailing space after the placeholder has no effect on the query. Matching is exact
    // numeric equality on aid.
    final String _sql = "SELECT * FROM adAnalytics WHERE aid=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // aid is a primitive long, so there is no null case. It is bound directly at the one
    // placeholder.
    _statement.bindLong(_argIndex, aid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfDisplayed = _cursor.getColumnIndexOrThrow("displayed");
      final int _cursorIndexOfClicked = _cursor.getColumnIndexOrThrow("clicked");
      final int _cursorIndexOfDismissed = _cursor.getColumnIndexOrThrow("dismissed");
      final int _cursorIndexOfVideoWatched = _cursor.getColumnIndexOrThrow("videoWatched");
      final int _cursorIndexOfAppInstalled = _cursor.getColumnIndexOrThrow("appInstalled");
      final int _cursorIndexOfVideoPercentage = _cursor.getColumnIndexOrThrow("videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = _cursor.getColumnIndexOrThrow("apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = _cursor.getColumnIndexOrThrow("apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = _cursor.getColumnIndexOrThrow("adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = _cursor.getColumnIndexOrThrow("adErrorReason");
      final int _cursorIndexOfActionComplete = _cursor.getColumnIndexOrThrow("actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = _cursor.getColumnIndexOrThrow("displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = _cursor.getColumnIndexOrThrow("adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = _cursor.getColumnIndexOrThrow("closeMethod");
      final int _cursorIndexOfDragged = _cursor.getColumnIndexOrThrow("dragged");
      final int _cursorIndexOfSettingsPressed = _cursor.getColumnIndexOrThrow("settingsPressed");
      final int _cursorIndexOfOptoutRequested = _cursor.getColumnIndexOrThrow("optoutRequested");
      final int _cursorIndexOfNotificationAction = _cursor.getColumnIndexOrThrow("notificationAction");
      final int _cursorIndexOfGeofenceTag = _cursor.getColumnIndexOrThrow("geofenceTag");
      final int _cursorIndexOfGeofenceExited = _cursor.getColumnIndexOrThrow("geofenceExited");
      final int _cursorIndexOfActionTime = _cursor.getColumnIndexOrThrow("actionTime");
      final int _cursorIndexOfAdDownloaded = _cursor.getColumnIndexOrThrow("adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = _cursor.getColumnIndexOrThrow("adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = _cursor.getColumnIndexOrThrow("adNotificationShown");
      final int _cursorIndexOfAdContainerShown = _cursor.getColumnIndexOrThrow("adContainerShown");
      final int _cursorIndexOfAdIntermediate = _cursor.getColumnIndexOrThrow("adIntermediate");
      final int _cursorIndexOfToBeSynced = _cursor.getColumnIndexOrThrow("toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = _cursor.getColumnIndexOrThrow("updateTimeStamp");
      final int _cursorIndexOfAdContentError = _cursor.getColumnIndexOrThrow("adContentError");
      final int _cursorIndexOfAdditionalAnalytics = _cursor.getColumnIndexOrThrow("additionalAnalytics");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // One AdAnalytics object is built per matching row. Several rows can share an aid, for
      // example records that differ by geofenceTag.
      final List<AdAnalytics> _result = new ArrayList<AdAnalytics>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdAnalytics _item;
        _item = new AdAnalytics();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpAid;
        _tmpAid = _cursor.getLong(_cursorIndexOfAid);
        _item.setAid(_tmpAid);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _item.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _item.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _item.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _item.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _item.setAppInstalled(_tmpAppInstalled);
        final float _tmpVideoPercentage;
        _tmpVideoPercentage = _cursor.getFloat(_cursorIndexOfVideoPercentage);
        _item.setVideoPercentage(_tmpVideoPercentage);
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _item.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        _item.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _item.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        _item.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _item.setActionComplete(_tmpActionComplete);
        final long _tmpDisplayTimeEpoch;
        _tmpDisplayTimeEpoch = _cursor.getLong(_cursorIndexOfDisplayTimeEpoch);
        _item.setDisplayTimeEpoch(_tmpDisplayTimeEpoch);
        final long _tmpAdDeliveryTimeEpoch;
        _tmpAdDeliveryTimeEpoch = _cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch);
        _item.setAdDeliveryTimeEpoch(_tmpAdDeliveryTimeEpoch);
        final String _tmpCloseMethod;
        _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        _item.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDragged);
        _tmpDragged = _tmp != 0;
        _item.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _item.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _item.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _item.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        _item.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfGeofenceExited);
        _tmpGeofenceExited = _tmp_1 != 0;
        _item.setGeofenceExited(_tmpGeofenceExited);
        final long _tmpActionTime;
        _tmpActionTime = _cursor.getLong(_cursorIndexOfActionTime);
        _item.setActionTime(_tmpActionTime);
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _item.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAdContentDownloaded);
        _tmpAdContentDownloaded = _tmp_2 != 0;
        _item.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _item.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _item.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _item.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _item.setToBeSynced(_tmpToBeSynced);
        final long _tmpUpdateTimeStamp;
        _tmpUpdateTimeStamp = _cursor.getLong(_cursorIndexOfUpdateTimeStamp);
        _item.setUpdateTimeStamp(_tmpUpdateTimeStamp);
        final boolean _tmpAdContentError;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAdContentError);
        _tmpAdContentError = _tmp_3 != 0;
        _item.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        _item.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final AdAnalytics.STATUS _tmpStatus;
        _tmpStatus = IUTypeConverters.stringToAnalyticsStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      // The list keeps the order the database returned, because the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdAnalytics getAnalyticsByAidForFence(final long aid, final String geofenceTag) {
    final String _sql = "SELECT * FROM adAnalytics WHERE aid=? AND geofenceTag=?";
    // Two bind arguments: aid at 1 and the geofence tag at 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aid);
    // Moves to the second placeholder before binding the tag.
    _argIndex = 2;
    // A null tag is bound as SQL NULL. geofenceTag = NULL is never true, so the method then
    // returns null even for rows whose tag is NULL.
    if (geofenceTag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, geofenceTag);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfDisplayed = _cursor.getColumnIndexOrThrow("displayed");
      final int _cursorIndexOfClicked = _cursor.getColumnIndexOrThrow("clicked");
      final int _cursorIndexOfDismissed = _cursor.getColumnIndexOrThrow("dismissed");
      final int _cursorIndexOfVideoWatched = _cursor.getColumnIndexOrThrow("videoWatched");
      final int _cursorIndexOfAppInstalled = _cursor.getColumnIndexOrThrow("appInstalled");
      final int _cursorIndexOfVideoPercentage = _cursor.getColumnIndexOrThrow("videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = _cursor.getColumnIndexOrThrow("apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = _cursor.getColumnIndexOrThrow("apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = _cursor.getColumnIndexOrThrow("adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = _cursor.getColumnIndexOrThrow("adErrorReason");
      final int _cursorIndexOfActionComplete = _cursor.getColumnIndexOrThrow("actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = _cursor.getColumnIndexOrThrow("displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = _cursor.getColumnIndexOrThrow("adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = _cursor.getColumnIndexOrThrow("closeMethod");
      final int _cursorIndexOfDragged = _cursor.getColumnIndexOrThrow("dragged");
      final int _cursorIndexOfSettingsPressed = _cursor.getColumnIndexOrThrow("settingsPressed");
      final int _cursorIndexOfOptoutRequested = _cursor.getColumnIndexOrThrow("optoutRequested");
      final int _cursorIndexOfNotificationAction = _cursor.getColumnIndexOrThrow("notificationAction");
      final int _cursorIndexOfGeofenceTag = _cursor.getColumnIndexOrThrow("geofenceTag");
      final int _cursorIndexOfGeofenceExited = _cursor.getColumnIndexOrThrow("geofenceExited");
      final int _cursorIndexOfActionTime = _cursor.getColumnIndexOrThrow("actionTime");
      final int _cursorIndexOfAdDownloaded = _cursor.getColumnIndexOrThrow("adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = _cursor.getColumnIndexOrThrow("adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = _cursor.getColumnIndexOrThrow("adNotificationShown");
      final int _cursorIndexOfAdContainerShown = _cursor.getColumnIndexOrThrow("adContainerShown");
      final int _cursorIndexOfAdIntermediate = _cursor.getColumnIndexOrThrow("adIntermediate");
      final int _cursorIndexOfToBeSynced = _cursor.getColumnIndexOrThrow("toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = _cursor.getColumnIndexOrThrow("updateTimeStamp");
      final int _cursorIndexOfAdContentError = _cursor.getColumnIndexOrThrow("adContentError");
      final int _cursorIndexOfAdditionalAnalytics = _cursor.getColumnIndexOrThrow("additionalAnalytics");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final AdAnalytics _result;
      // Only the first row is read. moveToFirst returns false when the query matched nothing, and
      // that leads to the null result below.
      if(_cursor.moveToFirst()) {
        _result = new AdAnalytics();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpAid;
        _tmpAid = _cursor.getLong(_cursorIndexOfAid);
        _result.setAid(_tmpAid);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _result.setAdId(_tmpAdId);
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _result.setCampaignId(_tmpCampaignId);
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _result.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _result.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _result.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _result.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _result.setAppInstalled(_tmpAppInstalled);
        final float _tmpVideoPercentage;
        _tmpVideoPercentage = _cursor.getFloat(_cursorIndexOfVideoPercentage);
        _result.setVideoPercentage(_tmpVideoPercentage);
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _result.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        _result.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _result.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        _result.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _result.setActionComplete(_tmpActionComplete);
        final long _tmpDisplayTimeEpoch;
        _tmpDisplayTimeEpoch = _cursor.getLong(_cursorIndexOfDisplayTimeEpoch);
        _result.setDisplayTimeEpoch(_tmpDisplayTimeEpoch);
        final long _tmpAdDeliveryTimeEpoch;
        _tmpAdDeliveryTimeEpoch = _cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch);
        _result.setAdDeliveryTimeEpoch(_tmpAdDeliveryTimeEpoch);
        final String _tmpCloseMethod;
        _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        _result.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        _tmpDragged = _cursor.getInt(_cursorIndexOfDragged) != 0;
        _result.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _result.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _result.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _result.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        _result.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        _tmpGeofenceExited = _cursor.getInt(_cursorIndexOfGeofenceExited) != 0;
        _result.setGeofenceExited(_tmpGeofenceExited);
        final long _tmpActionTime;
        _tmpActionTime = _cursor.getLong(_cursorIndexOfActionTime);
        _result.setActionTime(_tmpActionTime);
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _result.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        _tmpAdContentDownloaded = _cursor.getInt(_cursorIndexOfAdContentDownloaded) != 0;
        _result.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _result.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _result.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _result.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _result.setToBeSynced(_tmpToBeSynced);
        final long _tmpUpdateTimeStamp;
        _tmpUpdateTimeStamp = _cursor.getLong(_cursorIndexOfUpdateTimeStamp);
        _result.setUpdateTimeStamp(_tmpUpdateTimeStamp);
        final boolean _tmpAdContentError;
        _tmpAdContentError = _cursor.getInt(_cursorIndexOfAdContentError) != 0;
        _result.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        _result.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final AdAnalytics.STATUS _tmpStatus;
        _tmpStatus = IUTypeConverters.stringToAnalyticsStatus(_cursor.getString(_cursorIndexOfStatus));
        _result.setStatus(_tmpStatus);
      } else {
        // No matching row gives null rather than an empty object. Callers must check for null
        // before using the result.
        _result = null;
      }
      // The single object, or null, is returned. The cursor is closed in the finally block, so no
      // further rows can be read from it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AdAnalytics> getAnalyticsToBeSynced() {
    // Compares with the literal 1 rather than non-zero. A flag written as some other non-zero
    // number would read as true below, yet would not be selected here.
    final String _sql = "SELECT * FROM AdAnalytics WHERE toBeSynced=1";
    // No bind arguments are needed, because the filter value is written into the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfDisplayed = _cursor.getColumnIndexOrThrow("displayed");
      final int _cursorIndexOfClicked = _cursor.getColumnIndexOrThrow("clicked");
      final int _cursorIndexOfDismissed = _cursor.getColumnIndexOrThrow("dismissed");
      final int _cursorIndexOfVideoWatched = _cursor.getColumnIndexOrThrow("videoWatched");
      final int _cursorIndexOfAppInstalled = _cursor.getColumnIndexOrThrow("appInstalled");
      final int _cursorIndexOfVideoPercentage = _cursor.getColumnIndexOrThrow("videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = _cursor.getColumnIndexOrThrow("apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = _cursor.getColumnIndexOrThrow("apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = _cursor.getColumnIndexOrThrow("adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = _cursor.getColumnIndexOrThrow("adErrorReason");
      final int _cursorIndexOfActionComplete = _cursor.getColumnIndexOrThrow("actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = _cursor.getColumnIndexOrThrow("displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = _cursor.getColumnIndexOrThrow("adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = _cursor.getColumnIndexOrThrow("closeMethod");
      final int _cursorIndexOfDragged = _cursor.getColumnIndexOrThrow("dragged");
      final int _cursorIndexOfSettingsPressed = _cursor.getColumnIndexOrThrow("settingsPressed");
      final int _cursorIndexOfOptoutRequested = _cursor.getColumnIndexOrThrow("optoutRequested");
      final int _cursorIndexOfNotificationAction = _cursor.getColumnIndexOrThrow("notificationAction");
      final int _cursorIndexOfGeofenceTag = _cursor.getColumnIndexOrThrow("geofenceTag");
      final int _cursorIndexOfGeofenceExited = _cursor.getColumnIndexOrThrow("geofenceExited");
      final int _cursorIndexOfActionTime = _cursor.getColumnIndexOrThrow("actionTime");
      final int _cursorIndexOfAdDownloaded = _cursor.getColumnIndexOrThrow("adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = _cursor.getColumnIndexOrThrow("adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = _cursor.getColumnIndexOrThrow("adNotificationShown");
      final int _cursorIndexOfAdContainerShown = _cursor.getColumnIndexOrThrow("adContainerShown");
      final int _cursorIndexOfAdIntermediate = _cursor.getColumnIndexOrThrow("adIntermediate");
      final int _cursorIndexOfToBeSynced = _cursor.getColumnIndexOrThrow("toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = _cursor.getColumnIndexOrThrow("updateTimeStamp");
      final int _cursorIndexOfAdContentError = _cursor.getColumnIndexOrThrow("adContentError");
      final int _cursorIndexOfAdditionalAnalytics = _cursor.getColumnIndexOrThrow("additionalAnalytics");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      // The list is sized to the number of flagged rows counted by the cursor.
      final List<AdAnalytics> _result = new ArrayList<AdAnalytics>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdAnalytics _item;
        _item = new AdAnalytics();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final long _tmpAid;
        _tmpAid = _cursor.getLong(_cursorIndexOfAid);
        _item.setAid(_tmpAid);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _item.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _item.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _item.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _item.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _item.setAppInstalled(_tmpAppInstalled);
        final float _tmpVideoPercentage;
        _tmpVideoPercentage = _cursor.getFloat(_cursorIndexOfVideoPercentage);
        _item.setVideoPercentage(_tmpVideoPercentage);
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _item.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        _item.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _item.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        _item.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfActionComplete);
        _tmpActionComplete = _tmp != 0;
        _item.setActionComplete(_tmpActionComplete);
        final long _tmpDisplayTimeEpoch;
        _tmpDisplayTimeEpoch = _cursor.getLong(_cursorIndexOfDisplayTimeEpoch);
        _item.setDisplayTimeEpoch(_tmpDisplayTimeEpoch);
        final long _tmpAdDeliveryTimeEpoch;
        _tmpAdDeliveryTimeEpoch = _cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch);
        _item.setAdDeliveryTimeEpoch(_tmpAdDeliveryTimeEpoch);
        final String _tmpCloseMethod;
        _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        _item.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDragged);
        _tmpDragged = _tmp_1 != 0;
        _item.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _item.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _item.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _item.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        _item.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfGeofenceExited);
        _tmpGeofenceExited = _tmp_2 != 0;
        _item.setGeofenceExited(_tmpGeofenceExited);
        final long _tmpActionTime;
        _tmpActionTime = _cursor.getLong(_cursorIndexOfActionTime);
        _item.setActionTime(_tmpActionTime);
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _item.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAdContentDownloaded);
        _tmpAdContentDownloaded = _tmp_3 != 0;
        _item.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _item.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _item.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _item.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        // Every row reaching this point matched toBeSynced=1, so each returned object has
        // toBeSynced true. Callers that finish syncing must clear the flag and call update() for
        // it to leave this result.
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _item.setToBeSynced(_tmpToBeSynced);
        final long _tmpUpdateTimeStamp;
        _tmpUpdateTimeStamp = _cursor.getLong(_cursorIndexOfUpdateTimeStamp);
        _item.setUpdateTimeStamp(_tmpUpdateTimeStamp);
        final boolean _tmpAdContentError;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfAdContentError);
        _tmpAdContentError = _tmp_4 != 0;
        _item.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        _item.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final AdAnalytics.STATUS _tmpStatus;
        _tmpStatus = IUTypeConverters.stringToAnalyticsStatus(_cursor.getString(_cursorIndexOfStatus));
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      // The list of flagged rows goes back to the caller. The database is unchanged, because
      // reading does not clear the flag.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AdAnalytics getAnalyticsInfoByAdid(final long aid) {
    final String _sql = "SELECT * FROM adAnalytics WHERE aid=?";
    // One bind argument is needed for the aid value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The primitive long is bound directly, so no null case arises.
    _statement.bindLong(_argIndex, aid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAid = _cursor.getColumnIndexOrThrow("aid");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfDisplayed = _cursor.getColumnIndexOrThrow("displayed");
      final int _cursorIndexOfClicked = _cursor.getColumnIndexOrThrow("clicked");
      final int _cursorIndexOfDismissed = _cursor.getColumnIndexOrThrow("dismissed");
      final int _cursorIndexOfVideoWatched = _cursor.getColumnIndexOrThrow("videoWatched");
      final int _cursorIndexOfAppInstalled = _cursor.getColumnIndexOrThrow("appInstalled");
      final int _cursorIndexOfVideoPercentage = _cursor.getColumnIndexOrThrow("videoPercentage");
      final int _cursorIndexOfApkDownloadErrorOccurred = _cursor.getColumnIndexOrThrow("apkDownloadErrorOccurred");
      final int _cursorIndexOfApkDownloadErrorReason = _cursor.getColumnIndexOrThrow("apkDownloadErrorReason");
      final int _cursorIndexOfAdErrorOccurred = _cursor.getColumnIndexOrThrow("adErrorOccurred");
      final int _cursorIndexOfAdErrorReason = _cursor.getColumnIndexOrThrow("adErrorReason");
      final int _cursorIndexOfActionComplete = _cursor.getColumnIndexOrThrow("actionComplete");
      final int _cursorIndexOfDisplayTimeEpoch = _cursor.getColumnIndexOrThrow("displayTimeEpoch");
      final int _cursorIndexOfAdDeliveryTimeEpoch = _cursor.getColumnIndexOrThrow("adDeliveryTimeEpoch");
      final int _cursorIndexOfCloseMethod = _cursor.getColumnIndexOrThrow("closeMethod");
      final int _cursorIndexOfDragged = _cursor.getColumnIndexOrThrow("dragged");
      final int _cursorIndexOfSettingsPressed = _cursor.getColumnIndexOrThrow("settingsPressed");
      final int _cursorIndexOfOptoutRequested = _cursor.getColumnIndexOrThrow("optoutRequested");
      final int _cursorIndexOfNotificationAction = _cursor.getColumnIndexOrThrow("notificationAction");
      final int _cursorIndexOfGeofenceTag = _cursor.getColumnIndexOrThrow("geofenceTag");
      final int _cursorIndexOfGeofenceExited = _cursor.getColumnIndexOrThrow("geofenceExited");
      final int _cursorIndexOfActionTime = _cursor.getColumnIndexOrThrow("actionTime");
      final int _cursorIndexOfAdDownloaded = _cursor.getColumnIndexOrThrow("adDownloaded");
      final int _cursorIndexOfAdContentDownloaded = _cursor.getColumnIndexOrThrow("adContentDownloaded");
      final int _cursorIndexOfAdNotificationShown = _cursor.getColumnIndexOrThrow("adNotificationShown");
      final int _cursorIndexOfAdContainerShown = _cursor.getColumnIndexOrThrow("adContainerShown");
      final int _cursorIndexOfAdIntermediate = _cursor.getColumnIndexOrThrow("adIntermediate");
      final int _cursorIndexOfToBeSynced = _cursor.getColumnIndexOrThrow("toBeSynced");
      final int _cursorIndexOfUpdateTimeStamp = _cursor.getColumnIndexOrThrow("updateTimeStamp");
      final int _cursorIndexOfAdContentError = _cursor.getColumnIndexOrThrow("adContentError");
      final int _cursorIndexOfAdditionalAnalytics = _cursor.getColumnIndexOrThrow("additionalAnalytics");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final AdAnalytics _result;
      // Reads only the first matching row. Any further rows with the same aid are left unread and
      // dropped when the cursor closes.
      if(_cursor.moveToFirst()) {
        _result = new AdAnalytics();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpAid;
        _tmpAid = _cursor.getLong(_cursorIndexOfAid);
        _result.setAid(_tmpAid);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _result.setAdId(_tmpAdId);
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _result.setCampaignId(_tmpCampaignId);
        final boolean _tmpDisplayed;
        _tmpDisplayed = _cursor.getInt(_cursorIndexOfDisplayed) != 0;
        _result.setDisplayed(_tmpDisplayed);
        final boolean _tmpClicked;
        _tmpClicked = _cursor.getInt(_cursorIndexOfClicked) != 0;
        _result.setClicked(_tmpClicked);
        final boolean _tmpDismissed;
        _tmpDismissed = _cursor.getInt(_cursorIndexOfDismissed) != 0;
        _result.setDismissed(_tmpDismissed);
        final boolean _tmpVideoWatched;
        _tmpVideoWatched = _cursor.getInt(_cursorIndexOfVideoWatched) != 0;
        _result.setVideoWatched(_tmpVideoWatched);
        final boolean _tmpAppInstalled;
        _tmpAppInstalled = _cursor.getInt(_cursorIndexOfAppInstalled) != 0;
        _result.setAppInstalled(_tmpAppInstalled);
        final float _tmpVideoPercentage;
        _tmpVideoPercentage = _cursor.getFloat(_cursorIndexOfVideoPercentage);
        _result.setVideoPercentage(_tmpVideoPercentage);
        final boolean _tmpApkDownloadErrorOccurred;
        _tmpApkDownloadErrorOccurred = _cursor.getInt(_cursorIndexOfApkDownloadErrorOccurred) != 0;
        _result.setApkDownloadErrorOccurred(_tmpApkDownloadErrorOccurred);
        final String _tmpApkDownloadErrorReason;
        _tmpApkDownloadErrorReason = _cursor.getString(_cursorIndexOfApkDownloadErrorReason);
        _result.setApkDownloadErrorReason(_tmpApkDownloadErrorReason);
        final boolean _tmpAdErrorOccurred;
        _tmpAdErrorOccurred = _cursor.getInt(_cursorIndexOfAdErrorOccurred) != 0;
        _result.setAdErrorOccurred(_tmpAdErrorOccurred);
        final String _tmpAdErrorReason;
        _tmpAdErrorReason = _cursor.getString(_cursorIndexOfAdErrorReason);
        _result.setAdErrorReason(_tmpAdErrorReason);
        final boolean _tmpActionComplete;
        _tmpActionComplete = _cursor.getInt(_cursorIndexOfActionComplete) != 0;
        _result.setActionComplete(_tmpActionComplete);
        final long _tmpDisplayTimeEpoch;
        _tmpDisplayTimeEpoch = _cursor.getLong(_cursorIndexOfDisplayTimeEpoch);
        _result.setDisplayTimeEpoch(_tmpDisplayTimeEpoch);
        final long _tmpAdDeliveryTimeEpoch;
        _tmpAdDeliveryTimeEpoch = _cursor.getLong(_cursorIndexOfAdDeliveryTimeEpoch);
        _result.setAdDeliveryTimeEpoch(_tmpAdDeliveryTimeEpoch);
        final String _tmpCloseMethod;
        _tmpCloseMethod = _cursor.getString(_cursorIndexOfCloseMethod);
        _result.setCloseMethod(_tmpCloseMethod);
        final boolean _tmpDragged;
        _tmpDragged = _cursor.getInt(_cursorIndexOfDragged) != 0;
        _result.setDragged(_tmpDragged);
        final boolean _tmpSettingsPressed;
        _tmpSettingsPressed = _cursor.getInt(_cursorIndexOfSettingsPressed) != 0;
        _result.setSettingsPressed(_tmpSettingsPressed);
        final boolean _tmpOptoutRequested;
        _tmpOptoutRequested = _cursor.getInt(_cursorIndexOfOptoutRequested) != 0;
        _result.setOptoutRequested(_tmpOptoutRequested);
        final boolean _tmpNotificationAction;
        _tmpNotificationAction = _cursor.getInt(_cursorIndexOfNotificationAction) != 0;
        _result.setNotificationAction(_tmpNotificationAction);
        final String _tmpGeofenceTag;
        _tmpGeofenceTag = _cursor.getString(_cursorIndexOfGeofenceTag);
        _result.setGeofenceTag(_tmpGeofenceTag);
        final boolean _tmpGeofenceExited;
        _tmpGeofenceExited = _cursor.getInt(_cursorIndexOfGeofenceExited) != 0;
        _result.setGeofenceExited(_tmpGeofenceExited);
        final long _tmpActionTime;
        _tmpActionTime = _cursor.getLong(_cursorIndexOfActionTime);
        _result.setActionTime(_tmpActionTime);
        final boolean _tmpAdDownloaded;
        _tmpAdDownloaded = _cursor.getInt(_cursorIndexOfAdDownloaded) != 0;
        _result.setAdDownloaded(_tmpAdDownloaded);
        final boolean _tmpAdContentDownloaded;
        _tmpAdContentDownloaded = _cursor.getInt(_cursorIndexOfAdContentDownloaded) != 0;
        _result.setAdContentDownloaded(_tmpAdContentDownloaded);
        final boolean _tmpAdNotificationShown;
        _tmpAdNotificationShown = _cursor.getInt(_cursorIndexOfAdNotificationShown) != 0;
        _result.setAdNotificationShown(_tmpAdNotificationShown);
        final boolean _tmpAdContainerShown;
        _tmpAdContainerShown = _cursor.getInt(_cursorIndexOfAdContainerShown) != 0;
        _result.setAdContainerShown(_tmpAdContainerShown);
        final boolean _tmpAdIntermediate;
        _tmpAdIntermediate = _cursor.getInt(_cursorIndexOfAdIntermediate) != 0;
        _result.setAdIntermediate(_tmpAdIntermediate);
        final boolean _tmpToBeSynced;
        _tmpToBeSynced = _cursor.getInt(_cursorIndexOfToBeSynced) != 0;
        _result.setToBeSynced(_tmpToBeSynced);
        final long _tmpUpdateTimeStamp;
        _tmpUpdateTimeStamp = _cursor.getLong(_cursorIndexOfUpdateTimeStamp);
        _result.setUpdateTimeStamp(_tmpUpdateTimeStamp);
        final boolean _tmpAdContentError;
        _tmpAdContentError = _cursor.getInt(_cursorIndexOfAdContentError) != 0;
        _result.setAdContentError(_tmpAdContentError);
        final String _tmpAdditionalAnalytics;
        _tmpAdditionalAnalytics = _cursor.getString(_cursorIndexOfAdditionalAnalytics);
        _result.setAdditionalAnalytics(_tmpAdditionalAnalytics);
        final AdAnalytics.STATUS _tmpStatus;
        _tmpStatus = IUTypeConverters.stringToAnalyticsStatus(_cursor.getString(_cursorIndexOfStatus));
        _result.setStatus(_tmpStatus);
      } else {
        // No row with that aid gives null. Callers must check for it before using any field.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned even when a column lookup throws, so a
      // failed call does not hold either resource.
      _cursor.close();
      _statement.release();
    }
  }
}
