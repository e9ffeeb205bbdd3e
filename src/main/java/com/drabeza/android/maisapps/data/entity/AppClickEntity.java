/*
 * Holds one click on an app as plain package-private fields, which AppClickEntity_Table reads and
 * writes directly. The public constructor fills all five fields, and the accessors return them
 * unchanged.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * Click on an app
 */
public class AppClickEntity extends BaseModel {
    String appClickPackageName;
    String appClickAppName;

    Date appClickDate;

    String appClickOrigin;
    String appClickInstallOrigin;

    /**
     * Blank instance for AppClickEntity_Table.newInstance; loadFromCursor then sets each field.
     */
    AppClickEntity() {
    }

    public AppClickEntity(
        final String appPackage,
        final String appName,
        final Date date,
        final String clickOrigin,
        final String installOrigin
    ) {
        this.appClickPackageName = appPackage;
        this.appClickAppName = appName;
        this.appClickDate = date;
        this.appClickOrigin = clickOrigin;
        this.appClickInstallOrigin = installOrigin;
    }

    public String appPackage() {
        return appClickPackageName;
    }

    public String appName() {
        return appClickAppName;
    }

    public Date date() {
        return appClickDate;
    }

    public String clickOrigin() {
        return appClickOrigin;
    }

    public String installOrigin() {
        return appClickInstallOrigin;
    }
}
