/*
 * Flow event sent when the meditation banner screen is accessed, carrying IS_FLOW_EVENT from its
 * base class and a SCREEN value.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding.flow;

import com.drabeza.android.maisapps.tracking.base.FlowTrackingEvent;

public class OnboardingMeditationBannerScreenAccessedFlowTrackingEvent extends FlowTrackingEvent {

    private static final String NAME = "Flow";

    public OnboardingMeditationBannerScreenAccessedFlowTrackingEvent() {
        // SCREEN is added after the base constructor runs, so every instance holds both
        // parameters.
        putParam(Param.SCREEN, Param.SCREEN_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String SCREEN = "SCREEN";
        private static final String SCREEN_VALUE = "Meditation banner";
    }

}
