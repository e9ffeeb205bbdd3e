package dorlaza.iu.com.animationmodule.animators;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * Spring animations and screen sizes shared by the animators.
 */
public class AnimUtil {

    /**
     * A spring that moves the property of the view to finalPosition when started. Higher stiffness
     * moves faster; a damping ratio of 1 stops without bouncing, smaller values bounce.
     */
    public static SpringAnimation createSpringAnimation(View view, DynamicAnimation.ViewProperty property,
                                                        float finalPosition, float stiffness, float dampingRatio) {
        SpringAnimation animation = new SpringAnimation(view, property);
        SpringForce spring = new SpringForce(finalPosition);
        spring.setStiffness(stiffness);
        spring.setDampingRatio(dampingRatio);
        animation.setSpring(spring);
        return animation;
    }

    public static int getDeviceHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    public static int getDeviceWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }
}
