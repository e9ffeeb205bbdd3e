// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): once a minimum
// level is set, every SQL statement the databases run is logged at verbose level.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public class FlowLog {

    private static final String TAG = "FlowLog";

    private static Level minimumLevel;

    public enum Level {
        V
    }

    public static void setMinimumLoggingLevel(Level level) {
        minimumLevel = level;
    }

    static void log(String query) {
        if (minimumLevel != null) {
            Log.v(TAG, query);
        }
    }
}
