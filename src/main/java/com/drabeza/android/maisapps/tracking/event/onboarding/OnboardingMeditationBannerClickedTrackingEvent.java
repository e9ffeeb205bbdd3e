/*
 * Click event for the onboarding meditation banner, carrying a single WHERE parameter.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding;

import com.drabeza.android.maisapps.tracking.base.TrackingEvent;

public class OnboardingMeditationBannerClickedTrackingEvent extends TrackingEvent {

    /**
     * The name "Click" is shared with the skip and try click events, and only the WHERE value
     * tells them apart.
     */
    private static final String NAME = "Click";

    public OnboardingMeditationBannerClickedTrackingEvent() {
        putParam(Param.WHERE, Param.WHERE_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String WHERE = "WHERE";
        private static final String WHERE_VALUE = "Onboarding - meditation banner";
    }

}
