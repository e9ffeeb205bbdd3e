/*
 * Extracts the package name from the scheme-specific part of the broadcast's data URI, so
 * "package:com.example.app" gives "com.example.app". It then enqueues that name with
 * RemovedAppsPushService. A null data URI means nothing is done, and exceptions are only logged.
 */
package com.drabeza.android.maisapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabeza.android.maisapps.services.RemovedAppsPushService;

public class PackageRemovedReceiver extends BroadcastReceiver {

    private static final String TAG = PackageRemovedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent.getData() != null) {
                final String packageName = intent.getData().getSchemeSpecificPart();

                Log.i(TAG, "Package Removed Receiver: " + packageName);

                RemovedAppsPushService.enqueueWork(context, packageName);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error removing package", e);
        }
    }

}
