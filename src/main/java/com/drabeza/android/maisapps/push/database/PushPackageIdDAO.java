/*
 * Reads, writes and deletes rows that pair a package id with a push pid, converting between
 * PushPackageIdEntity rows and PushPackageId models. The placeholder pid "pid_is_null" is used
 * both when a row is missing and when an empty pid is saved, so callers cannot tell the two cases
 * apart by the pid.
 */
package com.drabeza.android.maisapps.push.database;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for {@link PushPackageId} data
 */
public class PushPackageIdDAO {

    public List<PushPackageId> getPushPackageIdList() {

        final List<PushPackageId> packageIds = new ArrayList<>();

        List<PushPackageIdEntity> entities = new Select()
                .from(PushPackageIdEntity.class).queryList();

        for (PushPackageIdEntity entity : entities) {
            packageIds.add(entity.toModel());
        }

        return packageIds;
    }

    /**
     * Never returns null: a missing row yields a new model with the placeholder pid.
     */
    public PushPackageId getPushPackageIdByPackageId(String packageId) {
        PushPackageIdEntity push = new Select()
                .from(PushPackageIdEntity.class)
                .where(PushPackageIdEntity_Table.packageId.eq(packageId))
                .querySingle();

        if (push != null) {
            return push.toModel();
        }

        return new PushPackageId(packageId, "pid_is_null");
    }

    public void savePushPackageId(String packageId, String pid) {
        // A null or empty pid is stored as the same placeholder that the getter returns for
        // missing rows.
        if (TextUtils.isEmpty(pid)) {
            pid = "pid_is_null";
        }

        savePushPackageId(new PushPackageId(packageId, pid));
    }

    private void savePushPackageId(PushPackageId data) {
        PushPackageIdEntity entity = PushPackageIdEntity.fromModel(data);

        entity.save();
    }

    /**
     * Deletion matches only on packageId, so for an unknown package the placeholder model deletes
     * nothing.
     */
    public void deletePushPackageIdByPackageId(String packageId) {
        PushPackageIdEntity
                .fromModel(getPushPackageIdByPackageId(packageId))
                .delete();
    }
}
