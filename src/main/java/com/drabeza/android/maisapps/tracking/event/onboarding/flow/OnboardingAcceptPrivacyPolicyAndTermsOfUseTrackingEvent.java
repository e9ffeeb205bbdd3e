/*
 * Flow event for the privacy policy and terms of use acceptance screen. The base constructor sets
 * IS_FLOW_EVENT before SCREEN is added here.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding.flow;

import com.drabeza.android.maisapps.tracking.base.FlowTrackingEvent;

public class OnboardingAcceptPrivacyPolicyAndTermsOfUseTrackingEvent extends FlowTrackingEvent {

    /**
     * Every flow event shares this name, so the SCREEN value identifies the screen.
     */
    private static final String NAME = "Flow";

    public OnboardingAcceptPrivacyPolicyAndTermsOfUseTrackingEvent() {
        putParam(Param.SCREEN, Param.SCREEN_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String SCREEN = "SCREEN";
        private static final String SCREEN_VALUE = "Accept privacy policy and terms of use screen accessed";
    }

}
