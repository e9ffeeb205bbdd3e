/*
 * Holds one app download as public fields that AppDownloadEntity_Table reads and writes directly.
 * The no-argument constructor serves the adapter's newInstance, and the public one sets all seven
 * fields.
 */
package com.drabeza.android.maisapps.data.entity;

import com.drabeza.android.maisapps.data.model.AppDownload;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * App that was downloaded to install
 */
public class AppDownloadEntity extends BaseModel {
    public String appDownloadPackageName;

    public String appDownloadImageUrl;
    public String appDownloadName;
    public String appDownloadApkUrl;
    public String appDownloadCategory;
    public String appDownloadOrigin;
    /**
     * Primitive, so it is never null and is stored as an INTEGER column.
     */
    public int appDownloadStatus;

    AppDownloadEntity() {
    }

    public AppDownloadEntity(
        final String appPackage,
        final String appImageUrl,
        final String appName,
        final String apkUrl,
        final String category,
        final String origin,
        final int status
    ) {
        this.appDownloadPackageName = appPackage;
        this.appDownloadImageUrl = appImageUrl;
        this.appDownloadName = appName;
        this.appDownloadApkUrl = apkUrl;
        this.appDownloadCategory = category;
        this.appDownloadOrigin = origin;
        this.appDownloadStatus = status;
    }

    /**
     * Builds one entity per AppDownload in list order into a new ArrayList; an empty input gives
     * an empty list, and a null input throws NullPointerException at the loop.
     */
    public static List<AppDownloadEntity> createListUsingModel(final List<AppDownload> appDownloadList) {
        List<AppDownloadEntity> appDownloadEntities = new ArrayList<>();
        for (AppDownload appDownload : appDownloadList) {
            appDownloadEntities.add(new AppDownloadEntity(appDownload.packageName, appDownload.imageUrl,
                appDownload.name, appDownload.apkUrl, appDownload.origin, appDownload.category, appDownload.status));
        }
        return appDownloadEntities;
    }
}
