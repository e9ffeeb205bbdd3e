/*
 * Recharge content is a WidgetContent whose fields all live in the inherited content map. Each
 * getter reads one key through WidgetBusiness.getStringFieldFromMap, mixing the shared Key names
 * with the RechargeKey names below. autoSend instead parses its own value to a boolean.
 */
package com.drabeza.android.maisapps.widget.model;

import com.drabeza.android.maisapps.widget.business.WidgetBusiness;

import java.util.Map;

/**
 * Represents a Recharge instance
 */
public class WidgetContentRecharge extends WidgetContent {

    /**
     * @inheritDoc
     */
    public WidgetContentRecharge(String type, String identifier, Integer order, Map content, boolean offline, Long timeToShowInMillis, Long expirationDate) {
        // Both Long arguments are unboxed into the base constructor's long parameters, so neither
        // may be null; values of 0 or less are replaced by the base defaults when first read.
        super(type, identifier, order, content, offline, timeToShowInMillis, expirationDate);
    }

    /**
     * Get the bannerUrl
     *
     * @return The bannerUrl, null if it doesn't have it
     */
    public String bannerUrl() {
        return new WidgetBusiness().getStringFieldFromMap(Key.BANNER_URL, this.content);
    }

    /**
     * Get the bannerPath
     *
     * @return The bannerPath, null if it doesn't have it
     */
    public String bannerPath() {
        return new WidgetBusiness().getStringFieldFromMap(Key.BANNER_PATH, this.content);
    }

    public String smsNumber() {
        return new WidgetBusiness().getStringFieldFromMap(RechargeKey.RECHARGE_SMS_NUMBER, this.content);
    }

    public String smsMessage() {
        return new WidgetBusiness().getStringFieldFromMap(RechargeKey.RECHARGE_SMS_MESSAGE, this.content);
    }

    public String receivedLa() {
        return new WidgetBusiness().getStringFieldFromMap(RechargeKey.RECHARGE_RECEIVED_LA, this.content);
    }

    public String receivedMessage() {
        return new WidgetBusiness().getStringFieldFromMap(RechargeKey.RECHARGE_RECEIVED_MESSAGE, this.content);
    }

    /**
     * Reads the same "name" key as appName() and as Key.NAME, so both getters always return the
     * same value.
     */
    public String name() {
        return new WidgetBusiness().getStringFieldFromMap(RechargeKey.RECHARGE_APP_NAME, this.content);
    }

    public String suggestionText() {
        return new WidgetBusiness().getStringFieldFromMap(Key.SUGGESTION_TEXT, this.content);
    }

    public String suggestionLabel() {
        return new WidgetBusiness().getStringFieldFromMap(Key.SUGGESTION_LABEL, this.content);
    }

    public String action() {
        return new WidgetBusiness().getStringFieldFromMap(RechargeKey.RECHARGE_ACTION, this.content);
    }

    public String url() {
        return new WidgetBusiness().getStringFieldFromMap(RechargeKey.RECHARGE_URL, this.content);
    }

    public boolean autoSend() {
        if(!content.containsKey(RechargeKey.RECHARGE_AUTO_SEND)) {
            return false;
        }

        // Calling toString lets a stored Boolean work as well as a String.
        String stringValue = content.get(RechargeKey.RECHARGE_AUTO_SEND).toString();
        // Only "true" or "false" in any letter case is accepted; for example, "TRUE" gives true,
        // while "yes" or "1" fall through to false.
        if(stringValue != null && (stringValue.equalsIgnoreCase("true") || stringValue.equalsIgnoreCase("false"))) {
            return Boolean.valueOf(stringValue);
        }

        return false;
    }

    public String appName() {
        return new WidgetBusiness().getStringFieldFromMap(RechargeKey.RECHARGE_APP_NAME, this.content);
    }

    /**
     * "package" is also Key.App.PACKAGE_NAME, so a map filled for suggestion or URL content
     * answers this getter too.
     */
    public String packageName() {
        return new WidgetBusiness().getStringFieldFromMap(RechargeKey.RECHARGE_PACKAGE_NAME, this.content);
    }

    /**
     * Several of these keys share values with the base keys: "name" with Key.NAME, "package" with
     * Key.App.PACKAGE_NAME and "url" with Key.Url.URL.
     */
    public class RechargeKey {
        public static final String RECHARGE_SMS_NUMBER = "smsNumber";
        public static final String RECHARGE_SMS_MESSAGE = "smsMessage";
        public static final String RECHARGE_RECEIVED_LA = "receivedLa";
        public static final String RECHARGE_RECEIVED_MESSAGE = "receivedMessage";
        public static final String RECHARGE_APP_NAME = "name";
        public static final String RECHARGE_AUTO_SEND = "autoSend";
        public static final String RECHARGE_PACKAGE_NAME = "package";
        public static final String RECHARGE_ACTION = "action";
        public static final String RECHARGE_URL = "url";
    }
}
