/*
 * Flow event for the subscription LP screen being accessed, with a SCREEN parameter alongside the
 * inherited IS_FLOW_EVENT flag.
 */
package com.drabeza.android.maisapps.tracking.event.onboarding.flow;

import com.drabeza.android.maisapps.tracking.base.FlowTrackingEvent;

public class OnboardingSubscriptionLpScreenAccessedFlowTrackingEvent extends FlowTrackingEvent {

    /**
     * The name "Flow" is common to all flow events, and the SCREEN value distinguishes them.
     */
    private static final String NAME = "Flow";

    public OnboardingSubscriptionLpScreenAccessedFlowTrackingEvent() {
        putParam(Param.SCREEN, Param.SCREEN_VALUE);
    }

    @Override
    public String getName() {
        return NAME;
    }

    private static class Param {
        private static final String SCREEN = "SCREEN";
        private static final String SCREEN_VALUE = "Subscription LP accessed";
    }

}
