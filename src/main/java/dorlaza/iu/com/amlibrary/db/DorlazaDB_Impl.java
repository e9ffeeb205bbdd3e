/*
 * Builds and opens the library's SQLite database through Room and hands out one DAO instance per
 * table. createOpenHelper wires a RoomOpenHelper delegate that creates the six tables on a new
 * file and checks each table against an expected column map after migration. The delegate also
 * forwards create, open and destructive-migration events to the builder's callbacks. The
 * invalidation tracker watches those same six tables, and clearAllTables empties them in one
 * transaction. Each DAO getter creates its implementation on first use and caches it, so every
 * caller shares that instance.
 */
package dorlaza.iu.com.amlibrary.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The DorlazaDB that Room.databaseBuilder instantiates, written in the form Room generates. A new
 * file gets the version 17 schema from createAllTables. An older one is moved up by DorlazaDB's
 * migrations and must then match onValidateSchema column for column (name, type affinity, NOT
 * NULL, primary key), or the open fails. The identity hash is the MD5 of the CREATE statements
 * below, not the one Room's compiler would compute from the entities.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DorlazaDB_Impl extends DorlazaDB {
  // Each DAO field starts null and is set once under the database's lock. volatile makes the fully
  // built DAO visible to threads that read it on the unlocked fast path.
  private volatile AdDAO _adDAO;

  private volatile DownloadInfoDAO _downloadInfoDAO;

  private volatile AdAnalyticsDAO _adAnalyticsDAO;

  private volatile AddressInfoDAO _addressInfoDAO;

  private volatile GeoFenceLocationDAO _geoFenceLocationDAO;

  private volatile GeoFenceBasicDAO _geoFenceBasicDAO;

  // RoomDatabase calls this while it initialises to build the open helper. Nothing is opened here;
  // the file opens on the first getWritableDatabase or getReadableDatabase.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 17. RoomOpenHelper runs createAllTables when the file is
    // new, or DorlazaDB's migrations followed by onValidateSchema when the file's version is
    // lower. On open it compares the identity hash passed after the delegate with the one stored
    // in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Enum columns follow IUTypeConverters: code-based types such as adActionType, mediaType
        // and adType are INTEGER, and name-based ones such as adStatus and cacheStrategy are TEXT.
        // Primitive fields are NOT NULL and object fields nullable. Any column change here must be
        // made the same way in the Ad column map of onValidateSchema, or a migrated file would
        // fail validation against a new one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Ad` (`campaignId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adId` TEXT, `adActionType` INTEGER, `actionData` TEXT, `actionData1` TEXT, `notificationImageUrl` TEXT, `partialScreenImageUrl` TEXT, `fullScreenImageUrl` TEXT, `mediaType` INTEGER, `adStatus` TEXT, `cacheStrategy` TEXT, `videoCache` INTEGER NOT NULL, `appCache` INTEGER NOT NULL, `containsVideo` INTEGER NOT NULL, `videoURL` TEXT, `notificationTitle` TEXT, `notificationText` TEXT, `notificationId` INTEGER NOT NULL, `appDownloadURL` TEXT, `distributionNetwork` TEXT, `createdDate` INTEGER, `partialScreenDownloaded` INTEGER NOT NULL, `fullScreenDownloaded` INTEGER NOT NULL, `nofificationDownloaded` INTEGER NOT NULL, `videoDownloaded` INTEGER NOT NULL, `appDownloaded` INTEGER NOT NULL, `assetDownloadCount` INTEGER NOT NULL, `adScheduledEpoch` INTEGER NOT NULL, `notificationShown` INTEGER NOT NULL, `adType` INTEGER, `adExpiryEpoch` INTEGER NOT NULL, `showAdOnUnlock` INTEGER NOT NULL, `showNotification` INTEGER NOT NULL, `performActionOnNotification` INTEGER NOT NULL, `imageContentType` INTEGER, `preloadFlag` INTEGER NOT NULL, `slotNum` INTEGER NOT NULL, `totalSlots` INTEGER NOT NULL, `adBundleId` TEXT, `richNotificationType` INTEGER, `richNotificationDescription` TEXT, `richNotificationThemeName` TEXT, `richNotificationLargeImageUrl` TEXT, `richNotificationActionLabel` TEXT, `vasObjectString` TEXT, `additionalAdValuesLocal` TEXT)");
        // adId is nullable because DownloadInfo holds it as a Long; referenceId and status are
        // primitives and so NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadInfo` (`downloadId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adId` INTEGER, `downloadUrl` TEXT, `filename` TEXT, `referenceId` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
        // aid is NOT NULL and carries the Ad row id, and status holds the AdAnalytics.STATUS name
        // written by analyticsStatusToString.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AdAnalytics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `aid` INTEGER NOT NULL, `adId` TEXT, `campaignId` TEXT, `displayed` INTEGER NOT NULL, `clicked` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL, `videoWatched` INTEGER NOT NULL, `appInstalled` INTEGER NOT NULL, `videoPercentage` REAL NOT NULL, `apkDownloadErrorOccurred` INTEGER NOT NULL, `apkDownloadErrorReason` TEXT, `adErrorOccurred` INTEGER NOT NULL, `adErrorReason` TEXT, `actionComplete` INTEGER NOT NULL, `displayTimeEpoch` INTEGER NOT NULL, `adDeliveryTimeEpoch` INTEGER NOT NULL, `closeMethod` TEXT, `dragged` INTEGER NOT NULL, `settingsPressed` INTEGER NOT NULL, `optoutRequested` INTEGER NOT NULL, `notificationAction` INTEGER NOT NULL, `geofenceTag` TEXT, `geofenceExited` INTEGER NOT NULL, `actionTime` INTEGER NOT NULL, `adDownloaded` INTEGER NOT NULL, `adContentDownloaded` INTEGER NOT NULL, `adNotificationShown` INTEGER NOT NULL, `adContainerShown` INTEGER NOT NULL, `adIntermediate` INTEGER NOT NULL, `toBeSynced` INTEGER NOT NULL, `updateTimeStamp` INTEGER NOT NULL, `adContentError` INTEGER NOT NULL, `additionalAnalytics` TEXT, `status` TEXT)");
        // Column names match the insert that AddressInfoDAO_Impl prepares. With AUTOINCREMENT,
        // SQLite never reuses the id of a deleted sample.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AddressInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `status` TEXT, `sampleCollectionTime` INTEGER NOT NULL, `countryName` TEXT, `countryCode` TEXT, `mainArea` TEXT, `locality` TEXT, `subLocality` TEXT, `featureName` TEXT, `postalCode` TEXT)");
        // latitude and longitude are Java floats stored as REAL, and status holds a GeofenceStatus
        // name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GeoFenceLocation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `geoFenceId` INTEGER NOT NULL, `adId` INTEGER NOT NULL, `geoFenceTag` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `status` TEXT, `notificationShown` INTEGER NOT NULL)");
        // Only the four scalar fields are columns; multiDisplay is a boolean stored as INTEGER NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GeoFenceBasic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `multiDisplay` INTEGER NOT NULL, `radius` INTEGER NOT NULL, `adId` INTEGER NOT NULL)");
        // room_master_table stores the identity hash that each later open compares against.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // This string must equal the hash passed to RoomOpenHelper after the delegate. If they
        // differ, the file created here fails the identity check when it is opened.
        _db.execSQL(RoomMasterTable.createInsertQuery("ac2e473be9ea190b8c96b3a70eb4c42f"));
      }

      // Only reached through fallbackToDestructiveMigration, when no migration path exists.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the same six tables in the order they are created. RoomOpenHelper then calls
        // createAllTables, so every stored ad, analytics row, download and sample is lost.
        _db.execSQL("DROP TABLE IF EXISTS `Ad`");
        _db.execSQL("DROP TABLE IF EXISTS `DownloadInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `AdAnalytics`");
        _db.execSQL("DROP TABLE IF EXISTS `AddressInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `GeoFenceLocation`");
        _db.execSQL("DROP TABLE IF EXISTS `GeoFenceBasic`");
        // mCallbacks is null when the builder registered no callback.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only on a new file, after createAllTables, and not after a migration.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first, then the invalidation tracker is initialised on it, and only
        // then do the callbacks run, so both are ready for them.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before any migration runs; this schema creates
        // no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty because, with no FTS tables, there are no sync triggers to recreate after a
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checked after every migration. The tables have no foreign keys and no indices; column
      // defaults set by the migrations are not compared.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected Ad schema has 47 entries, one per column created above. The size argument
        // is only a capacity hint.
        final HashMap<String, TableInfo.Column> _columnsAd = new HashMap<String, TableInfo.Column>(47);
        // Column arguments are: name, declared type, NOT NULL, position in the primary key (0 when
        // not part of it), default value, and where the definition came from. Types are compared
        // by SQLite affinity, so TEXT here matches any declaration with TEXT affinity.
        _columnsAd.put("campaignId", new TableInfo.Column("campaignId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is NOT NULL and at position 1, the only primary-key column.
        _columnsAd.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adId", new TableInfo.Column("adId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adActionType", new TableInfo.Column("adActionType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("actionData", new TableInfo.Column("actionData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("actionData1", new TableInfo.Column("actionData1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationImageUrl", new TableInfo.Column("notificationImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("partialScreenImageUrl", new TableInfo.Column("partialScreenImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("fullScreenImageUrl", new TableInfo.Column("fullScreenImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("mediaType", new TableInfo.Column("mediaType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adStatus", new TableInfo.Column("adStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("cacheStrategy", new TableInfo.Column("cacheStrategy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Booleans such as videoCache are INTEGER NOT NULL, matching their primitive fields.
        _columnsAd.put("videoCache", new TableInfo.Column("videoCache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("appCache", new TableInfo.Column("appCache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("containsVideo", new TableInfo.Column("containsVideo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("videoURL", new TableInfo.Column("videoURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationTitle", new TableInfo.Column("notificationTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationText", new TableInfo.Column("notificationText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("appDownloadURL", new TableInfo.Column("appDownloadURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("distributionNetwork", new TableInfo.Column("distributionNetwork", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // createdDate is expected nullable, so a migrated table that declared it NOT NULL would
        // fail this check.
        _columnsAd.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("partialScreenDownloaded", new TableInfo.Column("partialScreenDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("fullScreenDownloaded", new TableInfo.Column("fullScreenDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("nofificationDownloaded", new TableInfo.Column("nofificationDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("videoDownloaded", new TableInfo.Column("videoDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("appDownloaded", new TableInfo.Column("appDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("assetDownloadCount", new TableInfo.Column("assetDownloadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adScheduledEpoch", new TableInfo.Column("adScheduledEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("notificationShown", new TableInfo.Column("notificationShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adType", new TableInfo.Column("adType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adExpiryEpoch", new TableInfo.Column("adExpiryEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("showAdOnUnlock", new TableInfo.Column("showAdOnUnlock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("showNotification", new TableInfo.Column("showNotification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("performActionOnNotification", new TableInfo.Column("performActionOnNotification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("imageContentType", new TableInfo.Column("imageContentType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("preloadFlag", new TableInfo.Column("preloadFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("slotNum", new TableInfo.Column("slotNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("totalSlots", new TableInfo.Column("totalSlots", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("adBundleId", new TableInfo.Column("adBundleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationType", new TableInfo.Column("richNotificationType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationDescription", new TableInfo.Column("richNotificationDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationThemeName", new TableInfo.Column("richNotificationThemeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationLargeImageUrl", new TableInfo.Column("richNotificationLargeImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("richNotificationActionLabel", new TableInfo.Column("richNotificationActionLabel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("vasObjectString", new TableInfo.Column("vasObjectString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAd.put("additionalAdValuesLocal", new TableInfo.Column("additionalAdValuesLocal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoAd = new TableInfo("Ad", _columnsAd, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // TableInfo.read reads the table as it exists in the file, and equals compares it with the
        // expected one; the first table that differs ends validation.
        final TableInfo _existingAd = TableInfo.read(_db, "Ad");
        if (! _infoAd.equals(_existingAd)) {
          // The message names the table and its entity and prints the expected and found schemas.
          // RoomOpenHelper throws it as an IllegalStateException, so the database does not open
          // and the remaining tables are not checked.
          return new RoomOpenHelper.ValidationResult(false, "Ad(dorlaza.iu.com.amlibrary.data.Ad).\n"
                  + " Expected:\n" + _infoAd + "\n"
                  + " Found:\n" + _existingAd);
        }
        // The expected DownloadInfo schema has 6 columns, with downloadId as the primary key.
        final HashMap<String, TableInfo.Column> _columnsDownloadInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsDownloadInfo.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("adId", new TableInfo.Column("adId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("referenceId", new TableInfo.Column("referenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoDownloadInfo = new TableInfo("DownloadInfo", _columnsDownloadInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingDownloadInfo = TableInfo.read(_db, "DownloadInfo");
        if (! _infoDownloadInfo.equals(_existingDownloadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadInfo(dorlaza.iu.com.amlibrary.data.DownloadInfo).\n"
                  + " Expected:\n" + _infoDownloadInfo + "\n"
                  + " Found:\n" + _existingDownloadInfo);
        }
        // The expected AdAnalytics schema has 35 columns, with id as the primary key and
        // videoPercentage as the only REAL column.
        final HashMap<String, TableInfo.Column> _columnsAdAnalytics = new HashMap<String, TableInfo.Column>(35);
        _columnsAdAnalytics.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("aid", new TableInfo.Column("aid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adId", new TableInfo.Column("adId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("campaignId", new TableInfo.Column("campaignId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("displayed", new TableInfo.Column("displayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("clicked", new TableInfo.Column("clicked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("dismissed", new TableInfo.Column("dismissed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("videoWatched", new TableInfo.Column("videoWatched", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("appInstalled", new TableInfo.Column("appInstalled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("videoPercentage", new TableInfo.Column("videoPercentage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("apkDownloadErrorOccurred", new TableInfo.Column("apkDownloadErrorOccurred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("apkDownloadErrorReason", new TableInfo.Column("apkDownloadErrorReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adErrorOccurred", new TableInfo.Column("adErrorOccurred", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adErrorReason", new TableInfo.Column("adErrorReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("actionComplete", new TableInfo.Column("actionComplete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("displayTimeEpoch", new TableInfo.Column("displayTimeEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adDeliveryTimeEpoch", new TableInfo.Column("adDeliveryTimeEpoch", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("closeMethod", new TableInfo.Column("closeMethod", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("dragged", new TableInfo.Column("dragged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("settingsPressed", new TableInfo.Column("settingsPressed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("optoutRequested", new TableInfo.Column("optoutRequested", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("notificationAction", new TableInfo.Column("notificationAction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("geofenceTag", new TableInfo.Column("geofenceTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("geofenceExited", new TableInfo.Column("geofenceExited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("actionTime", new TableInfo.Column("actionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adDownloaded", new TableInfo.Column("adDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adContentDownloaded", new TableInfo.Column("adContentDownloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adNotificationShown", new TableInfo.Column("adNotificationShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adContainerShown", new TableInfo.Column("adContainerShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adIntermediate", new TableInfo.Column("adIntermediate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("toBeSynced", new TableInfo.Column("toBeSynced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("updateTimeStamp", new TableInfo.Column("updateTimeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("adContentError", new TableInfo.Column("adContentError", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("additionalAnalytics", new TableInfo.Column("additionalAnalytics", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAdAnalytics.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoAdAnalytics = new TableInfo("AdAnalytics", _columnsAdAnalytics, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAdAnalytics = TableInfo.read(_db, "AdAnalytics");
        if (! _infoAdAnalytics.equals(_existingAdAnalytics)) {
          return new RoomOpenHelper.ValidationResult(false, "AdAnalytics(dorlaza.iu.com.amlibrary.data.AdAnalytics).\n"
                  + " Expected:\n" + _infoAdAnalytics + "\n"
                  + " Found:\n" + _existingAdAnalytics);
        }
        // The expected AddressInfo schema holds the 12 columns that AddressInfoDAO_Impl binds and
        // reads.
        final HashMap<String, TableInfo.Column> _columnsAddressInfo = new HashMap<String, TableInfo.Column>(12);
        _columnsAddressInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("sampleCollectionTime", new TableInfo.Column("sampleCollectionTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("mainArea", new TableInfo.Column("mainArea", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("subLocality", new TableInfo.Column("subLocality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("featureName", new TableInfo.Column("featureName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressInfo.put("postalCode", new TableInfo.Column("postalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoAddressInfo = new TableInfo("AddressInfo", _columnsAddressInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAddressInfo = TableInfo.read(_db, "AddressInfo");
        if (! _infoAddressInfo.equals(_existingAddressInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "AddressInfo(dorlaza.iu.com.amlibrary.data.AddressInfo).\n"
                  + " Expected:\n" + _infoAddressInfo + "\n"
                  + " Found:\n" + _existingAddressInfo);
        }
        // The expected GeoFenceLocation schema has 8 columns; geoFenceId and adId are NOT NULL
        // links kept without foreign keys.
        final HashMap<String, TableInfo.Column> _columnsGeoFenceLocation = new HashMap<String, TableInfo.Column>(8);
        _columnsGeoFenceLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("geoFenceId", new TableInfo.Column("geoFenceId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("adId", new TableInfo.Column("adId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("geoFenceTag", new TableInfo.Column("geoFenceTag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceLocation.put("notificationShown", new TableInfo.Column("notificationShown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoGeoFenceLocation = new TableInfo("GeoFenceLocation", _columnsGeoFenceLocation, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingGeoFenceLocation = TableInfo.read(_db, "GeoFenceLocation");
        if (! _infoGeoFenceLocation.equals(_existingGeoFenceLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "GeoFenceLocation(dorlaza.iu.com.amlibrary.data.GeoFenceLocation).\n"
                  + " Expected:\n" + _infoGeoFenceLocation + "\n"
                  + " Found:\n" + _existingGeoFenceLocation);
        }
        // The expected GeoFenceBasic schema has 4 columns, with adId NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsGeoFenceBasic = new HashMap<String, TableInfo.Column>(4);
        _columnsGeoFenceBasic.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceBasic.put("multiDisplay", new TableInfo.Column("multiDisplay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceBasic.put("radius", new TableInfo.Column("radius", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoFenceBasic.put("adId", new TableInfo.Column("adId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoGeoFenceBasic = new TableInfo("GeoFenceBasic", _columnsGeoFenceBasic, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingGeoFenceBasic = TableInfo.read(_db, "GeoFenceBasic");
        if (! _infoGeoFenceBasic.equals(_existingGeoFenceBasic)) {
          return new RoomOpenHelper.ValidationResult(false, "GeoFenceBasic(dorlaza.iu.com.amlibrary.data.GeoFenceBasic).\n"
                  + " Expected:\n" + _infoGeoFenceBasic + "\n"
                  + " Found:\n" + _existingGeoFenceBasic);
        }
        // Reached only when all six tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ac2e473be9ea190b8c96b3a70eb4c42f");
    // The helper opens the file named on the Room builder; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen on the Room builder creates the helper, and the callback above receives
    // its create, upgrade and open events.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty, and only the six tables
    // named here can notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Ad","DownloadInfo","AdAnalytics","AddressInfo","GeoFenceLocation","GeoFenceBasic");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six DELETEs share one transaction. If any one throws, setTransactionSuccessful is
      // skipped and endTransaction restores every table.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Ad`");
      _db.execSQL("DELETE FROM `DownloadInfo`");
      _db.execSQL("DELETE FROM `AdAnalytics`");
      _db.execSQL("DELETE FROM `AddressInfo`");
      _db.execSQL("DELETE FROM `GeoFenceLocation`");
      _db.execSQL("DELETE FROM `GeoFenceBasic`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends. The checkpoint moves the WAL contents into the main file,
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so it is skipped when
      // the caller holds one open around this call.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AdDAO adDao() {
    // Fast path without the lock once the DAO exists.
    if (_adDAO != null) {
      return _adDAO;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads racing past the first check create only one
        // instance.
        if(_adDAO == null) {
          // The DAO keeps this database, so its queries and transactions go through the same open
          // helper.
          _adDAO = new AdDAO_Impl(this);
        }
        return _adDAO;
      }
    }
  }

  @Override
  public DownloadInfoDAO downloadInfoDao() {
    // Same double-checked creation as adDao, guarded by the same lock on this database.
    if (_downloadInfoDAO != null) {
      return _downloadInfoDAO;
    } else {
      synchronized(this) {
        if(_downloadInfoDAO == null) {
          _downloadInfoDAO = new DownloadInfoDAO_Impl(this);
        }
        return _downloadInfoDAO;
      }
    }
  }

  @Override
  public AdAnalyticsDAO analyticsDAO() {
    // Same pattern; all callers share this AdAnalyticsDAO_Impl instance.
    if (_adAnalyticsDAO != null) {
      return _adAnalyticsDAO;
    } else {
      synchronized(this) {
        if(_adAnalyticsDAO == null) {
          _adAnalyticsDAO = new AdAnalyticsDAO_Impl(this);
        }
        return _adAnalyticsDAO;
      }
    }
  }

  @Override
  public AddressInfoDAO addressInfoDAO() {
    // AddressInfoDAO_Impl prepares its insert and delete adapters in its constructor, which
    // therefore runs only once here.
    if (_addressInfoDAO != null) {
      return _addressInfoDAO;
    } else {
      synchronized(this) {
        if(_addressInfoDAO == null) {
          _addressInfoDAO = new AddressInfoDAO_Impl(this);
        }
        return _addressInfoDAO;
      }
    }
  }

  @Override
  public GeoFenceLocationDAO geoFenceLocationDAO() {
    // Same pattern for the GeoFenceLocation DAO.
    if (_geoFenceLocationDAO != null) {
      return _geoFenceLocationDAO;
    } else {
      synchronized(this) {
        if(_geoFenceLocationDAO == null) {
          _geoFenceLocationDAO = new GeoFenceLocationDAO_Impl(this);
        }
        return _geoFenceLocationDAO;
      }
    }
  }

  @Override
  public GeoFenceBasicDAO geoFenceBasicDAO() {
    // Same pattern for the GeoFenceBasic DAO.
    if (_geoFenceBasicDAO != null) {
      return _geoFenceBasicDAO;
    } else {
      synchronized(this) {
        if(_geoFenceBasicDAO == null) {
          _geoFenceBasicDAO = new GeoFenceBasicDAO_Impl(this);
        }
        return _geoFenceBasicDAO;
      }
    }
  }
}
