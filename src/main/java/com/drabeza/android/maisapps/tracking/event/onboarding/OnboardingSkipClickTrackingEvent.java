/*
 * Click event for the onboarding skip button, identified by its WHERE parameter.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding;

import com.drabeza.android.maisapps.tracking.base.TrackingEvent;

public class OnboardingSkipClickTrackingEvent extends TrackingEvent {

    /**
     * This event has the same name as the try and meditation banner click events, so they can only
     * be told apart by WHERE.
     */
    private static final String NAME = "Click";

    public OnboardingSkipClickTrackingEvent() {
        putParam(Param.WHERE, Param.WHERE_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String WHERE = "WHERE";
        private static final String WHERE_VALUE = "Onboarding skip button";
    }

}
