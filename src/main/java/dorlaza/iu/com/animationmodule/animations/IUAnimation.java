/*
 * Plays XML entry and exit animations on an ad container and reports their ends, clicks and
 * drop-dismissals through an AnimationCompleteListener. After initSpringAnimations, touches on the
 * container drive a drag: a short touch counts as a click, while a drag moves the container.
 * Dropping it within range of the close view shrinks it onto that view and finishes the activity.
 * Dropping it anywhere else lets a RetentionAnimator spring it back. initSpringAnimations reads
 * the close view's position and size, so it only gives useful values once that view has been laid
 * out. The touch listener, the decorator and the retention animator share the drag fields.
 */
package dorlaza.iu.com.animationmodule.animations;

import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.animationmodule.animators.AnimUtil;
import dorlaza.iu.com.animationmodule.animators.RetentionAnimator;
import dorlaza.iu.com.animationmodule.decorators.DragAndDismissDecorator;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import java.util.Random;

public class IUAnimation {


    /**
     * Animation completion call back
     */
    public interface AnimationCompleteListener {
        void onEntryAnimationComplete();
        void onExitAnimationComplete();
        void onClicked();
        void onExitTCAnimationActionUpTouch();
    }

    /**
     * Entry animation type
     */
    public enum EntryAnimationType {
        ZOOM_IN,
        LEFT_TO_RIGHT,
        BOTTOM_TO_TOP,
        RIGHT_TO_LEFT
    }

    /**
     * Exit animation type
     */
    public enum ExitAnimationType {
        ZOOM_OUT,
        SLIDE_OUT_RIGHT,
        SLIDE_OUT_LEFT,
        SLIDE_DOWN_EXIT
    }

    Activity context;
    RelativeLayout container;
    AnimationCompleteListener iAnimationComplete;
    View closeImage;

    public IUAnimation(Activity context, RelativeLayout container, AnimationCompleteListener iAnimationComplete, View closeImage) {

        this.context = context;
        this.container = container;
        this.closeImage = closeImage;
        this.iAnimationComplete = iAnimationComplete;
    }


    /**
     * Start Entry Animation for View by type
     */
    public void startEntryAnimation(EntryAnimationType animationType) {

        // This load is only a starting value, since each of the four cases below replaces it; a
        // null type makes the switch throw a NullPointerException.
        Animation slideInFromLeft = AnimationUtils.loadAnimation(context, R.anim.entry_slide_in_from_left);

        switch (animationType) {
            case ZOOM_IN: {
                slideInFromLeft = AnimationUtils.loadAnimation(context, R.anim.entry_zoom_in);
            }
            break;
            case LEFT_TO_RIGHT: {
                slideInFromLeft = AnimationUtils.loadAnimation(context, R.anim.entry_slide_in_from_left);
            }
            break;
            case RIGHT_TO_LEFT: {
                slideInFromLeft = AnimationUtils.loadAnimation(context, R.anim.entry_slide_in_from_right);
            }
            break;
            case BOTTOM_TO_TOP: {
                slideInFromLeft = AnimationUtils.loadAnimation(context, R.anim.entry_bottom_to_top);
            }
            break;

        }

        container.startAnimation(slideInFromLeft);

        slideInFromLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs however the entry animation ends, and the listener must be non-null here
                // because it is called without a check.
                iAnimationComplete.onEntryAnimationComplete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Start Exit Animation for View by type
     */
    public void startExitAnimation(ExitAnimationType animationType) {

        // The slide-down load is only a starting value, since each of the four exit cases replaces
        // it.
        Animation animExitSlideOutRight = AnimationUtils.loadAnimation(context, R.anim.exit_slide_down);

        switch (animationType) {
            case ZOOM_OUT: {
                animExitSlideOutRight = AnimationUtils.loadAnimation(context, R.anim.exit_zoom_out);

            }
            break;

            case SLIDE_OUT_RIGHT: {
                animExitSlideOutRight = AnimationUtils.loadAnimation(context, R.anim.exit_slide_out_right);

            }
            break;

            case SLIDE_DOWN_EXIT: {
                animExitSlideOutRight = AnimationUtils.loadAnimation(context, R.anim.exit_slide_down);
            }
            break;

            case SLIDE_OUT_LEFT: {
                animExitSlideOutRight = AnimationUtils.loadAnimation(context, R.anim.exit_slide_out_left);
            }
            break;

        }


        container.startAnimation(animExitSlideOutRight);

        animExitSlideOutRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iAnimationComplete.onExitAnimationComplete();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * Helper method to generate {@code EntryAnimationType} Enum entry type from string.
     * "RANDOM" picks a random entry type.
     */
    public EntryAnimationType getAnimTypeEntry(String type) {

        int index;
        switch (type) {
            case "RANDOM":
                // For example, nextInt(4) returns 0 to 3, so each of the four entry types is
                // equally likely.
                index = new Random().nextInt(EntryAnimationType.values().length);
                break;
            default:
                // valueOf throws IllegalArgumentException for any name that is not an exact
                // constant, for example "BOTTOM_TO_TOP" gives ordinal 2 and so values()[2]; a null
                // type throws on the switch.
                index = EntryAnimationType.valueOf(type).ordinal();
                break;
        }

        return EntryAnimationType.values()[index];

    }


    /**
     * Helper method to generate {@code Exit animation Type} Enum entry type from string.
     * "RANDOM" picks a random exit type.
     */
    public ExitAnimationType getAnimTypeExit(String type) {

        int index;
        switch (type) {
            case "RANDOM":
                // Picks one of the four exit types evenly, as the entry version does.
                index = new Random().nextInt(ExitAnimationType.values().length);
                break;
            default:
                index = ExitAnimationType.valueOf(type).ordinal();
                break;
        }

        return ExitAnimationType.values()[index];

    }


    /**
     * Both scale springs target this value, shrinking the container to 1% of its size.
     */
    private static float SHRINK_FACTOR = .01f;

    /**
     * Initialize Animations and gesture detectors
     */
    public void initSpringAnimations() {
        // The retention animator records the container's current Y now as its return target, so
        // this call sets where a failed drop springs back to.
        this.retentionAnimator = new RetentionAnimator(context, container);

        dragAndDismissDecorator = new DragAndDismissDecorator();

        // Centre of the close view. For example, x 100 and width 41 give 100 + 20 = 120, because
        // the int division drops the half pixel.
        closeLocationX = closeImage.getX() + closeImage.getWidth() / 2;
        closeLocationY = closeImage.getY() + (closeImage.getHeight() / 2);
        // A drop closer than twice the close view's height counts as a dismissal, for example
        // within 96 px for a 48 px view.
        closeThreshold = closeImage.getHeight() * 2;

        initTouchListener();
    }

    DragAndDismissDecorator dragAndDismissDecorator;
    private float dX;
    private float dY;
    private float startX;
    private float startY;


    private RetentionAnimator retentionAnimator;

    float closeLocationX;
    float closeLocationY;
    float closeThreshold;
    View.OnTouchListener touchListener;


    /**
     * True from ACTION_DOWN until the finger travels more than 10 px, and it decides whether
     * ACTION_UP is a click or a drop.
     */
    boolean isOnClick = false;

    /**
     * Touch manager for TC drag drop
     * USer can drag and drop ad banner anywhere
     * If user drops the banner over close button, the banner shrinks to destination and is removed from view
     * If user tries to click on the banner the click is passed on to the listener
     */
    protected void initTouchListener() {

        touchListener = new View.OnTouchListener() {
            // Starts at the device height and only changes on drag moves, so a drop with no drag
            // movement compares this starting value against closeThreshold.
            double distance = AnimUtil.getDeviceHeight(context);

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int pointerIndex = event.getActionIndex();
                event.getActionMasked();
                event.getPointerId(pointerIndex);

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        // These offsets keep the finger on the same point of the view while it
                        // moves. For example, view x 50 and raw x 200 give dX −150, so a finger at
                        // 260 puts the view at 110.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();

                        // View-relative start point, which the 10 px click test measures against.
                        startX = event.getX();
                        startY = event.getY();

                        // Stops any spring-back still running, so it does not fight the new drag.
                        retentionAnimator.cancelAnimation();

                        isOnClick = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // Once the movement passes 10 px the touch stays a drag until the next
                        // ACTION_DOWN.
                        if ((distance(event.getX(), event.getY(), startX, startY)) > 10) {
                            isOnClick = false;
                        }

                        if (!isOnClick) {
                            // Distance from the finger's screen position to the close view's
                            // centre. It is kept in the listener field so that ACTION_UP can reuse
                            // it.
                            distance = Math.sqrt(Math.pow(closeLocationX - event.getRawX(), 2) + Math.pow(closeLocationY - event.getRawY(), 2));
                            container.setX(event.getRawX() + dX);
                            container.setY(event.getRawY() + dY);
                            if (distance < closeThreshold) {
                                // The decorator gets the distance so it can react to how near the
                                // container is to the close view while inside the threshold.
                                dragAndDismissDecorator.applyImpact(context, container, closeImage, (float) distance);
                            } else {
                                dragAndDismissDecorator.removeImpact(context, container, closeImage, (float) distance);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isOnClick) {
                            Log.i("TCAnim", "Clicked on the Ad Container");

                            if (iAnimationComplete != null) {
                                iAnimationComplete.onClicked();
                            }
                            // Returning false reports the up event as not consumed after the click
                            // has been passed on.
                            return false;
                        } else {

                            //Dropped close enough to the close button: dismiss
                            if(distance < closeThreshold)
                            {
                                // Cancels the spring-back first so it does not pull the container
                                // away while it collapses onto the close view.
                                retentionAnimator.cancelAnimation();
                                startTCAnimation();
                                iAnimationComplete.onExitTCAnimationActionUpTouch();
                            }
                            else {
                                // The spring returns the container to x 0 and the Y recorded in
                                // initSpringAnimations, and the decorator effect is cleared.
                                retentionAnimator.startAnimation();
                                dragAndDismissDecorator.remove(context, container, closeImage);
                            }

                            break;
                        }

                }
                // Returning true from ACTION_DOWN is what makes Android deliver the following MOVE
                // and UP events to this listener.
                return true;
            }
        };
        container.setOnTouchListener(touchListener);
    }

    /**
     * Helper function to calculate the distance between two points
     */
    private double distance(float x, float y, float startX, float startY) {
        // Plain Euclidean distance, for example (3, 4) from (0, 0) gives 5.
        return Math.sqrt(Math.pow(x - startX, 2) + Math.pow(y - startY, 2));
    }

    private SpringAnimation animationX;
    private SpringAnimation animationY;
    private SpringAnimation animationScaleX;
    private SpringAnimation animationScaleY;

    /**
     * Position that centres the ad banner over the close button
     */
    private float[] getDismissPosition() {
        float width = container.getWidth() * 1;
        float height = container.getHeight() * 1;

        // Top-left position that puts the container's centre on the close view's centre. For
        // example, a close centre of 120 and a container width of 300 give x = −30.
        float x = closeImage.getX() + closeImage.getWidth() / 2 - (width / 2);
        float y = closeImage.getY() + closeImage.getHeight() / 2 - (height / 2);

        return new float[]{x, y};

    }

    /**
     * TC Animation collapse and dismiss sequence
     */
    public void startTCAnimation() {

        AnimUtil.getDeviceHeight(context);

        float dismissPosition[] = getDismissPosition();


        // All four springs run together, moving the container over the close view while the scale
        // shrinks it about its pivot, which is the centre by default.
        animationY = AnimUtil.createSpringAnimation(container,
                DynamicAnimation.Y, dismissPosition[1], 200f, 1);
        animationX = AnimUtil.createSpringAnimation(container,
                DynamicAnimation.X, dismissPosition[0], 200f, 1);
        animationScaleX = AnimUtil.createSpringAnimation(container,
                DynamicAnimation.SCALE_X, SHRINK_FACTOR, 200f, 1);

        animationScaleY = AnimUtil.createSpringAnimation(container,
                DynamicAnimation.SCALE_Y, SHRINK_FACTOR, 200f, 1);


        animationX.start();
        animationY.start();
        animationScaleX.start();
        animationScaleY.start();

        // Runs whether the shrink completes or is cancelled, and finishing the activity is what
        // removes the banner. The isFinishing check avoids a second finish call.
        animationScaleX.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                if (!context.isFinishing()) {
                    context.finish();
                }
            }
        });
        animationX.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {

            }
        });
    }

}
