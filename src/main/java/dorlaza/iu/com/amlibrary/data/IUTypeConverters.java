/*
 * Turns the enums and dates held by the entities into values SQLite can store, and back again.
 * Name-based pairs use name() and valueOf(). Code-based pairs use each constant's getType() and
 * find a code again by scanning values(). Each pair must agree with the column type the schema
 * declares: TEXT for names and INTEGER for codes.
 */
package dorlaza.iu.com.amlibrary.data;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;

import java.util.Date;

/**
 * Room type converters used by the *_Impl DAOs. Enums with a code (Ad's type enums) are stored as
 * that code, the others by name. A null enum is stored as NULL (by name) or as -1 (by code), and
 * both read back as null, as does a code no constant has.
 */
public class IUTypeConverters {

    public static String adStatusToString(Ad.AdStatus status) {
        return status == null ? null : status.name();
    }

    /**
     * valueOf is case-sensitive and throws IllegalArgumentException for a name no constant has.
     * Renaming an AdStatus constant therefore makes reads of rows that hold the old name throw
     * rather than return null.
     */
    public static Ad.AdStatus StringToAdStatus(String value) {
        return value == null ? null : Ad.AdStatus.valueOf(value);
    }

    public static String DistributionNetworkToString(Ad.DistributionNetwork network) {
        return network == null ? null : network.name();
    }

    public static Ad.DistributionNetwork StringToDistributionNetwork(String value) {
        return value == null ? null : Ad.DistributionNetwork.valueOf(value);
    }

    public static String cacheStrategyToString(BaseStorageCache.CacheStrategy strategy) {
        return strategy == null ? null : strategy.name();
    }

    public static BaseStorageCache.CacheStrategy StringTocacheStrategy(String value) {
        return value == null ? null : BaseStorageCache.CacheStrategy.valueOf(value);
    }

    public static String analyticsStatusToString(AdAnalytics.STATUS status) {
        return status == null ? null : status.name();
    }

    public static AdAnalytics.STATUS stringToAnalyticsStatus(String value) {
        return value == null ? null : AdAnalytics.STATUS.valueOf(value);
    }

    public static String locationStatusToString(GeoFenceLocation.GeofenceStatus status) {
        return status == null ? null : status.name();
    }

    public static GeoFenceLocation.GeofenceStatus stringToLocationStatus(String value) {
        return value == null ? null : GeoFenceLocation.GeofenceStatus.valueOf(value);
    }

    /**
     * A stored -1 reads back as null only as long as no AdActionType constant has the code -1.
     */
    public static int adActionTypeToInt(Ad.AdActionType type) {
        return type == null ? -1 : type.getType();
    }

    /**
     * Linear scan in declaration order, so if two constants share a code the first one declared
     * wins. For example, value 2 returns the first constant whose getType() is 2, and a value no
     * constant has falls through to null.
     */
    public static Ad.AdActionType adActionTypeFromInt(int value) {
        for (Ad.AdActionType type : Ad.AdActionType.values()) {
            if (type.getType() == value) {
                return type;
            }
        }
        return null;
    }

    public static int adTypeToInt(Ad.AdType type) {
        return type == null ? -1 : type.getType();
    }

    /**
     * Same scan over AdType. A code added to the enum must not reuse one that existing rows
     * already hold for another constant.
     */
    public static Ad.AdType adTypeFromInt(int value) {
        for (Ad.AdType type : Ad.AdType.values()) {
            if (type.getType() == value) {
                return type;
            }
        }
        return null;
    }

    public static int adMediaTypeToInt(Ad.AdMediaType type) {
        return type == null ? -1 : type.getType();
    }

    public static Ad.AdMediaType adMediaTypeFromInt(int value) {
        for (Ad.AdMediaType type : Ad.AdMediaType.values()) {
            if (type.getType() == value) {
                return type;
            }
        }
        return null;
    }

    public static int adImageTypeToInt(Ad.AdImageType type) {
        return type == null ? -1 : type.getType();
    }

    public static Ad.AdImageType adImageTypeFromInt(int value) {
        for (Ad.AdImageType type : Ad.AdImageType.values()) {
            if (type.getType() == value) {
                return type;
            }
        }
        return null;
    }

    public static int adNotificationTypeToInt(Ad.AdRichNotificationType type) {
        return type == null ? -1 : type.getType();
    }

    public static Ad.AdRichNotificationType adNotificationTypeFromInt(int value) {
        for (Ad.AdRichNotificationType type : Ad.AdRichNotificationType.values()) {
            if (type.getType() == value) {
                return type;
            }
        }
        return null;
    }

    /**
     * A missing date is stored as 0 and reads back as the epoch.
     */
    public static long DateToLong(Date date) {
        return date == null ? 0 : date.getTime();
    }

    /**
     * Every stored value, 0 included, yields a non-null Date, so a date saved as null comes back
     * as a Date of 0 milliseconds rather than null.
     */
    public static Date longToDate(long value) {
        return new Date(value);
    }
}
