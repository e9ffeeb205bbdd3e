/*
 * Splash screen with a white indeterminate progress bar. Two seconds after each resume it routes
 * onward: to MainActivity if the privacy policy and terms of use were accepted, otherwise to the
 * onboarding acceptance screen. onResume creates the timer and onPause cancels it, so leaving
 * early stops the navigation.
 */
package com.drabeza.android.maisapps.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.data.business.WishlistBusiness;
import com.drabeza.android.maisappscore.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash Activity, exibida logo ao iniciar.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Recreated on every onResume. A pause before two seconds cancels the pending navigation, and
     * the next resume starts a fresh two-second wait.
     */
    private Timer mTimer;

    private WishlistBusiness wishlistBusiness;

    private MaisAppsApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mApplication = MaisAppsApplication.getInstance(this);
        wishlistBusiness = new WishlistBusiness(this);
        init();
    }

    private void init() {
        configProgressBar();
    }

    private void configProgressBar() {
        ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
        Drawable progress = pb.getIndeterminateDrawable();
        // SRC_IN keeps the spinner's shape but paints it opaque white; 0xFFFFFFFF is ARGB with
        // full alpha.
        progress.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mApplication.onResumeFacebookActivateApp();
        // Every resume reports app activation and sets the remote-update flag to true, before the
        // delayed navigation starts.
        mApplication.setShouldCheckForRemoteUpdate(true);

        // abre a tela seguinte apos 2 segundos
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread after 2000 ms. The acceptance check happens at
                // that moment, not at resume.
                if (wishlistBusiness.isPrivacyPolicyAndTermsOfUseAccepted()) {
                    // Reuses the launch intent and changes only its target class, so the extras
                    // and data that started the splash reach MainActivity.
                    Intent target = getIntent();
                    target.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(target);
                    finish();
                } else {
                    startActivity(OnboardingAcceptPrivacyPolicyAndTermsOfUseActivity.createIntent(SplashActivity.this));
                    finish();
                }
            }
        };

        mTimer = new Timer();
        mTimer.schedule(timerTask, 2000);
    }

    @Override
    protected void onPause() {
        // mTimer is null only if onPause runs before any onResume.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onPause();
    }
}
