/*
 * Passes each received push intent to MaisAppsGCMIntentService as enqueued work under that
 * service's JOB_ID. The same intent object is first retargeted at the service component, so the
 * work keeps the push's original extras.
 */
package com.drabeza.android.maisapps.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabeza.android.maisapps.services.MaisAppsGCMIntentService;

public class MaisAppsGCMReceiver extends BroadcastReceiver {

    public static final String TAG = MaisAppsGCMReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Push received");
        MaisAppsGCMIntentService.enqueueWork(
                context,
                MaisAppsGCMIntentService.class,
                MaisAppsGCMIntentService.JOB_ID,
                intent.setComponent(new ComponentName(context.getPackageName(), MaisAppsGCMIntentService.class.getName())));
    }

}
