package com.drabeza.android.maisapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Executado após o boot; inicia o ConnectivityChangeReceiver para recuperar o SDP
 */
public class SdpBootReceiver extends BroadcastReceiver {

    private static final String TAG = SdpBootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Starting ConnectivityChangeReceiver after boot to get user SDP");
        //inicia o ConnectivityChangeReceiver para recuperar SDP
        final ConnectivityChangeReceiver sdpReceiver = new ConnectivityChangeReceiver();
        // Calls the other receiver directly with an empty intent; it ignores the intent and just
        // records the current network type.
        sdpReceiver.onReceive(context, new Intent());
    }
}
