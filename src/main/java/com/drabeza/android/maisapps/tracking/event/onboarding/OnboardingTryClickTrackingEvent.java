/*
 * Click event for the onboarding try button. The class is final, so it cannot be extended.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding;

import com.drabeza.android.maisapps.tracking.base.TrackingEvent;

public final class OnboardingTryClickTrackingEvent extends TrackingEvent {

    private static final String NAME = "Click";

    public OnboardingTryClickTrackingEvent() {
        // WHERE is the only parameter and is the same for every instance.
        putParam(Param.WHERE, Param.WHERE_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String WHERE = "WHERE";
        private static final String WHERE_VALUE = "Onboarding try button";
    }

}
