/*
 * Moves configuration between a JSON file and shared preferences. readConfigFile parses the
 * bundled asset with Gson (readIUConfigFromFile does the same for a file at the external storage
 * root), saveConfig raises timers and counts to their minimums and writes every field under a
 * PREF_ key, and loadConfig rebuilds an IUConfig from those keys. The static accessors read or
 * write single keys directly without an instance, and the static int setters apply the same
 * minimums as saveConfig. Every entry point calls saveConfig before updating AppStateManager, so a
 * failed parse or save leaves the state flags unchanged.
 */
package dorlaza.iu.com.amlibrary.client;

import dorlaza.iu.com.amlibrary.config.AppConfigManager;
import dorlaza.iu.com.amlibrary.config.AppStateManager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Class responsible for all IUConfig file processing and storage
 *
 */

public class IUConfigManager {
    /**
     * Used for asset access and for every preference read and write made by the instance methods.
     */
    private final Context context;
    private static final String TAG = IUConfigManager.class.getSimpleName();

    public IUConfigManager(final Context context) {
        this.context = context;
    }

    /**
     * Any failure, from a missing asset to malformed JSON, is logged and rethrown as
     * IllegalArgumentException with a fixed message, so callers never see the original exception
     * type. The reader is closed in the try and again in finally for the error path; closing an
     * already closed BufferedReader has no effect.
     */
    private IUConfig readConfigFile(final String fileName) {
        BufferedReader reader = null;
        try {
            final AssetManager assets = this.context.getAssets();
            reader = new BufferedReader(new InputStreamReader(assets.open(fileName)));
            final Gson gson = new Gson();
            // Gson maps JSON keys to IUConfig field names; unknown keys are ignored and missing
            // ones keep their defaults.
            IUConfig config = gson.fromJson(reader, IUConfig.class);
            reader.close();
            return config;
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load Configuration file " + ex.getMessage());
            throw new IllegalArgumentException("Invalid IU Config file...");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Mutates the passed config: a value below its floor is replaced before anything is written,
     * e.g. a dormant timer of 3600 becomes 28800 and a registration delay of 0 becomes 120. Values
     * at or above the floor are kept as they are.
     */
    private void saveConfig(final IUConfig config) {
        if (config.getDormantTimerSeconds() < 28800) {
            config.setDormantTimerSeconds(28800);
        }
        if (config.getTriggerTimerSeconds() < 900) {
            config.setTriggerTimerSeconds(900);
        }
        if (config.getDeviceProfileSyncFactor() < 1) {
            config.setDeviceProfileSyncFactor(1);
        }
        if (config.getRegistrationDelay() < 120) {
            config.setRegistrationDelay(120);
        }

        if (config.getOreoTriggerTimerSeconds() < 900) {
            config.setOreoTriggerTimerSeconds(900);
        }

        // getTrigger throws if the trigger string is not exactly a constant name, and since this
        // is the first write, nothing is stored in that case. The enum name is stored so that
        // loadConfig and the static getTrigger can parse it back.
        AppConfigManager.setPrefString(this.context, "PREF_TRIGGER", config.getTrigger().toString());
        AppConfigManager.setPrefString(this.context, "PREF_ORGANIZATION", config.getOrganization());
        AppConfigManager.setPrefInt(this.context, "PREF_TRIGGER_UNLOCK_COUNT", config.getTriggerUnlockCount());
        AppConfigManager.setPrefInt(this.context, "PREF_TRIGGER_TIMER", config.getTriggerTimerSeconds());
        AppConfigManager.setPrefInt(this.context, "PREF_PROFILE_FACTOR", config.getDeviceProfileSyncFactor());
        AppConfigManager.setPrefBoolean(this.context, "PREF_SHOULD_ASK_PHONE_PERM", config.getShouldAskPhonePermission());
        AppConfigManager.setPrefBoolean(this.context, "PREF_CALL_PHONE_NUMBER_API", config.getCallPhoneNUmberApiRequired());
        AppConfigManager.setPrefInt(this.context, "PREF_DORMANT_TIMER_SECONDS", config.getDormantTimerSeconds());
        AppConfigManager.setPrefInt(this.context, "PREF_REGISTRATION_DELAY", config.getRegistrationDelay());
        AppConfigManager.setPrefBoolean(this.context, "PREF_SHOULD_ASK_LOCATION_PERM", config.getValueForLocationPermission());
        AppConfigManager.setPrefBoolean(this.context, "PREF_SHOULD_ASK_STORAGE_PERM", config.getValueForStoragePermission());
        // Goes through the private helper so the key written here is the same one shouldAskAppPerm
        // reads.
        setShouldAskAppPerm(this.context, config.isShouldAskAppPermission());
        AppConfigManager.setPrefBoolean(this.context, "PREF_SHOW_ADS_UNLOCK", config.isShowAdsOnUnlock());
        AppConfigManager.setPrefBoolean(this.context, "PREF_SHOW_ADS_NOTIFICATION", config.isShowAdsOnNotification());
        AppConfigManager.setPrefBoolean(this.context, "PREF_SHOW_ADS_INTERSTITIAL", config.isShowAdsOnInterstitial());
        AppConfigManager.setPrefBoolean(this.context, "PREF_WAIT_PERMISSION_REGISTER", config.isWaitForPermissionsFlowToRegister());
        AppConfigManager.setPrefBoolean(this.context, "PREF_SDK_BUILD", config.isSdkBuild());
        AppConfigManager.setPrefString(this.context, "PREF_DISPLAY_NAME", config.getDisplayName());
        AppConfigManager.setPrefString(this.context, "PREF_TNC_URL", config.getTncUrl());
        AppConfigManager.setPrefBoolean(this.context, "PREF_USE_ALTERNATE_SETTINGS_DIALOG", config.getCustomSettingsDialogValue());
        AppConfigManager.setPrefInt(this.context, "PREF_OREO_TRIGGER_TIMER", config.getOreoTriggerTimerSeconds());
        AppConfigManager.setPrefBoolean(this.context, "PREF_SHOW_PREAMBLE_FOR_PRELOAD", config.getValueToShowPreambleForPreload());
        AppConfigManager.setPrefBoolean(this.context, "PREF_AUTO_GRANT_PERMISSION", config.isAutoGrantPermission());
        // A null mode is stored as none, so whenever a save reaches this line the key holds a
        // parsable constant name.
        AppConfigManager.setPrefString(this.context, "PREF_PRE_INSTALL_MODE", config.getPreloadInstallMode().toString());
    }

    /**
     * Returns configuration from persistent storage that was found in the configuration file
     */
    public IUConfig loadConfig() {
        // The setters do no clamping, so values come back exactly as saveConfig or the static
        // setters wrote them. Display name, terms URL and auto-grant are read with an explicit
        // default of an empty string or false; the other keys rely on AppConfigManager's own
        // defaults.
        final IUConfig config = new IUConfig();
        config.setTrigger(AppConfigManager.getPrefString(this.context, "PREF_TRIGGER"));
        config.setOrganization(AppConfigManager.getPrefString(this.context, "PREF_ORGANIZATION"));
        config.setTriggerUnlockCount(AppConfigManager.getPrefInt(this.context, "PREF_TRIGGER_UNLOCK_COUNT"));
        config.setTriggerTimerSeconds(AppConfigManager.getPrefInt(this.context, "PREF_TRIGGER_TIMER"));
        config.setDeviceProfileSyncFactor(AppConfigManager.getPrefInt(this.context, "PREF_PROFILE_FACTOR"));
        config.setShouldAskPhonePermission(AppConfigManager.getPrefBoolean(this.context, "PREF_SHOULD_ASK_PHONE_PERM"));
        config.setCallPhoneNUmberApiRequired(AppConfigManager.getPrefBoolean(this.context, "PREF_CALL_PHONE_NUMBER_API"));
        config.setDormantTimerSeconds(AppConfigManager.getPrefInt(this.context, "PREF_DORMANT_TIMER_SECONDS"));
        config.setRegistrationDelay(AppConfigManager.getPrefInt(this.context, "PREF_REGISTRATION_DELAY"));
        config.setShouldAskLocationPermission(AppConfigManager.getPrefBoolean(this.context, "PREF_SHOULD_ASK_LOCATION_PERM"));
        config.setShouldAskStoragePermission(AppConfigManager.getPrefBoolean(this.context, "PREF_SHOULD_ASK_STORAGE_PERM"));
        config.setShouldAskAppPermission(shouldAskAppPerm(this.context));
        config.setShowAdsOnUnlock(AppConfigManager.getPrefBoolean(this.context, "PREF_SHOW_ADS_UNLOCK"));
        config.setShowAdsOnNotification(AppConfigManager.getPrefBoolean(this.context, "PREF_SHOW_ADS_NOTIFICATION"));
        config.setShowAdsOnInterstitial(AppConfigManager.getPrefBoolean(this.context, "PREF_SHOW_ADS_INTERSTITIAL"));
        config.setWaitForPermissionsFlowToRegister(AppConfigManager.getPrefBoolean(this.context, "PREF_WAIT_PERMISSION_REGISTER"));
        config.setSdkBuild(AppConfigManager.getPrefBoolean(this.context, "PREF_SDK_BUILD"));
        config.setDisplayName(AppConfigManager.getPrefString(this.context, "PREF_DISPLAY_NAME", ""));
        config.setTncUrl(AppConfigManager.getPrefString(this.context, "PREF_TNC_URL", ""));
        config.setShouldSetCustomSettingsDialog(AppConfigManager.getPrefBoolean(this.context, "PREF_USE_ALTERNATE_SETTINGS_DIALOG"));
        config.setOreoTriggerTimerSeconds(AppConfigManager.getPrefInt(this.context, "PREF_OREO_TRIGGER_TIMER"));
        config.setValueToShowPreambleForPreload(AppConfigManager.getPrefBoolean(this.context, "PREF_SHOW_PREAMBLE_FOR_PRELOAD"));
        config.setAutoGrantPermission(AppConfigManager.getPrefBoolean(this.context, "PREF_AUTO_GRANT_PERMISSION", false));
        // Stored as a string, so getPreloadInstallMode on the returned object parses it and maps
        // null to none.
        config.setPreloadInstallMode(AppConfigManager.getPrefString(this.context, "PREF_PRE_INSTALL_MODE"));
        return config;
    }

    public static String getOrg(final Context context) {
        return AppConfigManager.getPrefString(context, "PREF_ORGANIZATION");

    }

    /**
     * Parses the stored string with Enum.valueOf, so any value that is not exactly UNLOCK, TIMER
     * or BOTH throws.
     */
    public static IUConfig.TriggerType getTrigger(final Context context) {
        return IUConfig.TriggerType.valueOf(AppConfigManager.getPrefString(context, "PREF_TRIGGER"));
    }


    /**
     * Floors at 1: 0 or -5 is stored as 1, while 3 stays 3.
     */
    public static void setProfileSyncFactor(final Context context, final int factor) {
        final int value = factor < 1 ? 1 : factor;
        AppConfigManager.setPrefInt(context, "PREF_PROFILE_FACTOR", value);
    }

    public static int getProfileSyncFactor(final Context context) {
        return AppConfigManager.getPrefInt(context, "PREF_PROFILE_FACTOR");
    }

    public static int getTriggerTimerSeconds(final Context context) {
        return AppConfigManager.getPrefInt(context, "PREF_TRIGGER_TIMER");
    }

    /**
     * Same 900-second floor as saveConfig: 60 is stored as 900.
     */
    public static void setTriggerTimerSeconds(final Context context, final int time) {
        final int value = time < 900 ? 900 : time;
        AppConfigManager.setPrefInt(context, "PREF_TRIGGER_TIMER", value);
    }

    public static boolean getAskPhonePerm(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_SHOULD_ASK_PHONE_PERM");
    }

    public static boolean getCallPhoneNumberApiRequiredValue(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_CALL_PHONE_NUMBER_API");
    }

    /**
     * Same 28800-second floor as saveConfig: 3600 is stored as 28800.
     */
    public static void setPrefDormantTimerSeconds(final Context context, final int seconds) {
        final int value = seconds < 28800 ? 28800 : seconds;
        AppConfigManager.setPrefInt(context, "PREF_DORMANT_TIMER_SECONDS", value);
    }

    public static int getPrefDormantTimerSeconds(final Context context) {
        return AppConfigManager.getPrefInt(context, "PREF_DORMANT_TIMER_SECONDS");
    }

    /**
     * No matching setter here; the 120 floor is applied only when saveConfig writes this key.
     */
    public static int getPrefRegistrationDelay(final Context context) {
        return AppConfigManager.getPrefInt(context, "PREF_REGISTRATION_DELAY");
    }

    public static boolean getValueToAskStoragePerm(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_SHOULD_ASK_STORAGE_PERM");
    }

    /**
     * Private, so outside code can change this flag only through saveConfig.
     */
    private static void setShouldAskAppPerm(final Context context, final boolean askForPerm) {
        AppConfigManager.setPrefBoolean(context, "PREF_SHOULD_ASK_APP_PERM", askForPerm);
    }

    public static boolean shouldAskAppPerm(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_SHOULD_ASK_APP_PERM");
    }

    public static boolean getValueToAskLocationPerm(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_SHOULD_ASK_LOCATION_PERM");
    }

    public static boolean getShowAdsOnUnlock(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_SHOW_ADS_UNLOCK");
    }

    public static boolean getShowAdsOnNotification(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_SHOW_ADS_NOTIFICATION");
    }

    public static boolean getShowAdsOnInterstitial(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_SHOW_ADS_INTERSTITIAL");
    }

    public static boolean getWaitForPermissionToRegister(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_WAIT_PERMISSION_REGISTER");
    }

    public static boolean isSdkBuild(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_SDK_BUILD");
    }

    public static String getDisplayName(final Context context) {
        return AppConfigManager.getPrefString(context, "PREF_DISPLAY_NAME", "");
    }

    public static String getTnCUrl(final Context context) {
        return AppConfigManager.getPrefString(context, "PREF_TNC_URL", "");
    }

    public static boolean getCustomSettingsDialogValue(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_USE_ALTERNATE_SETTINGS_DIALOG");
    }

    public static int getOreoTriggerTimer(final Context context) {
        return AppConfigManager.getPrefInt(context, "PREF_OREO_TRIGGER_TIMER");
    }

    public static boolean getValueToShowPreambleForPreload(final Context context) {
        return AppConfigManager.getPrefBoolean(context, "PREF_SHOW_PREAMBLE_FOR_PRELOAD");
    }

    /**
     * Same 900-second floor as saveConfig, applied to the Oreo timer key.
     */
    public static void setOreoTriggerTimer(final Context context, final int seconds) {
        final int value = seconds < 900 ? 900 : seconds;
        AppConfigManager.setPrefInt(context, "PREF_OREO_TRIGGER_TIMER", value);
    }

    /**
     * Resets configuration to the values stored in the asset file
     */
    public void resetConfiguration() {
        // Reads the bundled asset and overwrites every saved key, then records the file name;
        // unlike processConfiguration it leaves the registration status and loaded flag untouched.
        final IUConfig config = readConfigFile("iuconfig_v6_1.json");
        Gson gson = new Gson();
        // The config is logged after parsing but before saveConfig raises values to their floors,
        // so logged numbers can differ from the stored ones.
        Log.i(TAG, "Read Configuration file.." + gson.toJson(config));
        saveConfig(config);
        AppStateManager.setConfigFilename(context, "iuconfig_v6_1.json");
    }

    /**
     * Reads configuration from configuration json file stored in assets directory - save to SharedPreferences
     */
    public void processConfiguration() {
        // Saving comes first, so the CONFIG_LOADED status and loaded flag are set only after every
        // key has been written; if parsing or saving throws, neither is set. Unlike
        // resetConfiguration, this path does not record the file name.
        final IUConfig config = readConfigFile("iuconfig_v6_1.json");
        Gson gson = new Gson();
        Log.i(TAG, "Read Configuration file.." + gson.toJson(config));
        saveConfig(config);
        AppStateManager.setRegistrationStatus(context, AppStateManager.State.CONFIG_LOADED);
        AppStateManager.setConfigLoaded(context, true);
    }

    /**
     * Method to read IUConfig file from external storage
     */
    public void readIUConfigFromFile() {
        BufferedReader reader = null;
        try {
            // The file is looked for directly in the external storage root, not in the assets used
            // by the other two entry points.
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            final String filename = path + "/iuconfig_v6_1.json";
            final File configFile = new File(filename);
            final FileInputStream input = new FileInputStream(configFile);
            reader = new BufferedReader(new InputStreamReader(input));
            final Gson gson = new Gson();
            final IUConfig config = gson.fromJson(reader, IUConfig.class);
            reader.close();
            Log.i(TAG, "Read Configuration file.." + gson.toJson(config));
            // Unlike the asset path, the save and the AppStateManager calls are inside the try, so
            // their failures are also logged and reported as IllegalArgumentException. This path
            // records the file name and sets both state flags.
            saveConfig(config);
            AppStateManager.setConfigFilename(context, "iuconfig_v6_1.json");
            AppStateManager.setRegistrationStatus(context, AppStateManager.State.CONFIG_LOADED);
            AppStateManager.setConfigLoaded(context, true);
        } catch (Exception ex) {
            Log.e(TAG, "Cannot load Configuration file " + ex.getMessage());
            throw new IllegalArgumentException("Invalid IU Config file...");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns whether auto grant permission is enabled in Shared Preferences
     */
    public static boolean isAutoGrantPermissionEnabled(final Context context) {
        // Passes an explicit default of false, matching loadConfig, so the flag reads false when
        // the key has not been written.
        return AppConfigManager.getPrefBoolean(context, "PREF_AUTO_GRANT_PERMISSION", false);

    }

}
