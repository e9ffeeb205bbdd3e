/*
 * Maps AppDownloadEntity to and from the SQLite table `AppDownloadEntity` for DBFlow, with no type
 * converters, since every column is a string or the int status. Static Property objects name the
 * seven columns for queries. ALL_COLUMN_PROPERTIES, the INSERT and UPDATE queries and the bind
 * methods all use the same column order. Writes copy the entity's public fields into ContentValues
 * or statement slots, and reads fill an object from newInstance through loadFromCursor. The
 * package name is the primary key, and exists, update and delete all select rows by it.
 */
package com.drabeza.android.maisapps.data.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * App that was downloaded to install
 */
public final class AppDownloadEntity_Table extends ModelAdapter<AppDownloadEntity> {
  /**
   * Primary Key
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appDownloadPackageName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppDownloadEntity.class, "appDownloadPackageName");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appDownloadImageUrl = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppDownloadEntity.class, "appDownloadImageUrl");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appDownloadName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppDownloadEntity.class, "appDownloadName");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appDownloadApkUrl = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppDownloadEntity.class, "appDownloadApkUrl");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appDownloadCategory = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppDownloadEntity.class, "appDownloadCategory");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appDownloadOrigin = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppDownloadEntity.class, "appDownloadOrigin");

  /**
   * Integer property for the primitive status field, so written values are never null.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> appDownloadStatus = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(AppDownloadEntity.class, "appDownloadStatus");

  /**
   * Must stay aligned with the slot positions in bindToInsertStatement and bindToUpdateStatement
   * and with the column lists in the SQL strings.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = {appDownloadPackageName,appDownloadImageUrl,appDownloadName,appDownloadApkUrl,appDownloadCategory,appDownloadOrigin,appDownloadStatus};

  public AppDownloadEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<AppDownloadEntity> getModelClass() {
    return AppDownloadEntity.class;
  }

  @Override
  public final AppDownloadEntity newInstance() {
    return new AppDownloadEntity();
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String name) {
    // Names are backtick-quoted before matching, so quoted and unquoted forms both work; an
    // unknown name throws IllegalArgumentException.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`appDownloadPackageName`": {
        return appDownloadPackageName;
      }
      case "`appDownloadImageUrl`": {
        return appDownloadImageUrl;
      }
      case "`appDownloadName`": {
        return appDownloadName;
      }
      case "`appDownloadApkUrl`": {
        return appDownloadApkUrl;
      }
      case "`appDownloadCategory`": {
        return appDownloadCategory;
      }
      case "`appDownloadOrigin`": {
        return appDownloadOrigin;
      }
      case "`appDownloadStatus`": {
        return appDownloadStatus;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(
      ContentValues values,
      AppDownloadEntity model) {
    // Keys are backtick-quoted column names; a null string field is put as null.
    values.put("`appDownloadPackageName`", model.appDownloadPackageName != null ? model.appDownloadPackageName : null);
    values.put("`appDownloadImageUrl`", model.appDownloadImageUrl != null ? model.appDownloadImageUrl : null);
    values.put("`appDownloadName`", model.appDownloadName != null ? model.appDownloadName : null);
    values.put("`appDownloadApkUrl`", model.appDownloadApkUrl != null ? model.appDownloadApkUrl : null);
    values.put("`appDownloadCategory`", model.appDownloadCategory != null ? model.appDownloadCategory : null);
    values.put("`appDownloadOrigin`", model.appDownloadOrigin != null ? model.appDownloadOrigin : null);
    // A primitive int is put directly, so the row's status is never NULL.
    values.put("`appDownloadStatus`", model.appDownloadStatus);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AppDownloadEntity model,
      int start) {
    // Slots 1 to 7 follow the column list of getCompiledStatementQuery, offset by start; with
    // start 7 the package name binds slot 8 and the status binds slot 14.
    statement.bindStringOrNull(1 + start, model.appDownloadPackageName != null ? model.appDownloadPackageName : null);
    statement.bindStringOrNull(2 + start, model.appDownloadImageUrl != null ? model.appDownloadImageUrl : null);
    statement.bindStringOrNull(3 + start, model.appDownloadName != null ? model.appDownloadName : null);
    statement.bindStringOrNull(4 + start, model.appDownloadApkUrl != null ? model.appDownloadApkUrl : null);
    statement.bindStringOrNull(5 + start, model.appDownloadCategory != null ? model.appDownloadCategory : null);
    statement.bindStringOrNull(6 + start, model.appDownloadOrigin != null ? model.appDownloadOrigin : null);
    // bindLong widens the int status, and a primitive needs no null branch.
    statement.bindLong(7 + start, model.appDownloadStatus);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AppDownloadEntity model) {
    // Slots 1 to 7 are the SET values of getUpdateStatementQuery.
    statement.bindStringOrNull(1, model.appDownloadPackageName != null ? model.appDownloadPackageName : null);
    statement.bindStringOrNull(2, model.appDownloadImageUrl != null ? model.appDownloadImageUrl : null);
    statement.bindStringOrNull(3, model.appDownloadName != null ? model.appDownloadName : null);
    statement.bindStringOrNull(4, model.appDownloadApkUrl != null ? model.appDownloadApkUrl : null);
    statement.bindStringOrNull(5, model.appDownloadCategory != null ? model.appDownloadCategory : null);
    statement.bindStringOrNull(6, model.appDownloadOrigin != null ? model.appDownloadOrigin : null);
    statement.bindLong(7, model.appDownloadStatus);
    // Slot 8 is the WHERE key, bound from the current package name, so the update reaches only a
    // row whose key already equals it.
    statement.bindStringOrNull(8, model.appDownloadPackageName != null ? model.appDownloadPackageName : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AppDownloadEntity model) {
    // One slot, matching the single placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.appDownloadPackageName != null ? model.appDownloadPackageName : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AppDownloadEntity model) {
    // Each column is read by name with a default-returning getter, so no explicit index or NULL
    // check is written here, unlike the date in AppClickEntity_Table.
    model.appDownloadPackageName = cursor.getStringOrDefault("appDownloadPackageName");
    model.appDownloadImageUrl = cursor.getStringOrDefault("appDownloadImageUrl");
    model.appDownloadName = cursor.getStringOrDefault("appDownloadName");
    model.appDownloadApkUrl = cursor.getStringOrDefault("appDownloadApkUrl");
    model.appDownloadCategory = cursor.getStringOrDefault("appDownloadCategory");
    model.appDownloadOrigin = cursor.getStringOrDefault("appDownloadOrigin");
    model.appDownloadStatus = cursor.getIntOrDefault("appDownloadStatus");
  }

  @Override
  public final boolean exists(AppDownloadEntity model, DatabaseWrapper wrapper) {
    // Reports whether any row matches the package-name clause from getPrimaryConditionClause.
    return SQLite.selectCountOf()
    .from(AppDownloadEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AppDownloadEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The package name alone identifies a row, matching the PRIMARY KEY in getCreationQuery.
    clause.and(appDownloadPackageName.eq(model.appDownloadPackageName));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AppDownloadEntity`(`appDownloadPackageName`,`appDownloadImageUrl`,`appDownloadName`,`appDownloadApkUrl`,`appDownloadCategory`,`appDownloadOrigin`,`appDownloadStatus`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Status is INTEGER; the primary key on the package name keeps one download row per package.
    return "CREATE TABLE IF NOT EXISTS `AppDownloadEntity`(`appDownloadPackageName` TEXT, `appDownloadImageUrl` TEXT, `appDownloadName` TEXT, `appDownloadApkUrl` TEXT, `appDownloadCategory` TEXT, `appDownloadOrigin` TEXT, `appDownloadStatus` INTEGER, PRIMARY KEY(`appDownloadPackageName`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return  "DELETE FROM `AppDownloadEntity` WHERE `appDownloadPackageName`=?";
  }

  @Override
  public final String getTableName() {
    return "`AppDownloadEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list also assigns the key, bound to the same value as the WHERE slot.
    return "UPDATE `AppDownloadEntity` SET `appDownloadPackageName`=?,`appDownloadImageUrl`=?,`appDownloadName`=?,`appDownloadApkUrl`=?,`appDownloadCategory`=?,`appDownloadOrigin`=?,`appDownloadStatus`=? WHERE `appDownloadPackageName`=?";
  }
}
