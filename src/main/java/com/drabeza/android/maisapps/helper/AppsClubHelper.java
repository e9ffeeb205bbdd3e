/*
 * Holds four integer message codes, 101 to 104, for validation start, subscription success,
 * subscription failure and validation error.
 */
package com.drabeza.android.maisapps.helper;

public class AppsClubHelper {
    
    public static final int MSG_VALIDATION_START = 101;
    public static final int MSG_SUBSCRIPTION_SUCCESS = 102;
    public static final int MSG_SUBSCRIPTION_FAILED = 103;
    public static final int MSG_VALIDATION_ERROR = 104;
    
}
