/*
 * Model of one recharge SMS entry read from a Contentful CDA entry. fromRemoteData rejects entries
 * that lack receivedLa, receivedMessage, smsNumber or smsMessage, then fills both the typed fields
 * and a loose content map from the entry's fields. timeToShowInMillis and expirationDate replace a
 * missing or non-positive value with a default on first read and store it, so later reads return
 * the same number. type is always RECHARGE, order is always null, and isOffline() always returns
 * false. bannerPath is the only field with a setter.
 */
package com.drabeza.android.maisapps.widget.model;

import com.contentful.java.cda.model.CDAEntry;
import com.drabeza.android.maisapps.widget.business.WidgetBusiness;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SMSEvent {

    /**
     * These strings are the Contentful field ids and also the keys of the content map, except
     * package, which is stored under "package".
     */
    private static final String SMS_RECEIVED_LA = "receivedLa";
    private static final String SMS_RECEIVED_MESSAGE = "receivedMessage";
    private static final String SMS_NUMBER = "smsNumber";
    private static final String SMS_MESSAGE = "smsMessage";
    private static final String SMS_BANNER_URL = "bannerUrl";
    private static final String SMS_TIME_TO_SHOW_IN_MILLIS = "timeToShowInMillis";
    private static final String SMS_EXPIRATION_DATE = "expirationDate";
    private static final String SMS_ACTION_IDENTIFIER = "action";
    private static final String SMS_URL = "url";
    private static final String SMS_AUTO_SEND = "autoSend";
    private static final String SMS_ICON_URL = "iconUrl";
    private static final String SMS_SUGGESTION_TEXT = "suggestionText";
    private static final String SMS_SUGGESTION_LABEL = "suggestionLabel";
    private static final String SMS_NAME = "name";
    private static final String SMS_APP_NAME = "appName";
    private static final String SMS_PACKAGE_NAME = "packageName";
    private final String type = WidgetContent.Type.RECHARGE.toString();
    /**
     * Set to false in the constructor, though isOffline() returns the literal false rather than
     * reading this field.
     */
    private final boolean isOffline;
    /**
     * Raw map whose values are Strings plus the Boolean stored under autoSend.
     */
    private final Map content;
    private final Integer order = null;
    private String receivedLa;
    private String receivedMessage;
    private String smsNumber;
    private String smsMessage;
    private String bannerUrl;
    /**
     * Boxed so that null can reach the accessors, which treat null like zero.
     */
    private Long timeToShowInMillis;
    private Long expirationDate;
    private String action;
    private String url;
    private boolean autoSend = false;
    private String iconUrl;
    private String suggestionText;
    private String suggestionLabel;
    private String name;
    private String appName;
    private String packageName;
    private String bannerPath;

    /**
     * Stores every argument as given without validation. suggestionLabel comes before
     * suggestionText, so callers must keep that order.
     */
    public SMSEvent(String receivedLa,
                    String receivedMessage,
                    String bannerUrl,
                    long timeToShowInMillis,
                    String action,
                    String smsNumber,
                    String smsMessage,
                    String url,
                    boolean autosend,
                    String iconUrl,
                    String suggestionLabel,
                    String suggestionText,
                    String name,
                    String appName,
                    String packageName,
                    Long expirationDate,
                    Map content) {
        isOffline = false;
        this.receivedLa = receivedLa;
        this.receivedMessage = receivedMessage;
        this.smsNumber = smsNumber;
        this.smsMessage = smsMessage;
        this.bannerUrl = bannerUrl;
        this.timeToShowInMillis = timeToShowInMillis;
        this.action = action;
        this.url = url;
        this.autoSend = autosend;
        this.iconUrl = iconUrl;
        this.suggestionLabel = suggestionLabel;
        this.suggestionText = suggestionText;
        this.name = name;
        this.appName = appName;
        this.packageName = packageName;
        this.expirationDate = expirationDate;
        this.content = content;
    }

    public static SMSEvent fromRemoteData(CDAEntry cdaContentEntry) {

        Map<String, Object> fields = cdaContentEntry.getFields();
        // A missing required field makes the method return null, so callers must handle a null
        // result.
        if (fields.get(SMS_RECEIVED_LA) == null || fields.get(SMS_RECEIVED_MESSAGE) == null || fields.get(SMS_NUMBER) == null || fields.get(SMS_MESSAGE) == null) {
            return null;
        }

        WidgetBusiness widgetBusiness = new WidgetBusiness();
        String receivedLa = widgetBusiness.getStringFieldFromMap(SMS_RECEIVED_LA, fields);
        String receivedMessage = widgetBusiness.getStringFieldFromMap(SMS_RECEIVED_MESSAGE, fields);
        String bannerUrl = widgetBusiness.getStringFieldFromMap(SMS_BANNER_URL, fields);
        String action = widgetBusiness.getStringFieldFromMap(SMS_ACTION_IDENTIFIER, fields);
        String number = widgetBusiness.getStringFieldFromMap(SMS_NUMBER, fields);
        String message = widgetBusiness.getStringFieldFromMap(SMS_MESSAGE, fields);
        String urlAction = widgetBusiness.getStringFieldFromMap(SMS_URL, fields);
        boolean autoSend = false;

        if (fields.get(SMS_AUTO_SEND) != null) {
            // The field must hold a Boolean; any other type makes the cast throw
            // ClassCastException.
            autoSend = (boolean)fields.get(SMS_AUTO_SEND);
        }
        String iconUrl = widgetBusiness.getStringFieldFromMap(SMS_ICON_URL, fields);
        String suggestionLabel = widgetBusiness.getStringFieldFromMap(SMS_SUGGESTION_LABEL, fields);
        String suggestionText = widgetBusiness.getStringFieldFromMap(SMS_SUGGESTION_TEXT, fields);
        String name = widgetBusiness.getStringFieldFromMap(SMS_NAME, fields);
        String appName = widgetBusiness.getStringFieldFromMap(SMS_APP_NAME, fields);
        String packageName = widgetBusiness.getStringFieldFromMap(SMS_PACKAGE_NAME, fields);
        Map content = new HashMap();

        content.put(SMS_BANNER_URL, bannerUrl);
        content.put(SMS_RECEIVED_LA, receivedLa);
        content.put(SMS_RECEIVED_MESSAGE, receivedMessage);
        content.put(SMS_MESSAGE, message);
        content.put(SMS_NUMBER, number);
        content.put(SMS_ACTION_IDENTIFIER, action);
        content.put(SMS_URL, urlAction);
        content.put(SMS_AUTO_SEND, autoSend);
        // The second put under the same "name" key further down overwrites this one, so the map
        // ends with name and holds no appName entry.
        content.put(SMS_NAME, appName);
        content.put("package", packageName);
        content.put(SMS_ICON_URL, iconUrl);
        content.put(SMS_SUGGESTION_LABEL, suggestionLabel);
        content.put(SMS_SUGGESTION_TEXT, suggestionText);
        content.put(SMS_NAME, name);

        String timeToShowInMillisAsString = "0";
        if (fields.get(SMS_TIME_TO_SHOW_IN_MILLIS) != null) {
            // The field must be a String of digits, for example "60000", which Long.valueOf turns
            // into 60000. A non-numeric string throws NumberFormatException. An absent field stays
            // "0", which timeToShowInMillis() later replaces with its default.
            timeToShowInMillisAsString = (String)fields.get(SMS_TIME_TO_SHOW_IN_MILLIS);
        }

        String expirationDateAsString = "0";
        if (fields.get(SMS_EXPIRATION_DATE) != null) {
            // The same parsing applies here. An absent field gives 0, which expirationDate() turns
            // into a time 30 days after its first read.
            expirationDateAsString = (String)fields.get(SMS_EXPIRATION_DATE);
        }

        return new SMSEvent(
                receivedLa,
                receivedMessage,
                bannerUrl,
                Long.valueOf(timeToShowInMillisAsString),
                action,
                number,
                message,
                urlAction,
                autoSend,
                iconUrl,
                suggestionLabel,
                suggestionText,
                name,
                appName,
                packageName,
                Long.valueOf(expirationDateAsString),
                content);
    }

    public String receivedLa() {
        return receivedLa;
    }

    public String receivedMessage() {
        return receivedMessage;
    }

    public String smsNumber() {
        return smsNumber;
    }

    public String smsMessage() {
        return smsMessage;
    }

    public String bannerUrl() {
        return bannerUrl;
    }

    public long timeToShowInMillis() {
        // Null, zero or negative values are replaced by
        // WidgetContent.DEFAULT_TIME_TO_SHOW_IN_MILLIS and kept. A stored 0 therefore returns the
        // default on every read.
        if (timeToShowInMillis == null || timeToShowInMillis <= 0L) {
            timeToShowInMillis = WidgetContent.DEFAULT_TIME_TO_SHOW_IN_MILLIS;
        }
        return timeToShowInMillis;
    }

    public long expirationDate() {
        // Same rule as timeToShowInMillis, falling back to 30 days after the first read.
        if (expirationDate == null || expirationDate <= 0L) {
            // With a stored 0 and a first read at time T, the value becomes T + 2,592,000,000 ms
            // and stays fixed for later reads.
            expirationDate = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);
        }
        return expirationDate;
    }

    public String action() {
        return action;
    }

    /**
     * Null until setBannerPath is called; fromRemoteData never fills it.
     */
    public String bannerPath() {
        return this.bannerPath;
    }

    public void setBannerPath(String bannerPath) {
        this.bannerPath = bannerPath;
    }

    public String url() {
        return url;
    }

    public boolean autoSend() {
        return autoSend;
    }

    public String name() {
        return name;
    }

    public String suggestionText() {
        return suggestionText;
    }

    public String suggestionLabel() {
        return suggestionLabel;
    }

    public String iconUrl() {
        return iconUrl;
    }

    public String appName() {
        return appName;
    }

    public String packageName() {
        return packageName;
    }

    public boolean isOffline() {
        // Returns false no matter what the isOffline field holds.
        return false;
    }

    public String type() {
        return type;
    }

    /**
     * Always null, because the field is final and initialised to null.
     */
    public Integer order() {
        return order;
    }

    /**
     * Returns the stored map itself, so changes made by the caller show up in this object.
     */
    public Map content() { return content; }

}
