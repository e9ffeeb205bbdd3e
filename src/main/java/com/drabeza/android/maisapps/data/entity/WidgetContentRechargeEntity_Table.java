/*
 * Maps WidgetContentRechargeEntity objects to and from the `WidgetContentRechargeEntity` SQLite
 * table for DBFlow's ModelAdapter. The static Property objects name each column for typed queries,
 * and ALL_COLUMN_PROPERTIES lists them in the same order as the column lists in the SQL strings
 * near the end. The bind methods fill those statements' `?` placeholders by position, and
 * loadFromCursor reads a row back into a model. The primary-key methods let inserts, updates,
 * deletes and existence checks target one row through contentRechargeId. The linked
 * WidgetContentEntity is stored only as its id in fWidgetContentId and is fetched again with a
 * second query when a row is loaded.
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

public final class WidgetContentRechargeEntity_Table extends ModelAdapter<WidgetContentRechargeEntity> {
  /**
   * Primary key column. It is declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it
   * when the insert statement leaves it out.
   */
  public static final Property<Long> contentRechargeId = new Property<Long>(WidgetContentRechargeEntity.class, "contentRechargeId");

  /**
   * The model has no field with this name: the value written here is
   * model.widgetContentEntity.widgetContentId, and on load it is turned back into a
   * WidgetContentEntity.
   */
  public static final Property<Long> fWidgetContentId = new Property<Long>(WidgetContentRechargeEntity.class, "fWidgetContentId");

  public static final Property<String> contentRechargeReceivedMessage = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeReceivedMessage");

  public static final Property<String> contentRechargeReceivedLa = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeReceivedLa");

  public static final Property<String> contentRechargeSmsMessage = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeSmsMessage");

  public static final Property<String> contentRechargeSmsNumber = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeSmsNumber");

  public static final Property<String> contentRechargeBannerUrl = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeBannerUrl");

  public static final Property<String> contentRechargeBannerPath = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeBannerPath");

  public static final Property<String> contentRechargeAction = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeAction");

  public static final Property<String> contentRechargeUrl = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeUrl");

  /**
   * Stored as INTEGER 1 or 0, because SQLite has no boolean column type.
   */
  public static final Property<Boolean> contentRechargeAutoSend = new Property<Boolean>(WidgetContentRechargeEntity.class, "contentRechargeAutoSend");

  public static final Property<String> contentRechargeIconUrl = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeIconUrl");

  public static final Property<String> contentRechargeIconPath = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeIconPath");

  public static final Property<String> contentRechargeSuggestionLabel = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeSuggestionLabel");

  public static final Property<String> contentRechargeSuggestionText = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeSuggestionText");

  public static final Property<String> contentRechargeName = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeName");

  public static final Property<String> contentRechargeAppName = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargeAppName");

  public static final Property<String> contentRechargePackageName = new Property<String>(WidgetContentRechargeEntity.class, "contentRechargePackageName");

  /**
   * The order must match the column order in getCreationQuery and getCompiledStatementQuery, since
   * callers may pair these properties with positional values.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{contentRechargeId,fWidgetContentId,contentRechargeReceivedMessage,contentRechargeReceivedLa,contentRechargeSmsMessage,contentRechargeSmsNumber,contentRechargeBannerUrl,contentRechargeBannerPath,contentRechargeAction,contentRechargeUrl,contentRechargeAutoSend,contentRechargeIconUrl,contentRechargeIconPath,contentRechargeSuggestionLabel,contentRechargeSuggestionText,contentRechargeName,contentRechargeAppName,contentRechargePackageName};

  public WidgetContentRechargeEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WidgetContentRechargeEntity> getModelClass() {
    return WidgetContentRechargeEntity.class;
  }

  @Override
  public final WidgetContentRechargeEntity newInstance() {
    return new WidgetContentRechargeEntity();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Wraps a bare name in backticks, so both "contentRechargeId" and "`contentRechargeId`" reach
    // the same case below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`contentRechargeId`": {
        return contentRechargeId;
      }
      case "`fWidgetContentId`": {
        return fWidgetContentId;
      }
      case "`contentRechargeReceivedMessage`": {
        return contentRechargeReceivedMessage;
      }
      case "`contentRechargeReceivedLa`": {
        return contentRechargeReceivedLa;
      }
      case "`contentRechargeSmsMessage`": {
        return contentRechargeSmsMessage;
      }
      case "`contentRechargeSmsNumber`": {
        return contentRechargeSmsNumber;
      }
      case "`contentRechargeBannerUrl`": {
        return contentRechargeBannerUrl;
      }
      case "`contentRechargeBannerPath`": {
        return contentRechargeBannerPath;
      }
      case "`contentRechargeAction`": {
        return contentRechargeAction;
      }
      case "`contentRechargeUrl`": {
        return contentRechargeUrl;
      }
      case "`contentRechargeAutoSend`": {
        return contentRechargeAutoSend;
      }
      case "`contentRechargeIconUrl`": {
        return contentRechargeIconUrl;
      }
      case "`contentRechargeIconPath`": {
        return contentRechargeIconPath;
      }
      case "`contentRechargeSuggestionLabel`": {
        return contentRechargeSuggestionLabel;
      }
      case "`contentRechargeSuggestionText`": {
        return contentRechargeSuggestionText;
      }
      case "`contentRechargeName`": {
        return contentRechargeName;
      }
      case "`contentRechargeAppName`": {
        return contentRechargeAppName;
      }
      case "`contentRechargePackageName`": {
        return contentRechargePackageName;
      }
      // Any name that is not one of the 18 columns fails here instead of returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(WidgetContentRechargeEntity model, Number id) {
    // Called with the row id SQLite produced on insert. It writes that id back so that later
    // updates, deletes and exists checks on the same object target the new row.
    model.contentRechargeId= id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(WidgetContentRechargeEntity model) {
    // A value of 0 means the model has not been inserted yet; exists relies on the same rule.
    return model.contentRechargeId;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "contentRechargeId";
  }

  @Override
  public final ModelSaver<WidgetContentRechargeEntity> createSingleModelSaver() {
    // The saver returned here is the one that reports the new row id back through
    // updateAutoIncrement after an insert.
    return new AutoIncrementModelSaver<WidgetContentRechargeEntity>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WidgetContentRechargeEntity model) {
    // Binds the id at position 1, then delegates with start 1, so the other 17 values land at
    // positions 2 to 18. That matches the 18 placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.contentRechargeId);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WidgetContentRechargeEntity model,
      int start) {
    // With start 0 this fills positions 1 to 17 of getInsertStatementQuery, which omits the id.
    // With start 1 it fills positions 2 to 18. A missing parent entity is stored as NULL instead
    // of failing.
    if (model.widgetContentEntity != null) {
      statement.bindLong(start + 1, model.widgetContentEntity.widgetContentId);
    } else {
      statement.bindNull(start + 1);
    }
    statement.bindStringOrNull(start + 2, model.contentRechargeReceivedMessage);
    statement.bindStringOrNull(start + 3, model.contentRechargeReceivedLa);
    statement.bindStringOrNull(start + 4, model.contentRechargeSmsMessage);
    statement.bindStringOrNull(start + 5, model.contentRechargeSmsNumber);
    statement.bindStringOrNull(start + 6, model.contentRechargeBannerUrl);
    statement.bindStringOrNull(start + 7, model.contentRechargeBannerPath);
    statement.bindStringOrNull(start + 8, model.contentRechargeAction);
    statement.bindStringOrNull(start + 9, model.contentRechargeUrl);
    // Example: with start 0, auto-send goes to position 10, which is the tenth column of the
    // insert query. With start 1 it goes to position 11, the eleventh column of the compiled
    // query.
    statement.bindLong(start + 10, model.contentRechargeAutoSend ? 1L : 0L);
    statement.bindStringOrNull(start + 11, model.contentRechargeIconUrl);
    statement.bindStringOrNull(start + 12, model.contentRechargeIconPath);
    statement.bindStringOrNull(start + 13, model.contentRechargeSuggestionLabel);
    statement.bindStringOrNull(start + 14, model.contentRechargeSuggestionText);
    statement.bindStringOrNull(start + 15, model.contentRechargeName);
    statement.bindStringOrNull(start + 16, model.contentRechargeAppName);
    statement.bindStringOrNull(start + 17, model.contentRechargePackageName);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WidgetContentRechargeEntity model) {
    // The id is bound twice: here for the `contentRechargeId`=? in SET, and again at position 19
    // for the WHERE clause. The SET therefore writes back the same id.
    statement.bindLong(1, model.contentRechargeId);
    if (model.widgetContentEntity != null) {
      statement.bindLong(2, model.widgetContentEntity.widgetContentId);
    } else {
      statement.bindNull(2);
    }
    statement.bindStringOrNull(3, model.contentRechargeReceivedMessage);
    statement.bindStringOrNull(4, model.contentRechargeReceivedLa);
    statement.bindStringOrNull(5, model.contentRechargeSmsMessage);
    statement.bindStringOrNull(6, model.contentRechargeSmsNumber);
    statement.bindStringOrNull(7, model.contentRechargeBannerUrl);
    statement.bindStringOrNull(8, model.contentRechargeBannerPath);
    statement.bindStringOrNull(9, model.contentRechargeAction);
    statement.bindStringOrNull(10, model.contentRechargeUrl);
    statement.bindLong(11, model.contentRechargeAutoSend ? 1L : 0L);
    statement.bindStringOrNull(12, model.contentRechargeIconUrl);
    statement.bindStringOrNull(13, model.contentRechargeIconPath);
    statement.bindStringOrNull(14, model.contentRechargeSuggestionLabel);
    statement.bindStringOrNull(15, model.contentRechargeSuggestionText);
    statement.bindStringOrNull(16, model.contentRechargeName);
    statement.bindStringOrNull(17, model.contentRechargeAppName);
    statement.bindStringOrNull(18, model.contentRechargePackageName);
    // This is the nineteenth and last placeholder, the WHERE condition that selects the row being
    // updated.
    statement.bindLong(19, model.contentRechargeId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WidgetContentRechargeEntity model) {
    // Fills the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.contentRechargeId);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, WidgetContentRechargeEntity model) {
    // Keys are backtick-quoted to match the quoted column names in the SQL strings.
    contentValues.put("`contentRechargeId`", model.contentRechargeId);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, WidgetContentRechargeEntity model) {
    // The foreign key column is always put, as an explicit null when there is no parent, so the
    // value set has the same columns either way.
    if (model.widgetContentEntity != null) {
      contentValues.put("`fWidgetContentId`", model.widgetContentEntity.widgetContentId);
    } else {
      contentValues.putNull("`fWidgetContentId`");
    }
    contentValues.put("`contentRechargeReceivedMessage`", model.contentRechargeReceivedMessage);
    contentValues.put("`contentRechargeReceivedLa`", model.contentRechargeReceivedLa);
    contentValues.put("`contentRechargeSmsMessage`", model.contentRechargeSmsMessage);
    contentValues.put("`contentRechargeSmsNumber`", model.contentRechargeSmsNumber);
    contentValues.put("`contentRechargeBannerUrl`", model.contentRechargeBannerUrl);
    contentValues.put("`contentRechargeBannerPath`", model.contentRechargeBannerPath);
    contentValues.put("`contentRechargeAction`", model.contentRechargeAction);
    contentValues.put("`contentRechargeUrl`", model.contentRechargeUrl);
    // Stored as 1 or 0, matching the INTEGER encoding used by the statement binders.
    contentValues.put("`contentRechargeAutoSend`", model.contentRechargeAutoSend ? 1 : 0);
    contentValues.put("`contentRechargeIconUrl`", model.contentRechargeIconUrl);
    contentValues.put("`contentRechargeIconPath`", model.contentRechargeIconPath);
    contentValues.put("`contentRechargeSuggestionLabel`", model.contentRechargeSuggestionLabel);
    contentValues.put("`contentRechargeSuggestionText`", model.contentRechargeSuggestionText);
    contentValues.put("`contentRechargeName`", model.contentRechargeName);
    contentValues.put("`contentRechargeAppName`", model.contentRechargeAppName);
    contentValues.put("`contentRechargePackageName`", model.contentRechargePackageName);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WidgetContentRechargeEntity model) {
    // The column is read by name, not by position, so the cursor can come from any projection; a
    // missing or null id gives the default value instead of an error.
    model.contentRechargeId = cursor.getLongOrDefault("contentRechargeId");
    // A non-null foreign key triggers one extra SELECT per loaded row to fetch the parent. If no
    // WidgetContentEntity has that id, querySingle leaves the field null.
    int index_fWidgetContentId = cursor.getColumnIndex("fWidgetContentId");
    if (index_fWidgetContentId != -1 && !cursor.isNull(index_fWidgetContentId)) {
      model.widgetContentEntity = SQLite.select()
          .from(WidgetContentEntity.class).where()
          .and(WidgetContentEntity_Table.widgetContentId.eq(cursor.getLong(index_fWidgetContentId)))
          .querySingle();
    } else {
      model.widgetContentEntity = null;
    }
    model.contentRechargeReceivedMessage = cursor.getStringOrDefault("contentRechargeReceivedMessage");
    model.contentRechargeReceivedLa = cursor.getStringOrDefault("contentRechargeReceivedLa");
    model.contentRechargeSmsMessage = cursor.getStringOrDefault("contentRechargeSmsMessage");
    model.contentRechargeSmsNumber = cursor.getStringOrDefault("contentRechargeSmsNumber");
    model.contentRechargeBannerUrl = cursor.getStringOrDefault("contentRechargeBannerUrl");
    model.contentRechargeBannerPath = cursor.getStringOrDefault("contentRechargeBannerPath");
    model.contentRechargeAction = cursor.getStringOrDefault("contentRechargeAction");
    model.contentRechargeUrl = cursor.getStringOrDefault("contentRechargeUrl");
    // A missing or NULL auto-send column reads as false, not as an error.
    int index_contentRechargeAutoSend = cursor.getColumnIndex("contentRechargeAutoSend");
    if (index_contentRechargeAutoSend != -1 && !cursor.isNull(index_contentRechargeAutoSend)) {
      model.contentRechargeAutoSend = cursor.getBoolean(index_contentRechargeAutoSend);
    } else {
      model.contentRechargeAutoSend = false;
    }
    model.contentRechargeIconUrl = cursor.getStringOrDefault("contentRechargeIconUrl");
    model.contentRechargeIconPath = cursor.getStringOrDefault("contentRechargeIconPath");
    model.contentRechargeSuggestionLabel = cursor.getStringOrDefault("contentRechargeSuggestionLabel");
    model.contentRechargeSuggestionText = cursor.getStringOrDefault("contentRechargeSuggestionText");
    model.contentRechargeName = cursor.getStringOrDefault("contentRechargeName");
    model.contentRechargeAppName = cursor.getStringOrDefault("contentRechargeAppName");
    model.contentRechargePackageName = cursor.getStringOrDefault("contentRechargePackageName");
  }

  @Override
  public final boolean exists(WidgetContentRechargeEntity model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model was never inserted, so the method returns false without
    // querying. Otherwise it counts rows matching the primary-key clause.
    return model.contentRechargeId > 0 && SQLite.selectCountOf()
        .from(WidgetContentRechargeEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WidgetContentRechargeEntity model) {
    // Matches on contentRechargeId alone, since that is the only primary-key column.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(contentRechargeId.eq(model.contentRechargeId));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // ON DELETE CASCADE removes recharge rows when their parent WidgetContentEntity row is
    // deleted. The parent table name is resolved through FlowManager when the query is built.
    return "CREATE TABLE IF NOT EXISTS `WidgetContentRechargeEntity`(`contentRechargeId` INTEGER PRIMARY KEY AUTOINCREMENT, `fWidgetContentId` INTEGER, `contentRechargeReceivedMessage` TEXT, `contentRechargeReceivedLa` TEXT, `contentRechargeSmsMessage` TEXT, `contentRechargeSmsNumber` TEXT, `contentRechargeBannerUrl` TEXT, `contentRechargeBannerPath` TEXT, `contentRechargeAction` TEXT, `contentRechargeUrl` TEXT, `contentRechargeAutoSend` INTEGER, `contentRechargeIconUrl` TEXT, `contentRechargeIconPath` TEXT, `contentRechargeSuggestionLabel` TEXT, `contentRechargeSuggestionText` TEXT, `contentRechargeName` TEXT, `contentRechargeAppName` TEXT, `contentRechargePackageName` TEXT, FOREIGN KEY(`fWidgetContentId`) REFERENCES "
        + FlowManager.getTableName(WidgetContentEntity.class) + "(`widgetContentId`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final void saveForeignKeys(WidgetContentRechargeEntity model, DatabaseWrapper wrapper) {
    // Saves the parent entity through the same wrapper, so it is written together with this row. A
    // null parent is skipped, and the foreign key column is then bound as NULL.
    if(model.widgetContentEntity != null) {
      model.widgetContentEntity.save(wrapper);
    }
  }

  @Override
  public final String getTableName() {
    return "`WidgetContentRechargeEntity`";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Lists all 18 columns, the id included, and is filled by bindToStatement.
    return "INSERT INTO `WidgetContentRechargeEntity`(`contentRechargeId`,`fWidgetContentId`,`contentRechargeReceivedMessage`,`contentRechargeReceivedLa`,`contentRechargeSmsMessage`,`contentRechargeSmsNumber`,`contentRechargeBannerUrl`,`contentRechargeBannerPath`,`contentRechargeAction`,`contentRechargeUrl`,`contentRechargeAutoSend`,`contentRechargeIconUrl`,`contentRechargeIconPath`,`contentRechargeSuggestionLabel`,`contentRechargeSuggestionText`,`contentRechargeName`,`contentRechargeAppName`,`contentRechargePackageName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Its one placeholder is filled by bindToDeleteStatement.
    return "DELETE FROM `WidgetContentRechargeEntity` WHERE `contentRechargeId`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out contentRechargeId so SQLite assigns it. Its 17 placeholders are filled by
    // bindToInsertStatement with start 0.
    return "INSERT INTO `WidgetContentRechargeEntity`(`fWidgetContentId`,`contentRechargeReceivedMessage`,`contentRechargeReceivedLa`,`contentRechargeSmsMessage`,`contentRechargeSmsNumber`,`contentRechargeBannerUrl`,`contentRechargeBannerPath`,`contentRechargeAction`,`contentRechargeUrl`,`contentRechargeAutoSend`,`contentRechargeIconUrl`,`contentRechargeIconPath`,`contentRechargeSuggestionLabel`,`contentRechargeSuggestionText`,`contentRechargeName`,`contentRechargeAppName`,`contentRechargePackageName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Has 19 placeholders: 18 for SET and one for WHERE, all filled by bindToUpdateStatement.
    return "UPDATE `WidgetContentRechargeEntity` SET `contentRechargeId`=?,`fWidgetContentId`=?,`contentRechargeReceivedMessage`=?,`contentRechargeReceivedLa`=?,`contentRechargeSmsMessage`=?,`contentRechargeSmsNumber`=?,`contentRechargeBannerUrl`=?,`contentRechargeBannerPath`=?,`contentRechargeAction`=?,`contentRechargeUrl`=?,`contentRechargeAutoSend`=?,`contentRechargeIconUrl`=?,`contentRechargeIconPath`=?,`contentRechargeSuggestionLabel`=?,`contentRechargeSuggestionText`=?,`contentRechargeName`=?,`contentRechargeAppName`=?,`contentRechargePackageName`=? WHERE `contentRechargeId`=?";
  }
}
