/*
 * Reads AppDownloadEntity rows from the maisapps_db database through DBFlow queries filtered by
 * origin, status, APK URL or package name. Origin results are turned into AppDownload models,
 * while the other queries hand back the entities themselves or a yes/no answer. Status is compared
 * as a plain integer.
 */
package com.drabeza.android.maisapps.data.dao;

import com.drabeza.android.maisapps.data.entity.AppDownloadEntity;
import com.drabeza.android.maisapps.data.entity.AppDownloadEntity_Table;
import com.drabeza.android.maisapps.data.model.AppDownload;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.util.CollectionUtils;

public class AppDownloadDAO extends Dao {
    public AppDownloadDAO() {
        super("maisapps_db");
    }

    /**
     * Returns an empty list, never null, when no rows match, because the model conversion runs
     * only for a non-empty result.
     */
    public List<AppDownload> fetchListOfAppDownloadsByOrigin(String appDownloadOrigin) {
        List<AppDownload> appDownloads = new ArrayList<>();
        List<AppDownloadEntity> entities = new Select()
                .from(AppDownloadEntity.class)
                .where(AppDownloadEntity_Table.appDownloadOrigin.eq(appDownloadOrigin))
                .queryList();

        if (!CollectionUtils.isEmpty(entities)) {
            appDownloads = AppDownload.createListUsingEntities(entities);
        }
        return appDownloads;
    }

    public List<AppDownloadEntity> fetchListOfEntitiesByStatus(int status) {
        List<AppDownloadEntity> entities = new ArrayList<>();
        // The query result is copied into a new ArrayList that the caller owns.
        entities.addAll(new Select()
                        .from(AppDownloadEntity.class)
                        .where(AppDownloadEntity_Table.appDownloadStatus.eq(status))
                        .queryList()
        );
        return entities;
    }

    /**
     * Returns every row whose status is anything other than 3.
     */
    public List<AppDownloadEntity> fetchListOfNotInstalledApps() {
        List<AppDownloadEntity> entities = new ArrayList<>();
        entities.addAll(new Select()
                        .from(AppDownloadEntity.class)
                        .where(AppDownloadEntity_Table.appDownloadStatus
                                       .isNot(3))
                        .queryList()
        );
        return entities;
    }

    public AppDownloadEntity fetchByUrl(String url) {
        // Returns null when no row has this APK URL, and only one row when several do.
        return new Select()
                .from(AppDownloadEntity.class)
                .where(AppDownloadEntity_Table.appDownloadApkUrl.eq(url))
                .querySingle();
    }

    public AppDownloadEntity fetchByPackage(String packageName) {
        return new Select()
                .from(AppDownloadEntity.class)
                .where(AppDownloadEntity_Table.appDownloadPackageName.eq(packageName))
                .querySingle();
    }

    /**
     * True as soon as one row with status 2 exists; the row itself is discarded.
     */
    public boolean checkIfAnyFailedDownload() {
        return new Select()
                       .from(AppDownloadEntity.class)
                       .where(AppDownloadEntity_Table.appDownloadStatus.eq(2))
                       .querySingle() != null;
    }
}
