/*
 * Contract for reporting whether the device is online and which kind of network it uses.
 */
package com.drabeza.android.maisapps.util.connection

interface InternetConnectionVerifier {
    fun getInternetConnectionType(): InternetConnectionType

    fun isConnectedToInternet(): Boolean

    enum class InternetConnectionType {
        MOBILE_DATA,
        WIFI,
        NO_CONNECTION
    }
}
