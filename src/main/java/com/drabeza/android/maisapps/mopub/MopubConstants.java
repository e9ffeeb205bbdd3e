/*
 * Holds the MoPub ad unit IDs and a metadata key; MoPubInterstitialActivity loads its ad with
 * INTERSITIAL_ID.
 */
package com.drabeza.android.maisapps.mopub;

public class MopubConstants {
    public static final String INTERSITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String NATIVE_ID = "YOUR_NATIVE_AD_UNIT_ID";
    public static final String METADATA_NATIVE_AD_KEY = "interstitial";
}
