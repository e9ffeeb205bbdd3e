/*
 * Adds a TEXT column named pushId to the table behind NotificationEntity when DBFlow runs this
 * migration, so rows already stored get NULL in it.
 */
package com.drabeza.android.maisapps.data.migration;

import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Version9to10NotificationEntityMigration extends AlterTableMigration<NotificationEntity> {

    public Version9to10NotificationEntityMigration() {
        super(NotificationEntity.class);
    }

    @Override
    public void onPreMigrate() {

        // Only queued here; the ALTER TABLE statement is issued by the base migration.
        addColumn(SQLiteType.TEXT, "pushId");

        super.onPreMigrate();
    }

}
