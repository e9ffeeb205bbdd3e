/*
 * Maps CollectionEntity objects, each linking one section entry to one app, to and from the
 * `CollectionEntity` table through DBFlow's ModelAdapter contract. The static Property fields name
 * the three columns for queries, and ALL_COLUMN_PROPERTIES lists them in column order. Reads turn
 * the two stored key values back into full SectionEntryEntity and AppEntity objects with one extra
 * query each, while writes reduce those objects to their key values. Every bind method uses the
 * same column order: collectionId, then fSectionEntryId, then fAppPackageName.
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

/** Table relation utility class that holds the columns, including the foreign key references, of {@link CollectionEntity}. * */
public final class CollectionEntity_Table extends ModelAdapter<CollectionEntity> {

  /** The primary key column. * */
  public static final Property<Long> collectionId = new Property<>(CollectionEntity.class, "collectionId");

  /** The foreign key column. * */
  public static final Property<Long> fSectionEntryId = new Property<>(CollectionEntity.class, "fSectionEntryId");

  /** The foreign key column. * */
  public static final Property<String> fAppPackageName = new Property<>(CollectionEntity.class, "fAppPackageName");

  public CollectionEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CollectionEntity> getModelClass() {
    return CollectionEntity.class;
  }

  @Override
  public final CollectionEntity newInstance() {
    return new CollectionEntity();
  }

  @Override
  public final Property getProperty(String str) {
    // Quoting first lets both a bare name such as collectionId and the backticked form reach the
    // same case; any other name, including a column of another table, throws.
    str = QueryBuilder.quoteIfNeeded(str);
    switch (str) {
      case "`collectionId`": return collectionId;
      case "`fSectionEntryId`": return fSectionEntryId;
      case "`fAppPackageName`": return fAppPackageName;
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(CollectionEntity collectionEntity, Number id) {
    // Copies the id that SQLite generated into the model, so later update, delete and exists
    // calls, which all key on collectionId, find the new row.
    collectionEntity.collectionId = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(CollectionEntity collectionEntity) {
    return collectionEntity.collectionId;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "collectionId";
  }

  @Override
  public final ModelSaver<CollectionEntity> createSingleModelSaver() {
    // This saver works with the auto-increment methods above: the insert leaves collectionId out,
    // and the generated value is written back through updateAutoIncrement.
    return new AutoIncrementModelSaver<> ();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    // Each foreign key points at the key column of the referenced table, whose name comes from
    // FlowManager when this method is called. ON DELETE CASCADE makes SQLite remove collection
    // rows when their section entry or app is deleted, as long as foreign-key enforcement is on
    // for the connection.
    return "CREATE TABLE IF NOT EXISTS `CollectionEntity`(`collectionId` INTEGER PRIMARY KEY AUTOINCREMENT, `fSectionEntryId` INTEGER, `fAppPackageName` TEXT, FOREIGN KEY(`fSectionEntryId`) REFERENCES " + FlowManager.getTableName(SectionEntryEntity.class) + "(`sectionEntryId`) ON UPDATE NO ACTION ON DELETE CASCADE, FOREIGN KEY(`fAppPackageName`) REFERENCES " + FlowManager.getTableName(AppEntity.class) + "(`appPackageName`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CollectionEntity collectionEntity) {
    // A missing or NULL id column takes the cursor's default value instead of throwing.
    collectionEntity.collectionId = cursor.getLongOrDefault("collectionId");
    // If the key column is absent from the cursor or NULL, the reference is cleared. Otherwise the
    // stored key loads the referenced entity with a separate single-row query, and a key with no
    // matching row also gives null. Loading n collections can therefore run up to 2n extra
    // queries.
    int columnIndex = cursor.getColumnIndex("fSectionEntryId");
    if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
      collectionEntity.sectionEntry = SQLite.select()
      .from(SectionEntryEntity.class)
      .where(SectionEntryEntity_Table.sectionEntryId.eq(cursor.getLong(columnIndex)))
      .querySingle();
    }
    else {
      collectionEntity.sectionEntry = null;
    }

    // Same pattern for the app, using its package-name string as the key.
    columnIndex = cursor.getColumnIndex("fAppPackageName");
    if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
      collectionEntity.app = SQLite.select()
      .from(AppEntity.class)
      .where(AppEntity_Table.appPackageName.eq(cursor.getString(columnIndex)))
      .querySingle();
    }
    else {
      collectionEntity.app = null;
    }
  }

  @Override
  public final boolean exists(CollectionEntity collectionEntity, DatabaseWrapper wrapper) {
    // An id of 0 or less marks a model that was never inserted, so the count query is skipped and
    // false is returned. Otherwise the result depends on whether a row matches the primary-key
    // clause.
    return collectionEntity.collectionId > 0 && SQLite.selectCountOf()
    .from(CollectionEntity.class).where(getPrimaryConditionClause(collectionEntity))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CollectionEntity collectionEntity) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(collectionId.eq(collectionEntity.collectionId));
    return clause;
  }

  @Override
  public final void saveForeignKeys(CollectionEntity model, DatabaseWrapper wrapper) {
    // Each reference that is set is saved first, so the key written into this row names a stored
    // row and meets the foreign keys in the creation query. A null reference is skipped, and its
    // column is later written as NULL.
    if(model.sectionEntry != null) {
      model.sectionEntry.save(wrapper);
    }

    if(model.app != null) {
      model.app.save(wrapper);
    }
  }

  @Override
  public final void bindToInsertValues(android.content.ContentValues contentValues,
      CollectionEntity collectionEntity) {
    // Only the referenced entities' key values are stored. A null reference becomes an explicit
    // NULL, so the column is cleared rather than left unchanged.
    if (collectionEntity.sectionEntry != null) {
      contentValues.put("`fSectionEntryId`", collectionEntity.sectionEntry.sectionEntryId);
    } else {
      contentValues.putNull("`fSectionEntryId`");
    }
    if (collectionEntity.app != null) {
      contentValues.put("`fAppPackageName`", collectionEntity.app.appPackageName);
    } else {
      contentValues.putNull("`fAppPackageName`");
    }
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      CollectionEntity collectionEntity) {
    // Puts the id in front of the non-id columns, giving the full column set for writes that must
    // carry the primary key.
    contentValues.put("`collectionId`", collectionEntity.collectionId);
    bindToInsertValues(contentValues, collectionEntity);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement,
      CollectionEntity collectionEntity) {
    // Binds the id at index 1 and passes start 1, so the two foreign keys land at 2 and 3, which
    // matches getCompiledStatementQuery. With start 0 they land at 1 and 2, which matches
    // getInsertStatementQuery.
    databaseStatement.bindLong(1, collectionEntity.collectionId);
    bindToInsertStatement(databaseStatement, collectionEntity, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      CollectionEntity collectionEntity, int start) {
    if (collectionEntity.sectionEntry != null) {
      databaseStatement.bindLong(start + 1, collectionEntity.sectionEntry.sectionEntryId);
    } else {
      databaseStatement.bindNull(start + 1);
    }
    if (collectionEntity.app != null) {
      databaseStatement.bindStringOrNull(start + 2, collectionEntity.app.appPackageName);
    } else {
      databaseStatement.bindNull(start + 2);
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      CollectionEntity collectionEntity) {
    // Indices 1 to 3 fill the SET list and index 4 fills the WHERE clause. Binding the same id to
    // both keeps the row's key unchanged.
    databaseStatement.bindLong(1, collectionEntity.collectionId);
    if (collectionEntity.sectionEntry != null) {
      databaseStatement.bindLong(2, collectionEntity.sectionEntry.sectionEntryId);
    } else {
      databaseStatement.bindNull(2);
    }
    if (collectionEntity.app != null) {
      databaseStatement.bindStringOrNull(3, collectionEntity.app.appPackageName);
    } else {
      databaseStatement.bindNull(3);
    }
    databaseStatement.bindLong(4, collectionEntity.collectionId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, CollectionEntity collectionEntity) {
    // The primary key is the only placeholder in getDeleteStatementQuery.
    databaseStatement.bindLong(1, collectionEntity.collectionId);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out collectionId so SQLite assigns it through AUTOINCREMENT.
    return "INSERT INTO `CollectionEntity`(`fSectionEntryId`,`fAppPackageName`) VALUES (?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CollectionEntity`(`collectionId`,`fSectionEntryId`,`fAppPackageName`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CollectionEntity` SET `collectionId`=?,`fSectionEntryId`=?,`fAppPackageName`=? WHERE `collectionId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CollectionEntity` WHERE `collectionId`=?";
  }

  @Override
  public final String getTableName() {
    return "`CollectionEntity`";
  }

  /** All columns of this table. */
  public final static IProperty[] ALL_COLUMN_PROPERTIES = {collectionId, fSectionEntryId, fAppPackageName};

}
