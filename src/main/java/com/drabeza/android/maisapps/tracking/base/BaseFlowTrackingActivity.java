/*
 * Activities extending this class send their screen-accessed event once, from onCreate. A flag
 * kept in the saved instance state stops a recreated activity, for example after rotation, from
 * sending it again.
 */
package com.drabeza.android.maisapps.tracking.base;

import android.os.Bundle;

import com.drabeza.android.maisapps.activity.base.BaseActivity;

public abstract class BaseFlowTrackingActivity extends BaseActivity {

    protected static final String FLOW_EVENT_TRACKED = "FLOW_EVENT_TRACKED";
    private boolean mFlowEventTracked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFlowEventTracked = savedInstanceState.getBoolean(FLOW_EVENT_TRACKED, false);
        } else {
            mFlowEventTracked = false;
        }
        // This runs inside the subclass's call to super.onCreate, before the rest of that
        // subclass's onCreate, so trackScreenAccessedEvent must not rely on state set there.
        trackScreenAccessedEventIfNecessary();
    }

    private void trackScreenAccessedEventIfNecessary() {
        if (mFlowEventTracked) {
            return;
        }
        trackScreenAccessedEvent();
        // The flag is set only after the event call returns, so an exception leaves it false.
        mFlowEventTracked = true;
    }

    protected abstract void trackScreenAccessedEvent();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FLOW_EVENT_TRACKED, mFlowEventTracked);
    }

}
