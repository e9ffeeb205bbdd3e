package dorlaza.iu.com.amlibrary.activities.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size, to keep large ad images from exhausting memory.
 */
public class BitmapLoader {

    /**
     * Decodes the whole image, without a target size.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path) {
        return decodeSampledBitmapFromFile(path, 0, 0);
    }

    /**
     * Decodes the image scaled down by the largest power of two that keeps both sides at least
     * reqWidth x reqHeight, so the result may be larger than asked. Example: 1000x800 for 96x96
     * gives a sample size of 8 and a 125x100 bitmap. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        // First pass reads the size only.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
