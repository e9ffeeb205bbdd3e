/*
 * Holds one suggestion item attached to a WidgetContentEntity as a DBFlow BaseModel. The fields
 * are package-private, so a table adapter in this package can read and write them directly.
 * Outside code sets them only through the full constructor and reads them through the accessors,
 * most of which return the field as is.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class WidgetContentSuggestionEntity extends BaseModel {

    /**
     * Stays 0 until an id is assigned. The full constructor does not set it.
     */
    long contentSuggestionId;

    /**
     * The parent content item. It is null after the no-argument constructor.
     */
    WidgetContentEntity widgetContentEntity;

    String contentSuggestionName;
    String contentSuggestionPackageName;
    String contentSuggestionIconUrl;
    String contentSuggestionBannerUrl;
    String contentSuggestionIconPath;
    String contentSuggestionBannerPath;
    String contentSuggestionLabel;
    String contentSuggestionText;
    /**
     * This field is a boxed Boolean. It stays null after the no-argument constructor, so
     * showIfInstalled() can return null. The full constructor boxes a primitive, so it is never
     * null there.
     */
    Boolean contentSuggestionShowIfInstalled;

    /**
     * Leaves every field at its default: the id 0 and every reference null.
     */
    public WidgetContentSuggestionEntity() {
    }

    /**
     * Sets every field except contentSuggestionId.
     */
    public WidgetContentSuggestionEntity(WidgetContentEntity widgetContentEntity, String contentSuggestionName, String contentSuggestionPackageName, String contentSuggestionIconUrl, String contentSuggestionBannerUrl, String contentSuggestionIconPath, String contentSuggestionBannerPath, String contentSuggestionLabel, String contentSuggestionText, boolean contentSuggestionShowIfInstalled) {
        this.widgetContentEntity = widgetContentEntity;
        this.contentSuggestionName = contentSuggestionName;
        this.contentSuggestionPackageName = contentSuggestionPackageName;
        this.contentSuggestionIconUrl = contentSuggestionIconUrl;
        this.contentSuggestionBannerUrl = contentSuggestionBannerUrl;
        this.contentSuggestionIconPath = contentSuggestionIconPath;
        this.contentSuggestionBannerPath = contentSuggestionBannerPath;
        this.contentSuggestionLabel = contentSuggestionLabel;
        this.contentSuggestionText = contentSuggestionText;
        this.contentSuggestionShowIfInstalled = contentSuggestionShowIfInstalled;
    }

    public long suggestionId() {
        return contentSuggestionId;
    }


    public WidgetContentEntity widgetContent() {
        return widgetContentEntity;
    }

    public String name() {
        return contentSuggestionName;
    }

    public String packageName() {
        return contentSuggestionPackageName;
    }

    public String iconUrl() {
        return contentSuggestionIconUrl;
    }

    public String bannerUrl() {
        return contentSuggestionBannerUrl;
    }

    public String iconPath() {
        return contentSuggestionIconPath;
    }

    public String bannerPath() {
        return contentSuggestionBannerPath;
    }

    /**
     * The result may be null when the object was built with the no-argument constructor and the
     * field was never set; unboxing it would then throw.
     */
    public Boolean showIfInstalled() {
        return contentSuggestionShowIfInstalled;
    }
}
