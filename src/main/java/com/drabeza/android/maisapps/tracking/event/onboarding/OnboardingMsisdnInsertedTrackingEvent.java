/*
 * Input event that records the MSISDN value passed to the constructor, together with a fixed WHERE
 * value.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding;

import com.drabeza.android.maisapps.tracking.base.TrackingEvent;

public class OnboardingMsisdnInsertedTrackingEvent extends TrackingEvent {

    private static final String NAME = "Input";

    public OnboardingMsisdnInsertedTrackingEvent(String msisdn) {
        // The value is stored as given, and a null is kept, since the map is a HashMap.
        putParam(Param.MSISDN, msisdn);
        putParam(Param.WHERE, Param.WHERE_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String MSISDN = "MSISDN";
        private static final String WHERE = "WHERE";
        private static final String WHERE_VALUE = "Onboarding MSISDN inserted";
    }

}
