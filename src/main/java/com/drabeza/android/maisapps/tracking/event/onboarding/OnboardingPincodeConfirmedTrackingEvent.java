/*
 * Confirmation event whose only parameter is a fixed TYPE value for the onboarding pincode
 * confirmation.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding;

import com.drabeza.android.maisapps.tracking.base.TrackingEvent;

public class OnboardingPincodeConfirmedTrackingEvent extends TrackingEvent {

    private static final String NAME = "Confirmation";

    public OnboardingPincodeConfirmedTrackingEvent() {
        // The error event uses the same TYPE key, so the two events differ only in name and value.
        putParam(Param.TYPE, Param.TYPE_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String TYPE = "TYPE";
        private static final String TYPE_VALUE = "Onboarding pincode confirmed";
    }

}
