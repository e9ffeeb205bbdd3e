// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow, which no registry serves): adds columns to a
// model's table. Only the columns queued before onPreMigrate are added.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class AlterTableMigration<TModel> implements Migration {

    private final Class<TModel> table;
    private final List<String> columnDefinitions = new ArrayList<>();
    private final List<String> statements = new ArrayList<>();

    public AlterTableMigration(Class<TModel> table) {
        this.table = table;
    }

    public AlterTableMigration<TModel> addColumn(SQLiteType type, String columnName) {
        columnDefinitions.add(QueryBuilder.quoteIfNeeded(columnName) + " " + type.name());
        return this;
    }

    @Override
    public void onPreMigrate() {
        for (String columnDefinition : columnDefinitions) {
            statements.add("ALTER TABLE " + FlowManager.getTableName(table) + " ADD COLUMN " + columnDefinition);
        }
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        // Every queued column is added, even one the table already has, which SQLite rejects;
        // DBFlow's migration first reads the table's columns and skips those present.
        for (String statement : statements) {
            database.execSQL(statement);
        }
    }
}
