package dorlaza.iu.com.amlibrary.activities.helpers;

import dorlaza.iu.com.amlibrary.actions.ActionFactory;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;
import dorlaza.iu.com.amlibrary.cache.BaseStorageCache;
import dorlaza.iu.com.amlibrary.cache.CacheHelper;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.network.download.IoUtils;
import dorlaza.iu.com.animationmodule.animators.AnimUtil;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Fills the full or partial screen views of an AdContainerActivity from its ad: the cached image,
 * the action button's label, and then shows the ad.
 */
public class FullAndPartialAdSetupVisitor {
    private static final String TAG = FullAndPartialAdSetupVisitor.class.getSimpleName();

    public FullAndPartialAdSetupVisitor() {
    }

    public void visit(AdContainerActivity activity) {
        Ad ad = activity.getAd();

        // The image of the ad's content type, as AdContentHelper saved it under its URL's name.
        // NONE has no image and keeps the layout's background.
        String imageUrl = null;
        if (ad.getImageContentType() == Ad.AdImageType.FULL) {
            imageUrl = ad.getFullScreenImageUrl();
        } else if (ad.getImageContentType() == Ad.AdImageType.PARTIAL) {
            imageUrl = ad.getPartialScreenImageUrl();
        }
        String fileName = IoUtils.extractFileName(imageUrl);
        if (fileName != null) {
            try {
                BaseStorageCache cache = CacheHelper.getCache(activity, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad));
                File imageFile = cache.getFile(fileName);
                if (imageFile != null) {
                    // Sampled for the screen width; the view scales it to its own size.
                    int width = AnimUtil.getDeviceWidth(activity);
                    Bitmap bitmap = BitmapLoader.decodeSampledBitmapFromFile(imageFile.getAbsolutePath(), width, width / 2);
                    activity.getAdImageView().setImageBitmap(bitmap);
                } else {
                    Log.e(TAG, "Image not cached for Ad " + ad.getAdId());
                }
            } catch (BaseStorageCache.StorageAvailabilityError | IOException e) {
                Log.e(TAG, "Cannot load the image of Ad " + ad.getAdId() + ": " + e.getMessage());
            }
        }

        AdAction adAction = ActionFactory.findActionHandler(ad.getAdActionType(), ad.getActionData());
        if (adAction != null) {
            activity.setActionText(adAction.getActionTextKey(activity, ad));
        }

        activity.startActivity();
    }
}
