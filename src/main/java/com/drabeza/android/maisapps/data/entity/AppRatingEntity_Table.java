/*
 * Maps AppRatingEntity objects to and from the AppRatingEntity SQLite table for DBFlow, with
 * packageName as the primary key. Static properties describe the six columns for queries. The bind
 * methods, the cursor loader and the SQL strings all use one column order. Only installDate goes
 * through a type converter, a DateConverter held by the adapter instance whose value is stored in
 * an INTEGER column. The int and boolean fields are bound and read directly, and the boolean is
 * written as 1 or 0.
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
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class AppRatingEntity_Table extends ModelAdapter<AppRatingEntity> {
  /**
   * Primary Key
   */
  public static final Property<String> packageName = new Property<String>(AppRatingEntity.class, "packageName");

  public static final Property<String> name = new Property<String>(AppRatingEntity.class, "name");

  public static final Property<String> category = new Property<String>(AppRatingEntity.class, "category");

  public static final Property<Integer> currentRating = new Property<Integer>(AppRatingEntity.class, "currentRating");

  public static final Property<Boolean> isInContentful = new Property<Boolean>(AppRatingEntity.class, "isInContentful");

  /**
   * The DateConverter lives on the adapter instance, so this static property fetches it from the
   * adapter FlowManager has registered for the model class whenever a conversion is needed.
   */
  public static final TypeConvertedProperty<Long, Date> installDate = new TypeConvertedProperty<Long, Date>(AppRatingEntity.class, "installDate", true,
      new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(
        Class<?> modelClass) {
      return ((AppRatingEntity_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
    }
  });

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{packageName,name,category,currentRating,isInContentful,installDate};

  private final DateConverter global_typeConverterDateConverter;

  public AppRatingEntity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Looked up by Date.class from the holder and cast; the cast throws ClassCastException if the
    // converter registered for Date is not a DateConverter.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<AppRatingEntity> getModelClass() {
    return AppRatingEntity.class;
  }

  @Override
  public final AppRatingEntity newInstance() {
    return new AppRatingEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded backticks an unquoted name, so name and `name` reach the same case; an unknown
    // name throws.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`packageName`":
      return packageName;
      case "`name`":
      // The parameter is also called name, so this.name is needed to reach the static column
      // property instead of the string argument.
      return this.name;
      case "`category`":
      return category;
      case "`currentRating`":
      return currentRating;
      case "`isInContentful`":
      return isInContentful;
      case "`installDate`":
      return installDate;
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AppRatingEntity model) {
    values.put("`packageName`", model.packageName != null ? model.packageName : null);
    values.put("`name`", model.name != null ? model.name : null);
    values.put("`category`", model.category != null ? model.category : null);
    // Primitive fields cannot be null, so currentRating is put as is and isInContentful as 1 or 0,
    // with no converter.
    values.put("`currentRating`", model.currentRating);
    values.put("`isInContentful`", model.isInContentful ? 1 : 0);
    // installDate becomes the converter's Long value, or SQL NULL when the Date is null.
    values.put("`installDate`", model.installDate != null ? global_typeConverterDateConverter.getDBValue(model.installDate) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AppRatingEntity model, int start) {
    // Placeholders are start plus 1 to 6, in the order of getCompiledStatementQuery; with start 0,
    // currentRating binds to 4 and installDate to 6.
    statement.bindStringOrNull(1 + start, model.packageName != null ? model.packageName : null);
    statement.bindStringOrNull(2 + start, model.name != null ? model.name : null);
    statement.bindStringOrNull(3 + start, model.category != null ? model.category : null);
    statement.bindLong(4 + start, (long) model.currentRating);
    statement.bindLong(5 + start, model.isInContentful ? 1 : 0);
    statement.bindNumberOrNull(6 + start, model.installDate != null ? global_typeConverterDateConverter.getDBValue(model.installDate) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, AppRatingEntity model) {
    statement.bindStringOrNull(1, model.packageName != null ? model.packageName : null);
    statement.bindStringOrNull(2, model.name != null ? model.name : null);
    statement.bindStringOrNull(3, model.category != null ? model.category : null);
    statement.bindLong(4, (long) model.currentRating);
    statement.bindLong(5, model.isInContentful ? 1 : 0);
    statement.bindNumberOrNull(6, model.installDate != null ? global_typeConverterDateConverter.getDBValue(model.installDate) : null);
    // Placeholder 7 is the WHERE key of getUpdateStatementQuery, bound from the model's current
    // packageName.
    statement.bindStringOrNull(7, model.packageName != null ? model.packageName : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, AppRatingEntity model) {
    statement.bindStringOrNull(1, model.packageName != null ? model.packageName : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, AppRatingEntity model) {
    model.packageName = cursor.getStringOrDefault("packageName");
    model.name = cursor.getStringOrDefault("name");
    model.category = cursor.getStringOrDefault("category");
    // getIntOrDefault yields the default for a missing or NULL column instead of throwing.
    model.currentRating = cursor.getIntOrDefault("currentRating");
    // -1 means the column is absent from the projection; an absent or NULL column leaves
    // isInContentful false.
    int index_isInContentful = cursor.getColumnIndex("isInContentful");
    if (index_isInContentful != -1 && !cursor.isNull(index_isInContentful)) {
      model.isInContentful = cursor.getBoolean(index_isInContentful);
    } else {
      model.isInContentful = false;
    }
    int index_installDate = cursor.getColumnIndex("installDate");
    if (index_installDate != -1 && !cursor.isNull(index_installDate)) {
      model.installDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_installDate));
    } else {
      // A missing or NULL installDate is passed to the converter as null, and the converter
      // decides the resulting Date.
      model.installDate = global_typeConverterDateConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(AppRatingEntity model, DatabaseWrapper wrapper) {
    // Counts rows that match only the packageName key, using the given wrapper.
    return SQLite.selectCountOf()
    .from(AppRatingEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(AppRatingEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Holds a single equality because packageName alone is the primary key.
    clause.and(packageName.eq(model.packageName));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `AppRatingEntity`(`packageName`,`name`,`category`,`currentRating`,`isInContentful`,`installDate`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // installDate is an INTEGER column because the DateConverter stores it as a Long; the boolean
    // is an INTEGER column as well.
    return "CREATE TABLE IF NOT EXISTS `AppRatingEntity`(`packageName` TEXT, `name` TEXT, `category` TEXT, `currentRating` INTEGER, `isInContentful` INTEGER, `installDate` INTEGER, PRIMARY KEY(`packageName`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `AppRatingEntity` WHERE `packageName`=?";
  }

  @Override
  public final String getTableName() {
    return "`AppRatingEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `AppRatingEntity` SET `packageName`=?,`name`=?,`category`=?,`currentRating`=?,`isInContentful`=?,`installDate`=? WHERE `packageName`=?";
  }
}
