/*
 * Takes the package name from the scheme-specific part of the broadcast's data URI and enqueues it
 * with InstalledAppsPushService. For example, "package:com.example.app" yields "com.example.app".
 * Intents without data are ignored, and any exception is logged instead of leaving onReceive.
 */
package com.drabeza.android.maisapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabeza.android.maisapps.services.InstalledAppsPushService;

public class PackageAddedReceiver extends BroadcastReceiver {

    private static final String TAG = PackageAddedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent.getData() != null) {
                final String packageName = intent.getData().getSchemeSpecificPart();

                Log.i(TAG, "Package Added Receiver: " + packageName);

                InstalledAppsPushService.enqueueWork(context, packageName);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error adding package", e);
        }
    }

}
