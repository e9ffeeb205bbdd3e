/*
 * Holds one entry of a named section: its position, image URL, metadata map, type, name,
 * show-if-installed flag, ads URL and row id. Builder fixes section and order up front and sets
 * the rest through chained setters before build() calls the private constructor.
 * SectionEntryEntity_Table creates empty instances with the no-argument constructor, then reads
 * and writes the package-private fields directly to save and load rows.
 */
package com.drabeza.android.maisapps.data.entity;

import android.database.sqlite.SQLiteDatabase;

import com.drabeza.android.maisapps.util.DatabaseUtil;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Map;

/**
 * POJO describing a "Mais apps" section entry
 */
@SuppressWarnings({"UnusedDeclaration", "SpellCheckingInspection"})
public class SectionEntryEntity extends BaseModel {

    // Must match the column name in SectionEntryEntity_Table's creation query, because
    // sectionEntryAdsUrlColumnExists looks the column up by this string.
    public static final String SECTION_ENTRY_ADS_URL_COLUMN_NAME = "sectionEntryAdsUrl";

    // Unquoted, unlike the backtick-quoted name returned by the adapter's getTableName.
    private static final String TABLE_NAME = "SectionEntryEntity";

    @SuppressWarnings("unused")
    long sectionEntryId;
    String sectionName;
    // With sectionName this forms the table's unique pair, so saving another entry with the same
    // pair replaces the stored row.
    Integer sectionEntryOrderInSection;
    String sectionEntryImageUrl;
    Map sectionEntryMetadata;
    String sectionEntryType;
    String sectionEntryName;
    // Boxed so a row can hold NULL; entries made through Builder always get a non-null value
    // because the constructor takes a primitive.
    Boolean sectionEntryShowIfInstalled;
    String sectionEntryAdsUrl;

    /**
     * Needed for DBFlow
     */
    SectionEntryEntity() {
    }

    private SectionEntryEntity(
        String sectionName,
        Integer sectionEntryOrderInSection,
        String sectionEntryImageUrl,
        Map sectionEntryMetadata,
        String sectionEntryType,
        String sectionEntryName,
        boolean sectionEntryShowIfInstalled,
        String sectionEntryAdsUrl) {

        this.sectionName = sectionName;
        this.sectionEntryOrderInSection = sectionEntryOrderInSection;
        this.sectionEntryImageUrl = sectionEntryImageUrl;
        this.sectionEntryMetadata = sectionEntryMetadata;
        this.sectionEntryType = sectionEntryType;
        this.sectionEntryName = sectionEntryName;
        this.sectionEntryShowIfInstalled = sectionEntryShowIfInstalled;
        this.sectionEntryAdsUrl = sectionEntryAdsUrl;
    }

    public long id() {
        return sectionEntryId;
    }

    public String section() {
        return sectionName;
    }

    public Integer order() {
        return sectionEntryOrderInSection;
    }

    public String imageUrl() {
        return sectionEntryImageUrl;
    }

    public Map metadata() {
        return sectionEntryMetadata;
    }

    public String type() {
        return sectionEntryType;
    }

    public String name() {
        return sectionEntryName;
    }

    // Unboxes the field, so it throws NullPointerException when the field is null.
    public boolean showIfInstalled() {
        return sectionEntryShowIfInstalled;
    }

    public String adsUrl() {
        return sectionEntryAdsUrl;
    }

    public static boolean sectionEntryAdsUrlColumnExists(SQLiteDatabase database) {
        return DatabaseUtil.columnExists(database, TABLE_NAME, SECTION_ENTRY_ADS_URL_COLUMN_NAME);
    }

    public static class Builder {

        private String mSection;
        private Integer mOrder;
        private String mImageUrl;
        private Map mMetadata;
        private String mType;
        private String mName;
        private boolean mShowIfInstalled;
        private String mAdsUrl;

        /**
         * Section and order are required because they form the unique key; if their setters are
         * not called, showIfInstalled stays false and the other fields stay null.
         */
        public Builder(String section, Integer order) {
            mSection = section;
            mOrder = order;
        }

        public SectionEntryEntity build() {
            return new SectionEntryEntity(
                mSection,
                mOrder,
                mImageUrl,
                mMetadata,
                mType,
                mName,
                mShowIfInstalled,
                mAdsUrl);
        }

        public Builder imageUrl(String imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public Builder metadata(Map metadata) {
            mMetadata = metadata;
            return this;
        }

        public Builder type(String type) {
            mType = type;
            return this;
        }

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public Builder showIfInstalled(boolean showIfInstalled) {
            mShowIfInstalled = showIfInstalled;
            return this;
        }

        public Builder adsUrl(String adsUrl) {
            mAdsUrl = adsUrl;
            return this;
        }
    }
}
