/*
 * Maps WidgetContentUrlEntity objects to and from the `WidgetContentUrlEntity` SQLite table
 * through the DBFlow ModelAdapter contract. Reads go through loadFromCursor, which fills a model
 * from one cursor row and loads its parent WidgetContentEntity with a separate query. Writes go
 * through the bind methods, which fill positional placeholders in the fixed SQL strings below, so
 * column order in each bind method must match its query string. The two boolean columns are stored
 * as INTEGER through the single booleanConverter set in the constructor. saveForeignKeys saves the
 * parent first, so its widgetContentId is available when fWidgetContentId is bound.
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
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class WidgetContentUrlEntity_Table extends ModelAdapter<WidgetContentUrlEntity> {
  /**
   * Primary Key
   */
  public static final Property<Long> contentSuggestionId = new Property<Long>(WidgetContentUrlEntity.class, "contentSuggestionId");

  /**
   * Foreign Key
   */
  public static final Property<Long> fWidgetContentId = new Property<Long>(WidgetContentUrlEntity.class, "fWidgetContentId");

  public static final Property<String> contentUrlName = new Property<String>(WidgetContentUrlEntity.class, "contentUrlName");

  public static final Property<String> contentUrlPackageName = new Property<String>(WidgetContentUrlEntity.class, "contentUrlPackageName");

  /**
   * The converter is not held directly; the getter looks up the adapter registered for modelClass
   * through FlowManager and reuses its booleanConverter. The cast holds only while that registered
   * adapter is this class.
   */
  public static final TypeConvertedProperty<Integer, Boolean> contentUrlShowIfInstalled = new TypeConvertedProperty<Integer, Boolean>(WidgetContentUrlEntity.class, "contentUrlShowIfInstalled", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        WidgetContentUrlEntity_Table adapter = (WidgetContentUrlEntity_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.booleanConverter;
      }
    });

  public static final Property<String> contentUrlIconUrl = new Property<String>(WidgetContentUrlEntity.class, "contentUrlIconUrl");

  public static final Property<String> contentUrlBannerUrl = new Property<String>(WidgetContentUrlEntity.class, "contentUrlBannerUrl");

  public static final Property<String> contentUrlIconPath = new Property<String>(WidgetContentUrlEntity.class, "contentUrlIconPath");

  public static final Property<String> contentUrlBannerPath = new Property<String>(WidgetContentUrlEntity.class, "contentUrlBannerPath");

  public static final Property<String> contentUrlLabel = new Property<String>(WidgetContentUrlEntity.class, "contentUrlLabel");

  public static final Property<String> contentUrlText = new Property<String>(WidgetContentUrlEntity.class, "contentUrlText");

  public static final Property<String> contentUrlUrl = new Property<String>(WidgetContentUrlEntity.class, "contentUrlUrl");

  /**
   * Resolves its converter the same way as contentUrlShowIfInstalled, through the registered
   * adapter's booleanConverter.
   */
  public static final TypeConvertedProperty<Integer, Boolean> contentUrlOpenExternal = new TypeConvertedProperty<Integer, Boolean>(WidgetContentUrlEntity.class, "contentUrlOpenExternal", true,
      new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        WidgetContentUrlEntity_Table adapter = (WidgetContentUrlEntity_Table)
            FlowManager.getInstanceAdapter(modelClass);
        return adapter.booleanConverter;
      }
    });

  /**
   * Order matches the column order of the creation query and of getCompiledStatementQuery: primary
   * key, foreign key, then the content columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{contentSuggestionId,fWidgetContentId,contentUrlName,contentUrlPackageName,contentUrlShowIfInstalled,contentUrlIconUrl,contentUrlBannerUrl,contentUrlIconPath,contentUrlBannerPath,contentUrlLabel,contentUrlText,contentUrlUrl,contentUrlOpenExternal};

  /**
   * Shared by every read and write of the two boolean columns. The constructor assigns it once,
   * and the property getters above fetch it from this instance.
   */
  private final BooleanConverter booleanConverter;

  public WidgetContentUrlEntity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the holder to have a BooleanConverter registered for Boolean; any other
    // converter type fails here with a ClassCastException when the adapter is built.
    booleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<WidgetContentUrlEntity> getModelClass() {
    return WidgetContentUrlEntity.class;
  }

  @Override
  public final WidgetContentUrlEntity newInstance() {
    return new WidgetContentUrlEntity();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Property getProperty(String columnName) {
    // Quoting makes a bare name such as contentUrlName and the quoted form `contentUrlName` both
    // reach the same case. Any name that matches no column falls to the default and throws.
    String columnNameWithoutTableName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnNameWithoutTableName) {
      case "`contentSuggestionId`":{
        return contentSuggestionId;
      }
      case "`fWidgetContentId`":{
        return fWidgetContentId;
      }
      case "`contentUrlName`":{
        return contentUrlName;
      }
      case "`contentUrlPackageName`":{
        return contentUrlPackageName;
      }
      case "`contentUrlShowIfInstalled`":{
        return contentUrlShowIfInstalled;
      }
      case "`contentUrlIconUrl`":{
        return contentUrlIconUrl;
      }
      case "`contentUrlBannerUrl`":{
        return contentUrlBannerUrl;
      }
      case "`contentUrlIconPath`":{
        return contentUrlIconPath;
      }
      case "`contentUrlBannerPath`":{
        return contentUrlBannerPath;
      }
      case "`contentUrlLabel`":{
        return contentUrlLabel;
      }
      case "`contentUrlText`":{
        return contentUrlText;
      }
      case "`contentUrlUrl`":{
        return contentUrlUrl;
      }
      case "`contentUrlOpenExternal`":{
        return contentUrlOpenExternal;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(WidgetContentUrlEntity model, Number id) {
    // Called after an insert to copy the database-assigned row id back into the model; longValue
    // accepts whatever Number type the saver passes.
    model.contentSuggestionId = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(WidgetContentUrlEntity model) {
    // The saver reads this value to tell a new row from an existing one. exists treats values of 0
    // or below as not yet saved.
    return model.contentSuggestionId;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "contentSuggestionId";
  }

  @Override
  public final ModelSaver<WidgetContentUrlEntity> createSingleModelSaver() {
    // The auto-increment saver lets SQLite assign contentSuggestionId on insert and then writes it
    // back through updateAutoIncrement.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final void saveForeignKeys(WidgetContentUrlEntity model, DatabaseWrapper wrapper) {
    // The parent is saved before this row so its widgetContentId is set when fWidgetContentId is
    // bound. A null parent is skipped, and the column is then bound as NULL.
    if (model.widgetContentEntity != null) {
      model.widgetContentEntity.save(wrapper);
    }
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table name is resolved at runtime from FlowManager. ON DELETE CASCADE removes
    // these rows when their parent row is deleted, provided SQLite foreign-key enforcement is on
    // for the connection.
    return "CREATE TABLE IF NOT EXISTS `WidgetContentUrlEntity`(`contentSuggestionId` INTEGER PRIMARY KEY AUTOINCREMENT, `fWidgetContentId` INTEGER, `contentUrlName` TEXT, `contentUrlPackageName` TEXT, `contentUrlShowIfInstalled` INTEGER, `contentUrlIconUrl` TEXT, `contentUrlBannerUrl` TEXT, `contentUrlIconPath` TEXT, `contentUrlBannerPath` TEXT, `contentUrlLabel` TEXT, `contentUrlText` TEXT, `contentUrlUrl` TEXT, `contentUrlOpenExternal` INTEGER, FOREIGN KEY(`fWidgetContentId`) REFERENCES " + FlowManager.getTableName(WidgetContentEntity.class) + "(`widgetContentId`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WidgetContentUrlEntity model) {
    // getLongOrDefault falls back to a default when the column is absent from the projection or
    // holds NULL.
    model.contentSuggestionId = cursor.getLongOrDefault("contentSuggestionId");
    // getColumnIndex returns -1 when the projection lacks the column; the -1 case and a NULL value
    // both leave the parent null.
    int index_fWidgetContentId = cursor.getColumnIndex("fWidgetContentId");
    if(index_fWidgetContentId != -1 && !cursor.isNull(index_fWidgetContentId)) {
      // One extra SELECT is issued per row that has a parent id, so loading N rows can run N
      // additional queries. querySingle yields null when no parent row matches.
      model.widgetContentEntity = SQLite.select()
          .from(WidgetContentEntity.class).where(WidgetContentEntity_Table.widgetContentId.eq(cursor.getLong(index_fWidgetContentId)))
          .querySingle();
    } else {
      model.widgetContentEntity = null;
    }
    model.contentUrlName = cursor.getStringOrDefault("contentUrlName");
    model.contentUrlPackageName = cursor.getStringOrDefault("contentUrlPackageName");
    // The converter maps the stored INTEGER back to Boolean: 1 gives true and 0 gives false. Both
    // a missing column and NULL go through getModelValue(null).
    int index_contentUrlShowIfInstalled = cursor.getColumnIndex("contentUrlShowIfInstalled");
    if(index_contentUrlShowIfInstalled != -1 && !cursor.isNull(index_contentUrlShowIfInstalled)) {
      model.contentUrlShowIfInstalled = booleanConverter.getModelValue(cursor.getInt(index_contentUrlShowIfInstalled));
    } else {
      model.contentUrlShowIfInstalled = booleanConverter.getModelValue(null);
    }
    model.contentUrlIconUrl = cursor.getStringOrDefault("contentUrlIconUrl");
    model.contentUrlBannerUrl = cursor.getStringOrDefault("contentUrlBannerUrl");
    model.contentUrlIconPath = cursor.getStringOrDefault("contentUrlIconPath");
    model.contentUrlBannerPath = cursor.getStringOrDefault("contentUrlBannerPath");
    model.contentUrlLabel = cursor.getStringOrDefault("contentUrlLabel");
    model.contentUrlText = cursor.getStringOrDefault("contentUrlText");
    model.contentUrlUrl = cursor.getStringOrDefault("contentUrlUrl");
    // Same missing-or-NULL handling as contentUrlShowIfInstalled, for the open-external flag.
    int index_contentUrlOpenExternal = cursor.getColumnIndex("contentUrlOpenExternal");
    if(index_contentUrlOpenExternal != -1 && !cursor.isNull(index_contentUrlOpenExternal)) {
      model.contentUrlOpenExternal = booleanConverter.getModelValue(cursor.getInt(index_contentUrlOpenExternal));
    } else {
      model.contentUrlOpenExternal = booleanConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(WidgetContentUrlEntity model, DatabaseWrapper wrapper) {
    // The id check short-circuits, so an unsaved model (id 0 or below) returns false without
    // querying. Otherwise it checks whether any row matches the primary-key clause.
    return model.contentSuggestionId > 0 && SQLite.selectCountOf()
    .from(WidgetContentUrlEntity.class)
    .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WidgetContentUrlEntity model) {
    // Builds a WHERE clause on the primary key only. exists uses it, and so can any library call
    // that needs to target this one row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(contentSuggestionId.eq(model.contentSuggestionId));
    return clause;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WidgetContentUrlEntity model,
      int start) {
    // start shifts every position. With start 0, positions 1 to 12 fill getInsertStatementQuery's
    // 12 placeholders. With start 1, from bindToStatement, positions 2 to 13 follow the id at
    // position 1 in getCompiledStatementQuery.
    if (model.widgetContentEntity != null) {
      statement.bindLong(1 + start, model.widgetContentEntity.widgetContentId);
    } else {
      statement.bindNull(1 + start);
    }
    statement.bindStringOrNull(2 + start, model.contentUrlName);
    statement.bindStringOrNull(3 + start, model.contentUrlPackageName);
    // A null Boolean is bound as NULL instead of being passed to the converter; otherwise the
    // converter supplies the INTEGER to store.
    statement.bindNumberOrNull(4 + start, model.contentUrlShowIfInstalled != null ? booleanConverter.getDBValue(model.contentUrlShowIfInstalled) : null);
    statement.bindStringOrNull(5 + start, model.contentUrlIconUrl);
    statement.bindStringOrNull(6 + start, model.contentUrlBannerUrl);
    statement.bindStringOrNull(7 + start, model.contentUrlIconPath);
    statement.bindStringOrNull(8 + start, model.contentUrlBannerPath);
    statement.bindStringOrNull(9 + start, model.contentUrlLabel);
    statement.bindStringOrNull(10 + start, model.contentUrlText);
    statement.bindStringOrNull(11 + start, model.contentUrlUrl);
    statement.bindNumberOrNull(12 + start, model.contentUrlOpenExternal != null ? booleanConverter.getDBValue(model.contentUrlOpenExternal) : null);
  }

  @Override
  public final void bindToContentValues(ContentValues values, WidgetContentUrlEntity model) {
    // Adds the primary key and then reuses bindToInsertValues for the other columns, which leave
    // the key out so the database can assign it.
    values.put("`contentSuggestionId`", model.contentSuggestionId);

    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WidgetContentUrlEntity model) {
    if (model.widgetContentEntity != null) {
      // The foreign key comes from the parent object's current id, so an unsaved parent
      // contributes whatever id it holds at that moment.
      values.put("`fWidgetContentId`", model.widgetContentEntity.widgetContentId);
    } else {
      values.putNull("`fWidgetContentId`");
    }

    values.put("`contentUrlName`", model.contentUrlName);
    values.put("`contentUrlPackageName`", model.contentUrlPackageName);
    // Same null handling as the statement binding: a null Boolean is stored as NULL and not
    // converted.
    values.put("`contentUrlShowIfInstalled`", model.contentUrlShowIfInstalled != null ? booleanConverter.getDBValue(model.contentUrlShowIfInstalled) : null);
    values.put("`contentUrlIconUrl`", model.contentUrlIconUrl);
    values.put("`contentUrlBannerUrl`", model.contentUrlBannerUrl);
    values.put("`contentUrlIconPath`", model.contentUrlIconPath);
    values.put("`contentUrlBannerPath`", model.contentUrlBannerPath);
    values.put("`contentUrlLabel`", model.contentUrlLabel);
    values.put("`contentUrlText`", model.contentUrlText);
    values.put("`contentUrlUrl`", model.contentUrlUrl);
    values.put("`contentUrlOpenExternal`", model.contentUrlOpenExternal != null ? booleanConverter.getDBValue(model.contentUrlOpenExternal) : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, WidgetContentUrlEntity model) {
    // The id takes position 1, and the offset of 1 passed below places the remaining 12 columns at
    // positions 2 to 13.
    statement.bindLong(1, model.contentSuggestionId);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WidgetContentUrlEntity model) {
    // Positions 1 to 13 follow the SET order of getUpdateStatementQuery, starting with the primary
    // key itself.
    statement.bindLong(1, model.contentSuggestionId);
    if (model.widgetContentEntity != null) {
      statement.bindLong(2, model.widgetContentEntity.widgetContentId);
    } else {
      statement.bindNull(2);
    }
    statement.bindStringOrNull(3, model.contentUrlName);
    statement.bindStringOrNull(4, model.contentUrlPackageName);
    statement.bindNumberOrNull(5, model.contentUrlShowIfInstalled != null ? booleanConverter.getDBValue(model.contentUrlShowIfInstalled) : null);
    statement.bindStringOrNull(6, model.contentUrlIconUrl);
    statement.bindStringOrNull(7, model.contentUrlBannerUrl);
    statement.bindStringOrNull(8, model.contentUrlIconPath);
    statement.bindStringOrNull(9, model.contentUrlBannerPath);
    statement.bindStringOrNull(10, model.contentUrlLabel);
    statement.bindStringOrNull(11, model.contentUrlText);
    statement.bindStringOrNull(12, model.contentUrlUrl);
    statement.bindNumberOrNull(13, model.contentUrlOpenExternal != null ? booleanConverter.getDBValue(model.contentUrlOpenExternal) : null);
    // Position 14 is the WHERE placeholder. It receives the same id as position 1, so an update
    // never changes the key.
    statement.bindLong(14, model.contentSuggestionId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WidgetContentUrlEntity model) {
    // Fills the single WHERE placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.contentSuggestionId);
  }

  @Override
  public final String getInsertStatementQuery() {
    // contentSuggestionId is left out so AUTOINCREMENT assigns it. There are 12 placeholders,
    // bound by bindToInsertStatement with start 0.
    return "INSERT INTO `WidgetContentUrlEntity`(`fWidgetContentId`,`contentUrlName`,`contentUrlPackageName`,`contentUrlShowIfInstalled`,`contentUrlIconUrl`,`contentUrlBannerUrl`,`contentUrlIconPath`,`contentUrlBannerPath`,`contentUrlLabel`,`contentUrlText`,`contentUrlUrl`,`contentUrlOpenExternal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes contentSuggestionId, for 13 placeholders in total, bound by bindToStatement.
    return "INSERT INTO `WidgetContentUrlEntity`(`contentSuggestionId`,`fWidgetContentId`,`contentUrlName`,`contentUrlPackageName`,`contentUrlShowIfInstalled`,`contentUrlIconUrl`,`contentUrlBannerUrl`,`contentUrlIconPath`,`contentUrlBannerPath`,`contentUrlLabel`,`contentUrlText`,`contentUrlUrl`,`contentUrlOpenExternal`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // 14 placeholders: 13 SET values followed by the primary key in the WHERE clause.
    return "UPDATE `WidgetContentUrlEntity` SET `contentSuggestionId`=?,`fWidgetContentId`=?,`contentUrlName`=?,`contentUrlPackageName`=?,`contentUrlShowIfInstalled`=?,`contentUrlIconUrl`=?,`contentUrlBannerUrl`=?,`contentUrlIconPath`=?,`contentUrlBannerPath`=?,`contentUrlLabel`=?,`contentUrlText`=?,`contentUrlUrl`=?,`contentUrlOpenExternal`=? WHERE `contentSuggestionId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WidgetContentUrlEntity` WHERE `contentSuggestionId`=?";
  }

  @Override
  public final String getTableName() {
    // Returned already backtick-quoted, matching the name used in the hand-written SQL strings
    // above.
    return "`WidgetContentUrlEntity`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the shared static array itself on every call, not a fresh copy.
    return ALL_COLUMN_PROPERTIES;
  }
}
