/*
 * Keeps the library's persistent state in key-value preferences through AppConfigManager. Each
 * static method reads or writes one preference key using the Context it is given, so nothing is
 * cached in memory and every call sees the latest stored value. The registration lifecycle is
 * stored as the name of a State constant under one key, and the isRegistered, isDormant and
 * isDBCorrupted checks all compare against that one string. An Ad or AdAnalytics object waiting to
 * be handled is stored as a JSON string using Gson. Counters for registration and phone-number API
 * attempts are read, changed and written back in the same call.
 */
package dorlaza.iu.com.amlibrary.config;

import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.data.AdAnalytics;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

/**
 * Stateless holder of static accessors. The preference key strings below are the identities of the
 * stored values, so changing the text of any key leaves values saved under the old text
 * unreachable.
 */
public class AppStateManager {

    // Preference Keys
    private static final String PREF_REG_KEY = "IU_REG_STATUS";
    /**
     * Key for the device identifier written by setDeviceId and read by getDeviceId.
     */
    private static final String PREF_DEVICE_ID = "IU_DORLAZA_DEVICE_ID";
    /**
     * These three keys are public, unlike most keys here, so code outside this class can pass them
     * to AppConfigManager directly; no method in this class reads or writes them.
     */
    public static final String PREF_PHONENO = "PREF_PHONENO";
    public static final String PREF_IMEI = "PREF_IMEI";
    public static final String PREF_IMEI2 = "PREF_IMEI2";
    private static final String PREF_DISCLOSURE_ACCEPTED = "PREF_DISCLOSURE_ACCEPTED";
    private static final String PREF_USAGE_SYNCH = "PREF_USAGE_SYNCH";
    private static final String PREF_CONFIG_LOADED = "PREF_CONFIG_LOADED";
    private static final String PREF_CONFIG_FILENAME = "PREF_CONFIG_FILENAME";
    private static final String PREF_PERMISSION_SHOWN = "PREF_PERMISSION_SHOWN";
    /**
     * Flag set by setAlarmResetNeeded and read by isAlarmResetNeeded; this class only stores it.
     */
    private static final String PREF_ALARM_RESET = "PREF_ALARM_RESET";
    /**
     * The accelerated timer value is stored as an int, while the maximum below is stored as a long
     * under a separate key.
     */
    private static final String PREF_ACCELERATED_TIMER_VALUE = "PREF_ACCELERATED_TIMER_VALUE";
    private static final String PREF_MAX_ACCELERATED_TIMER_VALUE = "PREF_MAX_ACCELERATED_TIMER_VALUE";
    /**
     * The stored key text is "IGNORE_UNLOCK", without the PREF_ prefix the other keys use; any
     * migration or lookup must use this exact string.
     */
    private static final String PREF_IGNORE_UNLOCK = "IGNORE_UNLOCK";
    private static final String PREF_AD_DOWNLOAD = "PREF_AD_DOWNLOAD";
    private static final String PREF_INSTR_DOWNLOAD = "PREF_INSTR_DOWNLOAD";
    /**
     * Counter written as a whole by setProfileSyncTick; the caller does the incrementing.
     */
    private static final String PREF_PROFILE_SYNC_TICK_COUNT = "PREF_PROFILE_SYNC_TICK_COUNT";
    private static final String PREF_ANALYTICS_SYNCH = "PREF_ANALYTICS_SYNCH";
    private static final String PREF_PREAMBLE_SHOWN = "PREF_PREAMBLE_SHOWN";
    /**
     * Count of failed registrations, read and rewritten by
     * incrementFailedRegistrationAttemptAndCheckForMaxReached.
     */
    private static final String PREF_REGISTRATION_ATTEMPTS = "PREF_REGISTRATION_ATTEMPTS";
    private static final String PREF_TIME_ON_START_OF_ACCELERATED_TIMER = "PREF_TIME_ON_START_OF_ACCELERATED_TIMER";
    private static final String PREF_AD_DOWNLOAD_COUNT = "PREF_AD_DOWNLOAD_COUNT";
    /**
     * Holds a JSON-serialized Ad, not a plain flag.
     */
    private static final String PREF_AD_ON_DECK = "PREF_AD_ON_DECK";
    /**
     * Holds a JSON-serialized AdAnalytics.
     */
    private static final String PREF_ANALYTICS_ON_DECK = "PREF_ANALYTICS_ON_DECK";

    /**
     * The constant name ends in TRACKING, but the stored key text ends in TRACK; the string is
     * what matters on disk.
     */
    private static final String PREF_GEO_FENCE_TRACKING = "PREF_GEO_FENCE_TRACK";

    private static final String PREF_PERMISSION_ACTIVITY_LAUNCH = "PREF_PERMISSION_ACTIVITY_LAUNCH";

    private static final String PREF_SIM1_NO = "PREF_SIM1_NO";

    private static final String PREF_SIM2_NO = "PREF_SIM2_NO";

    private static final String PREF_LAST_SIMCHANGE_TIME = "PREF_LAST_SIMCHANGE_TIME";

    private static final String PREF_FCM_TOKEN = "PREF_FCM_TOKEN";

    /**
     * True means a saved token still has to be sent; saveFcmToken sets it.
     */
    private static final String PREF_FCM_SYNC_STATUS = "PREF_FCM_SYNC_STATUS";

    private static final String PREF_AD_SYNC_TIME = "PREF_AD_SYNC_TIME";
    private static final String PREF_OPT_OUT = "PREF_OPT_OUT";

    /**
     * Capped at 3 by incrementFailedPhoneNumberAttemptAndCheckForMaxReached.
     */
    private static final String PREF_CALL_PHONE_NUMBER_API_ATTEMPTS = "PREF_CALL_PHONE_NUMBER_API_ATTEMPTS";

    private static final String PREF_LOCATION_PICKER_NEXT_TIMER_TRIGGER = "PREF_LOCATION_PICKER_NEXT_TIMER_TRIGGER";
    private static final String PREF_SAVE_DAILY_TIME_RECORD_FOR_REFERENCE = "PREF_SAVE_DAILY_TIME_RECORD_FOR_REFERENCE";

    private static final String PREF_LOCATION_PICKER_TIMER_TRIGGER_COUNT = "PREF_LOCATION_PICKER_TIMER_TRIGGER_COUNT";

    private static final String PREF_DUMP_DATA_SERVER = "PREF_DUMP_DATA_SERVER";

    private static final String PREF_LAST_LOCATION_TIME = "PREF_LAST_LOCATION_TIME";

    private static final String PREF_LAST_DEVICE_SYNC_TIME = "PREF_LAST_DEVICE_SYNC_TIME";

    private static final String PREF_CURRENT_CLIENT_ID = "PREF_CURRENT_CLIENT_ID";

    private static final String PREF_GOOGLE_AD_ID = "PREF_GOOGLE_AD_ID";

    private static final String PREF_OPT_OUT_USER = "PREF_OPT_OUT_USER";

    private static final String PREF_PHONE_NUMBER_RESULT_STATUS = "PREF_PHONE_NUMBER_RESULT_STATUS";

    private static final String PREF_PERM_SHOW_STATE = "PREF_PERM_SHOW_STATE";

    private static final String PREF_PRELOAD_AD_AVAILABLE = "PREF_PRELOAD_AD_AVAILABLE";

    private static final String PREF_SDK_VERSION = "PREF_SDK_VERSION";

    private static final String PREF_APP_DISC_SHOW = "PREF_APP_DISC_SHOW";

    /**
     * Stored by its toString() name, which is the constant name. Renaming a constant would make
     * states that are already saved stop matching the comparisons below.
     */
    public enum State {
        INITIAL,
        CONFIG_LOADED,
        ID_GENERATED,
        REGISTERED,
        DORMANT,
        DB_CORRUPTED,
        DORMANT_OPTOUT;
    }

    public static boolean isRegistered(Context context) {
        // True only when the stored status text equals "REGISTERED" exactly. Every other state,
        // including DORMANT, gives false.
        return AppConfigManager.getPrefString(context, PREF_REG_KEY).equals(State.REGISTERED.toString());
    }

    public static boolean isDormant(Context context) {
        String state = AppConfigManager.getPrefString(context, PREF_REG_KEY);
        // Both DORMANT and DORMANT_OPTOUT count as dormant, so an opted-out dormant device passes
        // this check as well.
        return state.equals(State.DORMANT.toString()) || state.equals(State.DORMANT_OPTOUT.toString());
    }

    public static String getRegistrationStatus(Context context) {
        // Returns the raw stored text, which lets callers tell apart states such as CONFIG_LOADED
        // or ID_GENERATED that have no dedicated check here.
        return AppConfigManager.getPrefString(context, PREF_REG_KEY);
    }

    public static void setRegistrationStatus(Context context, State status) {
        // Overwrites any earlier state. Writing REGISTERED, for example, also makes isDBCorrupted
        // and isDormant return false.
        AppConfigManager.setPrefString(context, PREF_REG_KEY, status.toString());
    }

    public static void setPreambleShown(Context context, boolean state) {
        AppConfigManager.setPrefBoolean(context, PREF_PREAMBLE_SHOWN, state);
    }

    public static boolean isPreambleShown(Context context) {
        // An install that never called setPreambleShown reads false.
        return AppConfigManager.getPrefBoolean(context, PREF_PREAMBLE_SHOWN, false);
    }

    public static String getDeviceId(Context context)
    {
        return AppConfigManager.getPrefString(context, PREF_DEVICE_ID);
    }

    public static void setDeviceId(Context context, String id) {
        AppConfigManager.setPrefString(context, PREF_DEVICE_ID, id);
    }

    public static boolean isDisclosureAccepted(Context context) {
        // Uses the two-argument getter, so the default for a missing key comes from
        // AppConfigManager and not from this class.
        return AppConfigManager.getPrefBoolean(context, PREF_DISCLOSURE_ACCEPTED);
    }

    public static void setDisclosureAccepted(Context context, boolean status) {
        AppConfigManager.setPrefBoolean(context, PREF_DISCLOSURE_ACCEPTED, status);
    }

    public static void markDeviceUsageSynchNeeded(Context context, boolean flag) {
        AppConfigManager.setPrefBoolean(context, PREF_USAGE_SYNCH, flag);
    }

    /**
     * Package-private, so only classes in the config package can set the analytics sync flag.
     */
    static void markAnalyticsSynchNeeded(Context context, boolean flag) {
        AppConfigManager.setPrefBoolean(context, PREF_ANALYTICS_SYNCH, flag);
    }

    public static boolean isDeviceUsageSynchNeeded(Context context) {
        return AppConfigManager.getPrefBoolean(context, PREF_USAGE_SYNCH);
    }

    public static void savePermissionAlertShownStatus(Context context, boolean status) {
        AppConfigManager.setPrefBoolean(context, PREF_PERMISSION_SHOWN, status);
    }

    public static boolean isPermissionAlertAlreadyShown(Context context) {
        return AppConfigManager.getPrefBoolean(context, PREF_PERMISSION_SHOWN);
    }

    public static void setAlarmResetNeeded(Context context, boolean status) {
        AppConfigManager.setPrefBoolean(context, PREF_ALARM_RESET, status);
    }

    public static boolean isAlarmResetNeeded(Context context) {
        return AppConfigManager.getPrefBoolean(context, PREF_ALARM_RESET);
    }

    public static boolean isConfigVersionChanged(Context context, String configFilename) {
        // Compares by exact string equality. For example, if "cfg_a" is stored and "cfg_b" is
        // passed, the result is true. Callers are expected to record the new name with
        // setConfigFilename after loading, or the check keeps returning true.
        return !AppConfigManager.getPrefString(context, PREF_CONFIG_FILENAME).equals(configFilename);
    }

    public static boolean isConfigLoaded(Context context) {
        return AppConfigManager.getPrefBoolean(context, PREF_CONFIG_LOADED);
    }

    public static void setConfigFilename(Context context, String filename) {
        AppConfigManager.setPrefString(context, PREF_CONFIG_FILENAME, filename);
    }

    public static void setConfigLoaded(Context context, boolean status) {
        AppConfigManager.setPrefBoolean(context, PREF_CONFIG_LOADED, status);
    }

    public static void setDownloadFlag(Context context, boolean status) {
        AppConfigManager.setPrefBoolean(context, PREF_AD_DOWNLOAD, status);
    }

    public static boolean isDownloadFlagSet(Context context) {
        return AppConfigManager.getPrefBoolean(context, PREF_AD_DOWNLOAD);
    }

    public static void setDownloadInstrFlag(Context context, boolean status) {
        AppConfigManager.setPrefBoolean(context, PREF_INSTR_DOWNLOAD, status);
    }

    public static boolean isDownloadInstrFlagSet(Context context) {
        return AppConfigManager.getPrefBoolean(context, PREF_INSTR_DOWNLOAD);
    }

    public static void setProfileSyncTick(Context context, int count) {
        AppConfigManager.setPrefInt(context, PREF_PROFILE_SYNC_TICK_COUNT, count);
    }

    public static int getProfileSyncTick(Context context) {
        return AppConfigManager.getPrefInt(context, PREF_PROFILE_SYNC_TICK_COUNT);
    }

    public static void setPhoneNumberApiResultStatus(Context context, String status){
        AppConfigManager.setPrefString(context, PREF_PHONE_NUMBER_RESULT_STATUS, status);
    }

    public static String getPhoneNumberApiResultStatus(Context context){
        // The default "Initial" matches the value that resetPhoneNumberApiAttempts writes, so a
        // fresh install and a reset one read the same.
        return AppConfigManager.getPrefString(context, PREF_PHONE_NUMBER_RESULT_STATUS, "Initial");
    }

    /**
     * Returns true from the fourth consecutive failure onward. Calls starting from 0 store 1, 2
     * and 3 and return false; the next call stores 4 and returns true. The count keeps rising
     * after that until resetRegistrationAttempts is called.
     */
    public static boolean incrementFailedRegistrationAttemptAndCheckForMaxReached(Context context) {
        int count =  AppConfigManager.getPrefInt(context, PREF_REGISTRATION_ATTEMPTS);
        // A negative stored value is treated as 0 before incrementing, so the first counted
        // failure is always stored as 1 or more.
        count = count < 0 ? 0: count;
        count++;
        AppConfigManager.setPrefInt(context, PREF_REGISTRATION_ATTEMPTS, count);
        return count > 3 ? true : false;
    }

    public static void resetRegistrationAttempts(Context context) {
        AppConfigManager.setPrefInt(context, PREF_REGISTRATION_ATTEMPTS, 0);
    }

    /**
     * The whole Ad is serialized with a new Gson instance and replaces any ad already on deck.
     */
    public static void setAdOnDeck(Context context, Ad ad) {
        Gson gson = new Gson();
        String jsonSend = gson.toJson(ad);
        AppConfigManager.setPrefString(context, PREF_AD_ON_DECK, jsonSend);
    }

    public static Ad getAdOnDeck(Context context) {
        Ad ad = null;
        Gson gson = new Gson();
        String adStr = AppConfigManager.getPrefString(context, PREF_AD_ON_DECK);
        // A missing or empty string returns null instead of being passed to Gson.
        if(adStr != null && !adStr.isEmpty()) {
            ad = gson.fromJson(adStr, Ad.class);
        }
        return ad;
    }

    public static void removeAdOnDeck(Context context) {
        AppConfigManager.removePrefString(context, PREF_AD_ON_DECK);
    }

    public static void setAnalyticsOnDeck(Context context, AdAnalytics adAnalytics) {
        Gson gson = new Gson();
        String jsonSend = gson.toJson(adAnalytics);
        AppConfigManager.setPrefString(context, PREF_ANALYTICS_ON_DECK, jsonSend);
    }

    public static AdAnalytics getAnalyticsOnDeck(Context context) {
        AdAnalytics analytics = null;
        Gson gson = new Gson();
        String anlysticsStr = AppConfigManager.getPrefString(context, PREF_ANALYTICS_ON_DECK);
        // Only null is filtered out here; Gson itself returns null for empty input, so an empty
        // stored string also yields null.
        if(anlysticsStr != null) {
            analytics = gson.fromJson(anlysticsStr, AdAnalytics.class);
        }
        return analytics;
    }

    /**
     * Returns nothing; the outcome is recorded in the phone-number status instead. Starting from
     * 0, the first two calls store 1 and 2 with "Retry". The third call stores 3, writes "Retry",
     * and then writes "Failed" in the second check. Later calls leave the count at 3 and write
     * "Failed" again.
     */
    public static void incrementFailedPhoneNumberAttemptAndCheckForMaxReached(Context context) {
        int count = 0;
        count = AppConfigManager.getPrefInt(context, PREF_CALL_PHONE_NUMBER_API_ATTEMPTS, 0);
        if(count < 3){
            count++;
            AppConfigManager.setPrefInt(context, PREF_CALL_PHONE_NUMBER_API_ATTEMPTS, count);
            AppStateManager.setPhoneNumberApiResultStatus(context,"Retry");
        }
        // Runs after the increment, so the call that reaches 3 ends with the status "Failed" and
        // not "Retry".
        if(count >= 3){
            AppStateManager.setPhoneNumberApiResultStatus(context,"Failed");
        }
    }

    public static void resetPhoneNumberApiAttempts(Context context) {
        // Clears the counter and the status together, so the next failure starts again at "Retry".
        AppConfigManager.setPrefInt(context, PREF_CALL_PHONE_NUMBER_API_ATTEMPTS, 0);
        AppStateManager.setPhoneNumberApiResultStatus(context,"Initial");
    }

    public static boolean isGeoFenceInitializedStatus(Context context) {
        return AppConfigManager.getPrefBoolean(context, PREF_GEO_FENCE_TRACKING);
    }

    public static void setGeoFenceInitializedStatus(Context context, boolean status) {
        AppConfigManager.setPrefBoolean(context, PREF_GEO_FENCE_TRACKING, status);
    }

    public static String getFCMToken(Context context) {
        return AppConfigManager.getPrefString(context, PREF_FCM_TOKEN);
    }

    /**
     * Package-private. Saving a token always marks it as needing a sync, even if it equals the
     * stored one.
     */
    static void saveFcmToken(Context context, String token) {
        AppConfigManager.setPrefString(context, PREF_FCM_TOKEN, token);
        setFCMTokenSyncState(context, true);
    }
    /*
    saves if the Fcm token has been synced to the
    back end
     */
    public static void setFCMTokenSyncState(Context context, boolean state) {
        // After the token is delivered, pass false here; isFCMTokenSyncNeeded reads this same
        // flag.
        AppConfigManager.setPrefBoolean(context, PREF_FCM_SYNC_STATUS, state);
    }

    /**
     * True while a saved token has not reached the server.
     */
    public static boolean isFCMTokenSyncNeeded(Context context) {
        // Reads false when no token has ever been saved.
        return AppConfigManager.getPrefBoolean(context, PREF_FCM_SYNC_STATUS, false);
    }

    public static long getLastAdSyncTime(Context context) {
        // The two-argument getter leaves the default for a missing key to AppConfigManager.
        return AppConfigManager.getPrefLong(context, PREF_AD_SYNC_TIME);
    }

    public static void setLastAdSyncTime(Context context, long time) {
        AppConfigManager.setPrefLong(context, PREF_AD_SYNC_TIME, time);
    }

    public static void setOptOutRequested(Context context, boolean status) {
        AppConfigManager.setPrefBoolean(context, PREF_OPT_OUT, status);
    }

    public static boolean isOptOutRequested(Context context) {
        // Request flag, stored separately from the user opt-out state under PREF_OPT_OUT_USER.
        return AppConfigManager.getPrefBoolean(context, PREF_OPT_OUT, false);
    }

    public static void setAcceleratedTimer(Context context, int timerVal) {
        AppConfigManager.setPrefInt(context, PREF_ACCELERATED_TIMER_VALUE, timerVal);
    }

    public static int getAcceleratedTimer(Context context) {
        // Reads 0 when no timer value has been set.
        return AppConfigManager.getPrefInt(context, PREF_ACCELERATED_TIMER_VALUE, 0);
    }

    public static void setMaxAcceleratedTimer(Context context, long timerVal) {
        AppConfigManager.setPrefLong(context, PREF_MAX_ACCELERATED_TIMER_VALUE, timerVal);
    }

    public static long getMaxAcceleratedTimer(Context context) {
        // No explicit default is given here, unlike getAcceleratedTimer.
        return AppConfigManager.getPrefLong(context, PREF_MAX_ACCELERATED_TIMER_VALUE);
    }

    public static void saveSystemTimeOnStartOfAcceleratedTimer(Context context, long timerVal) {
        // Stores whatever timestamp the caller passes; this class does not read the clock.
        AppConfigManager.setPrefLong(context, PREF_TIME_ON_START_OF_ACCELERATED_TIMER, timerVal);
    }

    public static long getSystemTimeOnStartOfAcceleratedTimer(Context context) {
        return AppConfigManager.getPrefLong(context, PREF_TIME_ON_START_OF_ACCELERATED_TIMER);
    }

    public static int getAdDownloadedCount(Context context) {
        // Reads 0 when nothing has been stored; this class has no method that writes this count.
        return AppConfigManager.getPrefInt(context, PREF_AD_DOWNLOAD_COUNT, 0);
    }

    public static void setPreloadAdAvailable(Context context, boolean value) {
        AppConfigManager.setPrefBoolean(context, PREF_PRELOAD_AD_AVAILABLE, value);
    }

    public static boolean getPreloadAdAvailable(Context context) {
        // Reads false until setPreloadAdAvailable(true) is called.
        return AppConfigManager.getPrefBoolean(context, PREF_PRELOAD_AD_AVAILABLE, false);
    }

    public static void setIgnoreUnlock(Context context, int value) {
        AppConfigManager.setPrefInt(context, PREF_IGNORE_UNLOCK, value);
    }

    public static int getIgnoreUnlock(Context context) {
        // Stored as an int and not a boolean; reads 0 when it has never been set.
        return AppConfigManager.getPrefInt(context, PREF_IGNORE_UNLOCK, 0);
    }

    public static int getPermDenyCount(Context context, String permission) {
        // The permission name itself is the preference key, so each permission has its own count,
        // read as 0 until it is set.
        return AppConfigManager.getPrefInt(context, permission, 0);
    }

    public static void setPermDenyCount(Context context, String permission, int value) {
        // Writes under the raw permission name, in the same preference space as the PREF_ keys.
        AppConfigManager.setPrefInt(context, permission, value);
    }

    public static void setPermissionActivityLaunch(Context context, boolean value) {
        AppConfigManager.setPrefBoolean(context, PREF_PERMISSION_ACTIVITY_LAUNCH, value);
    }

    /**
     * Package-private reader. It reads false when the flag has never been set.
     */
    static boolean isPermissionActivityLaunch(Context context) {
        return AppConfigManager.getPrefBoolean(context, PREF_PERMISSION_ACTIVITY_LAUNCH, false);
    }

    public static void setSim1SerialNumber(Context context, String sim) {
        // Keeps the last SIM1 value the caller passed, so a later comparison can detect a change;
        // the comparison is not done here.
        AppConfigManager.setPrefString(context, PREF_SIM1_NO, sim);
    }

    public static String getSim1SerialNumber(Context context) {
        return AppConfigManager.getPrefString(context, PREF_SIM1_NO);
    }

    public static void setSim2SerialNumber(Context context, String sim) {
        AppConfigManager.setPrefString(context, PREF_SIM2_NO, sim);
    }

    public static String getSim2SerialNumber(Context context) {
        return AppConfigManager.getPrefString(context, PREF_SIM2_NO);
    }

    public static void setLastSimChangeTime(Context context, long time) {
        // Caller-supplied time of the last detected SIM change.
        AppConfigManager.setPrefLong(context, PREF_LAST_SIMCHANGE_TIME, time);
    }

    public static long getLastSimChangeTime(Context context) {
        return AppConfigManager.getPrefLong(context, PREF_LAST_SIMCHANGE_TIME);
    }

    public static void saveLocationPickerTimer(Context context, long time) {
        // Saves the time the location timer should next fire; the caller schedules against it.
        AppConfigManager.setPrefLong(context, PREF_LOCATION_PICKER_NEXT_TIMER_TRIGGER, time);
    }

    public static long getLocationPickerNextTimer(Context context) {
        return AppConfigManager.getPrefLong(context, PREF_LOCATION_PICKER_NEXT_TIMER_TRIGGER);
    }

    public static void saveLocationPickerTimerTriggerCount(Context context, int count) {
        // Written as a whole by the caller and read back as 0 when it has never been saved.
        AppConfigManager.setPrefInt(context, PREF_LOCATION_PICKER_TIMER_TRIGGER_COUNT, count);
    }

    public static int getLocationPickerTimerTriggerCount(Context context) {
        return AppConfigManager.getPrefInt(context, PREF_LOCATION_PICKER_TIMER_TRIGGER_COUNT, 0);
    }

    /*
    Saves the daily time record for reference
     */
    public static void recordTimeOnDailyBasis(Context context, long time) {
        // Only one value is kept, and each call overwrites the previous one.
        AppConfigManager.setPrefLong(context, PREF_SAVE_DAILY_TIME_RECORD_FOR_REFERENCE, time);
    }

    public static long getDailySavedTime(Context context) {
        return AppConfigManager.getPrefLong(context, PREF_SAVE_DAILY_TIME_RECORD_FOR_REFERENCE);
    }

    public static void markDeviceStatusDumpNeeded(Context context, boolean status) {
        AppConfigManager.setPrefBoolean(context, PREF_DUMP_DATA_SERVER, status);
    }

    public static boolean isDeviceStatusDumpNeeded(Context context) {
        // Reads false until a dump is marked as needed.
        return AppConfigManager.getPrefBoolean(context, PREF_DUMP_DATA_SERVER, false);
    }

    public static void setLastLocationSampleDate(Context context, long time) {
        AppConfigManager.setPrefLong(context, PREF_LAST_LOCATION_TIME, time);
    }

    public static long getLastLocationSampleDate(Context context) {
        // Returns the time saved by setLastLocationSampleDate, under the same
        // PREF_LAST_LOCATION_TIME key.
        return AppConfigManager.getPrefLong(context, PREF_LAST_LOCATION_TIME);
    }

    public static void setLastDeviceUsageSynced(Context context, long time) {
        AppConfigManager.setPrefLong(context, PREF_LAST_DEVICE_SYNC_TIME, time);
    }
    public static long getLastDeviceUsageSync(Context context) {
        return AppConfigManager.getPrefLong(context, PREF_LAST_DEVICE_SYNC_TIME);
    }

    public static void saveCurrentId(Context context, String id) {
        // Stores the current client id under its own key, separate from the device id.
        AppConfigManager.setPrefString(context, PREF_CURRENT_CLIENT_ID, id);
    }

    public static String getCurrentId(Context context) {
        return AppConfigManager.getPrefString(context, PREF_CURRENT_CLIENT_ID);
    }

    public static void saveGoogleAdId(Context context, String id) {
        // Stored as a plain string; this class makes no check of its format.
        AppConfigManager.setPrefString(context, PREF_GOOGLE_AD_ID, id);
    }

    public static String getGoogleAdId(Context context) {
        return AppConfigManager.getPrefString(context, PREF_GOOGLE_AD_ID);
    }

    public static void saveUserLog(Context context, String message) {
    }

    public static boolean isDBCorrupted(Context context) {
        // Database corruption is recorded as a registration state, so any later
        // setRegistrationStatus call clears this check.
        return AppConfigManager.getPrefString(context, PREF_REG_KEY).equals(State.DB_CORRUPTED.toString());
    }

    public static void setOptOutUserState(Context context, boolean state) {
        AppConfigManager.setPrefBoolean(context, PREF_OPT_OUT_USER, state);
    }

    public static boolean getOptOutUserState(Context context) {
        // Reads false when the user opt-out state has never been set.
        return AppConfigManager.getPrefBoolean(context, PREF_OPT_OUT_USER, false);
    }

    public static void setRationaleShown(Context context, String permission) {
        // Only ever writes true, and the raw permission name is the key; this class offers no way
        // to reset it.
        AppConfigManager.setPrefBoolean(context, permission, true);
    }

    public static boolean isRationaleShown(Activity activity, String permission) {
        // Takes an Activity, which serves as the Context for the preference lookup.
        return AppConfigManager.getPrefBoolean(activity, permission, false);
    }

    public static void setPermissionActivityShow(Context context, boolean showState) {
        AppConfigManager.setPrefBoolean(context, PREF_PERM_SHOW_STATE, showState);
    }

    public static boolean getPermissionActivityShow(Context context) {
        // Unlike most flags here, it defaults to true, so the permission screen counts as
        // to-be-shown until false is stored.
        return AppConfigManager.getPrefBoolean(context, PREF_PERM_SHOW_STATE, true);
    }

    public static int getSDKVersion(Context context) {
        // Returns the value last written by setSDKVersion.
        return AppConfigManager.getPrefInt(context, PREF_SDK_VERSION);
    }

    public static void setSDKVersion(Context context) {
        // Always writes the fixed constant 21500; the context only selects where it is stored.
        AppConfigManager.setPrefInt(context, PREF_SDK_VERSION, 21500);
    }

    public static void setDisclosureShown(Activity activity, boolean value) {
        AppConfigManager.setPrefBoolean(activity, PREF_APP_DISC_SHOW, value);
    }

    public static boolean getDisclosureShown(Activity activity) {
        // Reads false when the disclosure has never been marked as shown.
        return AppConfigManager.getPrefBoolean(activity, PREF_APP_DISC_SHOW, false);
    }
}
