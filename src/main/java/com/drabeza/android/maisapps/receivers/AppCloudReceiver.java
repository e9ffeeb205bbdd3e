/*
 * Turns an incoming broadcast into a notification-permission toggle. The boolean extra under the
 * approval key is read from the intent, with missing extras counting as disabled, then passed to
 * NotificationPermissionTracker with false as the second argument and logged.
 */
package com.drabeza.android.maisapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drabeza.android.maisapps.util.NotificationPermissionTracker;

public class AppCloudReceiver extends BroadcastReceiver{

    private static final String TAG = AppCloudReceiver.class.getSimpleName();

    private static final String EXTRA_APPCLOUD_BROADCAST = "com.ironsource.appcloud.EXTRA_RECEIVE_APPS_SUGGESTIONS_APPROVED";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        boolean isEnabled = getIsNotificationEnabled(extras);
        final NotificationPermissionTracker tracker = new NotificationPermissionTracker(context);
        tracker.trackToggleNotification(isEnabled, false);
        Log.i(TAG, "Received notification change from AppCloud (isEnabled: " + isEnabled + ")");
    }

    /**
     * Returns false when the intent carried no extras; Bundle.getBoolean also yields false when
     * the bundle lacks the key.
     */
    private boolean getIsNotificationEnabled(final Bundle bundle) {
        if(bundle != null) {
            return bundle.getBoolean(EXTRA_APPCLOUD_BROADCAST);
        } else {
            return false;
        }
    }
}
