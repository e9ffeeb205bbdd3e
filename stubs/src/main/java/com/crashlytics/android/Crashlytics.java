// Stand-in for Crashlytics (crash reporting, a service that no registry serves and that is not
// rebuilt here): what is reported goes to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Exception e) {
        Log.w(TAG, "logged exception", e);
    }
}
