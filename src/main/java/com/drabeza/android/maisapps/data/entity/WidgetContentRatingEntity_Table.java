/*
 * Maps WidgetContentRatingEntity objects to and from the `WidgetContentRatingEntity` SQLite table
 * for DBFlow, which calls these overrides when it creates, saves, loads, checks or deletes a row.
 * The row id contentRatingId is auto-incremented: inserts leave it out and updateAutoIncrement
 * writes the new id back, while the full, update and delete statements bind it explicitly. The
 * link to a WidgetContentEntity is stored only as its widgetContentId in fWidgetContentId, written
 * from the model's object on save and rebuilt by a second query on load. The static Property
 * fields are the typed column handles used in where clauses.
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

public final class WidgetContentRatingEntity_Table extends ModelAdapter<WidgetContentRatingEntity> {
  /**
   * Primary Key
   */
  public static final Property<Long> contentRatingId = new Property<>(WidgetContentRatingEntity.class, "contentRatingId");

  public static final Property<Long> fWidgetContentId = new Property<>(WidgetContentRatingEntity.class, "fWidgetContentId");

  public static final Property<Long> contentRatingInstallationPeriod = new Property<>(WidgetContentRatingEntity.class, "contentRatingInstallationPeriod");

  /**
   * Column order here matches the compiled insert statement: id, foreign key, period.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{contentRatingId,fWidgetContentId,contentRatingInstallationPeriod};

  public WidgetContentRatingEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WidgetContentRatingEntity> getModelClass() {
    return WidgetContentRatingEntity.class;
  }

  @Override
  public final WidgetContentRatingEntity newInstance() {
    return new WidgetContentRatingEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps an unquoted name in backticks, so both "contentRatingId" and
    // "`contentRatingId`" reach the first case; any other name throws IllegalArgumentException.
    String formatName = QueryBuilder.quoteIfNeeded(name);
    switch(formatName) {
      case "`contentRatingId`":{
        return contentRatingId;
      }
      case "`fWidgetContentId`":{
        return fWidgetContentId;
      }
      case "`contentRatingInstallationPeriod`":{
        return contentRatingInstallationPeriod;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(WidgetContentRatingEntity model, Number id) {
    // Receives the row id SQLite assigned on insert; id.longValue() turns, for example, an Integer
    // 7 into 7L.
    model.contentRatingId = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(WidgetContentRatingEntity model) {
    return model.contentRatingId;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "contentRatingId";
  }

  @Override
  public final String getTableName() {
    return "`WidgetContentRatingEntity`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final ModelSaver<WidgetContentRatingEntity> createSingleModelSaver() {
    // AutoIncrementModelSaver runs getInsertStatementQuery, which omits contentRatingId, then
    // stores the assigned id through updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final void saveForeignKeys(WidgetContentRatingEntity model, DatabaseWrapper databaseWrapper) {
    // A null link is skipped; otherwise the content entity is saved through the same database
    // wrapper.
    if (model.widgetContentEntity != null) {
      model.widgetContentEntity.save(databaseWrapper);
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WidgetContentRatingEntity model) {
    // Only the linked entity's widgetContentId is stored; a missing link becomes SQL NULL in the
    // foreign key column.
    if (model.widgetContentEntity != null) {
      values.put("`fWidgetContentId`", model.widgetContentEntity.widgetContentId);
    } else {
      values.putNull("`fWidgetContentId`");
    }
    values.put("`contentRatingInstallationPeriod`", model.contentRatingInstallationPeriod);
  }

  @Override
  public final void bindToContentValues(ContentValues values, WidgetContentRatingEntity model) {
    // Adds the id on top of the insert values, giving all three columns.
    values.put("`contentRatingId`", model.contentRatingId);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WidgetContentRatingEntity model, int start) {
    // start shifts the placeholder positions: 0 fills ?1 and ?2 of the insert query, while 1 fills
    // ?2 and ?3 of the compiled query after the id at ?1.
    if (model.widgetContentEntity != null) {
      statement.bindLong(1 + start, model.widgetContentEntity.widgetContentId);
    } else {
      statement.bindNull(1 + start);
    }
    // A null period binds as SQL NULL instead of failing.
    statement.bindNumberOrNull(2 + start, model.contentRatingInstallationPeriod);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WidgetContentRatingEntity model) {
    statement.bindLong(1, model.contentRatingId);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WidgetContentRatingEntity model) {
    // Positions 1 to 3 fill the SET list and position 4 the WHERE clause, so the id is bound
    // twice.
    statement.bindLong(1, model.contentRatingId);
    if (model.widgetContentEntity != null) {
      statement.bindLong(2, model.widgetContentEntity.widgetContentId);
    } else {
      statement.bindNull(2);
    }
    statement.bindNumberOrNull(3, model.contentRatingInstallationPeriod);
    statement.bindLong(4, model.contentRatingId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WidgetContentRatingEntity model) {
    statement.bindLong(1, model.contentRatingId);
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table name comes from FlowManager at call time; ON DELETE CASCADE removes
    // ratings when their referenced content row is deleted.
    return "CREATE TABLE IF NOT EXISTS `WidgetContentRatingEntity`(`contentRatingId` INTEGER PRIMARY KEY AUTOINCREMENT, `fWidgetContentId` INTEGER, `contentRatingInstallationPeriod` INTEGER, FOREIGN KEY(`fWidgetContentId`) REFERENCES " + FlowManager.getTableName(WidgetContentEntity.class) + "(`widgetContentId`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WidgetContentRatingEntity model) {
    // Columns are looked up by name; getLongOrDefault falls back to 0 when the column is absent or
    // NULL.
    model.contentRatingId = cursor.getLongOrDefault("contentRatingId");
    int index_fWidgetContentId = cursor.getColumnIndex("fWidgetContentId");
    // A missing or NULL fWidgetContentId leaves the link null; otherwise one extra select per row
    // loads the content entity, and querySingle yields null if no such row exists.
    if (index_fWidgetContentId != -1 && !cursor.isNull(index_fWidgetContentId)) {
      model.widgetContentEntity = SQLite.select().from(WidgetContentEntity.class).where(WidgetContentEntity_Table.widgetContentId.eq(cursor.getLong(index_fWidgetContentId))).querySingle();
    } else {
      model.widgetContentEntity = null;
    }
    // Passing null as the default keeps an absent or NULL period as null rather than 0.
    model.contentRatingInstallationPeriod = cursor.getLongOrDefault("contentRatingInstallationPeriod", null);
  }

  @Override
  public final boolean exists(WidgetContentRatingEntity model, DatabaseWrapper databaseWrapper) {
    // Ids of 0 or below count as unsaved and return false without querying, e.g. a new model whose
    // id is still 0.
    return model.contentRatingId > 0 && SQLite.selectCountOf()
    .from(WidgetContentRatingEntity.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WidgetContentRatingEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(contentRatingId.eq(model.contentRatingId));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out contentRatingId so SQLite's AUTOINCREMENT picks it; its two placeholders are
    // filled by bindToInsertStatement with start 0.
    return "INSERT INTO `WidgetContentRatingEntity`(`fWidgetContentId`,`contentRatingInstallationPeriod`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `WidgetContentRatingEntity`(`contentRatingId`,`fWidgetContentId`,`contentRatingInstallationPeriod`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WidgetContentRatingEntity` SET `contentRatingId`=?,`fWidgetContentId`=?,`contentRatingInstallationPeriod`=? WHERE `contentRatingId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WidgetContentRatingEntity` WHERE `contentRatingId`=?";
  }
}
