package com.drabeza.android.host;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's network info: Robolectric's leaves the type name null, where a device names the
 * network "WIFI" or "MOBILE".
 */
@Implements(NetworkInfo.class)
public class NamedNetworkInfo extends ShadowNetworkInfo {

    @RealObject private NetworkInfo real;

    @Implementation
    protected String getTypeName() {
        return real.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
