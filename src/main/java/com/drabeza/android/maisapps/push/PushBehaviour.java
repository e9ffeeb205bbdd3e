/*
 * Contract for push handlers: turn a payload into PushInformation, then display that information
 * as a notification.
 */
package com.drabeza.android.maisapps.push;

import org.json.JSONObject;

public interface PushBehaviour {

    public PushInformation processPayload(JSONObject payload);

    public void showNotification(PushInformation information);

}
