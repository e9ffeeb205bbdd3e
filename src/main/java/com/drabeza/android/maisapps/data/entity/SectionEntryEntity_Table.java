/*
 * Maps SectionEntryEntity to its SQLite table for DBFlow: it exposes a Property per column for
 * queries, supplies the create, insert, update and delete SQL, binds model fields into
 * ContentValues and statements, and fills models from cursors. The Map and Boolean fields pass
 * through MapConverter and BooleanConverter taken from the DatabaseHolder at construction, so the
 * map is stored as TEXT and the flag as INTEGER. Each bind method must place values in the same
 * column order as its SQL string, because statement parameters are matched by position. SQLite
 * fills the id column on insert, and updateAutoIncrement copies it back into the model.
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

import java.util.Map;

public final class SectionEntryEntity_Table extends ModelAdapter<SectionEntryEntity> {
  /**
   * Primary Key
   */
  public static final Property<Long> sectionEntryId = new Property<Long>(SectionEntryEntity.class, "sectionEntryId");

  public static final Property<String> sectionName = new Property<String>(SectionEntryEntity.class, "sectionName");

  public static final Property<Integer> sectionEntryOrderInSection = new Property<Integer>(SectionEntryEntity.class, "sectionEntryOrderInSection");

  public static final Property<String> sectionEntryImageUrl = new Property<String>(SectionEntryEntity.class, "sectionEntryImageUrl");

  /**
   * The getter fetches the converter at use time from the registered adapter instance, so
   * FlowManager must return a SectionEntryEntity_Table for SectionEntryEntity or the cast fails.
   */
  public static final TypeConvertedProperty<String, Map> sectionEntryMetadata = new TypeConvertedProperty<String, Map>(SectionEntryEntity.class,
          "sectionEntryMetadata", true,
          new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((SectionEntryEntity_Table)FlowManager.getInstanceAdapter(modelClass)).mapTypeConverter;
        }
      });

  public static final Property<String> sectionEntryType = new Property<String>(SectionEntryEntity.class, "sectionEntryType");

  public static final Property<String> sectionEntryName = new Property<String>(SectionEntryEntity.class, "sectionEntryName");

  /**
   * Same lookup as for the metadata column, here returning the Boolean converter.
   */
  public static final TypeConvertedProperty<Integer, Boolean> sectionEntryShowIfInstalled = new TypeConvertedProperty<Integer, Boolean>(SectionEntryEntity.class,
          "sectionEntryShowIfInstalled", true,
          new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((SectionEntryEntity_Table)FlowManager.getInstanceAdapter(modelClass)).booleanTypeConverter;
        }
      });

  public static final Property<String> sectionEntryAdsUrl = new Property<String>(SectionEntryEntity.class, "sectionEntryAdsUrl");

  /**
   * Same order as the columns of getCompiledStatementQuery and getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{sectionEntryId,sectionName,sectionEntryOrderInSection,sectionEntryImageUrl,sectionEntryMetadata,sectionEntryType,sectionEntryName,sectionEntryShowIfInstalled,sectionEntryAdsUrl};

  private final MapConverter mapTypeConverter;

  private final BooleanConverter booleanTypeConverter;

  /**
   * The casts throw ClassCastException if the holder registered a converter of another type for
   * Map or Boolean.
   */
  public SectionEntryEntity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    mapTypeConverter = (MapConverter)holder.getTypeConverterForClass(Map.class);
    booleanTypeConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<SectionEntryEntity> getModelClass() {
    return SectionEntryEntity.class;
  }

  @Override
  public final SectionEntryEntity newInstance() {
    return new SectionEntryEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets callers pass either sectionName or `sectionName`; any name not listed
    // below ends in IllegalArgumentException.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`sectionEntryId`": {
        return sectionEntryId;
      }
      case "`sectionName`": {
        return sectionName;
      }
      case "`sectionEntryOrderInSection`": {
        return sectionEntryOrderInSection;
      }
      case "`sectionEntryImageUrl`": {
        return sectionEntryImageUrl;
      }
      case "`sectionEntryMetadata`": {
        return sectionEntryMetadata;
      }
      case "`sectionEntryType`": {
        return sectionEntryType;
      }
      case "`sectionEntryName`": {
        return sectionEntryName;
      }
      case "`sectionEntryShowIfInstalled`": {
        return sectionEntryShowIfInstalled;
      }
      case "`sectionEntryAdsUrl`": {
        return sectionEntryAdsUrl;
      }
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(SectionEntryEntity model, Number id) {
    model.sectionEntryId = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(SectionEntryEntity model) {
    return model.sectionEntryId;
  }

  /**
   * AutoIncrementModelSaver works with getAutoIncrementingId and updateAutoIncrement, so the id
   * SQLite assigns on insert ends up in the model.
   */
  @Override
  public final ModelSaver<SectionEntryEntity> createSingleModelSaver() {
    return new AutoIncrementModelSaver<SectionEntryEntity>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Leaves out sectionEntryId so SQLite picks the next id; a null metadata map or flag is stored
   * as NULL instead of being passed to its converter.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, SectionEntryEntity model) {
    values.put("`sectionName`", model.sectionName);
    values.put("`sectionEntryOrderInSection`", model.sectionEntryOrderInSection);
    values.put("`sectionEntryImageUrl`", model.sectionEntryImageUrl);
    values.put("`sectionEntryMetadata`", model.sectionEntryMetadata != null ? mapTypeConverter.getDBValue(model.sectionEntryMetadata) : null);
    values.put("`sectionEntryType`", model.sectionEntryType);
    values.put("`sectionEntryName`", model.sectionEntryName);
    values.put("`sectionEntryShowIfInstalled`", model.sectionEntryShowIfInstalled != null ? booleanTypeConverter.getDBValue(model.sectionEntryShowIfInstalled) : null);
    values.put("`sectionEntryAdsUrl`", model.sectionEntryAdsUrl);
  }

  /**
   * Adds the id and then reuses the insert bindings, for writes where the id column must be set
   * too.
   */
  @Override
  public final void bindToContentValues(ContentValues values, SectionEntryEntity model) {
    values.put("`sectionEntryId`", model.sectionEntryId);
    bindToInsertValues(values, model);
  }

  /**
   * Fills positions start+1 to start+8 in the column order of getInsertStatementQuery; with start
   * 0, sectionName is parameter 1 and the ads URL is parameter 8.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, SectionEntryEntity model,
      int start) {
    statement.bindStringOrNull(1 + start, model.sectionName);
    statement.bindNumberOrNull(2 + start, model.sectionEntryOrderInSection);
    statement.bindStringOrNull(3 + start, model.sectionEntryImageUrl);
    statement.bindStringOrNull(4 + start, model.sectionEntryMetadata != null ? mapTypeConverter.getDBValue(model.sectionEntryMetadata) : null);
    statement.bindStringOrNull(5 + start, model.sectionEntryType);
    statement.bindStringOrNull(6 + start, model.sectionEntryName);
    statement.bindNumberOrNull(7 + start, model.sectionEntryShowIfInstalled != null ? booleanTypeConverter.getDBValue(model.sectionEntryShowIfInstalled) : null);
    statement.bindStringOrNull(8 + start, model.sectionEntryAdsUrl);
  }

  /**
   * Fills the nine parameters of getCompiledStatementQuery: the id at position 1, then the other
   * columns through bindToInsertStatement with start 1, so they land in positions 2 to 9.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, SectionEntryEntity model) {
    statement.bindLong(1, model.sectionEntryId);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * The first nine parameters are the SET values with the id first, and the tenth (1 + 9) is the
   * id in the WHERE clause, so the same id is bound twice.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, SectionEntryEntity model) {
    statement.bindLong(1, model.sectionEntryId);
    statement.bindStringOrNull(1 + 1, model.sectionName);
    statement.bindNumberOrNull(2 + 1, model.sectionEntryOrderInSection);
    statement.bindStringOrNull(3 + 1, model.sectionEntryImageUrl);
    statement.bindStringOrNull(4 + 1, model.sectionEntryMetadata != null ? mapTypeConverter.getDBValue(model.sectionEntryMetadata) : null);
    statement.bindStringOrNull(5 + 1, model.sectionEntryType);
    statement.bindStringOrNull(6 + 1, model.sectionEntryName);
    statement.bindNumberOrNull(7 + 1, model.sectionEntryShowIfInstalled != null ? booleanTypeConverter.getDBValue(model.sectionEntryShowIfInstalled) : null);
    statement.bindStringOrNull(8 + 1, model.sectionEntryAdsUrl);
    statement.bindLong(1 + 9, model.sectionEntryId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, SectionEntryEntity model) {
    // getDeleteStatementQuery has a single parameter, the id.
    statement.bindLong(1, model.sectionEntryId);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, SectionEntryEntity model) {
    model.sectionEntryId = cursor.getLongOrDefault("sectionEntryId");
    model.sectionName = cursor.getStringOrDefault("sectionName");
    // The null default leaves the order null when the column is missing or NULL.
    model.sectionEntryOrderInSection = cursor.getIntOrDefault("sectionEntryOrderInSection", null);
    model.sectionEntryImageUrl = cursor.getStringOrDefault("sectionEntryImageUrl");
    // Android's getColumnIndex returns -1 for a column the cursor lacks; in that case, or when the
    // value is NULL, the converter receives null instead of the column value.
    int index_sectionEntryMetadata = cursor.getColumnIndex("sectionEntryMetadata");
    if (index_sectionEntryMetadata != -1 && !cursor.isNull(index_sectionEntryMetadata)) {
      model.sectionEntryMetadata = mapTypeConverter.getModelValue(cursor.getString(index_sectionEntryMetadata));
    } else {
      model.sectionEntryMetadata = mapTypeConverter.getModelValue(null);
    }
    model.sectionEntryType = cursor.getStringOrDefault("sectionEntryType");
    model.sectionEntryName = cursor.getStringOrDefault("sectionEntryName");
    int index_sectionEntryShowIfInstalled = cursor.getColumnIndex("sectionEntryShowIfInstalled");
    if (index_sectionEntryShowIfInstalled != -1 && !cursor.isNull(index_sectionEntryShowIfInstalled)) {
      model.sectionEntryShowIfInstalled = booleanTypeConverter.getModelValue(cursor.getInt(index_sectionEntryShowIfInstalled));
    } else {
      model.sectionEntryShowIfInstalled = booleanTypeConverter.getModelValue(null);
    }
    model.sectionEntryAdsUrl = cursor.getStringOrDefault("sectionEntryAdsUrl");
  }

  @Override
  public final boolean exists(SectionEntryEntity model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or below counts as not stored, and the count query is never run for
    // it.
    return model.sectionEntryId > 0 && SQLite.selectCountOf()
    .from(SectionEntryEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(SectionEntryEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(sectionEntryId.eq(model.sectionEntryId));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "sectionEntryId";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `SectionEntryEntity`(`sectionEntryId`,`sectionName`,`sectionEntryOrderInSection`,`sectionEntryImageUrl`,`sectionEntryMetadata`,`sectionEntryType`,`sectionEntryName`,`sectionEntryShowIfInstalled`,`sectionEntryAdsUrl`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // UNIQUE on section name and order with ON CONFLICT REPLACE means that inserting an entry
    // whose pair already exists deletes the old row first; inserted without an id, the new row
    // gets a fresh one. SQLite treats NULLs as distinct, so rows with a null name or order never
    // conflict this way.
    return "CREATE TABLE IF NOT EXISTS `SectionEntryEntity`(`sectionEntryId` INTEGER PRIMARY KEY AUTOINCREMENT, `sectionName` TEXT, `sectionEntryOrderInSection` INTEGER, `sectionEntryImageUrl` TEXT, `sectionEntryMetadata` TEXT, `sectionEntryType` TEXT, `sectionEntryName` TEXT, `sectionEntryShowIfInstalled` INTEGER, `sectionEntryAdsUrl` TEXT, UNIQUE(`sectionName`,`sectionEntryOrderInSection`) ON CONFLICT REPLACE)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `SectionEntryEntity` WHERE `sectionEntryId`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Unlike the compiled statement, this leaves out sectionEntryId, so the id comes from
    // AUTOINCREMENT.
    return "INSERT INTO `SectionEntryEntity`(`sectionName`,`sectionEntryOrderInSection`,`sectionEntryImageUrl`,`sectionEntryMetadata`,`sectionEntryType`,`sectionEntryName`,`sectionEntryShowIfInstalled`,`sectionEntryAdsUrl`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted, unlike SectionEntryEntity.TABLE_NAME, which is passed unquoted to the
    // column check.
    return "`SectionEntryEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `SectionEntryEntity` SET `sectionEntryId`=?,`sectionName`=?,`sectionEntryOrderInSection`=?,`sectionEntryImageUrl`=?,`sectionEntryMetadata`=?,`sectionEntryType`=?,`sectionEntryName`=?,`sectionEntryShowIfInstalled`=?,`sectionEntryAdsUrl`=? WHERE `sectionEntryId`=?";
  }
}
