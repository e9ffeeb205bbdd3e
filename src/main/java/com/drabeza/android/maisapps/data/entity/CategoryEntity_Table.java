/*
 * Persists CategoryEntity in a three-column table keyed by categoryId. The Boolean selected flag
 * is stored as INTEGER through a BooleanConverter that the constructor takes from the
 * DatabaseHolder. Each bind method turns a non-null flag into its database value and binds a null
 * flag as NULL, while loadFromCursor passes the stored number back through the same converter. The
 * static categoryIsSelected property reaches that converter through the adapter registered with
 * FlowManager, so typed queries convert values the same way the binds do.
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

public final class CategoryEntity_Table extends ModelAdapter<CategoryEntity> {
  /**
   * Primary Key
   */
  public static final Property<String> categoryId = new Property<String>(CategoryEntity.class, "categoryId");

  public static final Property<String> categoryName = new Property<String>(CategoryEntity.class, "categoryName");

  /**
   * The getter casts the adapter FlowManager registered for the model class to this type, so it
   * only works for CategoryEntity.
   */
  public static final TypeConvertedProperty<Integer, Boolean> categoryIsSelected = new TypeConvertedProperty<Integer, Boolean>(CategoryEntity.class, "categoryIsSelected", true,
      new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(
            Class<?> modelClass) {
          return ((CategoryEntity_Table)FlowManager.getInstanceAdapter(modelClass)).booleanConverter;
        }
      });

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {categoryId,categoryName,categoryIsSelected};

  /**
   * Held per adapter instance; every bind and load below goes through it.
   */
  private final BooleanConverter booleanConverter;

  public CategoryEntity_Table(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    TypeConverter typeConverter;

    // The cast requires the holder's converter for Boolean to be a BooleanConverter; anything else
    // throws ClassCastException at construction.
    typeConverter = databaseHolder.getTypeConverterForClass(Boolean.class);
    booleanConverter = (BooleanConverter) typeConverter;
  }

  @Override
  public final Class<CategoryEntity> getModelClass() {
    return CategoryEntity.class;
  }

  @Override
  public final CategoryEntity newInstance() {
    return new CategoryEntity();
  }

  @Override
  public final Property getProperty(String name) {
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`categoryId`": {
        return categoryId;
      }
      case "`categoryName`": {
        return categoryName;
      }
      case "`categoryIsSelected`": {
        return categoryIsSelected;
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
  public final void bindToInsertValues(ContentValues values, CategoryEntity model) {
    values.put("`categoryId`", model.categoryId);
    values.put("`categoryName`", model.categoryName);
    // The null check keeps a missing flag as NULL instead of handing null to the converter.
    values.put("`categoryIsSelected`", model.categoryIsSelected != null ? booleanConverter.getDBValue(model.categoryIsSelected) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CategoryEntity model,
      int start) {
    statement.bindStringOrNull(start + 1, model.categoryId);
    statement.bindStringOrNull(start + 2, model.categoryName);
    statement.bindNumberOrNull(start + 3, model.categoryIsSelected != null ? booleanConverter.getDBValue(model.categoryIsSelected) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CategoryEntity model) {
    // Slots 1 to 3 fill the SET list and slot 4 the WHERE key, following getUpdateStatementQuery.
    statement.bindStringOrNull(1, model.categoryId);
    statement.bindStringOrNull(2, model.categoryName);
    statement.bindNumberOrNull(3, model.categoryIsSelected != null ? booleanConverter.getDBValue(model.categoryIsSelected) : null);
    statement.bindStringOrNull(4, model.categoryId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CategoryEntity model) {
    statement.bindStringOrNull(1, model.categoryId);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CategoryEntity model) {
    model.categoryId = cursor.getStringOrDefault("categoryId");
    model.categoryName = cursor.getStringOrDefault("categoryName");
    int index_categoryIsSelected = cursor.getColumnIndex("categoryIsSelected");
    // A NULL value or an absent column passes null to the converter, so the model's flag then
    // depends on what the converter returns for null.
    if (index_categoryIsSelected != -1 && !cursor.isNull(index_categoryIsSelected)) {
      model.categoryIsSelected = booleanConverter.getModelValue(cursor.getInt(index_categoryIsSelected));
    } else {
      model.categoryIsSelected = booleanConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(CategoryEntity model, DatabaseWrapper wrapper) {
    // Counts rows whose categoryId equals the model's; a save uses the result to pick update or
    // insert.
    return SQLite.selectCountOf()
    .from(CategoryEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CategoryEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(categoryId.eq(model.categoryId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CategoryEntity`(`categoryId`,`categoryName`,`categoryIsSelected`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // categoryIsSelected is INTEGER because the converter maps Boolean to Integer, matching
    // TypeConvertedProperty<Integer, Boolean>.
    return "CREATE TABLE IF NOT EXISTS `CategoryEntity`(`categoryId` TEXT, `categoryName` TEXT, `categoryIsSelected` INTEGER, PRIMARY KEY(`categoryId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CategoryEntity` WHERE `categoryId`=?";
  }

  @Override
  public final String getTableName() {
    return "`CategoryEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CategoryEntity` SET `categoryId`=?,`categoryName`=?,`categoryIsSelected`=? WHERE `categoryId`=?";
  }
}
