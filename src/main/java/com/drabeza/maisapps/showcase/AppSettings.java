/*
 * Process-wide wrapper over a private SharedPreferences file that stores string settings under the
 * names of the Key enum, each key with its own default.
 */
package com.drabeza.maisapps.showcase;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    public static final String WIDGET_BROADCAST_ACTION_COMPLETED =
            "com.drabeza.maisapps.BROADCAST_ACTION_COMPLETED";

    private static AppSettings mInstance;
    private static final String PREFERENCES_FILE = "com.drabeza.maisapps";
    private SharedPreferences mSharedPreferences;
    private Context mContext;

    private AppSettings(Context ctx) {
        mContext = ctx;
        mSharedPreferences = mContext.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The context of the first caller is kept for the life of the process, and contexts passed in
     * later are ignored.
     */
    public static AppSettings getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppSettings(context);
        }
        return mInstance;
    }

    public enum Key {
        LAST_UPDATED(null),
        FEED_APP_VERSION_CODE(null),
        /**
         * When unset, WIDGET_PLAIN reads as an empty JSON object and every other key reads as
         * null.
         */
        WIDGET_PLAIN("{}"),
        PLUS_EMAIL(null),
        PLUS_PICTURE_URL(null),
        PLUS_NAME(null);

        private String defaultValue;

        Key(String defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    public void write(Key key, String value) {
        write(key.name(), value);
    }

    private void write(String key, String value) {
        // commit() writes synchronously, so the value is already persisted when write returns.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public String read(Key key) {
        return read(key.name(), key.defaultValue);
    }

    private String read(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }
}
