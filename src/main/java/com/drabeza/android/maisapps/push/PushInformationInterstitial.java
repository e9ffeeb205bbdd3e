/*
 * Push data for an interstitial, adding the fallback URL that PushInterstitial fills in.
 */
package com.drabeza.android.maisapps.push;

public class PushInformationInterstitial extends PushInformation{
    protected String fallbackUrl;
}
