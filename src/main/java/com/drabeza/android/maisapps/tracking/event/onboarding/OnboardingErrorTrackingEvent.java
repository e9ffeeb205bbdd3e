/*
 * Event named "Error" whose only parameter, TYPE, marks it as an onboarding error.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding;

import com.drabeza.android.maisapps.tracking.base.TrackingEvent;

public class OnboardingErrorTrackingEvent extends TrackingEvent {

    private static final String NAME = "Error";

    public OnboardingErrorTrackingEvent() {
        // The fixed TYPE value is all the event carries, so every instance is identical.
        putParam(Param.TYPE, Param.TYPE_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String TYPE = "TYPE";
        private static final String TYPE_VALUE = "Onboarding error";
    }

}
