package com.drabeza.android.maisapps.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.drabeza.android.maisapps.MaisAppsApplication;

/**
 * This class is responsible for tracking permission state from the system and from the app cloud as well.
 */
public class NotificationPermissionTracker {
    /**
     * These action and extra names must match what the receiving apps listen for.
     */
    private final String ACTION_APPCLOUD_BROADCAST = "com.drabeza.android.appsvivo.ACTION_RECEIVE_APPS_SUGGESTIONS_APPROVAL_STATUS_CHANGED";
    private final String EXTRA_APPCLOUD_BROADCAST = "com.drabeza.android.appsvivo.EXTRA_RECEIVE_APPS_SUGGESTIONS_APPROVED";
    private final String TAG = NotificationPermissionTracker.class.getSimpleName();

    private Context context;

    /**
     * These are keys in the default shared preferences; renaming one loses the value stored under
     * the old name.
     */
    private final String PREFS_NOTIFICATION_STATE = "PREFS_NOTIFICATION_STATE";
    private final String PREFS_SYSTEM_NOTIFICATION_STATE = "PREFS_SYSTEM_NOTIFICATION_STATE";

    public NotificationPermissionTracker(Context context) {
        this.context = context;
    }

    /**
     * Compare the system state with the last tracked state. Updates if necessary.
     */
    public void trackSystemNotificationState() {
        // Current state from the system notification manager and last tracked state.
        boolean isEnabled = isSystemNotificationEnabled();
        // Defaults to true when nothing is stored yet, so a first run with notifications enabled
        // writes nothing.
        boolean lastTrackedState = getSystemNotificationStateFromPrefs();

        // Check for notification state change.
        if (lastTrackedState != isEnabled) {
            // Update the tracked state following system state.
            persistSystemNotificationState(isEnabled);
        }
    }

    /**
     * Simply seve the notification state to shared preferences.
     * @param isEnabled true when system notifications are enabled.
     */
    public void persistSystemNotificationState(boolean isEnabled) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PREFS_SYSTEM_NOTIFICATION_STATE, isEnabled);
        // apply writes to disk in the background, but reads from the same preferences see the new
        // value at once.
        editor.apply();
    }

    /**
     * Retrieves the system notification state set by persistSystemNotificationState(boolean isEnabled).
     * @return the persisted state, true if none was saved yet.
     */
    public boolean getSystemNotificationStateFromPrefs() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(PREFS_SYSTEM_NOTIFICATION_STATE, true);
    }

    /**
     * Retrieves the system notification state.
     * @return true when notifications are enabled for the app.
     */
    public boolean isSystemNotificationEnabled() {
        // This reflects the user's system setting for this app, independent of the in-app
        // preference.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Validates the state change called by the user action and track this state.
     * @param userPreferenceIsTurnedOn when true notifications are turned on and vice-versa.
     */
    public void trackToggleNotification(boolean userPreferenceIsTurnedOn) {
        trackToggleNotification(userPreferenceIsTurnedOn, true);
    }

    /**
     * Validates the state change called by the user action and track this state.
     * @param userPreferenceIsTurnedOn when true notifications are turned on and vice-versa.
     */
    public void trackToggleNotification(boolean userPreferenceIsTurnedOn, boolean shouldBroadcast) {
        // The preference is always stored first, whether or not a broadcast follows.
        persistAppNotificationState(userPreferenceIsTurnedOn);
        // With shouldBroadcast false the state is only persisted; otherwise the broadcast carries
        // exactly the new value.
        if (userPreferenceIsTurnedOn && shouldBroadcast) {
            // Change preference to true.
            sendBroadcastToAppCloud(true);
        } else if (shouldBroadcast){
            // Change preference to false.
            sendBroadcastToAppCloud(false);
        }
    }

    /**
     * Sends a message to the app cloud apps containing the notification permission state.
     * @param isEnabled true if is enabled and vice-versa.
     */
    private void sendBroadcastToAppCloud(boolean isEnabled) {
        // Create the broadcast with the given action and extra
        Intent broadcastIntent = new Intent(ACTION_APPCLOUD_BROADCAST);
        broadcastIntent.putExtra(EXTRA_APPCLOUD_BROADCAST, isEnabled);

        // Send the broadcast
        Context context = MaisAppsApplication.getInstance();
        // This is sent from the application instance, not from the context given to the
        // constructor.
        context.sendBroadcast(broadcastIntent);

        Log.i(TAG, "Sent notification change to AppCloud (isEnabled: " + isEnabled + ")");
    }

    /**
     * Saves the app notification permission state to shared preferences.
     * @param isEnabled true when is enabled and vice-versa.
     */
    public void persistAppNotificationState(boolean isEnabled) {
        // Get the default shared preferences and an editor.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Set the app notification state and apply it to be persisted.
        editor.putBoolean(PREFS_NOTIFICATION_STATE, isEnabled);
        editor.apply();
    }

}
