/*
 * Stores `Ad` objects as rows of the `Ad` table and reads them back, all through the one
 * `RoomDatabase` passed to the constructor. Writes go through three entity adapters (insert a
 * whole row, delete by id, rewrite a whole row by id) and five shared single-statement objects.
 * Each write method shown brackets its work in begin, mark-successful and end calls, so an
 * exception thrown before the success mark rolls the change back. Reads take a pooled
 * `RoomSQLiteQuery`, bind their arguments and run it. Whole-row readers then find every column's
 * index by name and copy each column into a fresh `Ad`, using the `IUTypeConverters` decoders that
 * pair with the encoders the bind methods use. Every read closes its cursor and returns its query
 * object to the pool in a finally block, and every shared statement acquired is released the same
 * way.
 */
package dorlaza.iu.com.amlibrary.db;

import dorlaza.iu.com.amlibrary.data.Ad;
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
 * Implements `AdDAO` against the table named `Ad`. The SQL strings, bind positions and column-name
 * lookups below must all agree with that table's columns. Adding or renaming a field on `Ad`
 * therefore means editing together: the insert column list, both bind methods, the update's SET
 * list, the update's trailing WHERE position, and the column lookups and setter calls in each
 * reader.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class AdDAO_Impl implements AdDAO {
  // The one database every statement and query here runs against. Its `beginTransaction`,
  // `setTransactionSuccessful` and `endTransaction` bracket each write, and its `query` method
  // executes each read.
  private final RoomDatabase __db;

  // Compiles and binds the INSERT OR ABORT statement for whole `Ad` rows. `insertAll` passes it
  // the full varargs batch so all rows go in under one transaction.
  private final EntityInsertionAdapter __insertionAdapterOfAd;

  // Removes one `Ad` row, matched only by its id. Every other field of the `Ad` passed in is
  // ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAd;

  // Rewrites all 47 columns of the row whose id equals the given `Ad`'s id, so every field of the
  // `Ad` must be filled, not just the changed ones.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAd;

  // Shared statement that empties the table. `deleteAll` acquires it before use and releases it
  // afterwards, so later calls can reuse the compiled form.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement that sets `adStatus` for one row. The status text is its first parameter and
  // the row id its second, and the text must use the same form that `adStatusToString` writes.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  // Shared statement that sets `notificationShown` for one id; `updateNotificationStatus` drives
  // it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationStatus;

  // Shared statement that deletes every row whose `adExpiryEpoch` is strictly below its one
  // parameter, so a row whose expiry equals the bound value stays.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpiredAds;

  // Shared statement that sets `notificationId` for one id; `updateNotificationId` drives it.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNotificationId;

  // Stores the database and builds the adapter and statement objects; nothing touches the database
  // here. The SQL text is supplied through each object's `createQuery`, which the Room base
  // classes call when they need the compiled statement.
  public AdDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter. `createQuery` gives the column order, and `bind` must fill the
    // placeholders in exactly that order.
    this.__insertionAdapterOfAd = new EntityInsertionAdapter<Ad>(__db) {
      @Override
      public String createQuery() {
        // The second placeholder is wrapped in `nullif(?, 0)`. An `Ad` whose id is 0 is written
        // with a NULL id so the database chooses the key, while a nonzero id such as 42 is written
        // as 42. OR ABORT means a constraint violation, such as a repeated key, stops the
        // statement with an exception instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `Ad`(`campaignId`,`id`,`adId`,`adActionType`,`actionData`,`actionData1`,`notificationImageUrl`,`partialScreenImageUrl`,`fullScreenImageUrl`,`mediaType`,`adStatus`,`cacheStrategy`,`videoCache`,`appCache`,`containsVideo`,`videoURL`,`notificationTitle`,`notificationText`,`notificationId`,`appDownloadURL`,`distributionNetwork`,`createdDate`,`partialScreenDownloaded`,`fullScreenDownloaded`,`nofificationDownloaded`,`videoDownloaded`,`appDownloaded`,`assetDownloadCount`,`adScheduledEpoch`,`notificationShown`,`adType`,`adExpiryEpoch`,`showAdOnUnlock`,`showNotification`,`performActionOnNotification`,`imageContentType`,`preloadFlag`,`slotNum`,`totalSlots`,`adBundleId`,`richNotificationType`,`richNotificationDescription`,`richNotificationThemeName`,`richNotificationLargeImageUrl`,`richNotificationActionLabel`,`vasObjectString`,`additionalAdValuesLocal`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 47 placeholders. Position n here must be the nth column named in `createQuery`,
      // so inserting a column in the middle of the list shifts every later index in this method
      // and in the update binder.
      @Override
      public void bind(SupportSQLiteStatement stmt, Ad value) {
        // Null strings take the `bindNull` branch, so a missing value is stored as SQL NULL and
        // reads back as null from `getString`. The same null-or-string pattern repeats for each
        // nullable text column below.
        if (value.getCampaignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignId());
        }
        // The id goes in as a plain long. The SQL's `nullif` is what turns 0 into NULL; this
        // method does not treat 0 specially.
        stmt.bindLong(2, value.getId());
        if (value.getAdId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdId());
        }
        // `adActionType` is stored as the int from `adActionTypeToInt`, and readers decode it with
        // `adActionTypeFromInt`. The two must stay inverse or an ad will read back with a
        // different action type than it was saved with.
        stmt.bindLong(4, IUTypeConverters.adActionTypeToInt(value.getAdActionType()));
        if (value.getActionData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActionData());
        }
        if (value.getActionData1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getActionData1());
        }
        if (value.getNotificationImageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNotificationImageUrl());
        }
        if (value.getPartialScreenImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPartialScreenImageUrl());
        }
        if (value.getFullScreenImageUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFullScreenImageUrl());
        }
        // `mediaType` follows the same int encoding pattern, paired with `adMediaTypeFromInt` in
        // the readers.
        stmt.bindLong(10, IUTypeConverters.adMediaTypeToInt(value.getMediaType()));
        final String _tmp;
        // `adStatus` is stored as text, and a null result from the converter becomes SQL NULL.
        // `getByAdStatus`, `getByAdForNotification` and `getAdListPendingInstall` compare their
        // status argument against this stored text, so callers must pass the same form the
        // converter produces.
        _tmp = IUTypeConverters.adStatusToString(value.getAdStatus());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        final String _tmp_1;
        // `cacheStrategy` is also stored as converter text, with a NULL fallback, and is decoded
        // by `StringTocacheStrategy` when read.
        _tmp_1 = IUTypeConverters.cacheStrategyToString(value.getCacheStrategy());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        final int _tmp_2;
        // Booleans are stored as 1 or 0. Readers turn any nonzero value into true, so only these
        // two values are written, and both read back unchanged.
        _tmp_2 = value.isVideoCache() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAppCache() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isContainsVideo() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        if (value.getVideoURL() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVideoURL());
        }
        if (value.getNotificationTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getNotificationTitle());
        }
        if (value.getNotificationText() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNotificationText());
        }
        // `notificationId` is an int here, widened to long for binding. Readers narrow it back
        // with `getInt`, and `updateNotificationId` writes this column directly.
        stmt.bindLong(19, value.getNotificationId());
        if (value.getAppDownloadURL() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAppDownloadURL());
        }
        final String _tmp_5;
        // The distribution network goes through a text converter with the same null-to-NULL rule
        // as the other converted strings.
        _tmp_5 = IUTypeConverters.DistributionNetworkToString(value.getDistributionNetwork());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_5);
        }
        // `createdDate` is stored as the long from `DateToLong` and restored with `longToDate`.
        // Unlike the text converters there is no null branch here, so this position always gets a
        // number from the converter.
        stmt.bindLong(22, IUTypeConverters.DateToLong(value.getCreatedDate()));
        final int _tmp_6;
        _tmp_6 = value.isPartialScreenDownloaded() ? 1 : 0;
        stmt.bindLong(23, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isFullScreenDownloaded() ? 1 : 0;
        stmt.bindLong(24, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isNofificationDownloaded() ? 1 : 0;
        // The column name keeps the spelling `nofificationDownloaded`. The SQL lists and the
        // readers use that exact spelling, so changing it here alone would break the column match.
        stmt.bindLong(25, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isVideoDownloaded() ? 1 : 0;
        stmt.bindLong(26, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isAppDownloaded() ? 1 : 0;
        stmt.bindLong(27, _tmp_10);
        // Counts and epochs are bound straight as longs. Int getters widen without changing the
        // value, for example 3 stays 3.
        stmt.bindLong(28, value.getAssetDownloadCount());
        stmt.bindLong(29, value.getAdScheduledEpoch());
        stmt.bindLong(30, value.getNotificationShown());
        // `adType` is stored as its int. `getNumberOfNotificationShown` filters on this same
        // encoding when it leaves out GEOFENCE ads.
        stmt.bindLong(31, IUTypeConverters.adTypeToInt(value.getAdType()));
        // `adExpiryEpoch` is the value the expired-ads delete statement compares with its bound
        // limit.
        stmt.bindLong(32, value.getAdExpiryEpoch());
        final int _tmp_11;
        _tmp_11 = value.isShowAdOnUnlock() ? 1 : 0;
        stmt.bindLong(33, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isShowNotification() ? 1 : 0;
        stmt.bindLong(34, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.isPerformActionOnNotification() ? 1 : 0;
        stmt.bindLong(35, _tmp_13);
        // Image content type uses the int encoding paired with `adImageTypeFromInt` on read.
        stmt.bindLong(36, IUTypeConverters.adImageTypeToInt(value.getImageContentType()));
        final int _tmp_14;
        _tmp_14 = value.isPreloadFlag() ? 1 : 0;
        stmt.bindLong(37, _tmp_14);
        // `slotNum` and `totalSlots` are plain ints, bound as longs and read back with `getInt`.
        stmt.bindLong(38, value.getSlotNum());
        stmt.bindLong(39, value.getTotalSlots());
        if (value.getAdBundleId() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getAdBundleId());
        }
        // The rich notification type is an int from `adNotificationTypeToInt`, decoded by
        // `adNotificationTypeFromInt`.
        stmt.bindLong(41, IUTypeConverters.adNotificationTypeToInt(value.getRichNotificationType()));
        if (value.getRichNotificationDescription() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getRichNotificationDescription());
        }
        if (value.getRichNotificationThemeName() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getRichNotificationThemeName());
        }
        if (value.getRichNotificationLargeImageUrl() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getRichNotificationLargeImageUrl());
        }
        if (value.getRichNotificationActionLabel() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getRichNotificationActionLabel());
        }
        if (value.getVasObjectString() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getVasObjectString());
        }
        // `additionalAdValuesLocal` fills position 47, the last column in the list. Its text is
        // what `getAdditionalAdValueLocal` returns on its own.
        if (value.getAdditionalAdValuesLocal() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getAdditionalAdValuesLocal());
        }
      }
    };
    // Deletion adapter. It needs only the id out of each `Ad` it handles.
    this.__deletionAdapterOfAd = new EntityDeletionOrUpdateAdapter<Ad>(__db) {
      @Override
      public String createQuery() {
        // Matching by id alone means an `Ad` with only its id set is enough to delete a row. An id
        // that matches no row deletes nothing and raises no error.
        return "DELETE FROM `Ad` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Ad value) {
        // Only the id is read from the `Ad`, so a null-filled `Ad` with the right id deletes the
        // stored row.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter. It writes every column from the `Ad`, so a stale object overwrites newer
    // stored values in all columns, not just the ones the caller changed.
    this.__updateAdapterOfAd = new EntityDeletionOrUpdateAdapter<Ad>(__db) {
      @Override
      public String createQuery() {
        // All 47 columns, id included, are set from the `Ad`, and the WHERE clause uses that same
        // id, so the row keeps its key. An `Ad` whose id matches no row changes nothing. OR ABORT
        // makes a constraint failure throw, which rolls back inside `update`'s transaction.
        return "UPDATE OR ABORT `Ad` SET `campaignId` = ?,`id` = ?,`adId` = ?,`adActionType` = ?,`actionData` = ?,`actionData1` = ?,`notificationImageUrl` = ?,`partialScreenImageUrl` = ?,`fullScreenImageUrl` = ?,`mediaType` = ?,`adStatus` = ?,`cacheStrategy` = ?,`videoCache` = ?,`appCache` = ?,`containsVideo` = ?,`videoURL` = ?,`notificationTitle` = ?,`notificationText` = ?,`notificationId` = ?,`appDownloadURL` = ?,`distributionNetwork` = ?,`createdDate` = ?,`partialScreenDownloaded` = ?,`fullScreenDownloaded` = ?,`nofificationDownloaded` = ?,`videoDownloaded` = ?,`appDownloaded` = ?,`assetDownloadCount` = ?,`adScheduledEpoch` = ?,`notificationShown` = ?,`adType` = ?,`adExpiryEpoch` = ?,`showAdOnUnlock` = ?,`showNotification` = ?,`performActionOnNotification` = ?,`imageContentType` = ?,`preloadFlag` = ?,`slotNum` = ?,`totalSlots` = ?,`adBundleId` = ?,`richNotificationType` = ?,`richNotificationDescription` = ?,`richNotificationThemeName` = ?,`richNotificationLargeImageUrl` = ?,`richNotificationActionLabel` = ?,`vasObjectString` = ?,`additionalAdValuesLocal` = ? WHERE `id` = ?";
      }

      // Positions 1 to 47 repeat the insert binding exactly. Position 48 binds the id again for
      // the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, Ad value) {
        if (value.getCampaignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCampaignId());
        }
        // The id is bound as is, with no `nullif`, so an `Ad` with id 0 only updates a row that
        // actually has id 0.
        stmt.bindLong(2, value.getId());
        if (value.getAdId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAdId());
        }
        stmt.bindLong(4, IUTypeConverters.adActionTypeToInt(value.getAdActionType()));
        if (value.getActionData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActionData());
        }
        if (value.getActionData1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getActionData1());
        }
        if (value.getNotificationImageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNotificationImageUrl());
        }
        if (value.getPartialScreenImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPartialScreenImageUrl());
        }
        if (value.getFullScreenImageUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFullScreenImageUrl());
        }
        stmt.bindLong(10, IUTypeConverters.adMediaTypeToInt(value.getMediaType()));
        final String _tmp;
        // Same `adStatus` text form as the insert path, so a status survives an update-then-read
        // round trip the same way it survives insert-then-read.
        _tmp = IUTypeConverters.adStatusToString(value.getAdStatus());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = IUTypeConverters.cacheStrategyToString(value.getCacheStrategy());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        final int _tmp_2;
        _tmp_2 = value.isVideoCache() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAppCache() ? 1 : 0;
        stmt.bindLong(14, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isContainsVideo() ? 1 : 0;
        stmt.bindLong(15, _tmp_4);
        if (value.getVideoURL() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getVideoURL());
        }
        if (value.getNotificationTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getNotificationTitle());
        }
        if (value.getNotificationText() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getNotificationText());
        }
        stmt.bindLong(19, value.getNotificationId());
        if (value.getAppDownloadURL() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getAppDownloadURL());
        }
        final String _tmp_5;
        _tmp_5 = IUTypeConverters.DistributionNetworkToString(value.getDistributionNetwork());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_5);
        }
        // `createdDate` is rewritten on every update. An `Ad` loaded from a reader carries the
        // stored date, and only a caller-set date changes the column.
        stmt.bindLong(22, IUTypeConverters.DateToLong(value.getCreatedDate()));
        final int _tmp_6;
        _tmp_6 = value.isPartialScreenDownloaded() ? 1 : 0;
        stmt.bindLong(23, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isFullScreenDownloaded() ? 1 : 0;
        stmt.bindLong(24, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.isNofificationDownloaded() ? 1 : 0;
        stmt.bindLong(25, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isVideoDownloaded() ? 1 : 0;
        stmt.bindLong(26, _tmp_9);
        final int _tmp_10;
        _tmp_10 = value.isAppDownloaded() ? 1 : 0;
        stmt.bindLong(27, _tmp_10);
        stmt.bindLong(28, value.getAssetDownloadCount());
        stmt.bindLong(29, value.getAdScheduledEpoch());
        stmt.bindLong(30, value.getNotificationShown());
        stmt.bindLong(31, IUTypeConverters.adTypeToInt(value.getAdType()));
        // Writing `adExpiryEpoch` here moves the point at which the expired-ads delete statement
        // would remove this row.
        stmt.bindLong(32, value.getAdExpiryEpoch());
        final int _tmp_11;
        _tmp_11 = value.isShowAdOnUnlock() ? 1 : 0;
        stmt.bindLong(33, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isShowNotification() ? 1 : 0;
        stmt.bindLong(34, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.isPerformActionOnNotification() ? 1 : 0;
        stmt.bindLong(35, _tmp_13);
        stmt.bindLong(36, IUTypeConverters.adImageTypeToInt(value.getImageContentType()));
        final int _tmp_14;
        _tmp_14 = value.isPreloadFlag() ? 1 : 0;
        stmt.bindLong(37, _tmp_14);
        stmt.bindLong(38, value.getSlotNum());
        stmt.bindLong(39, value.getTotalSlots());
        if (value.getAdBundleId() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getAdBundleId());
        }
        stmt.bindLong(41, IUTypeConverters.adNotificationTypeToInt(value.getRichNotificationType()));
        if (value.getRichNotificationDescription() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getRichNotificationDescription());
        }
        if (value.getRichNotificationThemeName() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getRichNotificationThemeName());
        }
        if (value.getRichNotificationLargeImageUrl() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getRichNotificationLargeImageUrl());
        }
        if (value.getRichNotificationActionLabel() == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.getRichNotificationActionLabel());
        }
        if (value.getVasObjectString() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getVasObjectString());
        }
        if (value.getAdditionalAdValuesLocal() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getAdditionalAdValuesLocal());
        }
        // Second use of the id, this time for `WHERE id = ?`. If this line were dropped, parameter
        // 48 would stay unbound. SQLite treats an unbound parameter as NULL, and `id = NULL`
        // matches no row.
        stmt.bindLong(48, value.getId());
      }
    };
    // Shared DELETE without a WHERE clause; it removes every row at once.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are not case sensitive, so `ad` here names the same table as the
        // backquoted `Ad` in the adapters.
        final String _query = "DELETE from ad";
        return _query;
      }
    };
    // Shared UPDATE of `adStatus` keyed by id.
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the status text and parameter 2 the row id. A caller must bind them in
        // that order, or the status lands on the wrong row or on none.
        final String _query = "UPDATE ad SET adStatus=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNotificationStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only `notificationShown` changes, and the other 46 columns are left as stored. That
        // makes this cheaper than a full `update` when just the flag moves.
        final String _query = "UPDATE ad SET notificationShown=? WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpiredAds = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: with a bound limit of 1000, a row with expiry 999 is deleted and one
        // with exactly 1000 is kept.
        final String _query = "DELETE FROM ad WHERE adExpiryEpoch <?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateNotificationId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only `notificationId` changes for the row with the bound id.
        final String _query = "UPDATE ad SET notificationId=? WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertAll(Ad... ads) {
    __db.beginTransaction();
    try {
      // Each element is the row id of the `Ad` at the same index. For an `Ad` that went in with id
      // 0, this is the id the database assigned. The `Ad` object itself is not changed here, so a
      // caller that needs the new id must copy it from this array.
      long[] _result = __insertionAdapterOfAd.insertAndReturnIdsArray(ads);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // `endTransaction` runs in finally on both paths: it commits when success was marked and
      // rolls back otherwise, including after an exception from the adapter.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Ad ad) {
    __db.beginTransaction();
    try {
      // `handle` returns the number of rows changed, but it is discarded, so callers cannot tell
      // from here whether a row existed.
      __deletionAdapterOfAd.handle(ad);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Ad ad) {
    __db.beginTransaction();
    try {
      // As with `delete`, the affected-row count is dropped, so updating an id that is not stored
      // completes silently.
      __updateAdapterOfAd.handle(ad);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after
    // `endTransaction`, so it is returned to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // `executeUpdateDelete` returns the number of rows removed. It is ignored, so an already
      // empty table looks the same as a full one to callers.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateNotificationStatus(int status, long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationStatus.acquire();
    __db.beginTransaction();
    try {
      // The binding order follows the SQL: `status` to the first `?` and `id` to the second.
      // Swapping them would update the row whose id equals the status value, if any.
      _stmt.bindLong(1, status);
      _stmt.bindLong(2, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after `endTransaction` returns the statement for the next caller. Skipping the
      // release would leave the shared statement marked as in use.
      __preparedStmtOfUpdateNotificationStatus.release(_stmt);
    }
  }

  @Override
  public void updateNotificationId(int notificationId, long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNotificationId.acquire();
    __db.beginTransaction();
    try {
      // `notificationId` fills the first placeholder and the row id the second, matching the
      // SET-then-WHERE order of the SQL.
      _stmt.bindLong(1, notificationId);
      _stmt.bindLong(2, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNotificationId.release(_stmt);
    }
  }

  @Override
  public List<Ad> getAll() {
    final String _sql = "SELECT * FROM ad";
    // Takes a pooled query object sized for zero arguments. The release call in finally returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs outside any transaction started here, so a concurrent write can land between
    // this read and the caller's use of the list.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. `getColumnIndexOrThrow`
      // throws if a name is absent from the result, so a schema that lacks a column fails at once
      // instead of filling wrong values.
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfAdActionType = _cursor.getColumnIndexOrThrow("adActionType");
      final int _cursorIndexOfActionData = _cursor.getColumnIndexOrThrow("actionData");
      final int _cursorIndexOfActionData1 = _cursor.getColumnIndexOrThrow("actionData1");
      final int _cursorIndexOfNotificationImageUrl = _cursor.getColumnIndexOrThrow("notificationImageUrl");
      final int _cursorIndexOfPartialScreenImageUrl = _cursor.getColumnIndexOrThrow("partialScreenImageUrl");
      final int _cursorIndexOfFullScreenImageUrl = _cursor.getColumnIndexOrThrow("fullScreenImageUrl");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
      final int _cursorIndexOfAdStatus = _cursor.getColumnIndexOrThrow("adStatus");
      final int _cursorIndexOfCacheStrategy = _cursor.getColumnIndexOrThrow("cacheStrategy");
      final int _cursorIndexOfVideoCache = _cursor.getColumnIndexOrThrow("videoCache");
      final int _cursorIndexOfAppCache = _cursor.getColumnIndexOrThrow("appCache");
      final int _cursorIndexOfContainsVideo = _cursor.getColumnIndexOrThrow("containsVideo");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfNotificationTitle = _cursor.getColumnIndexOrThrow("notificationTitle");
      final int _cursorIndexOfNotificationText = _cursor.getColumnIndexOrThrow("notificationText");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfAppDownloadURL = _cursor.getColumnIndexOrThrow("appDownloadURL");
      final int _cursorIndexOfDistributionNetwork = _cursor.getColumnIndexOrThrow("distributionNetwork");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfPartialScreenDownloaded = _cursor.getColumnIndexOrThrow("partialScreenDownloaded");
      final int _cursorIndexOfFullScreenDownloaded = _cursor.getColumnIndexOrThrow("fullScreenDownloaded");
      // The lookup uses the stored spelling `nofificationDownloaded`, which must match the column
      // list in the insert and update SQL.
      final int _cursorIndexOfNofificationDownloaded = _cursor.getColumnIndexOrThrow("nofificationDownloaded");
      final int _cursorIndexOfVideoDownloaded = _cursor.getColumnIndexOrThrow("videoDownloaded");
      final int _cursorIndexOfAppDownloaded = _cursor.getColumnIndexOrThrow("appDownloaded");
      final int _cursorIndexOfAssetDownloadCount = _cursor.getColumnIndexOrThrow("assetDownloadCount");
      final int _cursorIndexOfAdScheduledEpoch = _cursor.getColumnIndexOrThrow("adScheduledEpoch");
      final int _cursorIndexOfNotificationShown = _cursor.getColumnIndexOrThrow("notificationShown");
      final int _cursorIndexOfAdType = _cursor.getColumnIndexOrThrow("adType");
      final int _cursorIndexOfAdExpiryEpoch = _cursor.getColumnIndexOrThrow("adExpiryEpoch");
      final int _cursorIndexOfShowAdOnUnlock = _cursor.getColumnIndexOrThrow("showAdOnUnlock");
      final int _cursorIndexOfShowNotification = _cursor.getColumnIndexOrThrow("showNotification");
      final int _cursorIndexOfPerformActionOnNotification = _cursor.getColumnIndexOrThrow("performActionOnNotification");
      final int _cursorIndexOfImageContentType = _cursor.getColumnIndexOrThrow("imageContentType");
      final int _cursorIndexOfPreloadFlag = _cursor.getColumnIndexOrThrow("preloadFlag");
      final int _cursorIndexOfSlotNum = _cursor.getColumnIndexOrThrow("slotNum");
      final int _cursorIndexOfTotalSlots = _cursor.getColumnIndexOrThrow("totalSlots");
      final int _cursorIndexOfAdBundleId = _cursor.getColumnIndexOrThrow("adBundleId");
      final int _cursorIndexOfRichNotificationType = _cursor.getColumnIndexOrThrow("richNotificationType");
      final int _cursorIndexOfRichNotificationDescription = _cursor.getColumnIndexOrThrow("richNotificationDescription");
      final int _cursorIndexOfRichNotificationThemeName = _cursor.getColumnIndexOrThrow("richNotificationThemeName");
      final int _cursorIndexOfRichNotificationLargeImageUrl = _cursor.getColumnIndexOrThrow("richNotificationLargeImageUrl");
      final int _cursorIndexOfRichNotificationActionLabel = _cursor.getColumnIndexOrThrow("richNotificationActionLabel");
      final int _cursorIndexOfVasObjectString = _cursor.getColumnIndexOrThrow("vasObjectString");
      final int _cursorIndexOfAdditionalAdValuesLocal = _cursor.getColumnIndexOrThrow("additionalAdValuesLocal");
      // The list is presized to the cursor's row count, so adding rows does not regrow it.
      final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
      // The cursor starts before the first row, so the first `moveToNext` lands on row one and the
      // loop ends after the last. On an empty result the body never runs.
      while(_cursor.moveToNext()) {
        final Ad _item;
        // A fresh `Ad` is built for each row and filled only through setters, so `Ad` needs a
        // public no-argument constructor for this reader to compile.
        _item = new Ad();
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        // Enum-like fields are decoded from the same int encodings the bind methods wrote. An int
        // unknown to `adActionTypeFromInt` yields whatever that converter gives for it.
        _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_cursor.getInt(_cursorIndexOfAdActionType)));
        final String _tmpActionData;
        _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
        _item.setActionData(_tmpActionData);
        final String _tmpActionData1;
        _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
        _item.setActionData1(_tmpActionData1);
        final String _tmpNotificationImageUrl;
        _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
        _item.setNotificationImageUrl(_tmpNotificationImageUrl);
        final String _tmpPartialScreenImageUrl;
        _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
        _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
        final String _tmpFullScreenImageUrl;
        _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
        _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
        _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_cursor.getInt(_cursorIndexOfMediaType)));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAdStatus);
        // `adStatus` is read as text and passed to `StringToAdStatus`; a NULL column reaches the
        // converter as null.
        _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCacheStrategy);
        _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_1));
        final boolean _tmpVideoCache;
        // Any nonzero stored value reads as true. For example, 1 gives true, 0 gives false, and a
        // stored 2 would also give true.
        _tmpVideoCache = _cursor.getInt(_cursorIndexOfVideoCache) != 0;
        _item.setVideoCache(_tmpVideoCache);
        final boolean _tmpAppCache;
        _tmpAppCache = _cursor.getInt(_cursorIndexOfAppCache) != 0;
        _item.setAppCache(_tmpAppCache);
        final boolean _tmpContainsVideo;
        _tmpContainsVideo = _cursor.getInt(_cursorIndexOfContainsVideo) != 0;
        _item.setContainsVideo(_tmpContainsVideo);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        _item.setVideoURL(_tmpVideoURL);
        final String _tmpNotificationTitle;
        _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        _item.setNotificationTitle(_tmpNotificationTitle);
        final String _tmpNotificationText;
        _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
        _item.setNotificationText(_tmpNotificationText);
        final int _tmpNotificationId;
        // `notificationId` is read with `getInt`, matching the int the insert path widened to
        // long.
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmpNotificationId);
        final String _tmpAppDownloadURL;
        _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
        _item.setAppDownloadURL(_tmpAppDownloadURL);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDistributionNetwork);
        _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_2));
        // `createdDate` comes back through `longToDate`, the decoder paired with the `DateToLong`
        // used when binding.
        _item.setCreatedDate(IUTypeConverters.longToDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
        final boolean _tmpPartialScreenDownloaded;
        _tmpPartialScreenDownloaded = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded) != 0;
        _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
        final boolean _tmpFullScreenDownloaded;
        _tmpFullScreenDownloaded = _cursor.getInt(_cursorIndexOfFullScreenDownloaded) != 0;
        _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
        final boolean _tmpNofificationDownloaded;
        _tmpNofificationDownloaded = _cursor.getInt(_cursorIndexOfNofificationDownloaded) != 0;
        _item.setNofificationDownloaded(_tmpNofificationDownloaded);
        final boolean _tmpVideoDownloaded;
        _tmpVideoDownloaded = _cursor.getInt(_cursorIndexOfVideoDownloaded) != 0;
        _item.setVideoDownloaded(_tmpVideoDownloaded);
        final boolean _tmpAppDownloaded;
        _tmpAppDownloaded = _cursor.getInt(_cursorIndexOfAppDownloaded) != 0;
        _item.setAppDownloaded(_tmpAppDownloaded);
        final int _tmpAssetDownloadCount;
        _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
        _item.setAssetDownloadCount(_tmpAssetDownloadCount);
        final long _tmpAdScheduledEpoch;
        // Epoch columns are read with `getLong`, so their full stored range comes back.
        _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
        _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
        final int _tmpNotificationShown;
        _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
        _item.setNotificationShown(_tmpNotificationShown);
        // `adType` is decoded from its int; this is the same encoding
        // `getNumberOfNotificationShown` compares against.
        _item.setAdType(IUTypeConverters.adTypeFromInt(_cursor.getInt(_cursorIndexOfAdType)));
        final long _tmpAdExpiryEpoch;
        _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
        _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
        final boolean _tmpShowAdOnUnlock;
        _tmpShowAdOnUnlock = _cursor.getInt(_cursorIndexOfShowAdOnUnlock) != 0;
        _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
        final boolean _tmpShowNotification;
        _tmpShowNotification = _cursor.getInt(_cursorIndexOfShowNotification) != 0;
        _item.setShowNotification(_tmpShowNotification);
        final boolean _tmpPerformActionOnNotification;
        _tmpPerformActionOnNotification = _cursor.getInt(_cursorIndexOfPerformActionOnNotification) != 0;
        _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
        _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_cursor.getInt(_cursorIndexOfImageContentType)));
        final boolean _tmpPreloadFlag;
        _tmpPreloadFlag = _cursor.getInt(_cursorIndexOfPreloadFlag) != 0;
        _item.setPreloadFlag(_tmpPreloadFlag);
        final int _tmpSlotNum;
        _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
        _item.setSlotNum(_tmpSlotNum);
        final int _tmpTotalSlots;
        _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
        _item.setTotalSlots(_tmpTotalSlots);
        final String _tmpAdBundleId;
        _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
        _item.setAdBundleId(_tmpAdBundleId);
        _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_cursor.getInt(_cursorIndexOfRichNotificationType)));
        final String _tmpRichNotificationDescription;
        _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
        _item.setRichNotificationDescription(_tmpRichNotificationDescription);
        final String _tmpRichNotificationThemeName;
        _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
        _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
        final String _tmpRichNotificationLargeImageUrl;
        _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
        _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
        final String _tmpRichNotificationActionLabel;
        _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
        _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
        final String _tmpVasObjectString;
        _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
        _item.setVasObjectString(_tmpVasObjectString);
        final String _tmpAdditionalAdValuesLocal;
        _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
        _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
        // Each row's `Ad` is added only after every setter has run, so a converter exception
        // leaves no half-filled item in the list.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor frees its rows, and releasing the query returns it to the shared pool.
      // Both run even when a column lookup or converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Ad> getByAdStatus(String status) {
    final String _sql = "SELECT * FROM ad where adStatus=?";
    // The pooled query object is taken with room for one argument, matching the single `?` in the
    // SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null needs `bindNull` rather than `bindString`. The result is an empty list, as noted above.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // The cursor is obtained before the try, so a failure inside `query` itself leaves no cursor
    // to close. The statement is then not released by this method.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Index lookups repeat here because each query gets its own cursor. Positions are resolved
      // by name, so the column order of `SELECT *` does not matter.
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfAdActionType = _cursor.getColumnIndexOrThrow("adActionType");
      final int _cursorIndexOfActionData = _cursor.getColumnIndexOrThrow("actionData");
      final int _cursorIndexOfActionData1 = _cursor.getColumnIndexOrThrow("actionData1");
      final int _cursorIndexOfNotificationImageUrl = _cursor.getColumnIndexOrThrow("notificationImageUrl");
      final int _cursorIndexOfPartialScreenImageUrl = _cursor.getColumnIndexOrThrow("partialScreenImageUrl");
      final int _cursorIndexOfFullScreenImageUrl = _cursor.getColumnIndexOrThrow("fullScreenImageUrl");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
      final int _cursorIndexOfAdStatus = _cursor.getColumnIndexOrThrow("adStatus");
      final int _cursorIndexOfCacheStrategy = _cursor.getColumnIndexOrThrow("cacheStrategy");
      final int _cursorIndexOfVideoCache = _cursor.getColumnIndexOrThrow("videoCache");
      final int _cursorIndexOfAppCache = _cursor.getColumnIndexOrThrow("appCache");
      final int _cursorIndexOfContainsVideo = _cursor.getColumnIndexOrThrow("containsVideo");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfNotificationTitle = _cursor.getColumnIndexOrThrow("notificationTitle");
      final int _cursorIndexOfNotificationText = _cursor.getColumnIndexOrThrow("notificationText");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfAppDownloadURL = _cursor.getColumnIndexOrThrow("appDownloadURL");
      final int _cursorIndexOfDistributionNetwork = _cursor.getColumnIndexOrThrow("distributionNetwork");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfPartialScreenDownloaded = _cursor.getColumnIndexOrThrow("partialScreenDownloaded");
      final int _cursorIndexOfFullScreenDownloaded = _cursor.getColumnIndexOrThrow("fullScreenDownloaded");
      final int _cursorIndexOfNofificationDownloaded = _cursor.getColumnIndexOrThrow("nofificationDownloaded");
      final int _cursorIndexOfVideoDownloaded = _cursor.getColumnIndexOrThrow("videoDownloaded");
      final int _cursorIndexOfAppDownloaded = _cursor.getColumnIndexOrThrow("appDownloaded");
      final int _cursorIndexOfAssetDownloadCount = _cursor.getColumnIndexOrThrow("assetDownloadCount");
      final int _cursorIndexOfAdScheduledEpoch = _cursor.getColumnIndexOrThrow("adScheduledEpoch");
      final int _cursorIndexOfNotificationShown = _cursor.getColumnIndexOrThrow("notificationShown");
      final int _cursorIndexOfAdType = _cursor.getColumnIndexOrThrow("adType");
      final int _cursorIndexOfAdExpiryEpoch = _cursor.getColumnIndexOrThrow("adExpiryEpoch");
      final int _cursorIndexOfShowAdOnUnlock = _cursor.getColumnIndexOrThrow("showAdOnUnlock");
      final int _cursorIndexOfShowNotification = _cursor.getColumnIndexOrThrow("showNotification");
      final int _cursorIndexOfPerformActionOnNotification = _cursor.getColumnIndexOrThrow("performActionOnNotification");
      final int _cursorIndexOfImageContentType = _cursor.getColumnIndexOrThrow("imageContentType");
      final int _cursorIndexOfPreloadFlag = _cursor.getColumnIndexOrThrow("preloadFlag");
      final int _cursorIndexOfSlotNum = _cursor.getColumnIndexOrThrow("slotNum");
      final int _cursorIndexOfTotalSlots = _cursor.getColumnIndexOrThrow("totalSlots");
      final int _cursorIndexOfAdBundleId = _cursor.getColumnIndexOrThrow("adBundleId");
      final int _cursorIndexOfRichNotificationType = _cursor.getColumnIndexOrThrow("richNotificationType");
      final int _cursorIndexOfRichNotificationDescription = _cursor.getColumnIndexOrThrow("richNotificationDescription");
      final int _cursorIndexOfRichNotificationThemeName = _cursor.getColumnIndexOrThrow("richNotificationThemeName");
      final int _cursorIndexOfRichNotificationLargeImageUrl = _cursor.getColumnIndexOrThrow("richNotificationLargeImageUrl");
      final int _cursorIndexOfRichNotificationActionLabel = _cursor.getColumnIndexOrThrow("richNotificationActionLabel");
      final int _cursorIndexOfVasObjectString = _cursor.getColumnIndexOrThrow("vasObjectString");
      final int _cursorIndexOfAdditionalAdValuesLocal = _cursor.getColumnIndexOrThrow("additionalAdValuesLocal");
      // Sized from the cursor's count; with no matching status this is an empty, non-null list.
      final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ad _item;
        _item = new Ad();
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_cursor.getInt(_cursorIndexOfAdActionType)));
        final String _tmpActionData;
        _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
        _item.setActionData(_tmpActionData);
        final String _tmpActionData1;
        _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
        _item.setActionData1(_tmpActionData1);
        final String _tmpNotificationImageUrl;
        _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
        _item.setNotificationImageUrl(_tmpNotificationImageUrl);
        final String _tmpPartialScreenImageUrl;
        _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
        _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
        final String _tmpFullScreenImageUrl;
        _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
        _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
        _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_cursor.getInt(_cursorIndexOfMediaType)));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAdStatus);
        // The decoded status on each item should equal the argument, since the SQL filtered on the
        // same stored text.
        _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCacheStrategy);
        _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_1));
        final boolean _tmpVideoCache;
        _tmpVideoCache = _cursor.getInt(_cursorIndexOfVideoCache) != 0;
        _item.setVideoCache(_tmpVideoCache);
        final boolean _tmpAppCache;
        _tmpAppCache = _cursor.getInt(_cursorIndexOfAppCache) != 0;
        _item.setAppCache(_tmpAppCache);
        final boolean _tmpContainsVideo;
        _tmpContainsVideo = _cursor.getInt(_cursorIndexOfContainsVideo) != 0;
        _item.setContainsVideo(_tmpContainsVideo);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        _item.setVideoURL(_tmpVideoURL);
        final String _tmpNotificationTitle;
        _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        _item.setNotificationTitle(_tmpNotificationTitle);
        final String _tmpNotificationText;
        _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
        _item.setNotificationText(_tmpNotificationText);
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmpNotificationId);
        final String _tmpAppDownloadURL;
        _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
        _item.setAppDownloadURL(_tmpAppDownloadURL);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDistributionNetwork);
        _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_2));
        _item.setCreatedDate(IUTypeConverters.longToDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
        final boolean _tmpPartialScreenDownloaded;
        _tmpPartialScreenDownloaded = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded) != 0;
        _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
        final boolean _tmpFullScreenDownloaded;
        _tmpFullScreenDownloaded = _cursor.getInt(_cursorIndexOfFullScreenDownloaded) != 0;
        _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
        final boolean _tmpNofificationDownloaded;
        _tmpNofificationDownloaded = _cursor.getInt(_cursorIndexOfNofificationDownloaded) != 0;
        _item.setNofificationDownloaded(_tmpNofificationDownloaded);
        final boolean _tmpVideoDownloaded;
        _tmpVideoDownloaded = _cursor.getInt(_cursorIndexOfVideoDownloaded) != 0;
        _item.setVideoDownloaded(_tmpVideoDownloaded);
        final boolean _tmpAppDownloaded;
        _tmpAppDownloaded = _cursor.getInt(_cursorIndexOfAppDownloaded) != 0;
        _item.setAppDownloaded(_tmpAppDownloaded);
        final int _tmpAssetDownloadCount;
        _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
        _item.setAssetDownloadCount(_tmpAssetDownloadCount);
        final long _tmpAdScheduledEpoch;
        _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
        _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
        final int _tmpNotificationShown;
        _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
        _item.setNotificationShown(_tmpNotificationShown);
        _item.setAdType(IUTypeConverters.adTypeFromInt(_cursor.getInt(_cursorIndexOfAdType)));
        final long _tmpAdExpiryEpoch;
        _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
        _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
        final boolean _tmpShowAdOnUnlock;
        _tmpShowAdOnUnlock = _cursor.getInt(_cursorIndexOfShowAdOnUnlock) != 0;
        _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
        final boolean _tmpShowNotification;
        _tmpShowNotification = _cursor.getInt(_cursorIndexOfShowNotification) != 0;
        _item.setShowNotification(_tmpShowNotification);
        final boolean _tmpPerformActionOnNotification;
        _tmpPerformActionOnNotification = _cursor.getInt(_cursorIndexOfPerformActionOnNotification) != 0;
        _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
        _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_cursor.getInt(_cursorIndexOfImageContentType)));
        final boolean _tmpPreloadFlag;
        _tmpPreloadFlag = _cursor.getInt(_cursorIndexOfPreloadFlag) != 0;
        _item.setPreloadFlag(_tmpPreloadFlag);
        final int _tmpSlotNum;
        _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
        _item.setSlotNum(_tmpSlotNum);
        final int _tmpTotalSlots;
        _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
        _item.setTotalSlots(_tmpTotalSlots);
        final String _tmpAdBundleId;
        _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
        _item.setAdBundleId(_tmpAdBundleId);
        _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_cursor.getInt(_cursorIndexOfRichNotificationType)));
        final String _tmpRichNotificationDescription;
        _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
        _item.setRichNotificationDescription(_tmpRichNotificationDescription);
        final String _tmpRichNotificationThemeName;
        _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
        _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
        final String _tmpRichNotificationLargeImageUrl;
        _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
        _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
        final String _tmpRichNotificationActionLabel;
        _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
        _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
        final String _tmpVasObjectString;
        _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
        _item.setVasObjectString(_tmpVasObjectString);
        final String _tmpAdditionalAdValuesLocal;
        _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
        _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
        _result.add(_item);
      }
      // Returns the filled list. Callers get their own `ArrayList` and may modify it.
      return _result;
    } finally {
      // Cleanup matches `getAll`: the cursor is closed and the query returned to the pool whether
      // or not the loop finished.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Ad getAd(long id) {
    final String _sql = "SELECT * FROM ad where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a long to the one placeholder. Unlike the insert path, 0 is not turned
    // into NULL here.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfAdActionType = _cursor.getColumnIndexOrThrow("adActionType");
      final int _cursorIndexOfActionData = _cursor.getColumnIndexOrThrow("actionData");
      final int _cursorIndexOfActionData1 = _cursor.getColumnIndexOrThrow("actionData1");
      final int _cursorIndexOfNotificationImageUrl = _cursor.getColumnIndexOrThrow("notificationImageUrl");
      final int _cursorIndexOfPartialScreenImageUrl = _cursor.getColumnIndexOrThrow("partialScreenImageUrl");
      final int _cursorIndexOfFullScreenImageUrl = _cursor.getColumnIndexOrThrow("fullScreenImageUrl");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
      final int _cursorIndexOfAdStatus = _cursor.getColumnIndexOrThrow("adStatus");
      final int _cursorIndexOfCacheStrategy = _cursor.getColumnIndexOrThrow("cacheStrategy");
      final int _cursorIndexOfVideoCache = _cursor.getColumnIndexOrThrow("videoCache");
      final int _cursorIndexOfAppCache = _cursor.getColumnIndexOrThrow("appCache");
      final int _cursorIndexOfContainsVideo = _cursor.getColumnIndexOrThrow("containsVideo");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfNotificationTitle = _cursor.getColumnIndexOrThrow("notificationTitle");
      final int _cursorIndexOfNotificationText = _cursor.getColumnIndexOrThrow("notificationText");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfAppDownloadURL = _cursor.getColumnIndexOrThrow("appDownloadURL");
      final int _cursorIndexOfDistributionNetwork = _cursor.getColumnIndexOrThrow("distributionNetwork");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfPartialScreenDownloaded = _cursor.getColumnIndexOrThrow("partialScreenDownloaded");
      final int _cursorIndexOfFullScreenDownloaded = _cursor.getColumnIndexOrThrow("fullScreenDownloaded");
      final int _cursorIndexOfNofificationDownloaded = _cursor.getColumnIndexOrThrow("nofificationDownloaded");
      final int _cursorIndexOfVideoDownloaded = _cursor.getColumnIndexOrThrow("videoDownloaded");
      final int _cursorIndexOfAppDownloaded = _cursor.getColumnIndexOrThrow("appDownloaded");
      final int _cursorIndexOfAssetDownloadCount = _cursor.getColumnIndexOrThrow("assetDownloadCount");
      final int _cursorIndexOfAdScheduledEpoch = _cursor.getColumnIndexOrThrow("adScheduledEpoch");
      final int _cursorIndexOfNotificationShown = _cursor.getColumnIndexOrThrow("notificationShown");
      final int _cursorIndexOfAdType = _cursor.getColumnIndexOrThrow("adType");
      final int _cursorIndexOfAdExpiryEpoch = _cursor.getColumnIndexOrThrow("adExpiryEpoch");
      final int _cursorIndexOfShowAdOnUnlock = _cursor.getColumnIndexOrThrow("showAdOnUnlock");
      final int _cursorIndexOfShowNotification = _cursor.getColumnIndexOrThrow("showNotification");
      final int _cursorIndexOfPerformActionOnNotification = _cursor.getColumnIndexOrThrow("performActionOnNotification");
      final int _cursorIndexOfImageContentType = _cursor.getColumnIndexOrThrow("imageContentType");
      final int _cursorIndexOfPreloadFlag = _cursor.getColumnIndexOrThrow("preloadFlag");
      final int _cursorIndexOfSlotNum = _cursor.getColumnIndexOrThrow("slotNum");
      final int _cursorIndexOfTotalSlots = _cursor.getColumnIndexOrThrow("totalSlots");
      final int _cursorIndexOfAdBundleId = _cursor.getColumnIndexOrThrow("adBundleId");
      final int _cursorIndexOfRichNotificationType = _cursor.getColumnIndexOrThrow("richNotificationType");
      final int _cursorIndexOfRichNotificationDescription = _cursor.getColumnIndexOrThrow("richNotificationDescription");
      final int _cursorIndexOfRichNotificationThemeName = _cursor.getColumnIndexOrThrow("richNotificationThemeName");
      final int _cursorIndexOfRichNotificationLargeImageUrl = _cursor.getColumnIndexOrThrow("richNotificationLargeImageUrl");
      final int _cursorIndexOfRichNotificationActionLabel = _cursor.getColumnIndexOrThrow("richNotificationActionLabel");
      final int _cursorIndexOfVasObjectString = _cursor.getColumnIndexOrThrow("vasObjectString");
      final int _cursorIndexOfAdditionalAdValuesLocal = _cursor.getColumnIndexOrThrow("additionalAdValuesLocal");
      final Ad _result;
      // `moveToFirst` is false on an empty result, which is the only path to the null return.
      // Callers must check for null before using the `Ad`.
      if(_cursor.moveToFirst()) {
        // Filling follows the same column-by-column decoding as the list readers, but into a
        // single result.
        _result = new Ad();
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _result.setCampaignId(_tmpCampaignId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _result.setAdId(_tmpAdId);
        _result.setAdActionType(IUTypeConverters.adActionTypeFromInt(_cursor.getInt(_cursorIndexOfAdActionType)));
        final String _tmpActionData;
        _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
        _result.setActionData(_tmpActionData);
        final String _tmpActionData1;
        _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
        _result.setActionData1(_tmpActionData1);
        final String _tmpNotificationImageUrl;
        _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
        _result.setNotificationImageUrl(_tmpNotificationImageUrl);
        final String _tmpPartialScreenImageUrl;
        _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
        _result.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
        final String _tmpFullScreenImageUrl;
        _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
        _result.setFullScreenImageUrl(_tmpFullScreenImageUrl);
        _result.setMediaType(IUTypeConverters.adMediaTypeFromInt(_cursor.getInt(_cursorIndexOfMediaType)));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAdStatus);
        // Status is decoded as in the list readers, so a stored NULL reaches `StringToAdStatus` as
        // null.
        _result.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCacheStrategy);
        _result.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_1));
        final boolean _tmpVideoCache;
        _tmpVideoCache = _cursor.getInt(_cursorIndexOfVideoCache) != 0;
        _result.setVideoCache(_tmpVideoCache);
        final boolean _tmpAppCache;
        _tmpAppCache = _cursor.getInt(_cursorIndexOfAppCache) != 0;
        _result.setAppCache(_tmpAppCache);
        final boolean _tmpContainsVideo;
        _tmpContainsVideo = _cursor.getInt(_cursorIndexOfContainsVideo) != 0;
        _result.setContainsVideo(_tmpContainsVideo);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        _result.setVideoURL(_tmpVideoURL);
        final String _tmpNotificationTitle;
        _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        _result.setNotificationTitle(_tmpNotificationTitle);
        final String _tmpNotificationText;
        _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
        _result.setNotificationText(_tmpNotificationText);
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _result.setNotificationId(_tmpNotificationId);
        final String _tmpAppDownloadURL;
        _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
        _result.setAppDownloadURL(_tmpAppDownloadURL);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDistributionNetwork);
        _result.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_2));
        _result.setCreatedDate(IUTypeConverters.longToDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
        final boolean _tmpPartialScreenDownloaded;
        _tmpPartialScreenDownloaded = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded) != 0;
        _result.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
        final boolean _tmpFullScreenDownloaded;
        _tmpFullScreenDownloaded = _cursor.getInt(_cursorIndexOfFullScreenDownloaded) != 0;
        _result.setFullScreenDownloaded(_tmpFullScreenDownloaded);
        final boolean _tmpNofificationDownloaded;
        _tmpNofificationDownloaded = _cursor.getInt(_cursorIndexOfNofificationDownloaded) != 0;
        _result.setNofificationDownloaded(_tmpNofificationDownloaded);
        final boolean _tmpVideoDownloaded;
        _tmpVideoDownloaded = _cursor.getInt(_cursorIndexOfVideoDownloaded) != 0;
        _result.setVideoDownloaded(_tmpVideoDownloaded);
        final boolean _tmpAppDownloaded;
        _tmpAppDownloaded = _cursor.getInt(_cursorIndexOfAppDownloaded) != 0;
        _result.setAppDownloaded(_tmpAppDownloaded);
        final int _tmpAssetDownloadCount;
        _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
        _result.setAssetDownloadCount(_tmpAssetDownloadCount);
        final long _tmpAdScheduledEpoch;
        _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
        _result.setAdScheduledEpoch(_tmpAdScheduledEpoch);
        final int _tmpNotificationShown;
        _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
        _result.setNotificationShown(_tmpNotificationShown);
        _result.setAdType(IUTypeConverters.adTypeFromInt(_cursor.getInt(_cursorIndexOfAdType)));
        final long _tmpAdExpiryEpoch;
        _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
        _result.setAdExpiryEpoch(_tmpAdExpiryEpoch);
        final boolean _tmpShowAdOnUnlock;
        _tmpShowAdOnUnlock = _cursor.getInt(_cursorIndexOfShowAdOnUnlock) != 0;
        _result.setShowAdOnUnlock(_tmpShowAdOnUnlock);
        final boolean _tmpShowNotification;
        _tmpShowNotification = _cursor.getInt(_cursorIndexOfShowNotification) != 0;
        _result.setShowNotification(_tmpShowNotification);
        final boolean _tmpPerformActionOnNotification;
        _tmpPerformActionOnNotification = _cursor.getInt(_cursorIndexOfPerformActionOnNotification) != 0;
        _result.setPerformActionOnNotification(_tmpPerformActionOnNotification);
        _result.setImageContentType(IUTypeConverters.adImageTypeFromInt(_cursor.getInt(_cursorIndexOfImageContentType)));
        final boolean _tmpPreloadFlag;
        _tmpPreloadFlag = _cursor.getInt(_cursorIndexOfPreloadFlag) != 0;
        _result.setPreloadFlag(_tmpPreloadFlag);
        final int _tmpSlotNum;
        _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
        _result.setSlotNum(_tmpSlotNum);
        final int _tmpTotalSlots;
        _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
        _result.setTotalSlots(_tmpTotalSlots);
        final String _tmpAdBundleId;
        _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
        _result.setAdBundleId(_tmpAdBundleId);
        _result.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_cursor.getInt(_cursorIndexOfRichNotificationType)));
        final String _tmpRichNotificationDescription;
        _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
        _result.setRichNotificationDescription(_tmpRichNotificationDescription);
        final String _tmpRichNotificationThemeName;
        _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
        _result.setRichNotificationThemeName(_tmpRichNotificationThemeName);
        final String _tmpRichNotificationLargeImageUrl;
        _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
        _result.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
        final String _tmpRichNotificationActionLabel;
        _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
        _result.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
        final String _tmpVasObjectString;
        _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
        _result.setVasObjectString(_tmpVasObjectString);
        final String _tmpAdditionalAdValuesLocal;
        _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
        _result.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
      } else {
        // No row with this id, so the caller gets null rather than an empty `Ad`.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs on both the found and the not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNumberOfNotificationShown() {
    // Only a count is selected, so the result has one column, read by position 0 below.
    final String _sql = "SELECT count(*) FROM ad where notificationShown=\"1\" AND adType != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // adType is stored as its int, so GEOFENCE is compared by its number.
    _statement.bindLong(1, IUTypeConverters.adTypeToInt(Ad.AdType.GEOFENCE));
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // `count(*)` yields a row even for an empty table, holding 0. The else branch covers a
      // cursor that has no row at all and also returns 0.
      if(_cursor.moveToFirst()) {
        // Column 0 holds the count, read as an int.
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
  public List<Ad> getByAdForNotification(String status, int notificationShown) {
    final String _sql = "SELECT * FROM ad where adStatus=? AND notificationShown=? AND showNotification=1";
    // The pooled query is sized for two arguments, matching the two placeholders; the third
    // condition is a literal.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null `status` binds SQL NULL, so no row matches and the list comes back empty.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // `_argIndex` moves to 2 for the `notificationShown` placeholder.
    _argIndex = 2;
    // The int is widened to long and compared with the stored column, which
    // `updateNotificationStatus` writes.
    _statement.bindLong(_argIndex, notificationShown);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfAdActionType = _cursor.getColumnIndexOrThrow("adActionType");
      final int _cursorIndexOfActionData = _cursor.getColumnIndexOrThrow("actionData");
      final int _cursorIndexOfActionData1 = _cursor.getColumnIndexOrThrow("actionData1");
      final int _cursorIndexOfNotificationImageUrl = _cursor.getColumnIndexOrThrow("notificationImageUrl");
      final int _cursorIndexOfPartialScreenImageUrl = _cursor.getColumnIndexOrThrow("partialScreenImageUrl");
      final int _cursorIndexOfFullScreenImageUrl = _cursor.getColumnIndexOrThrow("fullScreenImageUrl");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
      final int _cursorIndexOfAdStatus = _cursor.getColumnIndexOrThrow("adStatus");
      final int _cursorIndexOfCacheStrategy = _cursor.getColumnIndexOrThrow("cacheStrategy");
      final int _cursorIndexOfVideoCache = _cursor.getColumnIndexOrThrow("videoCache");
      final int _cursorIndexOfAppCache = _cursor.getColumnIndexOrThrow("appCache");
      final int _cursorIndexOfContainsVideo = _cursor.getColumnIndexOrThrow("containsVideo");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfNotificationTitle = _cursor.getColumnIndexOrThrow("notificationTitle");
      final int _cursorIndexOfNotificationText = _cursor.getColumnIndexOrThrow("notificationText");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfAppDownloadURL = _cursor.getColumnIndexOrThrow("appDownloadURL");
      final int _cursorIndexOfDistributionNetwork = _cursor.getColumnIndexOrThrow("distributionNetwork");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfPartialScreenDownloaded = _cursor.getColumnIndexOrThrow("partialScreenDownloaded");
      final int _cursorIndexOfFullScreenDownloaded = _cursor.getColumnIndexOrThrow("fullScreenDownloaded");
      final int _cursorIndexOfNofificationDownloaded = _cursor.getColumnIndexOrThrow("nofificationDownloaded");
      final int _cursorIndexOfVideoDownloaded = _cursor.getColumnIndexOrThrow("videoDownloaded");
      final int _cursorIndexOfAppDownloaded = _cursor.getColumnIndexOrThrow("appDownloaded");
      final int _cursorIndexOfAssetDownloadCount = _cursor.getColumnIndexOrThrow("assetDownloadCount");
      final int _cursorIndexOfAdScheduledEpoch = _cursor.getColumnIndexOrThrow("adScheduledEpoch");
      final int _cursorIndexOfNotificationShown = _cursor.getColumnIndexOrThrow("notificationShown");
      final int _cursorIndexOfAdType = _cursor.getColumnIndexOrThrow("adType");
      final int _cursorIndexOfAdExpiryEpoch = _cursor.getColumnIndexOrThrow("adExpiryEpoch");
      final int _cursorIndexOfShowAdOnUnlock = _cursor.getColumnIndexOrThrow("showAdOnUnlock");
      final int _cursorIndexOfShowNotification = _cursor.getColumnIndexOrThrow("showNotification");
      final int _cursorIndexOfPerformActionOnNotification = _cursor.getColumnIndexOrThrow("performActionOnNotification");
      final int _cursorIndexOfImageContentType = _cursor.getColumnIndexOrThrow("imageContentType");
      final int _cursorIndexOfPreloadFlag = _cursor.getColumnIndexOrThrow("preloadFlag");
      final int _cursorIndexOfSlotNum = _cursor.getColumnIndexOrThrow("slotNum");
      final int _cursorIndexOfTotalSlots = _cursor.getColumnIndexOrThrow("totalSlots");
      final int _cursorIndexOfAdBundleId = _cursor.getColumnIndexOrThrow("adBundleId");
      final int _cursorIndexOfRichNotificationType = _cursor.getColumnIndexOrThrow("richNotificationType");
      final int _cursorIndexOfRichNotificationDescription = _cursor.getColumnIndexOrThrow("richNotificationDescription");
      final int _cursorIndexOfRichNotificationThemeName = _cursor.getColumnIndexOrThrow("richNotificationThemeName");
      final int _cursorIndexOfRichNotificationLargeImageUrl = _cursor.getColumnIndexOrThrow("richNotificationLargeImageUrl");
      final int _cursorIndexOfRichNotificationActionLabel = _cursor.getColumnIndexOrThrow("richNotificationActionLabel");
      final int _cursorIndexOfVasObjectString = _cursor.getColumnIndexOrThrow("vasObjectString");
      final int _cursorIndexOfAdditionalAdValuesLocal = _cursor.getColumnIndexOrThrow("additionalAdValuesLocal");
      // The list is sized to the filtered count, which may be zero.
      final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ad _item;
        _item = new Ad();
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_cursor.getInt(_cursorIndexOfAdActionType)));
        final String _tmpActionData;
        _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
        _item.setActionData(_tmpActionData);
        final String _tmpActionData1;
        _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
        _item.setActionData1(_tmpActionData1);
        final String _tmpNotificationImageUrl;
        _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
        _item.setNotificationImageUrl(_tmpNotificationImageUrl);
        final String _tmpPartialScreenImageUrl;
        _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
        _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
        final String _tmpFullScreenImageUrl;
        _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
        _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
        _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_cursor.getInt(_cursorIndexOfMediaType)));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAdStatus);
        // Status decodes from the same text the filter compared, so each item's status corresponds
        // to the `status` argument.
        _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCacheStrategy);
        _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_1));
        final boolean _tmpVideoCache;
        _tmpVideoCache = _cursor.getInt(_cursorIndexOfVideoCache) != 0;
        _item.setVideoCache(_tmpVideoCache);
        final boolean _tmpAppCache;
        _tmpAppCache = _cursor.getInt(_cursorIndexOfAppCache) != 0;
        _item.setAppCache(_tmpAppCache);
        final boolean _tmpContainsVideo;
        _tmpContainsVideo = _cursor.getInt(_cursorIndexOfContainsVideo) != 0;
        _item.setContainsVideo(_tmpContainsVideo);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        _item.setVideoURL(_tmpVideoURL);
        final String _tmpNotificationTitle;
        _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        _item.setNotificationTitle(_tmpNotificationTitle);
        final String _tmpNotificationText;
        _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
        _item.setNotificationText(_tmpNotificationText);
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmpNotificationId);
        final String _tmpAppDownloadURL;
        _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
        _item.setAppDownloadURL(_tmpAppDownloadURL);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDistributionNetwork);
        _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_2));
        _item.setCreatedDate(IUTypeConverters.longToDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
        final boolean _tmpPartialScreenDownloaded;
        _tmpPartialScreenDownloaded = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded) != 0;
        _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
        final boolean _tmpFullScreenDownloaded;
        _tmpFullScreenDownloaded = _cursor.getInt(_cursorIndexOfFullScreenDownloaded) != 0;
        _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
        final boolean _tmpNofificationDownloaded;
        _tmpNofificationDownloaded = _cursor.getInt(_cursorIndexOfNofificationDownloaded) != 0;
        _item.setNofificationDownloaded(_tmpNofificationDownloaded);
        final boolean _tmpVideoDownloaded;
        _tmpVideoDownloaded = _cursor.getInt(_cursorIndexOfVideoDownloaded) != 0;
        _item.setVideoDownloaded(_tmpVideoDownloaded);
        final boolean _tmpAppDownloaded;
        _tmpAppDownloaded = _cursor.getInt(_cursorIndexOfAppDownloaded) != 0;
        _item.setAppDownloaded(_tmpAppDownloaded);
        final int _tmpAssetDownloadCount;
        _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
        _item.setAssetDownloadCount(_tmpAssetDownloadCount);
        final long _tmpAdScheduledEpoch;
        _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
        _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
        final int _tmpNotificationShown;
        _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
        _item.setNotificationShown(_tmpNotificationShown);
        _item.setAdType(IUTypeConverters.adTypeFromInt(_cursor.getInt(_cursorIndexOfAdType)));
        final long _tmpAdExpiryEpoch;
        _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
        _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
        final boolean _tmpShowAdOnUnlock;
        _tmpShowAdOnUnlock = _cursor.getInt(_cursorIndexOfShowAdOnUnlock) != 0;
        _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
        final boolean _tmpShowNotification;
        // The SQL keeps only rows with `showNotification` stored as 1, so this reads true for
        // every returned item.
        _tmpShowNotification = _cursor.getInt(_cursorIndexOfShowNotification) != 0;
        _item.setShowNotification(_tmpShowNotification);
        final boolean _tmpPerformActionOnNotification;
        _tmpPerformActionOnNotification = _cursor.getInt(_cursorIndexOfPerformActionOnNotification) != 0;
        _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
        _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_cursor.getInt(_cursorIndexOfImageContentType)));
        final boolean _tmpPreloadFlag;
        _tmpPreloadFlag = _cursor.getInt(_cursorIndexOfPreloadFlag) != 0;
        _item.setPreloadFlag(_tmpPreloadFlag);
        final int _tmpSlotNum;
        _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
        _item.setSlotNum(_tmpSlotNum);
        final int _tmpTotalSlots;
        _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
        _item.setTotalSlots(_tmpTotalSlots);
        final String _tmpAdBundleId;
        _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
        _item.setAdBundleId(_tmpAdBundleId);
        _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_cursor.getInt(_cursorIndexOfRichNotificationType)));
        final String _tmpRichNotificationDescription;
        _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
        _item.setRichNotificationDescription(_tmpRichNotificationDescription);
        final String _tmpRichNotificationThemeName;
        _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
        _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
        final String _tmpRichNotificationLargeImageUrl;
        _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
        _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
        final String _tmpRichNotificationActionLabel;
        _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
        _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
        final String _tmpVasObjectString;
        _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
        _item.setVasObjectString(_tmpVasObjectString);
        final String _tmpAdditionalAdValuesLocal;
        _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
        _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
        _result.add(_item);
      }
      // The list is returned with rows in cursor order; there is no ORDER BY.
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool, as in the other readers.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getExpiryTimeForAd(long adId) {
    final String _sql = "SELECT adExpiryEpoch FROM ad WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Despite the parameter name, the value matches the numeric `id` column, not the text `adId`
    // column.
    _statement.bindLong(_argIndex, adId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // Only one column is selected, so column 0 holds `adExpiryEpoch`. An empty cursor takes the
      // fallback branch.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query goes back to the pool after the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public String getActionDataByAdId(String adId) {
    final String _sql = "SELECT actionData FROM ad WHERE adId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null goes through `bindNull`; the `=` comparison with NULL selects nothing.
    if (adId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is `actionData`. `getString` returns null when the stored value is NULL.
        _result = _cursor.getString(0);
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
  public String getAdditionalAdValueLocal(long adId) {
    final String _sql = "SELECT additionalAdValuesLocal FROM ad WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long against the numeric `id` column.
    _statement.bindLong(_argIndex, adId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read. The single-column SELECT puts the value at position 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
  public List<Ad> getAdListPendingInstall(String actionData1, String adStatus) {
    final String _sql = "SELECT * FROM ad where actionData1=? AND adStatus=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The first placeholder gets `actionData1`, bound as NULL when absent.
    if (actionData1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionData1);
    }
    // The second placeholder takes the status text, in the same form the insert path stored
    // through `adStatusToString`.
    _argIndex = 2;
    if (adStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, adStatus);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCampaignId = _cursor.getColumnIndexOrThrow("campaignId");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
      final int _cursorIndexOfAdActionType = _cursor.getColumnIndexOrThrow("adActionType");
      final int _cursorIndexOfActionData = _cursor.getColumnIndexOrThrow("actionData");
      final int _cursorIndexOfActionData1 = _cursor.getColumnIndexOrThrow("actionData1");
      final int _cursorIndexOfNotificationImageUrl = _cursor.getColumnIndexOrThrow("notificationImageUrl");
      final int _cursorIndexOfPartialScreenImageUrl = _cursor.getColumnIndexOrThrow("partialScreenImageUrl");
      final int _cursorIndexOfFullScreenImageUrl = _cursor.getColumnIndexOrThrow("fullScreenImageUrl");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
      final int _cursorIndexOfAdStatus = _cursor.getColumnIndexOrThrow("adStatus");
      final int _cursorIndexOfCacheStrategy = _cursor.getColumnIndexOrThrow("cacheStrategy");
      final int _cursorIndexOfVideoCache = _cursor.getColumnIndexOrThrow("videoCache");
      final int _cursorIndexOfAppCache = _cursor.getColumnIndexOrThrow("appCache");
      final int _cursorIndexOfContainsVideo = _cursor.getColumnIndexOrThrow("containsVideo");
      final int _cursorIndexOfVideoURL = _cursor.getColumnIndexOrThrow("videoURL");
      final int _cursorIndexOfNotificationTitle = _cursor.getColumnIndexOrThrow("notificationTitle");
      final int _cursorIndexOfNotificationText = _cursor.getColumnIndexOrThrow("notificationText");
      final int _cursorIndexOfNotificationId = _cursor.getColumnIndexOrThrow("notificationId");
      final int _cursorIndexOfAppDownloadURL = _cursor.getColumnIndexOrThrow("appDownloadURL");
      final int _cursorIndexOfDistributionNetwork = _cursor.getColumnIndexOrThrow("distributionNetwork");
      final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("createdDate");
      final int _cursorIndexOfPartialScreenDownloaded = _cursor.getColumnIndexOrThrow("partialScreenDownloaded");
      final int _cursorIndexOfFullScreenDownloaded = _cursor.getColumnIndexOrThrow("fullScreenDownloaded");
      final int _cursorIndexOfNofificationDownloaded = _cursor.getColumnIndexOrThrow("nofificationDownloaded");
      final int _cursorIndexOfVideoDownloaded = _cursor.getColumnIndexOrThrow("videoDownloaded");
      final int _cursorIndexOfAppDownloaded = _cursor.getColumnIndexOrThrow("appDownloaded");
      final int _cursorIndexOfAssetDownloadCount = _cursor.getColumnIndexOrThrow("assetDownloadCount");
      final int _cursorIndexOfAdScheduledEpoch = _cursor.getColumnIndexOrThrow("adScheduledEpoch");
      final int _cursorIndexOfNotificationShown = _cursor.getColumnIndexOrThrow("notificationShown");
      final int _cursorIndexOfAdType = _cursor.getColumnIndexOrThrow("adType");
      final int _cursorIndexOfAdExpiryEpoch = _cursor.getColumnIndexOrThrow("adExpiryEpoch");
      final int _cursorIndexOfShowAdOnUnlock = _cursor.getColumnIndexOrThrow("showAdOnUnlock");
      final int _cursorIndexOfShowNotification = _cursor.getColumnIndexOrThrow("showNotification");
      final int _cursorIndexOfPerformActionOnNotification = _cursor.getColumnIndexOrThrow("performActionOnNotification");
      final int _cursorIndexOfImageContentType = _cursor.getColumnIndexOrThrow("imageContentType");
      final int _cursorIndexOfPreloadFlag = _cursor.getColumnIndexOrThrow("preloadFlag");
      final int _cursorIndexOfSlotNum = _cursor.getColumnIndexOrThrow("slotNum");
      final int _cursorIndexOfTotalSlots = _cursor.getColumnIndexOrThrow("totalSlots");
      final int _cursorIndexOfAdBundleId = _cursor.getColumnIndexOrThrow("adBundleId");
      final int _cursorIndexOfRichNotificationType = _cursor.getColumnIndexOrThrow("richNotificationType");
      final int _cursorIndexOfRichNotificationDescription = _cursor.getColumnIndexOrThrow("richNotificationDescription");
      final int _cursorIndexOfRichNotificationThemeName = _cursor.getColumnIndexOrThrow("richNotificationThemeName");
      final int _cursorIndexOfRichNotificationLargeImageUrl = _cursor.getColumnIndexOrThrow("richNotificationLargeImageUrl");
      final int _cursorIndexOfRichNotificationActionLabel = _cursor.getColumnIndexOrThrow("richNotificationActionLabel");
      final int _cursorIndexOfVasObjectString = _cursor.getColumnIndexOrThrow("vasObjectString");
      final int _cursorIndexOfAdditionalAdValuesLocal = _cursor.getColumnIndexOrThrow("additionalAdValuesLocal");
      // The list is presized to the number of matching rows; with no match it stays empty.
      final List<Ad> _result = new ArrayList<Ad>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Ad _item;
        _item = new Ad();
        final String _tmpCampaignId;
        _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
        _item.setCampaignId(_tmpCampaignId);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAdId;
        _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
        _item.setAdId(_tmpAdId);
        _item.setAdActionType(IUTypeConverters.adActionTypeFromInt(_cursor.getInt(_cursorIndexOfAdActionType)));
        final String _tmpActionData;
        _tmpActionData = _cursor.getString(_cursorIndexOfActionData);
        _item.setActionData(_tmpActionData);
        final String _tmpActionData1;
        _tmpActionData1 = _cursor.getString(_cursorIndexOfActionData1);
        // `actionData1` on each returned item equals the argument, since the filter matched on it.
        _item.setActionData1(_tmpActionData1);
        final String _tmpNotificationImageUrl;
        _tmpNotificationImageUrl = _cursor.getString(_cursorIndexOfNotificationImageUrl);
        _item.setNotificationImageUrl(_tmpNotificationImageUrl);
        final String _tmpPartialScreenImageUrl;
        _tmpPartialScreenImageUrl = _cursor.getString(_cursorIndexOfPartialScreenImageUrl);
        _item.setPartialScreenImageUrl(_tmpPartialScreenImageUrl);
        final String _tmpFullScreenImageUrl;
        _tmpFullScreenImageUrl = _cursor.getString(_cursorIndexOfFullScreenImageUrl);
        _item.setFullScreenImageUrl(_tmpFullScreenImageUrl);
        _item.setMediaType(IUTypeConverters.adMediaTypeFromInt(_cursor.getInt(_cursorIndexOfMediaType)));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAdStatus);
        // Status is decoded through `StringToAdStatus`, the reverse of the encoding used for the
        // filter text.
        _item.setAdStatus(IUTypeConverters.StringToAdStatus(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCacheStrategy);
        _item.setCacheStrategy(IUTypeConverters.StringTocacheStrategy(_tmp_1));
        final boolean _tmpVideoCache;
        _tmpVideoCache = _cursor.getInt(_cursorIndexOfVideoCache) != 0;
        _item.setVideoCache(_tmpVideoCache);
        final boolean _tmpAppCache;
        _tmpAppCache = _cursor.getInt(_cursorIndexOfAppCache) != 0;
        _item.setAppCache(_tmpAppCache);
        final boolean _tmpContainsVideo;
        _tmpContainsVideo = _cursor.getInt(_cursorIndexOfContainsVideo) != 0;
        _item.setContainsVideo(_tmpContainsVideo);
        final String _tmpVideoURL;
        _tmpVideoURL = _cursor.getString(_cursorIndexOfVideoURL);
        _item.setVideoURL(_tmpVideoURL);
        final String _tmpNotificationTitle;
        _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        _item.setNotificationTitle(_tmpNotificationTitle);
        final String _tmpNotificationText;
        _tmpNotificationText = _cursor.getString(_cursorIndexOfNotificationText);
        _item.setNotificationText(_tmpNotificationText);
        final int _tmpNotificationId;
        _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
        _item.setNotificationId(_tmpNotificationId);
        final String _tmpAppDownloadURL;
        _tmpAppDownloadURL = _cursor.getString(_cursorIndexOfAppDownloadURL);
        _item.setAppDownloadURL(_tmpAppDownloadURL);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfDistributionNetwork);
        _item.setDistributionNetwork(IUTypeConverters.StringToDistributionNetwork(_tmp_2));
        _item.setCreatedDate(IUTypeConverters.longToDate(_cursor.getLong(_cursorIndexOfCreatedDate)));
        final boolean _tmpPartialScreenDownloaded;
        _tmpPartialScreenDownloaded = _cursor.getInt(_cursorIndexOfPartialScreenDownloaded) != 0;
        _item.setPartialScreenDownloaded(_tmpPartialScreenDownloaded);
        final boolean _tmpFullScreenDownloaded;
        _tmpFullScreenDownloaded = _cursor.getInt(_cursorIndexOfFullScreenDownloaded) != 0;
        _item.setFullScreenDownloaded(_tmpFullScreenDownloaded);
        final boolean _tmpNofificationDownloaded;
        _tmpNofificationDownloaded = _cursor.getInt(_cursorIndexOfNofificationDownloaded) != 0;
        _item.setNofificationDownloaded(_tmpNofificationDownloaded);
        final boolean _tmpVideoDownloaded;
        _tmpVideoDownloaded = _cursor.getInt(_cursorIndexOfVideoDownloaded) != 0;
        _item.setVideoDownloaded(_tmpVideoDownloaded);
        final boolean _tmpAppDownloaded;
        _tmpAppDownloaded = _cursor.getInt(_cursorIndexOfAppDownloaded) != 0;
        _item.setAppDownloaded(_tmpAppDownloaded);
        final int _tmpAssetDownloadCount;
        _tmpAssetDownloadCount = _cursor.getInt(_cursorIndexOfAssetDownloadCount);
        _item.setAssetDownloadCount(_tmpAssetDownloadCount);
        final long _tmpAdScheduledEpoch;
        _tmpAdScheduledEpoch = _cursor.getLong(_cursorIndexOfAdScheduledEpoch);
        _item.setAdScheduledEpoch(_tmpAdScheduledEpoch);
        final int _tmpNotificationShown;
        _tmpNotificationShown = _cursor.getInt(_cursorIndexOfNotificationShown);
        _item.setNotificationShown(_tmpNotificationShown);
        _item.setAdType(IUTypeConverters.adTypeFromInt(_cursor.getInt(_cursorIndexOfAdType)));
        final long _tmpAdExpiryEpoch;
        _tmpAdExpiryEpoch = _cursor.getLong(_cursorIndexOfAdExpiryEpoch);
        _item.setAdExpiryEpoch(_tmpAdExpiryEpoch);
        final boolean _tmpShowAdOnUnlock;
        _tmpShowAdOnUnlock = _cursor.getInt(_cursorIndexOfShowAdOnUnlock) != 0;
        _item.setShowAdOnUnlock(_tmpShowAdOnUnlock);
        final boolean _tmpShowNotification;
        _tmpShowNotification = _cursor.getInt(_cursorIndexOfShowNotification) != 0;
        _item.setShowNotification(_tmpShowNotification);
        final boolean _tmpPerformActionOnNotification;
        _tmpPerformActionOnNotification = _cursor.getInt(_cursorIndexOfPerformActionOnNotification) != 0;
        _item.setPerformActionOnNotification(_tmpPerformActionOnNotification);
        _item.setImageContentType(IUTypeConverters.adImageTypeFromInt(_cursor.getInt(_cursorIndexOfImageContentType)));
        final boolean _tmpPreloadFlag;
        _tmpPreloadFlag = _cursor.getInt(_cursorIndexOfPreloadFlag) != 0;
        _item.setPreloadFlag(_tmpPreloadFlag);
        final int _tmpSlotNum;
        _tmpSlotNum = _cursor.getInt(_cursorIndexOfSlotNum);
        _item.setSlotNum(_tmpSlotNum);
        final int _tmpTotalSlots;
        _tmpTotalSlots = _cursor.getInt(_cursorIndexOfTotalSlots);
        _item.setTotalSlots(_tmpTotalSlots);
        final String _tmpAdBundleId;
        _tmpAdBundleId = _cursor.getString(_cursorIndexOfAdBundleId);
        _item.setAdBundleId(_tmpAdBundleId);
        _item.setRichNotificationType(IUTypeConverters.adNotificationTypeFromInt(_cursor.getInt(_cursorIndexOfRichNotificationType)));
        final String _tmpRichNotificationDescription;
        _tmpRichNotificationDescription = _cursor.getString(_cursorIndexOfRichNotificationDescription);
        _item.setRichNotificationDescription(_tmpRichNotificationDescription);
        final String _tmpRichNotificationThemeName;
        _tmpRichNotificationThemeName = _cursor.getString(_cursorIndexOfRichNotificationThemeName);
        _item.setRichNotificationThemeName(_tmpRichNotificationThemeName);
        final String _tmpRichNotificationLargeImageUrl;
        _tmpRichNotificationLargeImageUrl = _cursor.getString(_cursorIndexOfRichNotificationLargeImageUrl);
        _item.setRichNotificationLargeImageUrl(_tmpRichNotificationLargeImageUrl);
        final String _tmpRichNotificationActionLabel;
        _tmpRichNotificationActionLabel = _cursor.getString(_cursorIndexOfRichNotificationActionLabel);
        _item.setRichNotificationActionLabel(_tmpRichNotificationActionLabel);
        final String _tmpVasObjectString;
        _tmpVasObjectString = _cursor.getString(_cursorIndexOfVasObjectString);
        _item.setVasObjectString(_tmpVasObjectString);
        final String _tmpAdditionalAdValuesLocal;
        _tmpAdditionalAdValuesLocal = _cursor.getString(_cursorIndexOfAdditionalAdValuesLocal);
        _item.setAdditionalAdValuesLocal(_tmpAdditionalAdValuesLocal);
        _result.add(_item);
      }
      // Always a non-null list, holding one new `Ad` per matching row.
      return _result;
    } finally {
      // Final cleanup closes the cursor, then releases the query, on every exit path including
      // exceptions from the converters.
      _cursor.close();
      _statement.release();
    }
  }
}
