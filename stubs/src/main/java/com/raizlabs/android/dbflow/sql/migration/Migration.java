// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): one step of a
// database upgrade. onPreMigrate prepares it, migrate runs it inside the upgrade's transaction.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public interface Migration {

    void onPreMigrate();

    void migrate(DatabaseWrapper database);
}
