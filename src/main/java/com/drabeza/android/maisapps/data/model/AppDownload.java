/*
 * Describes one app download with its status and origin, built either from stored download
 * entities or from App objects, which are all tagged with the ONBOARDING origin and the RUNNING
 * status.
 */
package com.drabeza.android.maisapps.data.model;

import com.drabeza.android.maisapps.data.entity.AppDownloadEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppDownload implements Serializable {

    public final String imageUrl;
    public final String name;
    public final String packageName;
    public final String apkUrl;
    public final String category;
    public final String origin;
    /**
     * Compared against the Status codes 0 to 3; values copied from entities are not checked
     * against that range.
     */
    public final int status;

    /**
     * Argument order starts with packageName and then imageUrl, which differs from the field order
     * above.
     */
    public AppDownload(String packageName, String imageUrl, String name, String apkUrl,
                       String category, String origin, int status) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.packageName = packageName;
        this.apkUrl = apkUrl;
        this.category = category;
        this.origin = origin;
        this.status = status;
    }

    /**
     * Copies each entity's fields one to one, keeping the input order; an empty list gives an
     * empty list.
     */
    public static List<AppDownload> createListUsingEntities(List<AppDownloadEntity> appDownloadEntities) {
        List<AppDownload> appDownloads = new ArrayList<>();
        for (AppDownloadEntity appDownloadEntity : appDownloadEntities) {
            appDownloads.add(new AppDownload(appDownloadEntity.appDownloadPackageName,
                    appDownloadEntity.appDownloadImageUrl,
                    appDownloadEntity.appDownloadName,
                    appDownloadEntity.appDownloadApkUrl,
                    appDownloadEntity.appDownloadCategory,
                    appDownloadEntity.appDownloadOrigin,
                    appDownloadEntity.appDownloadStatus));
        }
        return appDownloads;
    }

    /**
     * Each app's iconUrl becomes the download's imageUrl, and every entry starts as RUNNING with
     * origin ONBOARDING; the result is a new list with the same size and order.
     */
    public static ArrayList<AppDownload> createListUsingApps(ArrayList<App> apps) {
        ArrayList<AppDownload> appDownloads = new ArrayList<>();
        for (App app : apps) {
            appDownloads.add(new AppDownload(app.packageName,
                    app.iconUrl,
                    app.name,
                    app.apkUrl,
                    app.category,
                    Origin.ONBOARDING,
                    Status.RUNNING));
        }
        return appDownloads;
    }

    /**
     * Inner classes used only as holders of constants; nothing here creates instances of them.
     */
    public class Origin {
        public static final String ONBOARDING = "ONBOARDING";
    }

    public class Status {
        public static final int RUNNING = 0;
        public static final int COMPLETED = 1;
        public static final int FAILED = 2;
        public static final int INSTALLED = 3;
    }
}
