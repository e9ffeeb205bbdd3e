/*
 * Base for flow events. This constructor sets IS_FLOW_EVENT to "true" before the subclass
 * constructor adds its own params, so every subclass instance starts with that flag.
 */
package com.drabeza.android.maisapps.tracking.base;

public abstract class FlowTrackingEvent extends TrackingEvent {

    public FlowTrackingEvent() {
        putParam(Param.IS_FLOW_EVENT, Param.IS_FLOW_EVENT_VALUE);
    }

    private static class Param {
        private static final String IS_FLOW_EVENT = "IS_FLOW_EVENT";
        private static final String IS_FLOW_EVENT_VALUE = Boolean.TRUE.toString();
    }

}
