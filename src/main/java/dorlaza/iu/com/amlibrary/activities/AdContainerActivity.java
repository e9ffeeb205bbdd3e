/*
 * Shows one ad taken from the ad and analytics that AppStateManager holds on deck, plays its entry
 * and exit animations, runs an optional video through an embedded fragment, and records each user
 * interaction in an AdAnalytics object. onCreate reads the intent extras, picks and sizes the
 * layout, wires the click handlers and registers a one-shot layout listener. Once the views have
 * been measured, that listener positions the close image, starts the entry animation and loads the
 * ad. Actions, the close button, the back key and the dismiss dialogs all lead to FinishAdTask or
 * the exit animation, and finishing the Activity follows from those. The background tasks reach
 * the Activity only through soft references, and analytics are saved both when the ad is shown and
 * on each pause.
 */
package dorlaza.iu.com.amlibrary.activities;

import dorlaza.iu.com.Environment;
import dorlaza.iu.com.amlibrary.R;
import dorlaza.iu.com.amlibrary.actions.ActionFactory;
import dorlaza.iu.com.amlibrary.actions.AdAction;
import dorlaza.iu.com.amlibrary.activities.fragment.VideoPlayerFragment;
import dorlaza.iu.com.amlibrary.activities.helpers.FullAndPartialAdSetupVisitor;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.config.AppStateManager;
import dorlaza.iu.com.amlibrary.config.IUAppInternal;
import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.helpers.AdHelper;
import dorlaza.iu.com.amlibrary.helpers.AnalyticsHelper;
import dorlaza.iu.com.amlibrary.helpers.AppStateHelper;
import dorlaza.iu.com.amlibrary.helpers.CleanupHelper;
import dorlaza.iu.com.animationmodule.animations.IUAnimation;
import dorlaza.iu.com.animationmodule.animators.AnimUtil;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.SoftReference;
import java.util.Date;

/**
 * A container Activity that displays a single Ad and handles rendering/animations
 */
public class AdContainerActivity extends BaseAdActivity implements
        VideoPlayerFragment.OnFragmentInteractionListener, IUAnimation.AnimationCompleteListener {

    /**
     * Static, so it is shared by every instance: true between onResume and onPause. isTop exposes
     * it to callers outside the Activity.
     */
    private static boolean top = false;

    protected VideoPlayerFragment videoPlayerFragment;
    private static final String TAG = AdContainerActivity.class.getSimpleName();
    /**
     * Stays null until loadAdSync runs on the first global layout. Click, animation and lifecycle
     * handlers dereference it, so they rely on that first layout having happened.
     */
    Ad ad;
    private String adId;
    private ImageView adImageView;

    private View progressView;

    RelativeLayout adSetContainer;
    Button actionButton;
    ImageButton adCloseButton;
    ImageView settingsImageView;
    /**
     * Comes from the on-deck state, or is loaded for the ad when none is on deck. onActivityResult
     * replaces it with the copy returned by the expanded video player.
     */
    AdAnalytics analytics;

    IUAnimation animation;
    private View closeImage;

    /**
     * Raw intent extra values, which may be null when the extra is absent. IUAnimation maps them
     * to animation types only when the entry or exit animation starts.
     */
    String entryAnimationRequested;
    String exitAnimationRequested;

    private RelativeLayout relativeLayoutVideo;
    private Dialog dialog = null;
    /**
     * True from onCreate until the first onPause. onWindowFocusChangedInternal re-shows the
     * container only when this is false, so it acts only on resumes that follow a pause.
     */
    private boolean created = false;
    private boolean fromNotification = false;

    boolean vasControllerInvoked = false;

    /**
     * Set by the opt-out confirmation. When true, onExitAnimationComplete skips dismissAd, so the
     * exit animation started by the opt-out task only finishes the Activity.
     */
    boolean optOutRequested = false;
    /**
     * When true, onPause does not start a SaveAnalyticsTask.
     */
    boolean vasControllerClosed = false;

    /**
     * Positioning needs measured view sizes, which is why this work waits for a layout pass. The
     * listener removes itself first, so later layouts do not restart the animation or reload the
     * ad.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adSetContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Log.e(TAG, "IN Global Layout" + new Date());

            // center the close image horizontally, near the bottom of the screen
            closeImage.setX(AnimUtil.getDeviceWidth(AdContainerActivity.this) / 2.0F - closeImage.getWidth() / 2);
            // Worked example: on a 1080x1920 device with a 100x100 close image, X = 540 - 50 = 490
            // and Y = 1920 - 150 = 1770. The image is centred and leaves half its height free
            // below it.
            closeImage.setY(AnimUtil.getDeviceHeight(AdContainerActivity.this) - (int) (closeImage.getHeight() * 1.5));

            // The springs are initialised before the entry animation starts, and the ad is bound
            // afterwards while the container animates in. loadAdSync may finish the Activity if
            // nothing is on deck.
            animation.initSpringAnimations();
            animation.startEntryAnimation(animation.getAnimTypeEntry(entryAnimationRequested));
            loadAdSync();
        }
    };

    public static boolean isTop() {
        return top;
    }

    /**
     * The order matters. setupContainer calls setContentView, which setupView needs before its
     * findViewById calls. setupActions and setupui then use the views that setupView found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate Called");
        created = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // lock to portrait mode only on devices below Android 8.0
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle();

        final Ad.AdImageType adImageType = setupContainer();
        setupView(adImageType);
        setupActions();
        setupui();
    }

    /**
     * Sets both the window title and the label in the recent-tasks list to the application name.
     * The task label uses TaskDescription, which exists only from Lollipop on.
     */
    private void setTitle() {
        final String appName = AndroidPlatformHelper.getApplicationName(this);

        AdContainerActivity.this.setTitle(appName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.TaskDescription taskDescrip;
            taskDescrip = new ActivityManager.TaskDescription(appName);
            setTaskDescription(taskDescrip);
        }
    }

    /**
     * Reads every launch extra: the media type, whether the launch came from a notification, and
     * both animation names. When MEDIA_TYPE is absent, it sets no content view here and reports
     * PARTIAL.
     */
    private Ad.AdImageType setupContainer() {
        final String adType = getIntent().getStringExtra("MEDIA_TYPE");

        fromNotification = getIntent().getBooleanExtra("NOTIFICATION", false);

        //receive animation types
        entryAnimationRequested = getIntent().getStringExtra("ANIMATION_ENTRY");
        exitAnimationRequested = getIntent().getStringExtra("ANIMATION_EXIT");

        if (Environment.DEBUG_LOG) {
            Log.e(TAG, "Animations: ---> Entry: " + entryAnimationRequested + ", Exit: " + exitAnimationRequested);
        }

        if (adType != null) {
            // valueOf needs an exact enum constant name and throws IllegalArgumentException for
            // any other string.
            Ad.AdImageType adImageType = Ad.AdImageType.valueOf(adType);

            switch (adImageType) {

                case FULL:
                    setContentView(R.layout.fullscreen_ad_container);
                    break;

                case PARTIAL:
                default:
                    setContentView(R.layout.activity_ad_container);
                    break;
            }
            return adImageType;
        }
        //by default this is the image type we report
        return Ad.AdImageType.PARTIAL;
    }

    public Ad getAd() {
        return ad;
    }

    /**
     * Stretches the window to full size, then sets the banner height from the device width. Also
     * caches every view that later handlers use.
     */
    private void setupView(Ad.AdImageType adImageType) {

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        adImageView =  findViewById(R.id.adImageView);

        //image height is derived from the device width and a fixed width:height ratio
        double imageHeight;
        if (adImageType == Ad.AdImageType.PARTIAL) {
            // Example: a 1080 px wide device gives 1080 / 1.44 = 750 px.
            imageHeight = AnimUtil.getDeviceWidth(this) / 1.44;

        } else {
            // Example: a 1080 px wide device gives about 1770 px, so the full-screen image is
            // taller than it is wide.
            imageHeight = AnimUtil.getDeviceWidth(this) / 0.6101694915254238;

        }

        // The cast truncates toward zero, so a fractional height is rounded down.
        final int heightOfBanner = (int) imageHeight;
        adImageView.getLayoutParams().height = heightOfBanner;

        actionButton = findViewById(R.id.actionButton);
        adSetContainer = findViewById(R.id.adSetContainer);

        closeImage = findViewById(R.id.closeImage);
        videoPlayerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.videoFragment);

        settingsImageView = findViewById(R.id.settingsImageView);
        adCloseButton = findViewById(R.id.adCloseButton);
        progressView = findViewById(R.id.progressContainer);

        relativeLayoutVideo = findViewById(R.id.relativeLayoutVideo);

        // Hides only the framework action bar, and does nothing when the window has none.
        hideActionBar();
    }


    /**
     * Keeps the ad, stamps its delivery time into the current analytics, and for video ads gives
     * the fragment the ad, the analytics and the video layout. The values passed here line up with
     * the position, mute and play arguments that onActivityResult later passes back from the
     * expanded player.
     */
    private void setAd(Ad ad) {
        this.ad = ad;
        /*record the delivery time of the ad in the analytics*/
        AnalyticsHelper.adDeliveryTimeEpochFromContainer(ad, analytics);

        if (ad.isContainsVideo()) {
            videoPlayerFragment.setAd(ad,analytics);
            videoPlayerFragment.setVideoInfo(true, 0, true, true, analytics,this.relativeLayoutVideo);

        }
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    /**
     * FinishAdTask calls this after the ad has been finished in the background.
     */
    public void closeActivity() {
        finish();
    }

    /**
     * Only makes the ad container visible; no new Activity is launched.
     */
    public void startActivity() {
        adSetContainer.setVisibility(View.VISIBLE);
    }

    public void setActionText(String text) {
        actionButton.setText(text);
    }

    /**
     * Passes this Activity as the animation's listener, so the entry and exit completion callbacks
     * below come back here. The real start waits for the global layout listener.
     */
    private void setupui() {

        animation = new IUAnimation(AdContainerActivity.this, adSetContainer, this, closeImage);

        adSetContainer.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        animation.initSpringAnimations();

    }


    /**
     * Both the action button and the whole container trigger onAction. A configuration flag
     * decides whether the settings icon opens the custom-layout dialog or the platform dialog. The
     * close button records its analytics event before starting the exit animation.
     */
    void setupActions() {

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(v);
            }
        });

        adSetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(v);
            }
        });


        settingsImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AnalyticsHelper.onAdContainerSettingsPressed(analytics);

                if (IUConfigManager.getCustomSettingsDialogValue(AdContainerActivity.this)) {
                    showCustomDismissDialog();
                } else {
                    showAdDismissDialog();
                }
            }
        });

        adCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsHelper.onAdContainerDismissedByCloseButton(analytics);
                onCloseAnimation();

            }
        });

    }

    /**
     * Reads the ad and its analytics from the on-deck state. With no ad, the Activity finishes and
     * nothing else runs.
     */
    private void loadAdSync() {


        ad = AppStateManager.getAdOnDeck(this);
        analytics = AppStateManager.getAnalyticsOnDeck(this);

        if (ad == null) {
            Log.i(TAG, "Dismissing Ad due to Null");
            finish();
            return;
        }

        adId = String.valueOf(ad.getId());

        if (ad != null) {

            // Falls back to loading analytics for this ad when none were on deck.
            if (analytics == null) {
                analytics = AnalyticsHelper.loadAnalytics(this, ad);
            }
            Log.e(TAG, "Setting up Ad.");

            // VAS info is set up before setAd and showAdDetails, so both see the initialised ad.
            if (ad.isVasAd()) {
                ad.initVasInfo();
            }

            setAd(ad);

            showAdDetails(ad);
        } else {
            Log.e(TAG, "Ad Details not available...");
            finish();
        }
    }

    /**
     * The status starts as FAILED and stays FAILED when no handler matches the action type.
     * FinishAdTask uses it to choose between marking the ad complete and waiting for an app
     * install. Video progress is tracked before the ad is finished, and the Activity closes when
     * the task completes, without the exit animation.
     */
    public void onAction(View v) {
        AdAction.ActionStatus actionStatus = AdAction.ActionStatus.FAILED;
        AdAction adAction = ActionFactory.findActionHandler(ad.getAdActionType(), ad.getActionData());
        if (null != adAction) {
            actionStatus = adAction.performAction(this, ad, analytics);
        }
        AnalyticsHelper.onAdContainerActionClicked(analytics);
        if (ad.isContainsVideo()) {
            //we need to tell the analytics about our video progress as we leave
            if (null != videoPlayerFragment) {
                videoPlayerFragment.trackVideo();
            }
        }
        IUAppInternal.removeNotification(this, ad);
        FinishAdTask finishAdTask = new FinishAdTask(this);
        finishAdTask.setCloseActivityOnCompletion(true);
        finishAdTask.setActionStatus(actionStatus);
        finishAdTask.execute(ad);
    }


    /**
     * Same finishing path as onAction but with no action performed. The task's actionStatus stays
     * null, so it always takes the mark-as-complete branch.
     */
    void dismissAd() {
        AnalyticsHelper.onAdContainerDismissed(analytics);
        if (ad.isContainsVideo()) {
            //we need to tell the analytics about our video progress as we leave
            videoPlayerFragment.trackVideo();
        }
        FinishAdTask finishAdTask = new FinishAdTask(this);
        finishAdTask.setCloseActivityOnCompletion(true);
        finishAdTask.execute(ad);
    }


    /**
     * super is not called, so the back key only starts the exit animation; finishing happens when
     * that animation completes.
     */
    @Override
    public void onBackPressed() {
        //we treat this as a 'dismiss' request by the user
        AnalyticsHelper.onAdContainerDismissedOnBackButton(analytics);
        onCloseAnimation();

    }

    //starts the close animation of the View
    public void onCloseAnimation() {
        // For video ads, the video views are collapsed first, which has an effect only if playback
        // had begun.
        if (ad.isContainsVideo()) {
            hideAndCloseViewsAnimations();
        }
        animation.startExitAnimation(animation.getAnimTypeExit(exitAnimationRequested));

    }

    /**
     * Acts only when the video layout is INVISIBLE, the state onEntryAnimationComplete sets just
     * before playing. In that case the container, the video view and the layout all become GONE;
     * otherwise nothing changes.
     */
    public void hideAndCloseViewsAnimations() {
        if (relativeLayoutVideo.getVisibility() == View.INVISIBLE) {
            videoPlayerFragment.videoFragmentContainer.setVisibility(View.GONE);
            videoPlayerFragment.videoView.setVisibility(View.GONE);
            relativeLayoutVideo.setVisibility(View.GONE);
        }
    }


    private void hideActionBar() {

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
    }

    /**
     * The visitor binds the ad content onto this Activity's views. For video ads the progress view
     * stays visible until onVideoStartedPlaying or onVideoError hides it. The shown event is
     * recorded, the notification is removed for notification launches, and the analytics are saved
     * off the UI thread.
     */
    public void showAdDetails(Ad adToShow) {

        FullAndPartialAdSetupVisitor adSetupVisitor = new FullAndPartialAdSetupVisitor();
        adSetupVisitor.visit(this);


        if (adToShow.isContainsVideo()) {
            progressView.setVisibility(View.VISIBLE);

        }

        AnalyticsHelper.onAdContainerShown(analytics);
        if(fromNotification) {
            IUAppInternal.removeNotification(this, adToShow);
        }
        SaveAnalyticsTask saveAnalyticsTask = new SaveAnalyticsTask(this);
        saveAnalyticsTask.execute();
    }


    @Override
    public void onVideoStartedPlaying() {
        // The video now covers the area, so the progress view and the placeholder image are
        // hidden.
        progressView.setVisibility(View.INVISIBLE);
        adImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onVideoError() {
        // Falls back to the static image when the video cannot play.
        progressView.setVisibility(View.INVISIBLE);
        adImageView.setVisibility(View.VISIBLE);
        videoPlayerFragment.hideVideo();
    }

    /**
     * Opt-out confirmation. The positive button sets optOutRequested and starts the background
     * opt-out; the negative button clears the flag. Because setCancelable(false) is applied, only
     * the buttons dismiss it.
     */
    private void showSettingsDialog() {
        dialog = AndroidPlatformHelper.showAlertDialog(this,
                getResources().getString(R.string.setting_dialog_title),
                getResources().getString(R.string.setting_dialog_message),
                getResources().getString(R.string.setting_dialog_positive_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        optOutRequested = true;
                        handleOptOut();
                        dialog.cancel();
                    }
                },
                getResources().getString(R.string.setting_dialog_negative_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Environment.DEBUG_LOG) {
                            Toast.makeText(AdContainerActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                        optOutRequested = false;
                    }
                });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Offers three choices: close the ad (recorded, then the exit animation), keep it, or open the
     * opt-out confirmation. It cannot be cancelled by touching outside or pressing back.
     */
    void showAdDismissDialog() {

        dialog = AndroidPlatformHelper.showAlertDialog(AdContainerActivity.this,
                getResources().getString(R.string.ad_dismiss_dialog_title),
                getResources().getString(R.string.ad_dismiss_dialog_message),
                getResources().getString(R.string.ad_dismiss_positive_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsHelper.onAdContainerClosedFromSettings(analytics);
                        onCloseAnimation();
                    }
                },
                getResources().getString(R.string.ad_dismiss_negative_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                },
                getResources().getString(R.string.ad_dismiss_neutral_button),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSettingsDialog();
                        dialog.cancel();

                    }
                });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Same three choices in a custom layout. The Yes handler cancels the dialog before starting
     * the exit animation, and unlike the platform dialog this one keeps its default cancelable
     * behaviour.
     */
    void showCustomDismissDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_ad_dismiss_dialog, null);
        builder.setView(view);
        TextView textViewYes = (TextView) view.findViewById(R.id.textViewYes);
        TextView textViewNo = (TextView) view.findViewById(R.id.textViewNo);
        TextView textViewOptOut = (TextView) view.findViewById(R.id.textViewOptOut);

        final AlertDialog alertDialog = builder.create();

        textViewYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.onAdContainerClosedFromSettings(analytics);
                alertDialog.cancel();
                onCloseAnimation();

            }
        });

        textViewNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });

        textViewOptOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsDialog();
                alertDialog.cancel();
            }
        });

        alertDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "OnActivity Resumed()");


        // Marks this Activity as being in the foreground until the next onPause.
        top = true;

        // Re-shows the container when resuming after a pause. Any exception is logged and not
        // rethrown, so a failure here does not abort the resume.
        try {
            onWindowFocusChangedInternal(true);

        } catch (Exception e) {
            Log.e(TAG, "Exception occurred " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Clears the foreground flag and sets created to false, so the next onResume re-shows the
     * container. For video ads it pauses the fragment, then it saves the analytics unless
     * vasControllerClosed is set.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "OnActivity Paused()");
        top = false;
        created = false;
        try {

            if (ad != null) {
                if (ad.isContainsVideo()) {
                    videoPlayerFragment.onActivityPause();
                }
                if (!vasControllerClosed) {

                    SaveAnalyticsTask saveAnalyticsTask = new SaveAnalyticsTask(this);
                    saveAnalyticsTask.execute();

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception Occurred " + e.getMessage());
            e.printStackTrace();
        }
        // Passing zero resources disables the window transition animation for this pause.
        overridePendingTransition(0, 0);
        super.onPause();

    }


    /**
     * Trace: onCreate followed by onResume leaves created true, so nothing happens. onPause sets
     * it false, so the next onResume re-shows the image and progress for video ads and then makes
     * the container visible. It also does nothing while no ad is loaded.
     */
    private void onWindowFocusChangedInternal(boolean hasFocus) {

        if (hasFocus && !created && ad != null) {

            if (ad.isContainsVideo()) {
                adImageView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
            }
            startActivity();
            created = false;
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop called for AdContainerActivity ");
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy called for AdContainerActivity ");
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart called for AdContainerActivity ");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart called for AdContainerActivity ");

        // Loads the ad again only when none was loaded before the Activity stopped.
        if (ad == null) {
            loadAdSync();
        }
    }


    /**
     * Records the opt-out request, then does the state changes and cleanup on a background thread.
     */
    private void handleOptOut() {

        AnalyticsHelper.onOptOutRequested(analytics);
        new OptOutAsyncTask(this).execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the expanded video player and hides the inline video container
        // first.
        if (requestCode == VideoPlayerFragment.EXPANDED_ACTIVITY_REQUEST_CODE) {

            if(null != videoPlayerFragment && null != videoPlayerFragment.videoFragmentContainer) {
                videoPlayerFragment.videoFragmentContainer.setVisibility(View.INVISIBLE);
            }

            if (resultCode == VideoPlayerFragment.VIDEO_REQUEST_CODE) {
                // -1 is the default used when the extra is missing.
                final int currentDuration = data.getIntExtra("CurrentDuration", -1);
                final boolean muteState = data.getBooleanExtra("MuteState", false);
                final boolean playState = data.getBooleanExtra("PlayState", false);

                // The analytics are replaced with the serialised copy from the expanded player, so
                // the events recorded there are kept.
                analytics = (AdAnalytics) data.getSerializableExtra("AnalyticsObject");
                videoPlayerFragment.setVideoInfo(true, currentDuration, muteState, playState,analytics,relativeLayoutVideo);

                if (currentDuration != 1) {
                    videoPlayerFragment.seekVideoToBuffer(currentDuration);
                }
                AnalyticsHelper.updateAdContainerReShown(analytics, true);
            }
        }
    }


    /**
     * Runs on the UI thread. The video layout is set to INVISIBLE before playback, which is the
     * state hideAndCloseViewsAnimations checks for.
     */
    @Override
    public void onEntryAnimationComplete() {
        /** Starts the video playback once the entry animation has finished
         */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isContainsVideo()) {
                    relativeLayoutVideo.setVisibility(View.INVISIBLE);
                    videoPlayerFragment.playVideo(ad);

                }
            }
        });

    }


    /**
     * Finishes the ad unless an opt-out is in progress or the ad is a VAS ad. The Activity is then
     * finished on the UI thread whether or not dismissAd ran.
     */
    @Override
    public void onExitAnimationComplete() {
        if (!optOutRequested && !ad.isVasAd()) {
            dismissAd();
        }
        /** Hides the video views and finishes the Activity
         */

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isContainsVideo()) {
                    videoPlayerFragment.videoView.setVisibility(View.GONE);
                    videoPlayerFragment.videoFragmentContainer.setVisibility(View.GONE);
                    relativeLayoutVideo.setVisibility(View.GONE);
                }
                finish();
            }
        });
    }

    @Override
    public void onExitTCAnimationActionUpTouch() {
        hideAndCloseViewsAnimations();
        onContainerDismissed();
    }

    /**
     * closeActivityOnCompletion is false, so the ad is finished in the background while the
     * Activity stays open. The trash event and the video progress are recorded first.
     */
    public void onContainerDismissed() {
        /** Finishes the ad when the container is moved to trash, without closing the Activity
         */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsHelper.onAdContainerMovedToTrash(analytics);
                if (ad.isContainsVideo()) {
                    videoPlayerFragment.trackVideo();
                }
                FinishAdTask finishAdTask = new FinishAdTask(AdContainerActivity.this);
                finishAdTask.setCloseActivityOnCompletion(false);
                finishAdTask.execute(ad);
            }
        });
    }

    /**
     * Taps on the video fragment take the same action path as taps on the container.
     */
    @Override
    public void onClicked() {
        /** On click for the video fragment
         */
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onAction(adSetContainer);
            }
        });
    }




    /**
     * Holds the context only through a soft reference. doInBackground puts the device into the
     * dormant state, clears stored data, sets both opt-out flags and starts the opt-out service.
     * It returns false, changing nothing, if the context has already been collected.
     */
    private static class OptOutAsyncTask extends AsyncTask<Void, Void, Boolean> {
        final SoftReference<Context> contextRef;

        OptOutAsyncTask(Context context) {
            contextRef = new SoftReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Context context = contextRef.get();
            if (context != null) {
                Log.i(TAG, "Setting Device to Dormant State");
                AppStateHelper.goDormant(context);
                new CleanupHelper(context).clearAll();
                AppStateManager.setOptOutRequested(context, true);
                AppStateManager.setOptOutUserState(context, true);
                IUAppInternal.startOptOutService(context);
                return true;
            }
            return false;
        }

        /**
         * The toast appears only on success, but all notifications are cancelled whenever the
         * context is still reachable. The context is cast to AdContainerActivity, so the task must
         * be built with this Activity. Since optOutRequested is already true, the exit animation
         * started here skips dismissAd.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Context context = contextRef.get();
            if (context != null) {
                if (aBoolean) {
                    Toast.makeText(context, R.string.optedOut, Toast.LENGTH_SHORT).show();
                }
                final NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != notificationManager) {
                    notificationManager.cancelAll();
                }
                AdContainerActivity adContainerActivity = (AdContainerActivity)context;
                adContainerActivity.onCloseAnimation();
            }
        }
    }


    /**
     * Finishes one ad in the background. An INSTALL_APPSTORE action that returned PARTIAL leaves
     * the ad pending an app install and saves it and its analytics. Every other case marks the ad
     * complete. Afterwards it optionally closes the Activity.
     */
    protected static class FinishAdTask extends AsyncTask<Ad, Void, Void> {
        private boolean closeActivityOnCompletion;

        void setCloseActivityOnCompletion(boolean closeActivityOnCompletion) {
            this.closeActivityOnCompletion = closeActivityOnCompletion;
        }

        private AdAction.ActionStatus actionStatus;


        final SoftReference<AdContainerActivity> adContainer;

        FinishAdTask(AdContainerActivity adContainerActivity) {
            adContainer = new SoftReference<>(adContainerActivity);
        }


        @Override
        protected Void doInBackground(Ad... ads) {
            // Only the first argument is used; each caller passes exactly one ad.
            Ad ad = ads[0];
            AdContainerActivity adContainerActivity = adContainer.get();
            ad.setNotificationShown(2);
            // All database and analytics work is skipped if the Activity has already been
            // collected.
            if (null != adContainerActivity) {
                if (ad.getAdActionType() == Ad.AdActionType.INSTALL_APPSTORE
                        && actionStatus == AdAction.ActionStatus.PARTIAL) {

                    //the ad is only completed after the app gets installed
                    ad.setAdStatus(Ad.AdStatus.PENDING_APP_INSTALL);
                    DBSingleton.getInstance().db(adContainerActivity).adDao().update(ad);
                    AnalyticsHelper.persistAnalytics(adContainerActivity, adContainerActivity.analytics);
                } else {
                    AdHelper.markAdAsComplete(adContainerActivity, ad, adContainerActivity.analytics);

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the Activity only for the action and dismiss paths; the trash path leaves it
            // open.
            if (closeActivityOnCompletion) {

                AdContainerActivity adContainerActivity = adContainer.get();
                if (null != adContainerActivity) {
                    adContainerActivity.closeActivity();
                }
            }
        }

        void setActionStatus(AdAction.ActionStatus actionStatus) {
            this.actionStatus = actionStatus;
        }
    }


    /**
     * Persists the analytics field as it stands when the background work runs, not as it was when
     * the task was created.
     */
    private static class SaveAnalyticsTask extends AsyncTask<Void, Void, Void> {

        final SoftReference<AdContainerActivity> adContainer;


        SaveAnalyticsTask(AdContainerActivity adContainerActivity) {
            adContainer = new SoftReference<>(adContainerActivity);

        }

        @Override
        protected Void doInBackground(Void... params) {

            AdContainerActivity adContainerActivity = adContainer.get();
            AnalyticsHelper.persistAnalytics(adContainerActivity, adContainerActivity.analytics);
            return null;
        }

        @Override
        protected void onPostExecute(Void aBoolean) {
            super.onPostExecute(aBoolean);

        }
    }
}
