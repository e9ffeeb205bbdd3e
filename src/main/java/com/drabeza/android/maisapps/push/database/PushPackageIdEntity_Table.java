/*
 * Maps PushPackageIdEntity to the `PushPackageIdEntity` table for DBFlow. It exposes both columns
 * as query properties and binds entity fields to insert, update and delete statements in the order
 * their SQL placeholders expect. packageId is the primary key, so the existence check, the
 * update's WHERE clause and deletes all match on packageId alone. Each package therefore has at
 * most one row, and saving the same package again overwrites its pid.
 */
package com.drabeza.android.maisapps.push.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class PushPackageIdEntity_Table
        extends ModelAdapter<PushPackageIdEntity> {
    /**
     * * Holds the package id passed when receiving a notification.
     */
    public static final Property<String> packageId =
            new Property<String>(PushPackageIdEntity.class, "packageId");

    /**
     * Query property for the pid column, the second value bound on insert and update.
     */
    public static final Property<String> pid =
            new Property<String>(PushPackageIdEntity.class, "pid");

    /**
     * The order, packageId then pid, matches the column order of the insert query.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
            packageId,pid
    };

    public PushPackageIdEntity_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PushPackageIdEntity> getModelClass() {
        return PushPackageIdEntity.class;
    }

    @Override
    public final PushPackageIdEntity newInstance() {
        return new PushPackageIdEntity();
    }

    @Override
    public final Property getProperty(String name) {
        // Quoting first means plain and backtick-quoted names both match, e.g. "pid" becomes
        // "`pid`" and returns the pid property.
        name = QueryBuilder.quoteIfNeeded(name);
        switch(name) {
            case "`packageId`": {
                return packageId;
            }
            case "`pid`": {
                return pid;
            }
            default: {

                // Any name other than the two columns throws instead of returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");


            }


        }

    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values,
                                         PushPackageIdEntity model) {
        values.put("`packageId`", model.packageId);
        values.put("`pid`", model.pid);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement,
                                            PushPackageIdEntity model,
                                            int start) {
        // Positions are offset by start, so packageId and pid fill the first and second
        // placeholders after any that come before them.
        statement.bindStringOrNull(start + 1, model.packageId);
        statement.bindStringOrNull(start + 2, model.pid);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement,
                                            PushPackageIdEntity model) {
        // The first two values fill SET and the third fills WHERE with the same packageId, so an
        // update rewrites pid but keeps the row's key.
        statement.bindStringOrNull(1, model.packageId);
        statement.bindStringOrNull(2, model.pid);
        statement.bindStringOrNull(3, model.packageId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement,
                                            PushPackageIdEntity model) {
        // Only the key is bound, matching the single placeholder in the delete query.
        statement.bindStringOrNull(1, model.packageId);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor,
                                     PushPackageIdEntity model) {
        model.packageId = cursor.getStringOrDefault("packageId");
        model.pid = cursor.getStringOrDefault("pid");
    }

    @Override
    public final boolean exists(PushPackageIdEntity model,
                                DatabaseWrapper wrapper) {
        // A row exists when at least one row has this model's packageId.
        return SQLite.selectCountOf()
                .from(PushPackageIdEntity.class)
                .where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(
            PushPackageIdEntity model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The primary key is packageId alone, so pid plays no part in matching rows.
        clause.and(packageId.eq(model.packageId));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `PushPackageIdEntity`(`packageId`,`pid`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // The PRIMARY KEY on packageId allows at most one row per package.
        return "CREATE TABLE IF NOT EXISTS `PushPackageIdEntity`(`packageId` TEXT, `pid` TEXT, PRIMARY KEY(`packageId`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PushPackageIdEntity` WHERE `packageId`=?";
    }

    @Override
    public final String getTableName() {
        return "`PushPackageIdEntity`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `PushPackageIdEntity` SET `packageId`=?,`pid`=? WHERE `packageId`=?";
    }
}
