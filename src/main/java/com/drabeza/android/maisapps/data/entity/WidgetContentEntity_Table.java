/*
 * Maps WidgetContentEntity objects to the `WidgetContentEntity` table for DBFlow, one column per
 * model field, with widgetContentId as the auto-incremented key. Rows become models in
 * loadFromCursor, and models are written by binding their fields into the SQL strings returned at
 * the end of the class, so binding methods and queries must list columns in the same order.
 * Inserts leave out the key, and the id SQLite assigns is copied back into the model by
 * updateAutoIncrement. Nullable boxed fields are stored as NULL, while the offline flag is stored
 * as 1 or 0.
 */
package com.drabeza.android.maisapps.data.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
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

public final class WidgetContentEntity_Table extends ModelAdapter<WidgetContentEntity> {
  /**
   * PrimaryKey
   */
  public static final Property<Long> widgetContentId = new Property<Long>(WidgetContentEntity.class, "widgetContentId");

  public static final Property<String> widgetContentIdentifier = new Property<String>(WidgetContentEntity.class, "widgetContentIdentifier");

  public static final Property<String> widgetContentType = new Property<String>(WidgetContentEntity.class, "widgetContentType");

  public static final Property<Integer> widgetContentOrder = new Property<Integer>(WidgetContentEntity.class, "widgetContentOrder");

  /**
   * Backed by an INTEGER column holding 1 or 0, as written by the binding methods.
   */
  public static final Property<Boolean> widgetContentIsOffline = new Property<Boolean>(WidgetContentEntity.class, "widgetContentIsOffline");

  public static final Property<Long> widgetContentTimeToShowInMillis = new Property<Long>(WidgetContentEntity.class, "widgetContentTimeToShowInMillis");

  public static final Property<Long> widgetContentExpirationDate = new Property<Long>(WidgetContentEntity.class, "widgetContentExpirationDate");

  /**
   * Order matches the table definition and the compiled insert statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{widgetContentId,widgetContentIdentifier,widgetContentType,widgetContentOrder,widgetContentIsOffline,widgetContentTimeToShowInMillis,widgetContentExpirationDate};

  public WidgetContentEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WidgetContentEntity> getModelClass() {
    return WidgetContentEntity.class;
  }

  @Override
  public final WidgetContentEntity newInstance() {
    return new WidgetContentEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // Names are wrapped in backticks before matching, so "widgetContentType" and
    // "`widgetContentType`" give the same property; unknown names throw IllegalArgumentException
    // instead of returning null.
    final String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch (quotedName) {
      case "`widgetContentId`": {
        return widgetContentId;
      }
      case "`widgetContentIdentifier`": {
        return widgetContentIdentifier;
      }
      case "`widgetContentType`": {
        return widgetContentType;
      }
      case "`widgetContentOrder`": {
        return widgetContentOrder;
      }
      case "`widgetContentIsOffline`": {
        return widgetContentIsOffline;
      }
      case "`widgetContentTimeToShowInMillis`": {
        return widgetContentTimeToShowInMillis;
      }
      case "`widgetContentExpirationDate`": {
        return widgetContentExpirationDate;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(WidgetContentEntity model, Number id) {
    // Called with the id of a newly inserted row; keeping it as a long lets later update, delete
    // and exists calls address that row.
    model.widgetContentId = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(WidgetContentEntity model) {
    return model.widgetContentId;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "widgetContentId";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WidgetContentEntity model) {
    // The key and both strings fall back to the cursor's default when the column is missing or
    // NULL, while the boxed Integer and Long fields below pass null as the default, so an absent
    // value stays null in the model.
    model.widgetContentId = cursor.getLongOrDefault("widgetContentId");
    model.widgetContentIdentifier = cursor.getStringOrDefault("widgetContentIdentifier");
    model.widgetContentType = cursor.getStringOrDefault("widgetContentType");
    model.widgetContentOrder = cursor.getIntOrDefault("widgetContentOrder", null);
    // A missing or NULL offline column reads as false, since the primitive boolean cannot hold
    // null.
    int index_widgetContentIsOffline = cursor.getColumnIndex("widgetContentIsOffline");
    if (index_widgetContentIsOffline != -1 && !cursor.isNull(index_widgetContentIsOffline)) {
      model.widgetContentIsOffline = cursor.getBoolean(index_widgetContentIsOffline);
    } else {
      model.widgetContentIsOffline = false;
    }
    model.widgetContentTimeToShowInMillis = cursor.getLongOrDefault("widgetContentTimeToShowInMillis", null);
    model.widgetContentExpirationDate = cursor.getLongOrDefault("widgetContentExpirationDate", null);
  }

  @Override
  public final boolean exists(WidgetContentEntity model, DatabaseWrapper wrapper) {
    // Models with an id of 0 or below have never been inserted and are reported absent without a
    // query; otherwise a count query matching widgetContentId decides.
    return model.widgetContentId > 0 && SQLite.selectCountOf()
    .from(WidgetContentEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WidgetContentEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(widgetContentId.eq(model.widgetContentId));
    return clause;
  }

  @Override
  public final String getTableName() {
    return "`WidgetContentEntity`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    // Only the primary key is constrained, so every other column accepts NULL.
    return "CREATE TABLE IF NOT EXISTS `WidgetContentEntity`(`widgetContentId` INTEGER PRIMARY KEY AUTOINCREMENT, `widgetContentIdentifier` TEXT, `widgetContentType` TEXT, `widgetContentOrder` INTEGER, `widgetContentIsOffline` INTEGER, `widgetContentTimeToShowInMillis` INTEGER, `widgetContentExpirationDate` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WidgetContentEntity model, int start) {
    // Positions are offset by start: start 0 fills the six placeholders of the insert query, and
    // start 1 from bindToStatement shifts them to positions 2 to 7 after the key at position 1.
    statement.bindStringOrNull(1 + start, model.widgetContentIdentifier);
    statement.bindStringOrNull(2 + start, model.widgetContentType);
    // bindNumberOrNull writes NULL for a null Integer or Long, matching the null defaults used
    // when loading.
    statement.bindNumberOrNull(3 + start, model.widgetContentOrder);
    // true is stored as 1 and false as 0, the same encoding bindToInsertValues and
    // bindToUpdateStatement use.
    statement.bindLong(4 + start, model.widgetContentIsOffline ? 1L : 0L);
    statement.bindNumberOrNull(5 + start, model.widgetContentTimeToShowInMillis);
    statement.bindNumberOrNull(6 + start, model.widgetContentExpirationDate);
  }

  @Override
  public final void bindToContentValues(ContentValues values, WidgetContentEntity model) {
    // Puts the key first, unlike bindToInsertValues, which omits it so an insert leaves the id to
    // SQLite.
    values.put("`widgetContentId`", model.widgetContentId);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WidgetContentEntity model) {
    values.put("`widgetContentIdentifier`", model.widgetContentIdentifier);
    values.put("`widgetContentType`", model.widgetContentType);
    values.put("`widgetContentOrder`", model.widgetContentOrder);
    values.put("`widgetContentIsOffline`", model.widgetContentIsOffline ? 1 : 0);
    values.put("`widgetContentTimeToShowInMillis`", model.widgetContentTimeToShowInMillis);
    values.put("`widgetContentExpirationDate`", model.widgetContentExpirationDate);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WidgetContentEntity model) {
    statement.bindLong(1, model.widgetContentId);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WidgetContentEntity model) {
    // Eight positions for the update query: 1 to 7 follow the SET list, and 8 repeats the key for
    // the WHERE clause, so the row is matched by the id already stored in the model.
    statement.bindLong(1, model.widgetContentId);
    statement.bindStringOrNull(2, model.widgetContentIdentifier);
    statement.bindStringOrNull(3, model.widgetContentType);
    statement.bindNumberOrNull(4, model.widgetContentOrder);
    statement.bindLong(5, model.widgetContentIsOffline ? 1L : 0L);
    statement.bindNumberOrNull(6, model.widgetContentTimeToShowInMillis);
    statement.bindNumberOrNull(7, model.widgetContentExpirationDate);
    statement.bindLong(8, model.widgetContentId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WidgetContentEntity model) {
    statement.bindLong(1, model.widgetContentId);
  }

  @Override
  public final ModelSaver<WidgetContentEntity> createSingleModelSaver() {
    return new AutoIncrementModelSaver<WidgetContentEntity>();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Seven placeholders, filled by bindToStatement with the key first.
    return "INSERT INTO `WidgetContentEntity`(`widgetContentId`,`widgetContentIdentifier`,`widgetContentType`,`widgetContentOrder`,`widgetContentIsOffline`,`widgetContentTimeToShowInMillis`,`widgetContentExpirationDate`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits the key so SQLite assigns it; bindToInsertStatement with start 0 fills the six
    // placeholders.
    return "INSERT INTO `WidgetContentEntity`(`widgetContentIdentifier`,`widgetContentType`,`widgetContentOrder`,`widgetContentIsOffline`,`widgetContentTimeToShowInMillis`,`widgetContentExpirationDate`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WidgetContentEntity` SET `widgetContentId`=?,`widgetContentIdentifier`=?,`widgetContentType`=?,`widgetContentOrder`=?,`widgetContentIsOffline`=?,`widgetContentTimeToShowInMillis`=?,`widgetContentExpirationDate`=? WHERE `widgetContentId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WidgetContentEntity` WHERE `widgetContentId`=?";
  }
}
