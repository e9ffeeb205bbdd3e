/*
 * Shows a full-screen MoPub interstitial ad and, when none can be shown, opens a fallback URL
 * instead. onCreate reads the fallback URL and four tracking extras from the Intent, then creates
 * and loads the interstitial with this activity as listener. The callbacks then show the ad, track
 * shows and clicks, or fall back. The screen finishes either on dismissal or right after the
 * fallback attempt, and onDestroy releases the interstitial.
 */
package com.drabeza.android.maisapps.mopub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.drabeza.android.maisapps.activity.URLHelperActivity;
import com.drabeza.android.maisapps.activity.base.BaseActivity;
import com.drabeza.android.maisapps.util.ErrorLogger;
import com.drabeza.android.maisappscore.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MoPubInterstitialActivity extends BaseActivity implements MoPubInterstitial.InterstitialAdListener {
    public final static String TAG = MoPubInterstitialActivity.class.getCanonicalName();

    public static final String EXTRA_PID = "EXTRA_PID";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_FALLBACK_URL = "EXTRA_FALLBACK_URL";


    private MoPubInterstitial mMoPubInterstitial;
    /**
     * Progress overlay that stays visible until a ready ad is shown.
     */
    private LinearLayout mProgressLayout;

    private String mFallbackUrl;
    private String mPid;
    private String mName;
    private String mType;
    private String mId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mopub_interstitial_activity);
        mProgressLayout = (LinearLayout) findViewById(R.id.mopub_interstitial_alpha_layout);
        final Intent intent = getIntent();

        // getting the url opened when no ad can be shown
        mFallbackUrl = intent.getStringExtra(EXTRA_FALLBACK_URL);

        // getting extras that will be tracked in events
        mPid = intent.getStringExtra(EXTRA_PID);
        mName = intent.getStringExtra(EXTRA_NAME);
        mType = intent.getStringExtra(EXTRA_TYPE);
        mId = intent.getStringExtra(EXTRA_ID);

        //in case one of the extras were not successfully received
        if(!extrasRetrievedCorrectly(mPid, mName, mType, mId)) {
            // Missing or empty extras are only logged; loading goes on, and the fallback
            // parameters may then hold null.
            ErrorLogger.log(TAG, "Extras were not received correctly");
        }

        mMoPubInterstitial = new MoPubInterstitial(this, MopubConstants.INTERSITIAL_ID);
        // Setting the listener before load lets onInterstitialLoaded or onInterstitialFailed
        // receive the outcome of this load.
        mMoPubInterstitial.setInterstitialAdListener(this);
        // Finally, load the ad
        mMoPubInterstitial.load();
    }

    /**
     * Returns true only when no value is null or the empty string; for example ("1", "", "a", "b")
     * gives false.
     */
    private boolean extrasRetrievedCorrectly(String... extras) {
        List<String> list = Arrays.asList(extras);
        return !list.contains(null) && !list.contains("");
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // MoPub has successfully retrieved an ad, so make sure your app is ready
        // to display it.
        if (interstitial.isReady()) {
            // Only a ready ad hides the overlay and is shown; a loaded ad that is not ready goes
            // to the fallback, the same as a failure.
            mProgressLayout.setVisibility(View.GONE);
            mMoPubInterstitial.show();
        } else {
            // MoPubInterstitial is not ready.
            loadFallbackUrl();
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        loadFallbackUrl();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        MoPubTracker.track("MoPub Interstitial shown");

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        MoPubTracker.track("MoPub Interstitial clicked");

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        finish();
    }

    @Override
    protected void onDestroy() {

        // The ad object is destroyed before super.onDestroy on every exit from this screen.
        mMoPubInterstitial.destroy();
        super.onDestroy();
    }


    /**
     * Opens URLHelperActivity with the fallback URL and the tracking values under id, name, type
     * and _pid; without a fallback URL nothing is opened. finish runs in both cases, so this empty
     * screen never stays open after a failed ad.
     */
    private void loadFallbackUrl() {
        if (mFallbackUrl != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("id", mId);
            params.put("name", mName);
            params.put("type", mType);
            params.put("_pid", mPid);
            startActivity(URLHelperActivity.createMoPubInterstitialIntent(this, mFallbackUrl, params));
        }

        finish();
    }
}
