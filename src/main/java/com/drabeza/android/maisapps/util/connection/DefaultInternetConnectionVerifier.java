package com.drabeza.android.maisapps.util.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from ConnectivityManager on every call. A connected Wi-Fi network is
 * WIFI, any other connected network MOBILE_DATA, and no connected network NO_CONNECTION.
 */
public class DefaultInternetConnectionVerifier implements InternetConnectionVerifier {

    private final Context mContext;

    public DefaultInternetConnectionVerifier(Context context) {
        mContext = context;
    }

    @Override
    public InternetConnectionType getInternetConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return InternetConnectionType.NO_CONNECTION;
        }
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                ? InternetConnectionType.WIFI : InternetConnectionType.MOBILE_DATA;
    }

    @Override
    public boolean isConnectedToInternet() {
        return getInternetConnectionType() != InternetConnectionType.NO_CONNECTION;
    }
}
