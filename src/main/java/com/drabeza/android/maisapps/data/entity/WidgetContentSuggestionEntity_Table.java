/*
 * Maps WidgetContentSuggestionEntity objects to and from rows of a SQLite table through DBFlow's
 * ModelAdapter. The static properties name the columns for typed queries. The SQL strings and the
 * bind methods must list those columns in one fixed order, because each binder fills placeholders
 * by position. The Boolean show-if-installed flag is stored as an INTEGER through a
 * BooleanConverter that the constructor fetches once, and every write and read path uses it. The
 * parent WidgetContentEntity is stored only as its id. Saving writes the parent first, and loading
 * runs one extra query per row to rebuild it.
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

public final class WidgetContentSuggestionEntity_Table extends ModelAdapter<WidgetContentSuggestionEntity> {
  /**
   * Primary Key
   */
  public static final Property<Long> contentSuggestionId = new Property<Long>(WidgetContentSuggestionEntity.class, "contentSuggestionId");

  public static final Property<Long> fWidgetContentId = new Property<Long>(WidgetContentSuggestionEntity.class, "fWidgetContentId");

  public static final Property<String> contentSuggestionName = new Property<String>(WidgetContentSuggestionEntity.class, "contentSuggestionName");

  public static final Property<String> contentSuggestionPackageName = new Property<String>(WidgetContentSuggestionEntity.class, "contentSuggestionPackageName");

  /**
   * The converter is looked up through the adapter instance that FlowManager registers for the
   * model class, which lets this static property reach the instance field. The Integer/Boolean
   * type pair means queries compare against the stored integer form.
   */
  public static final TypeConvertedProperty<Integer, Boolean> contentSuggestionShowIfInstalled = new TypeConvertedProperty<Integer, Boolean>(WidgetContentSuggestionEntity.class, "contentSuggestionShowIfInstalled", true, new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((WidgetContentSuggestionEntity_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
    }
  });

  public static final Property<String> contentSuggestionIconUrl = new Property<String>(WidgetContentSuggestionEntity.class, "contentSuggestionIconUrl");

  public static final Property<String> contentSuggestionBannerUrl = new Property<String>(WidgetContentSuggestionEntity.class, "contentSuggestionBannerUrl");

  public static final Property<String> contentSuggestionIconPath = new Property<String>(WidgetContentSuggestionEntity.class, "contentSuggestionIconPath");

  public static final Property<String> contentSuggestionBannerPath = new Property<String>(WidgetContentSuggestionEntity.class, "contentSuggestionBannerPath");

  public static final Property<String> contentSuggestionLabel = new Property<String>(WidgetContentSuggestionEntity.class, "contentSuggestionLabel");

  public static final Property<String> contentSuggestionText = new Property<String>(WidgetContentSuggestionEntity.class, "contentSuggestionText");

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery: id first, then
   * the parent's id, then the data columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{contentSuggestionId,fWidgetContentId,contentSuggestionName,contentSuggestionPackageName,contentSuggestionShowIfInstalled,contentSuggestionIconUrl,contentSuggestionBannerUrl,contentSuggestionIconPath,contentSuggestionBannerPath,contentSuggestionLabel,contentSuggestionText};

  /**
   * Boolean TypeConverter for {@link WidgetContentSuggestionEntity#contentSuggestionShowIfInstalled}
   */
  private final BooleanConverter global_typeConverterBooleanConverter;

  public WidgetContentSuggestionEntity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast expects the holder to register a BooleanConverter for Boolean. A different
    // converter type would fail here with a ClassCastException when the adapter is built.
    global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<WidgetContentSuggestionEntity> getModelClass() {
    return WidgetContentSuggestionEntity.class;
  }

  @Override
  public final String getTableName() {
    return "`WidgetContentSuggestionEntity`";
  }

  @Override
  public final WidgetContentSuggestionEntity newInstance() {
    return new WidgetContentSuggestionEntity();
  }

  @Override
  @SuppressWarnings("unchecked")
  public final Property getProperty(String columnName) {
    // Quoting first lets both contentSuggestionId and `contentSuggestionId` reach the
    // backtick-quoted cases. Any other name, including a column of another table, falls to the
    // default branch and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`contentSuggestionId`":  {
        return contentSuggestionId;
       }
      case "`fWidgetContentId`":  {
        return fWidgetContentId;
       }
      case "`contentSuggestionName`":  {
        return contentSuggestionName;
       }
      case "`contentSuggestionPackageName`":  {
        return contentSuggestionPackageName;
       }
      case "`contentSuggestionShowIfInstalled`":  {
        return contentSuggestionShowIfInstalled;
       }
      case "`contentSuggestionIconUrl`":  {
        return contentSuggestionIconUrl;
       }
      case "`contentSuggestionBannerUrl`":  {
        return contentSuggestionBannerUrl;
       }
      case "`contentSuggestionIconPath`":  {
        return contentSuggestionIconPath;
       }
      case "`contentSuggestionBannerPath`":  {
        return contentSuggestionBannerPath;
       }
      case "`contentSuggestionLabel`":  {
        return contentSuggestionLabel;
       }
      case "`contentSuggestionText`":  {
        return contentSuggestionText;
       }
      default:  {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
       }
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // This is returned unquoted, unlike getTableName, and it must match the INTEGER PRIMARY KEY
    // AUTOINCREMENT column in getCreationQuery.
    return "contentSuggestionId";
  }

  @Override
  public final void updateAutoIncrement(WidgetContentSuggestionEntity model, Number newValue) {
    // Stores the key SQLite assigned after an insert, so later updates, deletes and exists checks
    // can find the row. The Number is narrowed with longValue.
    model.contentSuggestionId = newValue.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(WidgetContentSuggestionEntity model) {
    return model.contentSuggestionId;
  }

  @Override
  public final ModelSaver<WidgetContentSuggestionEntity> createSingleModelSaver() {
    // Works with getInsertStatementQuery, which leaves the id out so SQLite generates it, and with
    // updateAutoIncrement, which copies the generated key back into the model.
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final void saveForeignKeys(WidgetContentSuggestionEntity model,
      DatabaseWrapper wrapper) {
    // The parent is saved before this row is bound, so its widgetContentId is current when the
    // foreign-key column is filled. With no parent, nothing is saved and the column is written as
    // NULL.
    if (model.widgetContentEntity != null) {
      model.widgetContentEntity.save(wrapper);
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WidgetContentSuggestionEntity model) {
    // Only the parent's id is persisted. A null parent becomes SQL NULL rather than 0, so no
    // reference to a non-existent parent row is stored.
    if (model.widgetContentEntity != null) {
      values.put("`fWidgetContentId`", model.widgetContentEntity.widgetContentId);
    } else {
      values.putNull("`fWidgetContentId`");
    }

    values.put("`contentSuggestionName`", model.contentSuggestionName);
    values.put("`contentSuggestionPackageName`", model.contentSuggestionPackageName);
    // A null Boolean is written as NULL without calling the converter. Otherwise the converter's
    // integer form is stored.
    values.put("`contentSuggestionShowIfInstalled`", model.contentSuggestionShowIfInstalled != null ? global_typeConverterBooleanConverter.getDBValue(model.contentSuggestionShowIfInstalled) : null);
    values.put("`contentSuggestionIconUrl`", model.contentSuggestionIconUrl);
    values.put("`contentSuggestionBannerUrl`", model.contentSuggestionBannerUrl);
    values.put("`contentSuggestionIconPath`", model.contentSuggestionIconPath);
    values.put("`contentSuggestionBannerPath`", model.contentSuggestionBannerPath);
    values.put("`contentSuggestionLabel`", model.contentSuggestionLabel);
    values.put("`contentSuggestionText`", model.contentSuggestionText);
  }

  @Override
  public final void bindToContentValues(ContentValues values, WidgetContentSuggestionEntity model) {
    // Puts the id first, then reuses the insert bindings, so ContentValues used for updates also
    // carry the key.
    values.put("`contentSuggestionId`", model.contentSuggestionId);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      WidgetContentSuggestionEntity model, int start) {
    // Positions are offset by start. With start 0 they fill slots 1 to 10 of
    // getInsertStatementQuery. With start 1 they fill slots 2 to 11 of getCompiledStatementQuery,
    // after the id in slot 1.
    if (model.widgetContentEntity != null) {
      statement.bindLong(1 + start, model.widgetContentEntity.widgetContentId);
    } else {
      statement.bindNull(1 + start);
    }

    statement.bindStringOrNull(2 + start, model.contentSuggestionName);
    statement.bindStringOrNull(3 + start, model.contentSuggestionPackageName);
    statement.bindNumberOrNull(4 + start, model.contentSuggestionShowIfInstalled != null ? global_typeConverterBooleanConverter.getDBValue(model.contentSuggestionShowIfInstalled) : null);
    statement.bindStringOrNull(5 + start, model.contentSuggestionIconUrl);
    statement.bindStringOrNull(6 + start, model.contentSuggestionBannerUrl);
    statement.bindStringOrNull(7 + start, model.contentSuggestionIconPath);
    statement.bindStringOrNull(8 + start, model.contentSuggestionBannerPath);
    statement.bindStringOrNull(9 + start, model.contentSuggestionLabel);
    statement.bindStringOrNull(10 + start, model.contentSuggestionText);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      WidgetContentSuggestionEntity model) {
    // Slot 1 holds the id, which is why the remaining columns are bound with start 1. For example,
    // contentSuggestionText lands in slot 10 + 1 = 11, the last placeholder.
    statement.bindLong(1 , model.contentSuggestionId);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      WidgetContentSuggestionEntity model) {
    // Positions follow getUpdateStatementQuery: 11 SET placeholders, with the id first, then the
    // WHERE placeholder at 12. The id is bound to both slot 1 and slot 12, so the row keeps its
    // own key.
    statement.bindLong(1 , model.contentSuggestionId);
    if (model.widgetContentEntity != null) {
      statement.bindLong(2 , model.widgetContentEntity.widgetContentId);
    } else {
      statement.bindNull(2 );
    }

    statement.bindStringOrNull(3 , model.contentSuggestionName);
    statement.bindStringOrNull(4 , model.contentSuggestionPackageName);
    statement.bindNumberOrNull(5 , model.contentSuggestionShowIfInstalled != null ? global_typeConverterBooleanConverter.getDBValue(model.contentSuggestionShowIfInstalled) : null);
    statement.bindStringOrNull(6 , model.contentSuggestionIconUrl);
    statement.bindStringOrNull(7 , model.contentSuggestionBannerUrl);
    statement.bindStringOrNull(8 , model.contentSuggestionIconPath);
    statement.bindStringOrNull(9 , model.contentSuggestionBannerPath);
    statement.bindStringOrNull(10 , model.contentSuggestionLabel);
    statement.bindStringOrNull(11 , model.contentSuggestionText);
    statement.bindLong(12, model.contentSuggestionId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      WidgetContentSuggestionEntity model) {
    // Fills the only placeholder in getDeleteStatementQuery.
    statement.bindLong(1, model.contentSuggestionId);
  }

  @Override
  public final String getCreationQuery() {
    // The parent table name is resolved at call time through FlowManager. Where SQLite enforces
    // foreign keys, deleting a WidgetContentEntity row also deletes its suggestion rows because of
    // ON DELETE CASCADE.
    return "CREATE TABLE IF NOT EXISTS `WidgetContentSuggestionEntity`(`contentSuggestionId` INTEGER PRIMARY KEY AUTOINCREMENT, `fWidgetContentId` INTEGER, `contentSuggestionName` TEXT, `contentSuggestionPackageName` TEXT, `contentSuggestionShowIfInstalled` INTEGER, `contentSuggestionIconUrl` TEXT, `contentSuggestionBannerUrl` TEXT, `contentSuggestionIconPath` TEXT, `contentSuggestionBannerPath` TEXT, `contentSuggestionLabel` TEXT, `contentSuggestionText` TEXT, FOREIGN KEY(`fWidgetContentId`) REFERENCES " + FlowManager.getTableName(WidgetContentEntity.class) + "(`widgetContentId`) ON UPDATE NO ACTION ON DELETE CASCADE);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WidgetContentSuggestionEntity model) {
    // DBFlow's OrDefault getters return 0 for a long, or null for a String, when the column is
    // absent or NULL. A missing id therefore reads as 0, which exists treats as unsaved.
    model.contentSuggestionId = cursor.getLongOrDefault("contentSuggestionId");
    // getColumnIndex returns -1 when the cursor's projection lacks this column. The parent is then
    // fetched with its own query. If no parent row matches, querySingle yields null.
    int index_fWidgetContentId = cursor.getColumnIndex("fWidgetContentId");
    if (index_fWidgetContentId != -1 && !cursor.isNull(index_fWidgetContentId)) {
      model.widgetContentEntity = SQLite.select()
          .from(WidgetContentEntity.class)
          .where()
          .and(WidgetContentEntity_Table.widgetContentId.eq(cursor.getLong(index_fWidgetContentId)))
          .querySingle();
    } else {
      model.widgetContentEntity = null;
    }

    model.contentSuggestionName = cursor.getStringOrDefault("contentSuggestionName");
    model.contentSuggestionPackageName = cursor.getStringOrDefault("contentSuggestionPackageName");
    int index_contentSuggestionShowIfInstalled = cursor.getColumnIndex("contentSuggestionShowIfInstalled");
    if (index_contentSuggestionShowIfInstalled != -1 && !cursor.isNull(index_contentSuggestionShowIfInstalled)) {
      model.contentSuggestionShowIfInstalled = global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_contentSuggestionShowIfInstalled));
    } else {
      // A NULL or absent column is passed to the converter as null, so the field gets whatever the
      // converter maps null to.
      model.contentSuggestionShowIfInstalled = global_typeConverterBooleanConverter.getModelValue(null);
    }

    model.contentSuggestionIconUrl = cursor.getStringOrDefault("contentSuggestionIconUrl");
    model.contentSuggestionBannerUrl = cursor.getStringOrDefault("contentSuggestionBannerUrl");
    model.contentSuggestionIconPath = cursor.getStringOrDefault("contentSuggestionIconPath");
    model.contentSuggestionBannerPath = cursor.getStringOrDefault("contentSuggestionBannerPath");
    model.contentSuggestionLabel = cursor.getStringOrDefault("contentSuggestionLabel");
    model.contentSuggestionText = cursor.getStringOrDefault("contentSuggestionText");
  }

  @Override
  public final boolean exists(WidgetContentSuggestionEntity model, DatabaseWrapper wrapper) {
    // A non-positive id counts as not existing without running any query. A new model that still
    // holds the default 0 is therefore inserted rather than updated.
    return model.contentSuggestionId > 0 && SQLite.selectCountOf()
    .from(WidgetContentSuggestionEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WidgetContentSuggestionEntity model) {
    // Matches on the primary key alone, so exists and DBFlow's other by-model operations target
    // exactly one row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(contentSuggestionId.eq(model.contentSuggestionId));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves the id out so SQLite assigns it. The 10 placeholders are filled by
    // bindToInsertStatement with start 0.
    return "INSERT INTO `WidgetContentSuggestionEntity`(`fWidgetContentId`,`contentSuggestionName`,`contentSuggestionPackageName`,`contentSuggestionShowIfInstalled`,`contentSuggestionIconUrl`,`contentSuggestionBannerUrl`,`contentSuggestionIconPath`,`contentSuggestionBannerPath`,`contentSuggestionLabel`,`contentSuggestionText`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes the id, giving 11 placeholders, which bindToStatement fills with the id first and
    // then the offset insert bindings.
    return "INSERT INTO `WidgetContentSuggestionEntity`(`contentSuggestionId`,`fWidgetContentId`,`contentSuggestionName`,`contentSuggestionPackageName`,`contentSuggestionShowIfInstalled`,`contentSuggestionIconUrl`,`contentSuggestionBannerUrl`,`contentSuggestionIconPath`,`contentSuggestionBannerPath`,`contentSuggestionLabel`,`contentSuggestionText`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Has 12 placeholders in total; bindToUpdateStatement binds the id to both the first and the
    // last.
    return "UPDATE `WidgetContentSuggestionEntity` SET `contentSuggestionId`=?,`fWidgetContentId`=?,`contentSuggestionName`=?,`contentSuggestionPackageName`=?,`contentSuggestionShowIfInstalled`=?,`contentSuggestionIconUrl`=?,`contentSuggestionBannerUrl`=?,`contentSuggestionIconPath`=?,`contentSuggestionBannerPath`=?,`contentSuggestionLabel`=?,`contentSuggestionText`=? WHERE `contentSuggestionId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WidgetContentSuggestionEntity` WHERE `contentSuggestionId`=?";
  }
}
