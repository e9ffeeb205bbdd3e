/*
 * Flow event for the subscription success screen. It is sent with the name Flow, IS_FLOW_EVENT set
 * to true and a fixed SCREEN value.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding.flow;

import com.drabeza.android.maisapps.tracking.base.FlowTrackingEvent;

public class OnboardingSubscriptionSuccessScreenAccessedFlowTrackingEvent extends FlowTrackingEvent {

    private static final String NAME = "Flow";

    public OnboardingSubscriptionSuccessScreenAccessedFlowTrackingEvent() {
        // Every instance carries the same two parameters, since nothing is passed in.
        putParam(Param.SCREEN, Param.SCREEN_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String SCREEN = "SCREEN";
        private static final String SCREEN_VALUE = "Subscription success accessed";
    }

}
