/*
 * A bottom message bar with an action label that slides in, stays for a set time and slides out.
 * show() posts the slide-in to the main thread. When the slide-in ends, a Timer waits mDuration
 * and then starts the slide-out, and the end of the slide-out hides the layout. Tapping the action
 * runs the caller's listener and slides the bar out at once. The Timer is dropped when the view
 * leaves its window and is scheduled again on reattach if the bar is still visible.
 */
package com.drabeza.android.maisapps.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeza.android.maisappscore.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomSnackbar extends LinearLayout {

  private LinearLayout mLayout;
  private TextView mMessage;
  private TextView mAction;
  private Context mContext;
  /**
   * Milliseconds, 10 s by default. The value is read when the timer is scheduled, so calling
   * setDuration after the slide-in finishes does not change the current display.
   */
  private long mDuration = 10000;
  private Timer mTimer;
  /**
   * Bound to the main looper, so work posted from the Timer thread, or from show() on any thread,
   * runs on the UI thread.
   */
  private Handler mHandler;

  public CustomSnackbar(Context context) {
    super(context);
    mContext = context;
    init();
  }

  public CustomSnackbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init();
  }

  public CustomSnackbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    init();
  }

  private void init() {
    inflate(mContext, R.layout.snackbar_layout, this);
    mLayout = (LinearLayout) findViewById(R.id.snackbar_layout);
    mMessage = (TextView) findViewById(R.id.snackbar_message);
    mAction = (TextView) findViewById(R.id.snackbar_action);
    mHandler = new Handler(mContext.getMainLooper());
    // Hidden until show(); GONE also keeps it from taking layout space.
    mLayout.setVisibility(GONE);
  }

  public void setMessage(String message) {
    if (mMessage != null) {
      mMessage.setText(message);
    }
  }

  public void setAction(String action) {
    if (mAction != null) {
      mAction.setText(action);
    }
  }

  private void startInAnimation() {
    final Animation inAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom_alpha);
    inAnim.setFillAfter(true);
    inAnim.setDuration(500);
    inAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {
        startTimer();
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
    mHandler.post(new Runnable() {
      @Override public void run() {
        mLayout.setVisibility(VISIBLE);
        mLayout.startAnimation(inAnim);
      }
    });
  }

  public void setOnActionClickListener(final SnackbarActionClick listener) {
    mAction.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        listener.onActionClickedListener();
        startOutAnimation();
      }
    });
  }

  private void startOutAnimation() {
    final Animation outAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_bottom_alpha);
    outAnim.setFillAfter(true);
    outAnim.setDuration(500);
    outAnim.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
      }

      @Override public void onAnimationEnd(Animation animation) {
        if (mLayout != null) {
          mLayout.setVisibility(GONE);
          mLayout.invalidate();
        }
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
    mHandler.post(new Runnable() {
      @Override public void run() {
        mLayout.startAnimation(outAnim);
      }
    });
  }

  public void setDuration(long duration) {
    mDuration = duration;
  }

  public void show() {
    startInAnimation();
  }

  private void startTimer() {
    TimerTask timerTask = new TimerTask() {
      @Override public void run() {
        // Runs on the Timer's thread. Clearing the handler drops any posts still queued, such as a
        // pending slide-in, before the slide-out is queued.
        mHandler.removeCallbacksAndMessages(null);
        startOutAnimation();
      }
    };
    // One Timer is reused, and each call schedules a new task, so every finished slide-in adds its
    // own slide-out.
    if (mTimer == null) {
      mTimer = new Timer();
    }
    mTimer.schedule(timerTask, mDuration);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (mTimer == null && mLayout != null && mLayout.getVisibility() == VISIBLE) {
      startTimer();
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // A cancelled Timer cannot schedule again, so it is set to null here and startTimer creates a
    // new one.
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }
  }

  public interface SnackbarActionClick {
    void onActionClickedListener();
  }
}
