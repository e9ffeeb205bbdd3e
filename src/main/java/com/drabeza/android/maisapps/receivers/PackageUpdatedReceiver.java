/*
 * Reads the package name as the scheme-specific part of the broadcast's data URI, for example
 * "com.example.app" from "package:com.example.app", and enqueues it with PostUpdatedService.
 * Intents lacking data are skipped, and any exception is caught and logged.
 */
package com.drabeza.android.maisapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabeza.android.maisapps.services.PostUpdatedService;

public class PackageUpdatedReceiver extends BroadcastReceiver {

    private static final String TAG = PackageUpdatedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getData() != null) {
                final String packageName = intent.getData().getSchemeSpecificPart();

                Log.i(TAG, "Package Updated Receiver: " + packageName);

                PostUpdatedService.enqueueWork(context, packageName);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error updating package", e);
        }
    }

}
