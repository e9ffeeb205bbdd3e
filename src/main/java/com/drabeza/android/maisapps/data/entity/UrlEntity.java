/*
 * Pairs a URL string with the SectionEntryEntity it belongs to, alongside a row id. The public
 * constructor sets both references, while the empty constructor leaves every field unset.
 */
package com.drabeza.android.maisapps.data.entity;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * DB entity
 */
@SuppressWarnings("UnusedDeclaration")
public class UrlEntity extends BaseModel {

    @SuppressWarnings("unused")
    long urlId;

    SectionEntryEntity sectionEntry;

    String url;

    /**
     * Needed for DBFlow
     */
    UrlEntity() {}

    public UrlEntity(SectionEntryEntity sectionEntry, String url) {
        this.sectionEntry = sectionEntry;
        this.url = url;
    }

    public SectionEntryEntity sectionEntry() {
        return sectionEntry;
    }

    public String url() {
        return url;
    }
}
