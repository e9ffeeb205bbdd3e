package dorlaza.iu.com.animationmodule.decorators;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Visual feedback while an ad is dragged towards the close (trash) image: the image appears while
 * dragging, grows once the ad is within its drop radius, and the ad fades the closer it gets.
 */
public class DragAndDismissDecorator {

    /**
     * Scale of the close image while the ad is within its drop radius.
     */
    private static final float CLOSE_IMAGE_IMPACT_SCALE = 1.5f;

    /**
     * The ad is within the drop radius (twice the close image's height) at the given distance from
     * its centre: 0 gives an alpha of 0.3, the edge of the radius an alpha of 1.
     */
    public void applyImpact(Activity activity, RelativeLayout container, View closeImage, float distance) {
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setScaleX(CLOSE_IMAGE_IMPACT_SCALE);
        closeImage.setScaleY(CLOSE_IMAGE_IMPACT_SCALE);
        float radius = closeImage.getHeight() * 2;
        float ratio = radius > 0 ? Math.min(distance / radius, 1f) : 1f;
        container.setAlpha(0.3f + 0.7f * ratio);
    }

    /**
     * The ad is dragged but outside the drop radius: the close image shows at its own size and the
     * ad is opaque.
     */
    public void removeImpact(Activity activity, RelativeLayout container, View closeImage, float distance) {
        closeImage.setVisibility(View.VISIBLE);
        closeImage.setScaleX(1f);
        closeImage.setScaleY(1f);
        container.setAlpha(1f);
    }

    /**
     * The drag ended away from the close image: hides it again and restores the ad.
     */
    public void remove(Activity activity, RelativeLayout container, View closeImage) {
        closeImage.setScaleX(1f);
        closeImage.setScaleY(1f);
        closeImage.setVisibility(View.INVISIBLE);
        container.setAlpha(1f);
    }
}
