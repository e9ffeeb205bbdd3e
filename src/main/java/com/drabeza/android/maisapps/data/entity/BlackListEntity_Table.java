/*
 * Maps BlackListEntity objects to and from a SQLite table that has one TEXT column, packageName,
 * which is also the primary key. The static packageName property serves both typed DBFlow queries
 * and the name lookup in getProperty. The bind methods fill the ? placeholders of the SQL strings
 * returned at the bottom, so their positions must follow those strings. loadFromCursor reads a row
 * back into a model. exists, delete and update all find the row only by packageName.
 */
package com.drabeza.android.maisapps.data.entity;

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

public final class BlackListEntity_Table extends ModelAdapter<BlackListEntity> {
  /**
   * Primary Key
   */
  public static final Property<String> packageName = new Property<String>(BlackListEntity.class, "packageName");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {packageName};

  public BlackListEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BlackListEntity> getModelClass() {
    return BlackListEntity.class;
  }

  @Override
  public final BlackListEntity newInstance() {
    return new BlackListEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets callers pass either packageName or `packageName`; any other name throws
    // IllegalArgumentException.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`packageName`": {
        return packageName;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, BlackListEntity model) {
    // Keys carry backticks so they match the quoted column names used in the SQL strings below.
    values.put("`packageName`", model.packageName);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BlackListEntity model,
      int start) {
    // start counts parameters already bound, and SQLite placeholders are 1-based: with start 0 the
    // value fills the single ? of getCompiledStatementQuery.
    statement.bindStringOrNull(start + 1, model.packageName);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BlackListEntity model) {
    // The update SQL is SET `packageName`=? WHERE `packageName`=?, so the same current value fills
    // both slots; the WHERE side therefore matches the model's present key, not any earlier one.
    statement.bindStringOrNull(1, model.packageName);
    statement.bindStringOrNull(2, model.packageName);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BlackListEntity model) {
    // Fills the single ? of getDeleteStatementQuery with the key.
    statement.bindStringOrNull(1, model.packageName);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BlackListEntity model) {
    model.packageName = cursor.getStringOrDefault("packageName");
  }

  @Override
  public final boolean exists(BlackListEntity model, DatabaseWrapper wrapper) {
    // Builds a count query restricted by getPrimaryConditionClause and reports whether it returns
    // data, which tells a save whether to update or insert.
    return SQLite.selectCountOf()
    .from(BlackListEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BlackListEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(packageName.eq(model.packageName));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BlackListEntity`(`packageName`) VALUES (?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run on every database open without failing once the table is
    // present.
    return "CREATE TABLE IF NOT EXISTS `BlackListEntity`(`packageName` TEXT, PRIMARY KEY(`packageName`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BlackListEntity` WHERE `packageName`=?";
  }

  @Override
  public final String getTableName() {
    return "`BlackListEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BlackListEntity` SET `packageName`=? WHERE `packageName`=?";
  }
}
