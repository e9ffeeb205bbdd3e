/*
 * Base for animators of a single view in an activity. It keeps the view, the activity and a list
 * of AnimationListener callbacks, and subclasses report completion or cancellation to that list.
 */
package dorlaza.iu.com.animationmodule.animators;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseAnimator {

    Activity parentActivity;
    View managedView;

    /**
     * RetentionAnimator walks this list when its X spring ends.
     */
    ArrayList<AnimationListener> listeners = new ArrayList<>();

    public BaseAnimator(Activity parentActivity, View mangedView) {
        managedView = mangedView;
        this.parentActivity = parentActivity;

    }

    /**
     * Generic Animation callback interface
     */
    public interface AnimationListener {
        public void onComplete();

        public void onCancel();
    }

}
