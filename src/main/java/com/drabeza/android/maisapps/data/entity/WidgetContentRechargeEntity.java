/*
 * Holds the data for one recharge item of a widget content: texts for a received message and an
 * SMS, banner and icon URLs with their paths, an action with its URL and auto-send flag, a
 * suggestion label and text, and names. It extends DBFlow's BaseModel, so instances can be saved
 * and loaded through the library. The fields are package-private, so code in this package can read
 * and write them directly, and the no-argument methods only return them.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class WidgetContentRechargeEntity extends BaseModel {

    /**
     * Neither constructor sets this, so it stays 0 until assigned from outside this class.
     */
    long contentRechargeId;

    /**
     * Holds a reference to the owning content object, not a copy.
     */
    WidgetContentEntity widgetContentEntity;

    // Content
    String contentRechargeReceivedMessage;
    String contentRechargeReceivedLa;

    String contentRechargeSmsMessage;
    String contentRechargeSmsNumber;

    // Banner
    String contentRechargeBannerUrl;
    String contentRechargeBannerPath;

    // Action
    String contentRechargeAction;
    String contentRechargeUrl;
    boolean contentRechargeAutoSend;

    // Icon
    String contentRechargeIconUrl;
    String contentRechargeIconPath;

    // Suggestion
    String contentRechargeSuggestionLabel;
    String contentRechargeSuggestionText;

    String contentRechargeName;
    String contentRechargeAppName;
    String contentRechargePackageName;

    /**
     * Leaves every field at its default: null strings, id 0 and autoSend false.
     */
    public WidgetContentRechargeEntity() {
    }

    /**
     * Parameters are ordered differently from the fields, with contentRechargeAction second right
     * after the content entity, so positional callers must follow this list rather than the field
     * order; no argument is checked for null.
     */
    public WidgetContentRechargeEntity(final WidgetContentEntity widgetContentEntity,
                                       final String contentRechargeAction,

                                       final String contentRechargeReceivedMessage,
                                       final String contentRechargeReceivedLa,

                                       final String contentRechargeSmsMessage,
                                       final String contentRechargeSmsNumber,

                                       final String contentRechargeBannerUrl,
                                       final String contentRechargeBannerPath,

                                       final String contentRechargeUrl,
                                       final boolean contentRechargeAutoSend,

                                       final String contentRechargeIconUrl,
                                       final String contentRechargeIconPath,

                                       final String contentRechargeSuggestionLabel,
                                       final String contentRechargeSuggestionText,

                                       final String contentRechargeName,
                                       final String contentRechargeAppName,
                                       final String contentRechargePackageName) {
        // Assigns every field except contentRechargeId.
        this.widgetContentEntity = widgetContentEntity;
        this.contentRechargeReceivedMessage = contentRechargeReceivedMessage;
        this.contentRechargeReceivedLa = contentRechargeReceivedLa;
        this.contentRechargeSmsMessage = contentRechargeSmsMessage;
        this.contentRechargeSmsNumber = contentRechargeSmsNumber;
        this.contentRechargeBannerUrl = contentRechargeBannerUrl;
        this.contentRechargeBannerPath = contentRechargeBannerPath;
        this.contentRechargeAction = contentRechargeAction;
        this.contentRechargeUrl = contentRechargeUrl;
        this.contentRechargeAutoSend = contentRechargeAutoSend;
        this.contentRechargeIconUrl = contentRechargeIconUrl;
        this.contentRechargeIconPath = contentRechargeIconPath;
        this.contentRechargeSuggestionLabel = contentRechargeSuggestionLabel;
        this.contentRechargeSuggestionText = contentRechargeSuggestionText;
        this.contentRechargeName = contentRechargeName;
        this.contentRechargeAppName = contentRechargeAppName;
        this.contentRechargePackageName = contentRechargePackageName;
    }

    /**
     * Returns the stored reference itself, so changes made through it reach the content this
     * object points to.
     */
    public WidgetContentEntity widgetContent() {
        return widgetContentEntity;
    }

    public String bannerPath() {
        return contentRechargeBannerPath;
    }

    public String bannerUrl() {
        return contentRechargeBannerUrl;
    }

    public String receivedLa() {
        return contentRechargeReceivedLa;
    }

    public String receivedMessage() {
        return contentRechargeReceivedMessage;
    }

    public String smsMessage() {
        return contentRechargeSmsMessage;
    }

    public String smsNumber() {
        return contentRechargeSmsNumber;
    }

    public String action() {
        return contentRechargeAction;
    }

    public String url() {
        return contentRechargeUrl;
    }

    /**
     * False unless set through the full constructor or directly from this package.
     */
    public boolean autoSend() {
        return contentRechargeAutoSend;
    }

    public String iconUrl() {
        return contentRechargeIconUrl;
    }

    public String iconPath() {
        return contentRechargeIconPath;
    }

    public String suggestionLabel() {
        return contentRechargeSuggestionLabel;
    }

    public String suggestionText() {
        return contentRechargeSuggestionText;
    }

    public String name() {
        return contentRechargeName;
    }

    public String appName() {
        return contentRechargeAppName;
    }

    public String packageName() {
        return contentRechargePackageName;
    }

    /**
     * Returns 0 for instances built by either constructor until the id is set.
     */
    public long rechargeId() {
        return contentRechargeId;
    }
}
