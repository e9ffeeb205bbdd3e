/*
 * Maps UrlEntity objects to rows of the `UrlEntity` SQLite table for DBFlow: an auto-incremented
 * urlId, a nullable fSectionEntryId that references a section entry, and the url text. Reads go
 * through loadFromCursor, which also fetches the referenced SectionEntryEntity with a separate
 * query. Writes bind model fields into the fixed SQL strings at the end of the class, so each bind
 * method's positions must match its query's placeholders. Inserts use the statement without urlId,
 * and the new key is then copied back into the model through updateAutoIncrement.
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

public final class UrlEntity_Table extends ModelAdapter<UrlEntity> {
  /**
   * Primary Key
   */
  public static final Property<Long> urlId = new Property<Long>(UrlEntity.class, "urlId");

  public static final Property<Long> fSectionEntryId = new Property<Long>(UrlEntity.class, "fSectionEntryId");

  public static final Property<String> url = new Property<String>(UrlEntity.class, "url");

  /**
   * Order matches the column order of the table definition and of the compiled insert statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{urlId,fSectionEntryId,url};

  public UrlEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UrlEntity> getModelClass() {
    return UrlEntity.class;
  }

  @Override
  public final UrlEntity newInstance() {
    return new UrlEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so "url" and "`url`" resolve to the same
    // property; any other name throws IllegalArgumentException rather than returning null.
    final String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch (quotedName) {
      case "`urlId`": {
        return urlId;
      }
      case "`fSectionEntryId`": {
        return fSectionEntryId;
      }
      case "`url`": {
        return url;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(UrlEntity model, Number id) {
    // Receives the id of a newly inserted row and stores it as a long, so later updates, deletes
    // and exists checks target that row.
    model.urlId = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(UrlEntity model) {
    return model.urlId;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "urlId";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UrlEntity model) {
    model.urlId = cursor.getLongOrDefault("urlId");
    // The model does not keep the raw foreign key: when the column is present and non-null, a
    // second query loads the SectionEntryEntity with that id, so loading n URL rows runs n extra
    // queries; a missing column or NULL leaves sectionEntry null.
    int index_fSectionEntryId = cursor.getColumnIndex("fSectionEntryId");
    if (index_fSectionEntryId != -1 && !cursor.isNull(index_fSectionEntryId)) {
      model.sectionEntry = (SectionEntryEntity) SQLite.select().from(SectionEntryEntity.class).where()
          .and(SectionEntryEntity_Table.sectionEntryId.eq(Long.valueOf(cursor.getLong(index_fSectionEntryId))))
          .querySingle();
    } else {
      model.sectionEntry = null;
    }
    model.url = cursor.getStringOrDefault("url");
  }

  @Override
  public final boolean exists(UrlEntity model, DatabaseWrapper wrapper) {
    // An id of 0 or below means the model was never inserted, so it counts as absent without
    // touching the database; otherwise a count query on urlId decides.
    return model.urlId > 0 && SQLite.selectCountOf()
    .from(UrlEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UrlEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(urlId.eq(model.urlId));
    return clause;
  }

  @Override
  public final String getTableName() {
    return "`UrlEntity`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    // ON DELETE CASCADE has SQLite remove URL rows when their section entry row is deleted,
    // provided foreign key enforcement is on; the referenced table name is looked up from
    // SectionEntryEntity instead of being written out.
    return "CREATE TABLE IF NOT EXISTS `UrlEntity`(`urlId` INTEGER PRIMARY KEY AUTOINCREMENT, `fSectionEntryId` INTEGER, `url` TEXT, FOREIGN KEY(`fSectionEntryId`) REFERENCES " + FlowManager.getTableName(SectionEntryEntity.class) + "(`sectionEntryId`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UrlEntity model, int start) {
    // A null sectionEntry is stored as NULL in fSectionEntryId; otherwise only the entry's
    // sectionEntryId is written, not the entry's own columns.
    if (model.sectionEntry != null) {
      // Positions are relative to start: with start 0 they fill the two placeholders of the insert
      // query, and with start 1 from bindToStatement they fill positions 2 and 3 after urlId.
      statement.bindLong(1 + start, model.sectionEntry.sectionEntryId);
    } else {
      statement.bindNull(1 + start);
    }
    statement.bindStringOrNull(2 + start, model.url);
  }

  @Override
  public final void bindToContentValues(ContentValues values, UrlEntity model) {
    // Unlike bindToInsertValues, this also puts the primary key, for writes that address an
    // existing row.
    values.put("`urlId`", model.urlId);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UrlEntity model) {
    if (model.sectionEntry != null) {
      values.put("`fSectionEntryId`", model.sectionEntry.sectionEntryId);
    } else {
      values.putNull("`fSectionEntryId`");
    }
    values.put("`url`", model.url);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, UrlEntity model) {
    statement.bindLong(1, model.urlId);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UrlEntity model) {
    // urlId is bound twice: position 1 feeds the SET list and position 4 the WHERE clause, so the
    // key is rewritten with its own value and the row is matched by the id already in the model.
    statement.bindLong(1, model.urlId);
    if (model.sectionEntry != null) {
      statement.bindLong(2, model.sectionEntry.sectionEntryId);
    } else {
      statement.bindNull(2);
    }
    statement.bindStringOrNull(3, model.url);
    statement.bindLong(4, model.urlId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UrlEntity model) {
    statement.bindLong(1, model.urlId);
  }

  @Override
  public final ModelSaver<UrlEntity> createSingleModelSaver() {
    // Picks the saver that inserts with the statement lacking urlId and then hands the new id to
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<UrlEntity>();
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UrlEntity`(`urlId`,`fSectionEntryId`,`url`) VALUES (?,?,?)";
  }

  @Override
  public final void saveForeignKeys(UrlEntity model, DatabaseWrapper wrapper) {
    // The referenced section entry is saved along with this model, so a new or changed entry is
    // written too; a null reference skips this step.
    if (model.sectionEntry != null) {
      model.sectionEntry.save(wrapper);
    }
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `UrlEntity`(`fSectionEntryId`,`url`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `UrlEntity` SET `urlId`=?,`fSectionEntryId`=?,`url`=? WHERE `urlId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UrlEntity` WHERE `urlId`=?";
  }
}
