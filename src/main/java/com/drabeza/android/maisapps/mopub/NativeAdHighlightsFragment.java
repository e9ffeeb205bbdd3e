/*
 * Shows, as a fragment, one MoPub native ad taken from the parent VitrineFragment's ad placer, and
 * tracks a click when the ad is tapped. newInstance stores the ad position and tracking map in the
 * arguments. onAttach fetches the placer, and onCreateView asks it for the ad view at that
 * position and adds a touch listener that tells taps from drags. Without a VitrineFragment parent
 * there is no placer and no view.
 */
package com.drabeza.android.maisapps.mopub;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.drabeza.android.maisapps.fragments.VitrineFragment;
import com.drabeza.android.maisappscore.R;

import java.io.Serializable;
import java.util.Map;

import org.apache.shiro.util.CollectionUtils;

public class NativeAdHighlightsFragment extends Fragment {

    private static final String ARG_AD_POSITION = "ARG_AD_POSITION";
    private static final String ARG_TRACKING_GRID = "ARG_TRACKING_GRID";
    private MoPubStreamAdPlacer mAdPlacer;
    private Map<String, String> mTrackingGridMap;

    //to track the click on the mopub highlights fragment container
    private float startX, startY;


    public static NativeAdHighlightsFragment newInstance(int adPosition, Map<String, String> trackingGrid) {
        NativeAdHighlightsFragment fragment = new NativeAdHighlightsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AD_POSITION, adPosition);
        // The cast needs the given map to be Serializable at runtime, as HashMap is; a null map is
        // stored as null.
        args.putSerializable(ARG_TRACKING_GRID, (Serializable) trackingGrid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // The placer is read before super.onAttach, and only when the parent is a VitrineFragment;
        // otherwise it stays null.
        if (getParentFragment() instanceof VitrineFragment) {
            mAdPlacer = ((VitrineFragment) getParentFragment()).getAdPlacer();
        }
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // With no placer the fragment returns null and so has no view.
        if (mAdPlacer != null) {
            final int position = getArguments().getInt(ARG_AD_POSITION);
            mTrackingGridMap = (Map<String, String>) getArguments().getSerializable(ARG_TRACKING_GRID);
            // A null convert view means no recycled view is offered; if the placer returns null,
            // null is returned.
            View adView = mAdPlacer.getAdView(position, null, container);

            if (adView != null) {
                View clickableView = adView.findViewById(R.id.nativeAdClickableView);

                if (clickableView != null) {
                    clickableView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    // The press point goes into fields because ACTION_UP arrives
                                    // in a separate call and must compare against it.
                                    startX = motionEvent.getX();
                                    startY = motionEvent.getY();
                                    break;
                                }

                                case MotionEvent.ACTION_UP: {
                                    float endX = motionEvent.getX();
                                    float endY = motionEvent.getY();
                                    // Example: down at (10, 10) and up at (14, 16) is no tap,
                                    // since the vertical move of 6 exceeds 5.
                                    if (isAClick(startX, endX, startY, endY)) {
                                        // An empty or missing tracking map still sends the event,
                                        // just without parameters, because the params overload of
                                        // MoPubTracker would drop it.
                                        if (!CollectionUtils.isEmpty(mTrackingGridMap)) {
                                            MoPubTracker.track("MoPub Highlights clicked", mTrackingGridMap);
                                        } else {
                                            MoPubTracker.track("MoPub Highlights clicked");
                                        }

                                    }
                                    break;
                                }
                            }

                            // Returning false leaves the touch unconsumed, so the ad view's own
                            // click handling still runs.
                            return false;
                        }
                    });
                }
            }

            return adView;
        }

        return null;
    }

    /**
     * A tap means both axes moved at most 5 pixels; a move of exactly 5 still counts.
     */
    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        if (differenceX > 5 || differenceY > 5) {
            return false;
        }

        return true;
    }
}
