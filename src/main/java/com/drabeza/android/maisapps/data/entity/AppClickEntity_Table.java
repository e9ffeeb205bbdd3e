/*
 * Maps AppClickEntity to and from the SQLite table `AppClickEntity` for DBFlow. Static Property
 * objects name each column for query building, and ALL_COLUMN_PROPERTIES lists them in the same
 * order as the INSERT and UPDATE placeholders. Writes go through the bind methods, which copy the
 * entity's package-private fields into ContentValues or statement slots. Reads go through
 * loadFromCursor into an object from newInstance. The date is the only converted column: a
 * DateConverter taken from the DatabaseHolder at construction turns a Date into a Long and back.
 * The package name is the primary key that exists, update and delete select by.
 */
package com.drabeza.android.maisapps.data.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

/**
 * Click on an app
 */
public final class AppClickEntity_Table extends ModelAdapter<AppClickEntity> {
  /**
   * Primary Key
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appClickPackageName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppClickEntity.class, "appClickPackageName");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appClickAppName = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppClickEntity.class, "appClickAppName");

  /**
   * The converter is held by the adapter instance, not statically, so this getter looks up the
   * registered AppClickEntity_Table through FlowManager and returns its field; the cast assumes
   * modelClass maps to this adapter.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<Long, Date> appClickDate = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<Long, Date>(AppClickEntity.class, "appClickDate", true,
    new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(
        Class<?> modelClass) {
      return ((AppClickEntity_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
    }
  });

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appClickOrigin = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppClickEntity.class, "appClickOrigin");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> appClickInstallOrigin = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(AppClickEntity.class, "appClickInstallOrigin");

  /**
   * Order matches the column lists of the creation, insert and update queries and the slot numbers
   * used by the bind methods.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = {appClickPackageName,appClickAppName,appClickDate,appClickOrigin,appClickInstallOrigin};

  private final DateConverter global_typeConverterDateConverter;

  public AppClickEntity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Fetched once per adapter; the cast fails with ClassCastException if the holder's converter
    // for Date is of another type.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<AppClickEntity> getModelClass() {
    return AppClickEntity.class;
  }

  @Override
  public final AppClickEntity newInstance() {
    return new AppClickEntity();
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String name) {
    // Names are backtick-quoted first, so appClickDate and `appClickDate` reach the same case; any
    // other name throws IllegalArgumentException.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`appClickPackageName`": {
        return appClickPackageName;
      }
      case "`appClickAppName`": {
        return appClickAppName;
      }
      case "`appClickDate`": {
        return appClickDate;
      }
      case "`appClickOrigin`": {
        return appClickOrigin;
      }
      case "`appClickInstallOrigin`": {
        return appClickInstallOrigin;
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
      AppClickEntity model) {
    values.put("`appClickPackageName`", model.appClickPackageName != null ? model.appClickPackageName : null);
    values.put("`appClickAppName`", model.appClickAppName != null ? model.appClickAppName : null);
    // A null date is put as null without calling the converter; otherwise the converter's Long is
    // stored.
    values.put("`appClickDate`", model.appClickDate != null ? global_typeConverterDateConverter.getDBValue(model.appClickDate) : null);
    values.put("`appClickOrigin`", model.appClickOrigin != null ? model.appClickOrigin : null);
    values.put("`appClickInstallOrigin`", model.appClickInstallOrigin != null ? model.appClickInstallOrigin : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AppClickEntity model,
      int start) {
    // Slots 1 to 5 follow the column list of getCompiledStatementQuery, shifted by start; with
    // start 5 the package name goes to slot 6 and the install origin to slot 10.
    statement.bindStringOrNull(1 + start, model.appClickPackageName != null ? model.appClickPackageName : null);
    statement.bindStringOrNull(2 + start, model.appClickAppName != null ? model.appClickAppName : null);
    statement.bindNumberOrNull(3 + start, model.appClickDate != null ? global_typeConverterDateConverter.getDBValue(model.appClickDate) : null);
    statement.bindStringOrNull(4 + start, model.appClickOrigin != null ? model.appClickOrigin : null);
    statement.bindStringOrNull(5 + start, model.appClickInstallOrigin != null ? model.appClickInstallOrigin : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AppClickEntity model) {
    // Slots 1 to 5 are the SET values of getUpdateStatementQuery; slot 6 is its WHERE key.
    statement.bindStringOrNull(1, model.appClickPackageName != null ? model.appClickPackageName : null);
    statement.bindStringOrNull(2, model.appClickAppName != null ? model.appClickAppName : null);
    statement.bindNumberOrNull(3, model.appClickDate != null ? global_typeConverterDateConverter.getDBValue(model.appClickDate) : null);
    statement.bindStringOrNull(4, model.appClickOrigin != null ? model.appClickOrigin : null);
    statement.bindStringOrNull(5, model.appClickInstallOrigin != null ? model.appClickInstallOrigin : null);
    // The key is bound from the model's current package name, so only a row already holding that
    // value is updated; changing appClickPackageName on a loaded entity targets a different row.
    statement.bindStringOrNull(6, model.appClickPackageName != null ? model.appClickPackageName : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AppClickEntity model) {
    // One slot, matching the single placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.appClickPackageName != null ? model.appClickPackageName : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AppClickEntity model) {
    model.appClickPackageName = cursor.getStringOrDefault("appClickPackageName");
    model.appClickAppName = cursor.getStringOrDefault("appClickAppName");
    // The date column is looked up by index, so a missing column (-1) or an SQL NULL is passed to
    // the converter as null and getLong is never called on it.
    int index_appClickDate= cursor.getColumnIndex("appClickDate");
    if (index_appClickDate != -1 && !cursor.isNull(index_appClickDate)) {
      model.appClickDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_appClickDate));
    } else {
      model.appClickDate = global_typeConverterDateConverter.getModelValue(null);
    }
    model.appClickOrigin = cursor.getStringOrDefault("appClickOrigin");
    model.appClickInstallOrigin = cursor.getStringOrDefault("appClickInstallOrigin");
  }

  @Override
  public final boolean exists(AppClickEntity model, DatabaseWrapper wrapper) {
    // Reports whether any row matches the package-name clause from getPrimaryConditionClause.
    return SQLite.selectCountOf()
    .from(AppClickEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AppClickEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The package name alone identifies a row, matching the PRIMARY KEY in getCreationQuery.
    clause.and(appClickPackageName.eq(model.appClickPackageName));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AppClickEntity`(`appClickPackageName`,`appClickAppName`,`appClickDate`,`appClickOrigin`,`appClickInstallOrigin`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The date is stored as INTEGER holding the converter's Long; the primary key allows one row
    // per package name.
    return "CREATE TABLE IF NOT EXISTS `AppClickEntity`(`appClickPackageName` TEXT, `appClickAppName` TEXT, `appClickDate` INTEGER, `appClickOrigin` TEXT, `appClickInstallOrigin` TEXT, PRIMARY KEY(`appClickPackageName`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return  "DELETE FROM `AppClickEntity` WHERE `appClickPackageName`=?";
  }

  @Override
  public final String getTableName() {
    return "`AppClickEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list also assigns the key, bound to the same value as the WHERE slot.
    return "UPDATE `AppClickEntity` SET `appClickPackageName`=?,`appClickAppName`=?,`appClickDate`=?,`appClickOrigin`=?,`appClickInstallOrigin`=? WHERE `appClickPackageName`=?";
  }
}
