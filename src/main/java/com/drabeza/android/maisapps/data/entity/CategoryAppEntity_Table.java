/*
 * Persists CategoryAppEntity rows in a table with an auto-increment integer id and two TEXT
 * foreign-key columns. One column holds the linked app's appPackageName and the other holds the
 * linked category's categoryId. Saving a row also saves the referenced app and category through
 * saveForeignKeys. Inserts leave out the id so SQLite assigns it, and updateAutoIncrement then
 * copies it back into the model. Loading rebuilds each reference with its own single-row query,
 * and the foreign keys are declared ON DELETE CASCADE toward the app and category tables.
 */
package com.drabeza.android.maisapps.data.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CategoryAppEntity_Table extends ModelAdapter<CategoryAppEntity> {
  /**
   * Primary Key
   */
  public static final Property<Long> categoryAppId = new Property<Long>(CategoryAppEntity.class, "categoryAppId");

  /**
   * Stores the key of the referenced AppEntity, not the object; loadFromCursor turns it back into
   * an AppEntity.
   */
  public static final Property<String> fAppPackageName = new Property<String>(CategoryAppEntity.class, "fAppPackageName");

  public static final Property<String> fCategoryId = new Property<String>(CategoryAppEntity.class, "fCategoryId");

  public static final Property<Integer> orderInCategory = new Property<Integer>(CategoryAppEntity.class, "orderInCategory");

  /**
   * Order matches the column order of getCompiledStatementQuery and getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {categoryAppId,fAppPackageName,fCategoryId,orderInCategory};

  public CategoryAppEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CategoryAppEntity> getModelClass() {
    return CategoryAppEntity.class;
  }

  @Override
  public final CategoryAppEntity newInstance() {
    return new CategoryAppEntity();
  }

  @Override
  public final Property getProperty(String name) {
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`categoryAppId`": {
        return categoryAppId;
      }
      case "`fAppPackageName`": {
        return fAppPackageName;
      }
      case "`fCategoryId`": {
        return fCategoryId;
      }
      case "`orderInCategory`": {
        return orderInCategory;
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
  public final void updateAutoIncrement(CategoryAppEntity model, Number id) {
    // Receives the row id from the insert and narrows it to long.
    model.categoryAppId = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(CategoryAppEntity model) {
    return model.categoryAppId;
  }

  @Override
  public final ModelSaver<CategoryAppEntity> createSingleModelSaver() {
    // The auto-increment saver relies on updateAutoIncrement, getAutoIncrementingId and
    // getAutoIncrementingColumnName above to manage categoryAppId.
    return new AutoIncrementModelSaver<CategoryAppEntity>();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "categoryAppId";
  }

  @Override
  public final void saveForeignKeys(CategoryAppEntity model, DatabaseWrapper wrapper) {
    // Each null reference is skipped here, and the matching column is then bound as NULL by the
    // bind methods below.
    if (model.app != null) {
      model.app.save(wrapper);
    }
    if (model.category != null) {
      model.category.save(wrapper);
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, CategoryAppEntity model) {
    if (model.app != null) {
      values.put("`fAppPackageName`", model.app.appPackageName);
    } else {
      values.putNull("`fAppPackageName`");
    }
    if (model.category != null) {
      values.put("`fCategoryId`", model.category.categoryId);
    } else {
      values.putNull("`fCategoryId`");
    }
    // orderInCategory is an Integer, so a null order is stored as NULL rather than 0.
    values.put("`orderInCategory`", model.orderInCategory);
  }

  @Override
  public final void bindToContentValues(ContentValues values, CategoryAppEntity model) {
    // Unlike bindToInsertValues this includes the id, giving the full row.
    values.put("`categoryAppId`", model.categoryAppId);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CategoryAppEntity model,
      int start) {
    // Uses offsets start+1 to start+3. With start 0 they fill the three ? of
    // getInsertStatementQuery. bindToStatement passes 1, so they fill slots 2 to 4 after the id.
    if (model.app != null) {
      statement.bindStringOrNull(start + 1, model.app.appPackageName);
    } else {
      statement.bindNull(start + 1);
    }
    if (model.category != null) {
      statement.bindStringOrNull(start + 2, model.category.categoryId);
    } else {
      statement.bindNull(start + 2);
    }
    statement.bindNumberOrNull(start + 3, model.orderInCategory);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, CategoryAppEntity model) {
    statement.bindLong(1, model.categoryAppId);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CategoryAppEntity model) {
    // Five parameters: the four SET values in column order, then the id again for WHERE
    // `categoryAppId`=? in slot 5.
    statement.bindLong(1, model.categoryAppId);
    if (model.app != null) {
      statement.bindStringOrNull(2, model.app.appPackageName);
    } else {
      statement.bindNull(2);
    }
    if (model.category != null) {
      statement.bindStringOrNull(3, model.category.categoryId);
    } else {
      statement.bindNull(3);
    }
    statement.bindNumberOrNull(4, model.orderInCategory);
    statement.bindLong(5, model.categoryAppId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CategoryAppEntity model) {
    statement.bindLong(1, model.categoryAppId);
  }

  @Override
  public final String getCreationQuery() {
    // Referenced table names come from FlowManager at run time. ON DELETE CASCADE removes link
    // rows when their app or category row is deleted, which takes effect only while SQLite
    // foreign-key enforcement is on.
    return "CREATE TABLE IF NOT EXISTS `CategoryAppEntity`(`categoryAppId` INTEGER PRIMARY KEY AUTOINCREMENT, `fAppPackageName` TEXT, `fCategoryId` TEXT, `orderInCategory` INTEGER, FOREIGN KEY(`fAppPackageName`) REFERENCES "
     + FlowManager.getTableName(AppEntity.class) + "(`appPackageName`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`fCategoryId`) REFERENCES "
     + FlowManager.getTableName(CategoryEntity.class) + "(`categoryId`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CategoryAppEntity model) {
    model.categoryAppId = cursor.getLongOrDefault("categoryAppId");
    // getColumnIndex gives -1 when the cursor lacks the column, as with a narrower projection;
    // then, as with a NULL value, the reference becomes null instead of failing.
    int index_AppfAppPackageName = cursor.getColumnIndex("fAppPackageName");
    if (index_AppfAppPackageName != -1 && !cursor.isNull(index_AppfAppPackageName)) {
      // One extra query per loaded row. If no app with that package name exists, querySingle
      // yields null.
      model.app = SQLite.select()
      .from(AppEntity.class).where()
      .and(AppEntity_Table.appPackageName.eq(cursor.getString(index_AppfAppPackageName))).querySingle();
    } else {
      model.app = null;
    }
    int index_CategoryfCategoryId = cursor.getColumnIndex("fCategoryId");
    if (index_CategoryfCategoryId != -1 && !cursor.isNull(index_CategoryfCategoryId)) {
      model.category = SQLite.select()
      .from(CategoryEntity.class).where()
      .and(CategoryEntity_Table.categoryId.eq(cursor.getString(index_CategoryfCategoryId))).querySingle();
    } else {
      model.category = null;
    }
    // A null default keeps a missing order distinct from position 0.
    model.orderInCategory = cursor.getIntOrDefault("orderInCategory", null);
  }

  @Override
  public final boolean exists(CategoryAppEntity model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the row was never inserted, so this returns false without querying.
    return model.categoryAppId > 0 && SQLite.selectCountOf()
    .from(CategoryAppEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CategoryAppEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(categoryAppId.eq(model.categoryAppId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CategoryAppEntity`(`categoryAppId`,`fAppPackageName`,`fCategoryId`,`orderInCategory`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CategoryAppEntity` WHERE `categoryAppId`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out categoryAppId so SQLite assigns the next id; the three ? line up with
    // bindToInsertStatement at start 0.
    return "INSERT INTO `CategoryAppEntity`(`fAppPackageName`,`fCategoryId`,`orderInCategory`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`CategoryAppEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The id is both set and matched, which is why bindToUpdateStatement binds it in slots 1 and
    // 5.
    return "UPDATE `CategoryAppEntity` SET `categoryAppId`=?,`fAppPackageName`=?,`fCategoryId`=?,`orderInCategory`=? WHERE `categoryAppId`=?";
  }
}
