/*
 * Carries a single id, set at construction and read through id().
 */
package com.drabeza.android.maisapps.eventmessage;

public class StopIntentServiceEventMessage {

    private long mId;

    public StopIntentServiceEventMessage(long id) {
        this.mId = id;
    }

    /**
     * @return the id
     */
    public long id() {
        return mId;
    }

}
