/*
 * Adds a TEXT column named sectionEntryAdsUrl to the table behind SectionEntryEntity when DBFlow
 * runs this migration, so rows already stored get NULL in it.
 */
package com.drabeza.android.maisapps.data.migration;

import com.drabeza.android.maisapps.data.entity.SectionEntryEntity;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Version10to11SectionEntryEntityMigration extends AlterTableMigration<SectionEntryEntity> {

    public Version10to11SectionEntryEntityMigration() {
        super(SectionEntryEntity.class);
    }

    @Override
    public void onPreMigrate() {

        // addColumn only records the column; the ALTER TABLE statement itself is issued by the
        // base migration.
        addColumn(SQLiteType.TEXT, "sectionEntryAdsUrl");

        super.onPreMigrate();
    }

}
