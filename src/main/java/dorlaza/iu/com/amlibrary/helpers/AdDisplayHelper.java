/*
 * Finds ad assets that are already cached, for display. Each public method passes one of the ad's
 * asset URLs to getAssetFile, which resolves the per-ad cache from the ad's cache strategy and
 * asks it for the file named by that URL. A failed lookup returns null, and getVideoURL turns a
 * found file into a file URI string.
 */
package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.cache.CacheHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.network.download.IoUtils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AdDisplayHelper {

public static final String TAG = AdDisplayHelper.class.getSimpleName();

    /**
     * Storage and IO errors are logged, with the URL only when Environment.DEBUG_LOG is set, and
     * leave the result null. A null file name or null cache also returns null.
     */
    private static File getAssetFile(Context context, Ad ad, String url) {

        BaseStorageCache.CacheStrategy cacheStrategy = ad.getCacheStrategy();
        File assetFile = null;
        
        try {
            BaseStorageCache cache = CacheHelper.getCache(context, cacheStrategy, CacheHelper.getCacheDirforAd(ad));
            String fileName = IoUtils.extractFileName(url);
            if (fileName != null && cache != null)
                assetFile = cache.getFile(fileName);
        } catch (BaseStorageCache.StorageAvailabilityError e) {
            if (Environment.DEBUG_LOG)
                Log.e(TAG, "Storage not available to load Ad from Cache -" + ad.getAdId() + " for URL " + url);
            else
                Log.e(TAG, "Storage not available to load Ad from Cache -" + ad.getAdId());
        } catch (IOException e) {
            if (Environment.DEBUG_LOG)
                Log.e(TAG, "IO Exception loading Cache" + ad.getAdId() + " for URL " + url);
            else
                Log.e(TAG, "IO Exception loading Cache" + ad.getAdId());
        }

        return assetFile;
    }

    public static File getNotificationImageFile(Context context, Ad ad) {

        return getAssetFile(context, ad, ad.getNotificationImageUrl());
    }

    public static File getNotificationLargeImageFile(Context context, Ad ad) {

        return getAssetFile(context, ad, ad.getRichNotificationLargeImageUrl());
    }

    /**
     * Returns the cached video as a file URI string, or null when no local copy is found, so
     * callers must handle null.
     */
    public static String getVideoURL(Context context, Ad ad) {
        String videoURL = null;
        File video = getAssetFile(context, ad, ad.getVideoURL());
        if (video != null)
            videoURL = Uri.fromFile(video).toString();
        return videoURL;
    }
}
