/*
 * Downloads an ad's assets into its cache and records the outcome on the Ad before saving it.
 * downloadAdContent fetches the required full or partial screen image, then the notification
 * images, then the video, skipping later steps after the first failure. Each fetch goes through
 * downloadFile, which streams the URL into the cache chosen by the ad's cache strategy. A failed
 * ad is set to PENDING_ASSETS for a retry until its attempt count passes 2, then marked
 * infeasible; otherwise it is saved, the host app is told the result, and a READY ad starts the
 * notification service.
 */
package dorlaza.iu.com.amlibrary.helpers;

import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.cache.CacheHelper;
import dorlaza.iu.com.amlibrary.client.HostAppCommunicator;
import dorlaza.iu.com.amlibrary.client.IUApp;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.common.Validator;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.network.download.FileDownloader;
import dorlaza.iu.com.amlibrary.network.download.IoUtils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

public class AdContentHelper {
    public static final String TAG = AdContentHelper.class.getSimpleName();

    /**
     * Goes through the asset steps in order, with error and message carrying the first failure
     * forward. Every failure, including an exception caught below, sets ASSETS_ERROR, which the
     * block after the try uses to choose between a retry and giving up.
     */
    public void downloadAdContent(Context context, Ad ad) {
        String message = null;
        boolean error = false;
        try {

            Ad.AdImageType imageType = ad.getImageContentType();

            // Only one main image is fetched, chosen by the image content type; any other type,
            // such as NONE, goes straight to the notification step.
            switch (imageType) {
                case FULL:
                    // download full screen image - mandatory
                    boolean fullScreenDownload = downloadFullScreenImage(context, ad);
                    ad.setFullScreenDownloaded(fullScreenDownload);

                    // False here covers both a missing or invalid URL and a failed download, since
                    // downloadFullScreenImage returns false for either.
                    if (!fullScreenDownload) {
                        error = true;
                        ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                        message = String.format("Invalid Ad %s - cannot download full screen -%s", ad.getAdId(), ad.getFullScreenImageUrl());
                        Log.e(TAG, message);
                    }
                    break;
                case PARTIAL:
                    // download partial screen image - mandatory
                    boolean partialScreenDownload = downloadPartialScreenImage(context, ad) ;
                    ad.setPartialScreenDownloaded(partialScreenDownload);

                    if (!partialScreenDownload) {
                        error = true;
                        ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                        message = String.format("Invalid Ad %s - cannot download partial screen -%s", ad.getAdId(), ad.getPartialScreenImageUrl());
                        Log.e(TAG, message);
                    }
                    break;
                default: // none
                    break;
            }

            // download notification image
            if ( !error && checkNotificationAvailable(ad)) {
                // Reached only when the ad shows a notification and its image URL is valid; the
                // result is stored on the ad even when it is false.
                boolean downloaded = downloadNotificationImage(context, ad);
                ad.setNofificationDownloaded(downloaded);
                if (!downloaded) {
                    error = true;
                    ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                    message = String.format("Invalid Ad %s - cannot download notification image -%s", ad.getAdId(), ad.getNotificationImageUrl());
                    Log.e(TAG, message);
                }
            }

            // download video
            if ( !error && checkVideoAvailable(ad) && needToDownloadVideo(context, ad)) {
                // Only a cached video is downloaded. A streaming video is not fetched and counts
                // as success, so it does not keep the ad from READY.
                if (ad.isVideoCache()) {
                    boolean videoDownloaded = downloadVideo(context, ad);
                    ad.setVideoDownloaded(videoDownloaded);

                    if (!videoDownloaded) {
                        error = true;
                        ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
                        message = String.format("Invalid Ad %s - cannot download Video -%s", ad.getAdId(), ad.getVideoURL());
                        Log.e(TAG, message);
                    }
                }
                else {
                    Log.i(TAG, String.format("Ad is streaming video -%s", ad.getAdId()));
                }
            }

            // READY is set only when no step failed and the status is not PENDING_APP_ASSETS, so
            // that status is kept and saved as it is.
            if (!error && ad.getAdStatus() != Ad.AdStatus.PENDING_APP_ASSETS) {
                // mark ad as ready
                ad.setAdStatus(Ad.AdStatus.READY);

                // notification not needed
                if (!ad.isShowNotification()) {
                    ad.setNotificationShown(2); // set show flag as done
                }
                else
                    ad.setNotificationShown(0);

            }

        } catch (Exception e) {
            // The catch always ends in ASSETS_ERROR, so an unexpected exception counts as a failed
            // attempt just like a failed download.
            message = "Exception occurred while downloading Ad Content " + ad.getAdId() + " " + e.getMessage();
            Log.e(TAG, message);
            // set ad status
            ad.setAdStatus(Ad.AdStatus.ASSETS_ERROR);
        }

        // mark as infeasible on max attempts
        if (ad.getAdStatus() == Ad.AdStatus.ASSETS_ERROR) {

            // The count is checked after the increment. A stored count of 2 becomes 3, which
            // exceeds 2, so the ad is marked infeasible and the method returns before the save and
            // status message below. Counts of 1 and 2 set PENDING_ASSETS for a retry.
            int count = ad.getAssetDownloadCount();
            ad.setAssetDownloadCount(++count);

            if (count > 2) {
                // mark not relevant
                if (message == null)
                    message = "Max Attempts reached. Content could not be downloaded.";
                AdHelper.markAdAsInfeasibleForContent(context, ad, message);
                return;
            }
            else {
                // mark for retry
                ad.setAdStatus(Ad.AdStatus.PENDING_ASSETS);
            }
        }
        else if (ad.getAdStatus() == Ad.AdStatus.PENDING_APP_ASSETS) {
            // no need to retry if not relevant for the client or app
        }

        // save to db
        boolean savedToDb = saveAd(context, ad);

        // The host app gets AD_AVAILABLE whenever the save succeeds, including an ad saved as
        // PENDING_ASSETS for a retry.
        if (savedToDb) {
            HostAppCommunicator.sendStatus(context, IUApp.AdCheckStatus.AD_AVAILABLE);
        } else {
            HostAppCommunicator.sendStatus(context, IUApp.AdCheckStatus.AD_NOT_AVAILABLE);
        }

        // The notification service starts only for a READY ad that reached the database.
        if (savedToDb && ad.getAdStatus() == Ad.AdStatus.READY) {
            // start live service
            IUAppInternal.startShowNotificationService(context);
        }
    }

    /**
     * Checks only the main notification image URL with Validator; the large icon URL is not
     * checked here.
     */
    private boolean checkNotificationAvailable(Ad ad) {
        return ad.isShowNotification() && Validator.isValidURL(ad.getNotificationImageUrl());
    }

    /**
     * Updates the ad's row, then for a READY ad records a content-downloaded analytics entry. An
     * exception in either part returns false, so an analytics failure also reports the save as
     * failed.
     */
    private boolean saveAd(Context context, Ad ad) {
        boolean saved = true;
        try {
            DBSingleton.getInstance().db(context).adDao().update(ad);
            // store an item in analytics
            if (ad.getAdStatus() == Ad.AdStatus.READY) {
                AdAnalytics adAnalytics = AnalyticsHelper.onAdContentDownloaded(context, ad);
                if (adAnalytics != null)
                    AnalyticsHelper.persistAnalytics(context, adAnalytics);
            }
        } catch (Exception e) {
            Log.e(TAG, String.format("Exception occurred while saving Ad to DB %s", ad.getAdId()));
            saved = false;
        }

        return saved;
    }

    //// FULL SCREEN

    private boolean downloadFullScreenImage(Context context, Ad ad) {
        // An ad whose type is not FULL, or whose URL is invalid, fails here, and the caller treats
        // that as an asset error.
        if (!checkFullScreenAvailable(ad))
            return false;
        
        // When the platform rule in needToDownloadFullScreen says the image is not needed, the
        // step succeeds without downloading.
        if (!needToDownloadFullScreen(context, ad))
            return true;

        String adId = ad.getAdId();

        String fullScreenImageFile = null;

        String fullScreenUrl = ad.getFullScreenImageUrl();

        // The cached file takes the name IoUtils extracts from the URL; a null name counts as
        // failure.
        String fileName = IoUtils.extractFileName(fullScreenUrl);

        if (fileName != null) {
            boolean downloaded = downloadFile(context, ad, fullScreenUrl, fileName);
            if (downloaded) {
                fullScreenImageFile = fileName;
                Log.d(TAG, String.format("Downloaded full screen image for Ad %s as %s", adId, fullScreenImageFile));
                return true;
            }
        }
        return false;
    }

    /**
     * Follows the same steps as the full screen path, using the PARTIAL type and the partial
     * screen URL.
     */
    private boolean downloadPartialScreenImage(Context context, Ad ad) {
        if (!checkPartialScreenAvailable(ad))
            return false;

        if (!needToDownloadPartialScreen(context, ad))
            return true;

        String adId = ad.getAdId();

        String partialScreenImageFile = null;

        String partialScreenUrl = ad.getPartialScreenImageUrl();

        String fileName = IoUtils.extractFileName(partialScreenUrl);

        if (fileName != null) {
            boolean downloaded = downloadFile(context, ad, partialScreenUrl, fileName);
            if (downloaded) {
                partialScreenImageFile = fileName;
                Log.d(TAG, String.format("Downloaded partial screen image for Ad %s as %s", adId, partialScreenImageFile));
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the notification image and then the large icon, each saved under its URL's file
     * name. For a CUSTOM rich notification, a failed image download or an unusable name is
     * tolerated; for other types either one sets error. A failed large icon is an error for every
     * type.
     */
    private boolean downloadNotificationImage(Context context, Ad ad) {
        String adId = ad.getAdId();

        boolean error = false;

        String notificationImageFile;

        if (ad.getNotificationImageUrl() != null) {
            // download
            String notificationImageUrl = ad.getNotificationImageUrl();

            String notificationImageName = IoUtils.extractFileName(notificationImageUrl);
            if (notificationImageName != null) {
                boolean downloaded = downloadFile(context, ad, notificationImageUrl, notificationImageName);
                if (downloaded) {
                    notificationImageFile = notificationImageName;
                    Log.d(TAG, String.format("Downloaded Notification image for Ad %s as %s", adId, notificationImageFile));
                } else {
                    // download fail - tolerated for custom notifications
                    if (ad.getRichNotificationType() == Ad.AdRichNotificationType.CUSTOM) {
                    } else
                        error = true;
                }
            } else if (ad.getRichNotificationType() != Ad.AdRichNotificationType.CUSTOM)
                // name creation problem
                error = true;
        }

        // download large icon
        if ((Ad.AdRichNotificationType.CUSTOM != ad.getRichNotificationType() || AndroidPlatformHelper.isM()) &&
                ad.getRichNotificationLargeImageUrl() != null) {
            // Reached for non-CUSTOM ads on any platform, and for CUSTOM ads only when
            // AndroidPlatformHelper.isM is true, in both cases only when a large image URL is set.
            String notificationImageLargeFile;
            // download
            String notificationImageUrl = ad.getRichNotificationLargeImageUrl();

            String notificationImageName = IoUtils.extractFileName(notificationImageUrl);
            if (notificationImageName != null) {
                boolean downloaded = downloadFile(context, ad, notificationImageUrl, notificationImageName);
                if (downloaded) {
                    notificationImageLargeFile = notificationImageName;
                    Log.d(TAG, String.format("Downloaded Notification Large image for Ad %s as %s", adId, notificationImageLargeFile));
                } else {
                    error = true;
                }
            } else
                // name creation problem
                error = true;
        }

        // A null notification URL skips the first part without error, so success can also mean
        // that nothing was fetched.
        return !error;
    }

    /**
     * Saves the video under its URL's file name; the caller has already checked the URL, the
     * platform rule and that the video is cached.
     */
    private boolean downloadVideo(Context context, Ad ad) {
        String adId = ad.getAdId();

        String videoFile;

        // download
        String videoUrl = ad.getVideoURL();

        String videoURLName = IoUtils.extractFileName(videoUrl);
        if (videoURLName != null) {
            boolean downloaded = downloadFile(context, ad, videoUrl, videoURLName);
            if (downloaded) {
                videoFile = videoURLName;
                Log.d(TAG, String.format("Downloaded Video file for Ad %s as %s", adId, videoFile));
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves this ad's cache from its cache strategy and per-ad directory, opens the URL through
     * FileDownloader, with both numeric arguments set to 30000, and passes the stream to the
     * cache's save. Any exception is logged and becomes false, so callers see only a boolean.
     */
    private boolean downloadFile(Context context, Ad ad, String url, String name) {
        boolean fileDownload = false;
        try {
            // check content dir exist corresponding to ad id

            BaseStorageCache contentCache = CacheHelper.getCache(context, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad));
            // Without a usable cache directory nothing is downloaded.
            if (contentCache == null || contentCache.getCacheDir() == null)
                return false;
            // download

            FileDownloader downloader = new FileDownloader(context, 30000, 30000);

            InputStream is = downloader.getStream(url, null);

            contentCache.save(name, is);

            fileDownload = true;
        } catch (Exception e) {
            // signal exception
            Log.e(TAG, String.format("Exception occurred while downloading file %s : %s", name, e.getMessage()));
        }
        return fileDownload;
    }

    /**
     * Returns the same per-ad cache directory that downloadFile writes into, or null when no cache
     * is built or an exception occurs.
     */
    public static File getAdDirectory(Context context, Ad ad) {
        try {
            BaseStorageCache contentCache = CacheHelper.getCache(context, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad));
            if (contentCache != null)
                return contentCache.getCacheDir();
        } catch (Exception e) {
            // signal exception
            Log.e(TAG, String.format("Exception occurred while determining Ad root directory %s : %s", ad.getAdId(), e.getMessage()));
        }
        return null;
    }

    /**
     * A video is considered only for ads with an image type other than NONE and a valid video URL.
     */
    private boolean checkVideoAvailable(Ad ad) {
        return ad.getImageContentType() != Ad.AdImageType.NONE && Validator.isValidURL(ad.getVideoURL());
    }

    /**
     * Where isOAndBuiltForO holds, the asset is needed only when the ad shows a notification that
     * does not perform an action. Otherwise it is needed when the ad shows on unlock or does not
     * perform an action on notification. For example, a shown notification without an action needs
     * the asset on both branches. The full and partial screen checks below use the same rule.
     */
    private boolean needToDownloadVideo(Context context, Ad ad) {

        if (AndroidPlatformHelper.isOAndBuiltForO(context))
            return (ad.isShowNotification() && !ad.isPerformActionOnNotification());
        else
            return (ad.isShowAdOnUnlock() || !ad.isPerformActionOnNotification());
    }

    private boolean checkFullScreenAvailable(Ad ad) {
        return (ad.getImageContentType() == Ad.AdImageType.FULL && Validator.isValidURL(ad.getFullScreenImageUrl()));
    }

    private boolean needToDownloadFullScreen(Context context, Ad ad) {

        if (AndroidPlatformHelper.isOAndBuiltForO(context))
            return (ad.isShowNotification() && !ad.isPerformActionOnNotification());
        else
            return (ad.isShowAdOnUnlock() || !ad.isPerformActionOnNotification());
    }

    private boolean checkPartialScreenAvailable(Ad ad) {
        return (ad.getImageContentType() == Ad.AdImageType.PARTIAL && Validator.isValidURL(ad.getPartialScreenImageUrl()));
    }

    private boolean needToDownloadPartialScreen(Context context, Ad ad) {

        if (AndroidPlatformHelper.isOAndBuiltForO(context))
            return (ad.isShowNotification() && !ad.isPerformActionOnNotification());
        else
            return (ad.isShowAdOnUnlock() || !ad.isPerformActionOnNotification());
    }
}
