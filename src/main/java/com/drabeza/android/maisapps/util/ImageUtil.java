package com.drabeza.android.maisapps.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.makeramen.RoundedDrawable;
import com.squareup.picasso.Transformation;

/**
 * Helper class for Image operations.
 * 
 */
public class ImageUtil {

	/**
	 * Scales the source to a square cornerRadius pixels on each side, then rounds it. The source
	 * and intermediate bitmaps are recycled, so callers must not use originalBitmap afterwards.
	 */
	public static Bitmap roundBitmap(Bitmap originalBitmap, int cornerRadius, boolean oval) {
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, cornerRadius, cornerRadius, false);
		Bitmap perfectBitmap = RoundedDrawable.fromBitmap(scaledBitmap).setScaleType(ImageView.ScaleType.CENTER_CROP).setCornerRadius(cornerRadius).setOval(oval)
				.toBitmap();
		// createScaledBitmap can return the same instance when no scaling is needed, and recycling
		// it then would destroy the bitmap still in use.
		if (!originalBitmap.equals(scaledBitmap)) {
			originalBitmap.recycle();
		}
		if (!scaledBitmap.equals(perfectBitmap)) {
			scaledBitmap.recycle();
		}
		return perfectBitmap;
	}
	
	public static Transformation createRoundTransform(final int cornerRadius) {
		return new Transformation() {
			@Override
			public Bitmap transform(Bitmap source) {
				return ImageUtil.roundBitmap(source, cornerRadius, false);
			}

			@Override
			public String key() {
				// Picasso caches transformed bitmaps by this key, so it must change with every
				// parameter that changes the output.
				return "rounded_radius_" + cornerRadius + "_oval_false";
			}
		};
	}
	
	/**
	 * Gets a round drawable out of a drawable resource.
	 * 
	 * @param context
	 *            The context to be used.
	 * @param resourceId
	 *            The drawable resource.
	 * @param cornerRadius
	 *            Radius for the rounde border.
	 * @return A Drawable resource with rounded borders.
	 */
	public static Drawable getRoundDrawable(Context context, int resourceId, int cornerRadius) {
		Resources resources = context.getResources();
		Bitmap originalBitmap = BitmapFactory.decodeResource(resources, resourceId);
		Bitmap perfectBitmap = ImageUtil.roundBitmap(originalBitmap, cornerRadius, false);
		return new BitmapDrawable(resources, perfectBitmap);
	}
}
