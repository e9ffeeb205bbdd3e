/*
 * A DBFlow row holding a packageId and its pid, converted to and from the immutable PushPackageId
 * model by copying both fields.
 */
package com.drabeza.android.maisapps.push.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Store a packageId. Uses {@link PushPackageId} as a model.
 */
public class PushPackageIdEntity extends BaseModel {

    String packageId;

    String pid;

    /**
     * Used by the table adapter's newInstance before loadFromCursor fills the fields.
     */
    PushPackageIdEntity() {
    }

    private PushPackageIdEntity(String packageId, String pid) {
        this.packageId = packageId;
        this.pid = pid;
    }

    public PushPackageId toModel() {
        return new PushPackageId(this.packageId, this.pid);
    }

    public static PushPackageIdEntity fromModel(PushPackageId pi) {
        return new PushPackageIdEntity(pi.packageId, pi.pid);
    }

}
