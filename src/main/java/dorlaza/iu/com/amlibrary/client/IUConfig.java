/*
 * Holds the settings parsed from a JSON config file: the trigger mode and timers,
 * permission-prompt flags, ad display flags, display texts and a preload install mode. Gson fills
 * the private fields directly by field name, and IUConfigManager copies each value to and from
 * shared preferences through the accessors. The trigger and install mode are kept as raw strings
 * and turned into enum constants only when read, so a bad value surfaces at the getter, not at
 * parse time.
 */
package dorlaza.iu.com.amlibrary.client;

public class IUConfig {
    /**
     * Kept as the raw JSON string; getTrigger converts it, so it must be exactly UNLOCK, TIMER or
     * BOTH.
     */
    private String trigger;
    private int triggerUnlockCount;
    private int triggerTimerSeconds;
    private String organization;
    private int dormantTimerSeconds;
    private int deviceProfileSyncFactor;
    private boolean shouldAskPhonePermission;
    private boolean needToCallPhoneNumberApi;
    private int registrationDelay;
    private boolean shouldAskStoragePermission;
    private boolean shouldAskLocationPermission;
    private boolean shouldAskAppPermission;
    private boolean showAdsOnUnlock;
    private boolean showAdsOnNotification;
    private boolean showAdsOnInterstitial;
    private boolean waitForPermissionsFlowToRegister;
    /**
     * The underscore names sdk_build, display_name and tnc_url are also the JSON keys Gson
     * matches, so renaming any field here changes which key in the config file fills it.
     */
    private boolean sdk_build;
    private String display_name;
    private String tnc_url;
    private boolean useAlternateSettingsDialog;
    private int oreoTriggerTimerSeconds;
    private boolean showPreambleForPreload;
    private boolean autoGrantPermission;
    /**
     * Raw string; getPreloadInstallMode treats null as none, and any other value must match a
     * constant name exactly, including its lower case.
     */
    private String preloadInstallMode;


    /**
     * Multiple types of triggers that may be configured
     */
    public enum TriggerType {
        UNLOCK,
        TIMER,
        BOTH
    }

    /**
     * Constant names are lower case and are matched case-sensitively against the stored string, so
     * the JSON must spell them su, pm or none as written.
     */
    public enum PreloadInstallModeType {
        su,
        pm,
        none
    }

    /**
     * Gson creates instances through this constructor, so any key missing from the JSON leaves its
     * field at the Java default of false, 0 or null; IUConfigManager.loadConfig also starts from
     * it before filling every field from preferences.
     */
    IUConfig() {
    }


    /**
     * Enum.valueOf is case-sensitive: "TIMER" gives TIMER, "timer" throws IllegalArgumentException
     * and a null field throws NullPointerException. IUConfigManager.saveConfig calls this, so a
     * bad trigger stops the save.
     */
    public TriggerType getTrigger() {
        return TriggerType.valueOf(this.trigger);
    }

    public void setTrigger(final String trigger) {
        this.trigger = trigger;
    }

    int getTriggerUnlockCount() {
        return triggerUnlockCount;
    }

    void setTriggerUnlockCount(final int triggerUnlockCount) {
        this.triggerUnlockCount = triggerUnlockCount;
    }

    /**
     * Returns the value exactly as set; the 900-second floor is applied in
     * IUConfigManager.saveConfig, not here.
     */
    public int getTriggerTimerSeconds() {
        return triggerTimerSeconds;
    }

    public void setTriggerTimerSeconds(final int triggerTimerSeconds) {
        this.triggerTimerSeconds = triggerTimerSeconds;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(final String organization) {
        this.organization = organization;
    }

    public int getDeviceProfileSyncFactor() {
        return deviceProfileSyncFactor;
    }

    public void setDeviceProfileSyncFactor(final int deviceProfileSyncFactor) {
        this.deviceProfileSyncFactor = deviceProfileSyncFactor;
    }

    public boolean getShouldAskPhonePermission() {
        return shouldAskPhonePermission;
    }

    public void setShouldAskPhonePermission(final boolean shouldAskPhonePermission) {
        this.shouldAskPhonePermission = shouldAskPhonePermission;
    }

    /**
     * Reads the same field as isNeedToCallPhoneNumberApi, and both setCallPhoneNUmberApiRequired
     * and setNeedToCallPhoneNumberApi write it, so the two accessor pairs are interchangeable.
     */
    boolean getCallPhoneNUmberApiRequired() {
        return needToCallPhoneNumberApi;
    }

    void setCallPhoneNUmberApiRequired(final boolean value) {
        this.needToCallPhoneNumberApi = value;
    }

    /**
     * Same field as getShouldAskPhonePermission; both names exist and return the same value.
     */
    public boolean isShouldAskPhonePermission() {
        return shouldAskPhonePermission;
    }

    public boolean isNeedToCallPhoneNumberApi() {
        return needToCallPhoneNumberApi;
    }

    public void setNeedToCallPhoneNumberApi(boolean needToCallPhoneNumberApi) {
        this.needToCallPhoneNumberApi = needToCallPhoneNumberApi;
    }

    /**
     * No floor here; saveConfig raises anything below 28800 before storing it.
     */
    public int getDormantTimerSeconds() {
        return dormantTimerSeconds;
    }

    public void setDormantTimerSeconds(final int dormantTimerValue) {
        this.dormantTimerSeconds = dormantTimerValue;
    }


    public int getRegistrationDelay() {
        return registrationDelay;
    }

    public void setRegistrationDelay(final int registrationDelay) {
        this.registrationDelay = registrationDelay;
    }

    boolean getValueForStoragePermission() {
        return shouldAskStoragePermission;
    }

    public void setShouldAskStoragePermission(final boolean shouldAskStoragePermission) {
        this.shouldAskStoragePermission = shouldAskStoragePermission;
    }

    boolean getValueForLocationPermission() {
        return shouldAskLocationPermission;
    }

    public void setShouldAskLocationPermission(final boolean shouldAskLocationPermission) {
        this.shouldAskLocationPermission = shouldAskLocationPermission;
    }

    public boolean isShowAdsOnInterstitial() {
        return showAdsOnInterstitial;
    }

    public void setShowAdsOnInterstitial(final boolean showAdsOnInterstitial) {
        this.showAdsOnInterstitial = showAdsOnInterstitial;
    }

    public boolean isShowAdsOnNotification() {
        return showAdsOnNotification;
    }

    public void setShowAdsOnNotification(final boolean showAdsOnNotification) {
        this.showAdsOnNotification = showAdsOnNotification;
    }

    public boolean isShowAdsOnUnlock() {
        return showAdsOnUnlock;
    }

    public void setShowAdsOnUnlock(final boolean showAdsOnUnlock) {
        this.showAdsOnUnlock = showAdsOnUnlock;
    }

    public boolean isWaitForPermissionsFlowToRegister() {
        return waitForPermissionsFlowToRegister;
    }

    public void setWaitForPermissionsFlowToRegister(final boolean waitForPermissionsFlowToRegister) {
        this.waitForPermissionsFlowToRegister = waitForPermissionsFlowToRegister;
    }

    boolean isSdkBuild() {
        return sdk_build;
    }

    void setSdkBuild(boolean sdkBuild) {
        this.sdk_build = sdkBuild;
    }

    String getDisplayName() {
        return display_name;
    }

    void setDisplayName(String displayName) {
        this.display_name = displayName;
    }

    String getTncUrl() {
        return tnc_url;
    }

    void setTncUrl(String tncUrl) {
        this.tnc_url = tncUrl;
    }

    public boolean isShouldAskAppPermission() {
        return shouldAskAppPermission;
    }

    public void setShouldAskAppPermission(final boolean askForAppPerm) {
        this.shouldAskAppPermission = askForAppPerm;
    }

    /**
     * Getter and setter names differ, but both use useAlternateSettingsDialog.
     */
    boolean getCustomSettingsDialogValue() {
        return useAlternateSettingsDialog;
    }

    void setShouldSetCustomSettingsDialog(final boolean value) {
        this.useAlternateSettingsDialog = value;
    }

    public int getOreoTriggerTimerSeconds() {
        return oreoTriggerTimerSeconds;
    }

    public void setOreoTriggerTimerSeconds(final int oreoTriggerTimerSeconds) {
        this.oreoTriggerTimerSeconds = oreoTriggerTimerSeconds;
    }

    boolean getValueToShowPreambleForPreload() {
        return this.showPreambleForPreload;
    }

    void setValueToShowPreambleForPreload(final boolean value) {
        this.showPreambleForPreload = value;
    }

    boolean isAutoGrantPermission() {
        return this.autoGrantPermission;
    }

    void setAutoGrantPermission(boolean autoGrantPermission) {
        this.autoGrantPermission = autoGrantPermission;
    }

    /**
     * Example: null gives none, "pm" gives pm, "PM" throws IllegalArgumentException. saveConfig
     * stores the constant's name, so after a save and loadConfig a missing mode comes back as the
     * string none.
     */
    PreloadInstallModeType getPreloadInstallMode() {
        if (this.preloadInstallMode == null)
            return PreloadInstallModeType.none;
        else
            return PreloadInstallModeType.valueOf(this.preloadInstallMode);
    }

    void setPreloadInstallMode(String installMode) {
        this.preloadInstallMode = installMode;
    }
}
