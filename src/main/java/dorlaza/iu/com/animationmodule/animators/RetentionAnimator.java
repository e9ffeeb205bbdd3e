/*
 * Springs a view back to x 0 and to the Y it had when this animator was built, and reports how the
 * X spring ended to the base class listeners. IUAnimation cancels it while a drag is under way and
 * starts it after a drop that is not a dismissal.
 */
package dorlaza.iu.com.animationmodule.animators;

import android.app.Activity;
import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

public class RetentionAnimator extends BaseAnimator{

    /**
     * Field initializers run after super(), so managedView is already set here. The Y target is
     * taken from the view at construction time and does not change afterwards.
     */
    private SpringAnimation xAnimation = AnimUtil.createSpringAnimation(managedView, SpringAnimation.X, 0, 1500f, 0.2f);
    private SpringAnimation yAnimation = AnimUtil.createSpringAnimation(managedView, SpringAnimation.Y, managedView.getY(), 1500f, 0.2f);

    public RetentionAnimator(Activity parentActivity, View managedView) {
        super(parentActivity, managedView);

        // Only the X spring reports back. A cancel, such as the one from cancelAnimation, calls
        // onCancel, and a normal end calls onComplete on each listener.
        xAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                for(AnimationListener listener : listeners) {
                    if(!canceled) {
                        listener.onComplete();
                    } else {
                        listener.onCancel();
                    }
                }
            }
        });
    }

    public void cancelAnimation() {
        xAnimation.cancel();
        yAnimation.cancel();
    }

    public void startAnimation() {
        xAnimation.start();
        yAnimation.start();
    }
}
