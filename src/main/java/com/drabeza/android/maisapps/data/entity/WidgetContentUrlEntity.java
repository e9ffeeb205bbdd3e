/*
 * Holds one URL-type piece of widget content as a DBFlow BaseModel: a reference to its parent
 * WidgetContentEntity, display names, image URLs and local paths, a target url, and two Boolean
 * flags. The full constructor fills every field except the id, and the getters return the fields
 * as stored.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class WidgetContentUrlEntity extends BaseModel {

    /**
     * This field is the row key, exposed through suggestionId(). The full constructor leaves it at
     * 0, so it is set only elsewhere.
     */
    long contentSuggestionId;

    WidgetContentEntity widgetContentEntity;

    String contentUrlName;

    String contentUrlPackageName;

    String contentUrlIconUrl;

    String contentUrlBannerUrl;

    String contentUrlIconPath;

    String contentUrlBannerPath;

    String contentUrlLabel;

    String contentUrlText;

    Boolean contentUrlShowIfInstalled;

    String contentUrlUrl;

    Boolean contentUrlOpenExternal;

    /**
     * With the no-arg constructor, the Boolean flags start as null rather than false, and every
     * reference field starts as null.
     */
    public WidgetContentUrlEntity() { }

    /**
     * Both flags arrive as primitives and are autoboxed, so objects built here never hold null for
     * showIfInstalled or openExternal.
     */
    public WidgetContentUrlEntity(WidgetContentEntity content, String name, String packageName, String iconUrl,
                                  String bannerUrl, String iconPath, String bannerPath, String label, String text,
                                  boolean showIfInstalled, String url, boolean openExternal) {
        this.widgetContentEntity = content;
        this.contentUrlName = name;
        this.contentUrlPackageName = packageName;
        this.contentUrlIconUrl = iconUrl;
        this.contentUrlBannerUrl = bannerUrl;
        this.contentUrlIconPath = iconPath;
        this.contentUrlBannerPath = bannerPath;
        this.contentUrlLabel = label;
        this.contentUrlText = text;
        this.contentUrlShowIfInstalled = showIfInstalled;
        this.contentUrlUrl = url;
        this.contentUrlOpenExternal = openExternal;
    }

    public long suggestionId() {
        return contentSuggestionId;
    }

    public WidgetContentEntity widgetContent() {
        return widgetContentEntity;
    }

    public String name() {
        return contentUrlName;
    }

    public String packageName() {
        return contentUrlPackageName;
    }

    public String iconUrl() {
        return contentUrlIconUrl;
    }

    public String bannerUrl() {
        return contentUrlBannerUrl;
    }

    public String iconPath() {
        return contentUrlIconPath;
    }

    public String bannerPath() {
        return contentUrlBannerPath;
    }

    public Boolean showIfInstalled() {
        return contentUrlShowIfInstalled;
    }

    public String url() {
        return contentUrlUrl;
    }

    public Boolean openExternal() {
        return contentUrlOpenExternal;
    }

}
