package dorlaza.iu.com.amlibrary.cache;

import dorlaza.iu.com.amlibrary.data.Ad;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Picks the storage for an ad's files and opens the ad's own folder there.
 */
public class CacheHelper {

    /**
     * Parent folder of the ads' folders, under the app's files directory of the chosen storage.
     */
    private static final String ADS_DIR = "iu_ads";

    /**
     * Below this much free internal space an ad goes to external storage, when it is mounted.
     */
    private static final long MIN_INTERNAL_FREE_BYTES = 20L * 1024 * 1024;

    /**
     * The folder name of an ad, from its row id, e.g. "ad_12".
     */
    public static String getCacheDirforAd(Ad ad) {
        return "ad_" + ad.getId();
    }

    /**
     * Opens (creating if needed) the folder dirName on the storage of the strategy. A null
     * strategy means internal storage.
     *
     * @throws BaseStorageCache.StorageAvailabilityError when external storage is not mounted
     * @throws IOException when the folder cannot be created
     */
    public static BaseStorageCache getCache(Context context, BaseStorageCache.CacheStrategy strategy, String dirName)
            throws BaseStorageCache.StorageAvailabilityError, IOException {
        File root;
        if (strategy == BaseStorageCache.CacheStrategy.EXTERNAL) {
            root = isExternalStorageMounted() ? context.getExternalFilesDir(null) : null;
            if (root == null) {
                throw new BaseStorageCache.StorageAvailabilityError("External storage is not available");
            }
        } else {
            root = context.getFilesDir();
        }
        return new BaseStorageCache(new File(new File(root, ADS_DIR), dirName));
    }

    /**
     * Internal storage, unless it has less than 20 MB free and external storage is mounted.
     */
    public static BaseStorageCache.CacheStrategy getBestCache(Context context, Ad ad) {
        if (context.getFilesDir().getUsableSpace() < MIN_INTERNAL_FREE_BYTES && isExternalStorageMounted()) {
            return BaseStorageCache.CacheStrategy.EXTERNAL;
        }
        return BaseStorageCache.CacheStrategy.INTERNAL;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
