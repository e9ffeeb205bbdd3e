/*
 * Defines the Room database class: its DAO accessors and the ordered schema migrations from
 * version 8 to 17. Each Migration changes only its own single version step. When an old file is
 * opened, Room runs the steps in sequence, so a database at version 12 passes through 12→13,
 * 13→14, 14→15, 15→16 and 16→17. Each migration's result must match the schema Room expects, or
 * opening fails. DBSingleton catches that failure and deletes the file.
 */
package dorlaza.iu.com.amlibrary.db;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DorlazaDB extends RoomDatabase {

    /**
     * SQLite's ALTER TABLE ADD COLUMN needs a default for a NOT NULL column. The DEFAULT 0
     * therefore gives existing rows a value.
     */
    static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN notificationShown INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // adType is added without NOT NULL, unlike adExpiryEpoch, so its rows may hold NULL.
            // The nullability here must match what Room expects for this column.
            database.execSQL("ALTER TABLE Ad ADD COLUMN adType INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN adExpiryEpoch INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN geofenceTag TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN geofenceExited INTEGER  NOT NULL DEFAULT 0");

            // Creates the geofence tables empty. No existing rows are copied into them.
            database.execSQL("CREATE TABLE `GeoFenceBasic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `multiDisplay` INTEGER NOT NULL, `radius` INTEGER NOT NULL, `adId` INTEGER NOT NULL)");
            database.execSQL("CREATE TABLE `GeoFenceLocation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `geoFenceId` INTEGER NOT NULL, `adId` INTEGER NOT NULL, `geoFenceTag` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `status` TEXT, `notificationShown` INTEGER NOT NULL )");

        }
    };

    static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            // Column additions come before the DELETE. The new columns exist even though the ad
            // rows they would fill are then removed.
            database.execSQL("ALTER TABLE Ad ADD COLUMN imageContentType INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN showAdOnUnlock INTEGER NOT NULL  DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN showNotification INTEGER NOT NULL  DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN performActionOnNotification INTEGER NOT NULL DEFAULT 0");

            //Drop all stored ads
            database.execSQL("DELETE FROM Ad");

            //Mark analytics entries still in INITIAL state as errored and move them to READY
            database.execSQL("UPDATE AdAnalytics SET adErrorOccurred = 1, adErrorReason = 'DB Upgraded', status = 'READY' WHERE status = 'INITIAL'");

        }
    };

    static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN actionData1 TEXT DEFAULT ''"); // This field will be used to store various action related data with in it.
            database.execSQL("ALTER TABLE Ad ADD COLUMN slotNum INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN preloadFlag INTEGER NOT NULL  DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN totalSlots INTEGER NOT NULL  DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN adBundleId TEXT DEFAULT ''");
            // This line changes AdAnalytics, not Ad, within the same step.
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN actionTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationType INTEGER DEFAULT 0");
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationDescription TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationThemeName TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationLargeImageUrl TEXT DEFAULT ''");
            database.execSQL("ALTER TABLE Ad ADD COLUMN richNotificationActionLabel TEXT DEFAULT ''");
        }
    };

    static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The table is built with a single SQL string split across two literals. The space at
            // the start of the second literal keeps the column list valid.
            database.execSQL("CREATE TABLE `AddressInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `status` TEXT, `sampleCollectionTime` INTEGER NOT NULL DEFAULT 0," +
                    " `countryName` TEXT, `countryCode` TEXT, `mainArea` TEXT, `locality` TEXT, `subLocality` TEXT, `featureName` TEXT, `postalCode` TEXT )");
        }
    };

    static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // All counters and flags here are NOT NULL with default 0, so existing analytics rows
            // read as 0. additionalAnalytics alone is nullable with no default, so existing rows
            // get NULL.
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adDownloaded INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adContentDownloaded INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adNotificationShown INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adContainerShown INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adIntermediate INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN toBeSynced INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN updateTimeStamp INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN adContentError INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE AdAnalytics ADD COLUMN additionalAnalytics TEXT");

        }
    };

    static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN vasObjectString TEXT DEFAULT ''"); // This field will be used to store any custom VASObject value
        }
    };

    static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Ad ADD COLUMN additionalAdValuesLocal TEXT DEFAULT ''"); // This field will be used to store any additional adInfo data
        }
    };

    /**
     * Room supplies the implementations of these accessors. DBSingleton calls adDao() as its probe
     * after opening.
     */
    public abstract AdDAO adDao();

    public abstract DownloadInfoDAO downloadInfoDao();

    public abstract AdAnalyticsDAO analyticsDAO();

    public abstract AddressInfoDAO addressInfoDAO();

    public abstract GeoFenceLocationDAO geoFenceLocationDAO();

    public abstract GeoFenceBasicDAO geoFenceBasicDAO();
}
