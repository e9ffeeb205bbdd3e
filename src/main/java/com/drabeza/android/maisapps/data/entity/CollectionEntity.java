/*
 * Links a section entry to an app, with both references set by the public constructor and read
 * through accessors.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CollectionEntity extends BaseModel {

    public static final String TABLE_NAME = "CollectionEntity";

    long collectionId;

    SectionEntryEntity sectionEntry;

    AppEntity app;

    /**
     * Package-private no-argument constructor for creating an empty instance inside this package.
     */
    CollectionEntity(){

    }

    public CollectionEntity(SectionEntryEntity sectionEntry, AppEntity app) {
        this.sectionEntry = sectionEntry;
        this.app = app;
    }

    public SectionEntryEntity sectionEntry() {
        return sectionEntry;
    }

    public AppEntity app() {
        return app;
    }
}
