/*
 * Maps AppEntity objects to and from the AppEntity SQLite table for DBFlow, with appPackageName as
 * the primary key. Static Property fields name the thirteen columns for building queries.
 * ALL_COLUMN_PROPERTIES, the SQL strings and the bind methods all list those columns in one shared
 * order. Writes go through bindToInsertValues, bindToInsertStatement or bindToUpdateStatement,
 * reads go through loadFromCursor, and lookups by key go through getPrimaryConditionClause. The
 * three Boolean fields share one BooleanConverter, which the adapter fetches in its constructor
 * and the static properties reach through FlowManager, so those fields are stored as INTEGER
 * columns.
 */
package com.drabeza.android.maisapps.data.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class AppEntity_Table extends ModelAdapter<AppEntity> {
  /**
   * Primary Key
   */
  public static final Property<String> appPackageName = new Property<String>(AppEntity.class, "appPackageName");

  public static final Property<String> appName = new Property<String>(AppEntity.class, "appName");

  public static final Property<String> appIconUrl = new Property<String>(AppEntity.class, "appIconUrl");

  public static final Property<String> appPrice = new Property<String>(AppEntity.class, "appPrice");

  /**
   * Boolean in the model and Integer in the database. The converter is an instance field, so this
   * static property fetches it lazily from the adapter FlowManager has registered for the model
   * class, and that adapter must exist before the property converts anything.
   */
  public static final TypeConvertedProperty<Integer, Boolean> appIsFree = new TypeConvertedProperty<Integer, Boolean>(AppEntity.class, "appIsFree", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(
        Class<?> modelClass) {
      return ((AppEntity_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  public static final Property<String> appCategory = new Property<String>(AppEntity.class, "appCategory");

  public static final Property<String> appDescription = new Property<String>(AppEntity.class, "appDescription");

  public static final Property<String> appDeveloper = new Property<String>(AppEntity.class, "appDeveloper");

  public static final Property<String> appScreenshots = new Property<String>(AppEntity.class, "appScreenshots");

  public static final Property<String> appApkUrl = new Property<String>(AppEntity.class, "appApkUrl");

  /**
   * Converted through the same shared BooleanConverter as appIsFree; appShowOnClub below does the
   * same.
   */
  public static final TypeConvertedProperty<Integer, Boolean> appShowIfInstalled = new TypeConvertedProperty<Integer, Boolean>(AppEntity.class, "appShowIfInstalled", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(
        Class<?> modelClass) {
      return ((AppEntity_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  public static final TypeConvertedProperty<Integer, Boolean> appShowOnClub = new TypeConvertedProperty<Integer, Boolean>(AppEntity.class, "appShowOnClub", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(
        Class<?> modelClass) {
      return ((AppEntity_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  public static final Property<String> appVersionDate = new Property<String>(AppEntity.class, "appVersionDate");

  /**
   * Kept in the same order as the column list in getCompiledStatementQuery and the placeholder
   * numbers in the bind methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{appPackageName,appName,appIconUrl,appPrice,appIsFree,appCategory,appDescription,appDeveloper,appScreenshots,appApkUrl,appShowIfInstalled,appShowOnClub,appVersionDate};

  /**
   * Taken from the DatabaseHolder in the constructor and used for every Boolean read and write in
   * this adapter, including by the static properties above.
   */
  private final BooleanConverter global_typeConverterBooleanConverter;

  public AppEntity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The holder returns the converter registered for Boolean as a TypeConverter; the cast throws
    // ClassCastException if that converter is not a BooleanConverter.
    global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<AppEntity> getModelClass() {
    return AppEntity.class;
  }

  @Override
  public final AppEntity newInstance() {
    return new AppEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks to an unquoted name, so both appName and `appName` reach the
    // same case; any other name, including a column of another table, ends in the
    // IllegalArgumentException below.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`appPackageName`":
      return appPackageName;
      case "`appName`":
      return appName;
      case "`appIconUrl`":
      return appIconUrl;
      case "`appPrice`":
      return appPrice;
      case "`appIsFree`":
      return appIsFree;
      case "`appCategory`":
      return appCategory;
      case "`appDescription`":
      return appDescription;
      case "`appDeveloper`":
      return appDeveloper;
      case "`appScreenshots`":
      return appScreenshots;
      case "`appApkUrl`":
      return appApkUrl;
      case "`appShowIfInstalled`":
      return appShowIfInstalled;
      case "`appShowOnClub`":
      return appShowOnClub;
      case "`appVersionDate`":
      return appVersionDate;
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AppEntity model) {
    // Keys are backtick-quoted column names; a null field is put as an explicit null, so the
    // column receives SQL NULL rather than being left out of the values.
    values.put("`appPackageName`", model.appPackageName != null ? model.appPackageName : null);
    values.put("`appName`", model.appName != null ? model.appName : null);
    values.put("`appIconUrl`", model.appIconUrl != null ? model.appIconUrl : null);
    values.put("`appPrice`", model.appPrice != null ? model.appPrice : null);
    // A Boolean goes through the shared converter only when it is non-null; a null field stays
    // NULL in the column.
    values.put("`appIsFree`", model.appIsFree != null ? global_typeConverterBooleanConverter.getDBValue(model.appIsFree) : null);
    values.put("`appCategory`", model.appCategory != null ? model.appCategory : null);
    values.put("`appDescription`", model.appDescription != null ? model.appDescription : null);
    values.put("`appDeveloper`", model.appDeveloper != null ? model.appDeveloper : null);
    values.put("`appScreenshots`", model.appScreenshots != null ? model.appScreenshots : null);
    values.put("`appApkUrl`", model.appApkUrl != null ? model.appApkUrl : null);
    values.put("`appShowIfInstalled`", model.appShowIfInstalled != null ? global_typeConverterBooleanConverter.getDBValue(model.appShowIfInstalled) : null);
    values.put("`appShowOnClub`", model.appShowOnClub != null ? global_typeConverterBooleanConverter.getDBValue(model.appShowOnClub) : null);
    values.put("`appVersionDate`", model.appVersionDate != null ? model.appVersionDate : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AppEntity model, int start) {
    // Placeholders are 1-based and follow the column order of getCompiledStatementQuery; start
    // shifts all of them, so with start 0 the package name binds to 1 and appVersionDate to 13.
    statement.bindStringOrNull(1 + start, model.appPackageName != null ? model.appPackageName : null);
    statement.bindStringOrNull(2 + start, model.appName != null ? model.appName : null);
    statement.bindStringOrNull(3 + start, model.appIconUrl != null ? model.appIconUrl : null);
    statement.bindStringOrNull(4 + start, model.appPrice != null ? model.appPrice : null);
    // bindNumberOrNull takes the converter's Integer result, or binds NULL when the Boolean is
    // null.
    statement.bindNumberOrNull(5 + start, model.appIsFree != null ? global_typeConverterBooleanConverter.getDBValue(model.appIsFree) : null);
    statement.bindStringOrNull(6 + start, model.appCategory != null ? model.appCategory : null);
    statement.bindStringOrNull(7 + start, model.appDescription != null ? model.appDescription : null);
    statement.bindStringOrNull(8 + start, model.appDeveloper != null ? model.appDeveloper : null);
    statement.bindStringOrNull(9 + start, model.appScreenshots != null ? model.appScreenshots : null);
    statement.bindStringOrNull(10 + start, model.appApkUrl != null ? model.appApkUrl : null);
    statement.bindNumberOrNull(11 + start, model.appShowIfInstalled != null ? global_typeConverterBooleanConverter.getDBValue(model.appShowIfInstalled) : null);
    statement.bindNumberOrNull(12 + start, model.appShowOnClub != null ? global_typeConverterBooleanConverter.getDBValue(model.appShowOnClub) : null);
    statement.bindStringOrNull(13 + start, model.appVersionDate != null ? model.appVersionDate : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AppEntity model) {
    // Placeholders 1 to 13 fill the SET list of getUpdateStatementQuery in column order, with no
    // start offset.
    statement.bindStringOrNull(1, model.appPackageName != null ? model.appPackageName : null);
    statement.bindStringOrNull(2, model.appName != null ? model.appName : null);
    statement.bindStringOrNull(3, model.appIconUrl != null ? model.appIconUrl : null);
    statement.bindStringOrNull(4, model.appPrice != null ? model.appPrice : null);
    statement.bindNumberOrNull(5, model.appIsFree != null ? global_typeConverterBooleanConverter.getDBValue(model.appIsFree) : null);
    statement.bindStringOrNull(6, model.appCategory != null ? model.appCategory : null);
    statement.bindStringOrNull(7, model.appDescription != null ? model.appDescription : null);
    statement.bindStringOrNull(8, model.appDeveloper != null ? model.appDeveloper : null);
    statement.bindStringOrNull(9, model.appScreenshots != null ? model.appScreenshots : null);
    statement.bindStringOrNull(10, model.appApkUrl != null ? model.appApkUrl : null);
    statement.bindNumberOrNull(11, model.appShowIfInstalled != null ? global_typeConverterBooleanConverter.getDBValue(model.appShowIfInstalled) : null);
    statement.bindNumberOrNull(12, model.appShowOnClub != null ? global_typeConverterBooleanConverter.getDBValue(model.appShowOnClub) : null);
    statement.bindStringOrNull(13, model.appVersionDate != null ? model.appVersionDate : null);
    // Placeholder 14 is the WHERE key and reuses the model's current package name, so the matched
    // row is the one with this key and the SET of appPackageName writes the same value back.
    statement.bindStringOrNull(14, model.appPackageName != null ? model.appPackageName : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AppEntity model) {
    // Binds the only placeholder of getDeleteStatementQuery, so the delete removes just the row
    // whose key equals the model's package name.
    statement.bindStringOrNull(1, model.appPackageName != null ? model.appPackageName : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AppEntity model) {
    // String columns use getStringOrDefault, which yields the default when the column is missing
    // from the cursor or is NULL, so a partial projection still loads.
    model.appPackageName = cursor.getStringOrDefault("appPackageName");
    model.appName = cursor.getStringOrDefault("appName");
    model.appIconUrl = cursor.getStringOrDefault("appIconUrl");
    model.appPrice = cursor.getStringOrDefault("appPrice");
    // getColumnIndex returns -1 when the column is not in the cursor's projection; that case and a
    // NULL value both take the else branch.
    int index_appIsFree = cursor.getColumnIndex("appIsFree");
    if (index_appIsFree != -1 && !cursor.isNull(index_appIsFree)) {
      model.appIsFree = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_appIsFree));
    } else {
      // Passes null to the converter rather than assigning a value here, so the converter decides
      // what a missing or NULL column becomes.
      model.appIsFree = global_typeConverterBooleanConverter.getModelValue(null);
    }
    model.appCategory = cursor.getStringOrDefault("appCategory");
    model.appDescription = cursor.getStringOrDefault("appDescription");
    model.appDeveloper = cursor.getStringOrDefault("appDeveloper");
    model.appScreenshots = cursor.getStringOrDefault("appScreenshots");
    model.appApkUrl = cursor.getStringOrDefault("appApkUrl");
    int index_appShowIfInstalled = cursor.getColumnIndex("appShowIfInstalled");
    if (index_appShowIfInstalled != -1 && !cursor.isNull(index_appShowIfInstalled)) {
      model.appShowIfInstalled = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_appShowIfInstalled));
    } else {
      model.appShowIfInstalled = global_typeConverterBooleanConverter.getModelValue(null);
    }
    int index_appShowOnClub = cursor.getColumnIndex("appShowOnClub");
    if (index_appShowOnClub != -1 && !cursor.isNull(index_appShowOnClub)) {
      model.appShowOnClub = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_appShowOnClub));
    } else {
      model.appShowOnClub = global_typeConverterBooleanConverter.getModelValue(null);
    }
    model.appVersionDate = cursor.getStringOrDefault("appVersionDate");
  }

  @Override
  public final boolean exists(AppEntity model, DatabaseWrapper wrapper) {
    // Runs a count query filtered by getPrimaryConditionClause on the given wrapper, so the result
    // depends only on the appPackageName key and not on the other fields.
    return SQLite.selectCountOf()
    .from(AppEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AppEntity model) {
    // Builds a new clause on each call, holding a single equality on appPackageName because that
    // column alone forms the primary key.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(appPackageName.eq(model.appPackageName));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Thirteen placeholders, in the same column order as ALL_COLUMN_PROPERTIES and
    // bindToInsertStatement.
    return "INSERT INTO `AppEntity`(`appPackageName`,`appName`,`appIconUrl`,`appPrice`,`appIsFree`,`appCategory`,`appDescription`,`appDeveloper`,`appScreenshots`,`appApkUrl`,`appShowIfInstalled`,`appShowOnClub`,`appVersionDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes a repeated creation do nothing. Boolean fields become INTEGER columns,
    // and the PRIMARY KEY on appPackageName is the column that exists, update and delete match
    // against.
    return "CREATE TABLE IF NOT EXISTS `AppEntity`(`appPackageName` TEXT, `appName` TEXT, `appIconUrl` TEXT, `appPrice` TEXT, `appIsFree` INTEGER, `appCategory` TEXT, `appDescription` TEXT, `appDeveloper` TEXT, `appScreenshots` TEXT, `appApkUrl` TEXT, `appShowIfInstalled` INTEGER, `appShowOnClub` INTEGER, `appVersionDate` TEXT, PRIMARY KEY(`appPackageName`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AppEntity` WHERE `appPackageName`=?";
  }

  @Override
  public final String getTableName() {
    return "`AppEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Fourteen placeholders, the thirteen SET values followed by the WHERE key, which
    // bindToUpdateStatement binds in that order.
    return "UPDATE `AppEntity` SET `appPackageName`=?,`appName`=?,`appIconUrl`=?,`appPrice`=?,`appIsFree`=?,`appCategory`=?,`appDescription`=?,`appDeveloper`=?,`appScreenshots`=?,`appApkUrl`=?,`appShowIfInstalled`=?,`appShowOnClub`=?,`appVersionDate`=? WHERE `appPackageName`=?";
  }
}
