/*
 * Maps NotificationEntity objects to and from the `NotificationEntity` table through DBFlow's
 * ModelAdapter contract. The Date is stored as an INTEGER and the metadata Map as TEXT. Two
 * converters taken from the DatabaseHolder at construction do those conversions, and the static
 * date and metadata properties reach the same converter fields by looking up the registered
 * adapter instance. Every full-row write binds the same nine values in column order, _id first;
 * the primary key column is `_id`, while the model field is id.
 */
package com.drabeza.android.maisapps.data.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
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

import java.util.Date;
import java.util.Map;

/** Table relation utility class that holds the column names and {@link com.raizlabs.android.dbflow.sql.language.property.Property}. * */
public final class NotificationEntity_Table extends ModelAdapter<NotificationEntity> {

  /** Entity identifier. * */
  public static final Property<Long> _id = new Property<>(NotificationEntity.class, "_id");

  /** Notification description. * */
  public static final Property<String> description = new Property<>(NotificationEntity.class, "description");

  /** Notification image URL. * */
  public static final Property<String> imgUrl = new Property<>(NotificationEntity.class, "imgUrl");

  /** Notification date. * */
  public static final TypeConvertedProperty<Long,Date> date = new TypeConvertedProperty<>(     NotificationEntity.class, "date",             true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        // Gets the converter through the adapter registered for the model class, so queries built
        // on this property convert Date values with the same DateConverter the adapter uses for
        // reads and writes.
        return ((NotificationEntity_Table)FlowManager.getInstanceAdapter(
            modelClass)).dateConverter;
      }
    }
  );

  public static final TypeConvertedProperty<String,Map> metadata = new TypeConvertedProperty<>(     NotificationEntity.class, "metadata",             true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        // Same lookup for metadata: it returns the adapter's MapConverter, so query values become
        // the same JSON text the rows hold.
        return ((NotificationEntity_Table)FlowManager.getInstanceAdapter(
            modelClass)).mapConverter;
      }
    }
  );

  /** Notification type. * */
  public static final Property<Integer> type = new Property<>(NotificationEntity.class, "type");

  /** Marks the notification as new (true) or older (false). (Default: false). * */
  public static final Property<Boolean> isNew = new Property<>(NotificationEntity.class, "isNew");

  public static final Property<Long> reference = new Property<>(NotificationEntity.class, "reference");

  /** Push notification ID. * */
  public static final Property<String> pushId = new Property<>(NotificationEntity.class, "pushId");

  /**
   * Converts the Map to JSON text and back with Gson; it is set once in the constructor.
   */
  private final MapConverter mapConverter;

  /**
   * Converts a Date to and from the Long held in the INTEGER `date` column.
   */
  private final DateConverter dateConverter;

  public NotificationEntity_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // These casts require the holder's converters for Date.class and Map.class to be a
    // DateConverter and a MapConverter. Any other registered type makes construction throw
    // ClassCastException.
    dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    mapConverter = (MapConverter) holder.getTypeConverterForClass(Map.class);
  }

  @Override
  public final Class<NotificationEntity> getModelClass() {
    return NotificationEntity.class;
  }

  @Override
  public final NotificationEntity newInstance() {
    return new NotificationEntity();
  }

  @Override
  public final Property getProperty(String str) {
    // Quoting first lets a bare or a backticked name match. The id property is found under _id,
    // not id, and any other name throws.
    str = QueryBuilder.quoteIfNeeded(str);
    switch (str) {
      case "`_id`": return _id;
      case "`description`": return description;
      case "`imgUrl`": return imgUrl;
      case "`date`": return date;
      case "`metadata`": return metadata;
      case "`type`": return type;
      case "`isNew`": return isNew;
      case "`reference`": return reference;
      case "`pushId`": return pushId;
      default: throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(NotificationEntity notificationEntity, Number id) {
    // Writes the generated row id into the model's id field, so update, delete and exists, which
    // all key on `_id`, find the new row.
    notificationEntity.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(NotificationEntity notificationEntity) {
    return notificationEntity.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final ModelSaver<NotificationEntity> createSingleModelSaver() {
    return new AutoIncrementModelSaver<> ();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `NotificationEntity`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `description` TEXT, `imgUrl` TEXT, `date` INTEGER, `metadata` TEXT, `type` INTEGER, `isNew` INTEGER, `reference` INTEGER, `pushId` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, NotificationEntity notificationEntity) {
    // A plain column that is absent from the cursor or NULL takes the cursor's default value. For
    // pushId, that replaces the field's empty-string initializer.
    notificationEntity.id = cursor.getLongOrDefault("_id");
    notificationEntity.description = cursor.getStringOrDefault("description");
    notificationEntity.imgUrl = cursor.getStringOrDefault("imgUrl");
    // A present value goes through the converter. A missing or NULL column passes null to
    // getModelValue instead, which for DateConverter gives a null Date.
    int columnIndex = cursor.getColumnIndex("date");
    if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
      notificationEntity.date = dateConverter.getModelValue(cursor.getLong(columnIndex));
    }
    else {
      notificationEntity.date = dateConverter.getModelValue(null);
    }

    columnIndex = cursor.getColumnIndex("metadata");
    if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
      // Gson parses the stored JSON into a map; since only the raw Map class is given, numbers
      // come back as Double, so {"k":5} yields 5.0. A null string makes Gson's fromJson return
      // null, so metadata ends up null.
      notificationEntity.metadata = mapConverter.getModelValue(cursor.getString(columnIndex));
    }
    else {
      notificationEntity.metadata = mapConverter.getModelValue(null);
    }

    notificationEntity.type = cursor.getIntOrDefault("type");
    columnIndex = cursor.getColumnIndex("isNew");
    if(columnIndex != -1 && !cursor.isNull(columnIndex)) {
      // Stored as 1 or 0. A missing or NULL column gives false, the documented default.
      notificationEntity.isNew = cursor.getBoolean(columnIndex);
    }
    else {
      notificationEntity.isNew = false;
    }

    notificationEntity.reference = cursor.getLongOrDefault("reference");
    notificationEntity.pushId = cursor.getStringOrDefault("pushId");
  }

  @Override
  public final boolean exists(NotificationEntity notificationEntity, DatabaseWrapper wrapper) {
    // An id of 0 or less means the entity was never inserted, so false is returned without running
    // a query.
    return notificationEntity.id > 0 && SQLite.selectCountOf()
    .from(NotificationEntity.class).where(getPrimaryConditionClause(notificationEntity))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(NotificationEntity notificationEntity) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(notificationEntity.id));
    return clause;
  }

  @Override
  public final void bindToInsertValues(android.content.ContentValues contentValues,
      NotificationEntity notificationEntity) {
    contentValues.put("`description`", notificationEntity.description);
    contentValues.put("`imgUrl`", notificationEntity.imgUrl);
    // A null date or map is stored as NULL without calling the converter. Otherwise a Date is
    // stored as its epoch-millisecond Long, and a map such as {"k":"v"} as that JSON string.
    contentValues.put("`date`", notificationEntity.date != null ? dateConverter.getDBValue(notificationEntity.date) : null);
    contentValues.put("`metadata`", notificationEntity.metadata != null ? mapConverter.getDBValue(notificationEntity.metadata) : null);
    contentValues.put("`type`", notificationEntity.type);
    // Booleans are written as 1 or 0 to fit the INTEGER isNew column, which is how loadFromCursor
    // reads them back.
    contentValues.put("`isNew`", notificationEntity.isNew ? 1 : 0);
    contentValues.put("`reference`", notificationEntity.reference);
    contentValues.put("`pushId`", notificationEntity.pushId);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      NotificationEntity notificationEntity) {
    // Puts the id in front, so the values cover all nine columns.
    contentValues.put("`_id`", notificationEntity.id);
    bindToInsertValues(contentValues, notificationEntity);
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement,
      NotificationEntity notificationEntity) {
    // Binding the id at 1 and passing start 1 puts the other eight values at 2 to 9, which matches
    // the nine placeholders of getCompiledStatementQuery. With start 0 they take 1 to 8, which
    // matches getInsertStatementQuery.
    databaseStatement.bindLong(1, notificationEntity.id);
    bindToInsertStatement(databaseStatement, notificationEntity, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      NotificationEntity notificationEntity, int start) {
    databaseStatement.bindStringOrNull(start + 1, notificationEntity.description);
    databaseStatement.bindStringOrNull(start + 2, notificationEntity.imgUrl);
    // The OrNull binders bind SQL NULL when given null, which covers both a null field and the
    // converter skipped for a null value.
    databaseStatement.bindNumberOrNull(start + 3, notificationEntity.date != null ? dateConverter.getDBValue(notificationEntity.date) : null);
    databaseStatement.bindStringOrNull(start + 4, notificationEntity.metadata != null ? mapConverter.getDBValue(notificationEntity.metadata) : null);
    databaseStatement.bindLong(start + 5, notificationEntity.type);
    databaseStatement.bindLong(start + 6, notificationEntity.isNew ? 1 : 0);
    databaseStatement.bindLong(start + 7, notificationEntity.reference);
    databaseStatement.bindStringOrNull(start + 8, notificationEntity.pushId);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      NotificationEntity notificationEntity) {
    // Indices 1 to 9 fill the SET list in column order and index 10 fills the WHERE clause. The id
    // goes to both, so the row keeps its key.
    databaseStatement.bindLong(1, notificationEntity.id);
    databaseStatement.bindStringOrNull(2, notificationEntity.description);
    databaseStatement.bindStringOrNull(3, notificationEntity.imgUrl);
    databaseStatement.bindNumberOrNull(4, notificationEntity.date != null ? dateConverter.getDBValue(notificationEntity.date) : null);
    databaseStatement.bindStringOrNull(5, notificationEntity.metadata != null ? mapConverter.getDBValue(notificationEntity.metadata) : null);
    databaseStatement.bindLong(6, notificationEntity.type);
    databaseStatement.bindLong(7, notificationEntity.isNew ? 1 : 0);
    databaseStatement.bindLong(8, notificationEntity.reference);
    databaseStatement.bindStringOrNull(9, notificationEntity.pushId);
    databaseStatement.bindLong(10, notificationEntity.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, NotificationEntity notificationEntity) {
    // Deletion matches on the primary key alone.
    databaseStatement.bindLong(1, notificationEntity.id);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out `_id` so SQLite assigns it through AUTOINCREMENT; updateAutoIncrement then copies
    // the new id into the model.
    return "INSERT INTO `NotificationEntity`(`description`,`imgUrl`,`date`,`metadata`,`type`,`isNew`,`reference`,`pushId`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `NotificationEntity`(`_id`,`description`,`imgUrl`,`date`,`metadata`,`type`,`isNew`,`reference`,`pushId`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `NotificationEntity` SET `_id`=?,`description`=?,`imgUrl`=?,`date`=?,`metadata`=?,`type`=?,`isNew`=?,`reference`=?,`pushId`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `NotificationEntity` WHERE `_id`=?";
  }

  @Override
  public final String getTableName() {
    return "`NotificationEntity`";
  }

  /** All columns of this table. */
  public final static IProperty[] ALL_COLUMN_PROPERTIES = {_id, description,imgUrl,date,metadata,type,isNew,reference,pushId};

}
