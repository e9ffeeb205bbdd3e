/*
 * Maps PostbackInfoEntity to the SQLite table of the same name for DBFlow. The static Property
 * objects build typed query conditions, as HasOffersDAO does with appPackage. The adapter methods
 * copy the three string fields into insert, update and delete statements and read them back from
 * cursors. transactionId is the primary key, so every update, delete and existence check matches
 * rows by that column alone. Fields are read and written directly, which works because this
 * adapter is in the entity's package.
 */
package com.drabeza.android.maisapps.postback.database.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PostbackInfoEntity_Table extends ModelAdapter<PostbackInfoEntity> {

  /**
   * Primary Key
   */
  public static final Property<String> transactionId = new Property<String>(PostbackInfoEntity.class, "transactionId");

  public static final Property<String> postbackUrl = new Property<String>(PostbackInfoEntity.class, "postbackUrl");

  public static final Property<String> appPackage = new Property<String>(PostbackInfoEntity.class, "appPackage");

  /**
   * Columns are listed in the same order as in the insert and creation queries: transactionId,
   * postbackUrl, appPackage.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{transactionId,postbackUrl,appPackage};

  public PostbackInfoEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PostbackInfoEntity> getModelClass() {
    return PostbackInfoEntity.class;
  }

  @Override
  public final PostbackInfoEntity newInstance() {
    return new PostbackInfoEntity();
  }

  @Override
  public final Property getProperty(String columnName) {
    // The case labels are backtick-quoted, so the name is brought into that form first; an unknown
    // column throws instead of returning null.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`transactionId`":{
        return transactionId;
      }
      case "`postbackUrl`":{
        return postbackUrl;
      }
      case "`appPackage`":{
        return appPackage;
      }
      default:{
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PostbackInfoEntity model) {
    values.put("`transactionId`", model.transactionId);
    values.put("`postbackUrl`", model.postbackUrl);
    values.put("`appPackage`", model.appPackage);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PostbackInfoEntity model, int start) {
    statement.bindStringOrNull(start + 1, model.transactionId);
    statement.bindStringOrNull(start + 2, model.postbackUrl);
    statement.bindStringOrNull(start + 3, model.appPackage);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PostbackInfoEntity model) {
    // Indexes 1 to 3 fill the SET list and index 4 fills the WHERE clause of the update query, so
    // the row is found by the same transactionId it is rewritten with.
    statement.bindStringOrNull(1, model.transactionId);
    statement.bindStringOrNull(2, model.postbackUrl);
    statement.bindStringOrNull(3, model.appPackage);
    statement.bindStringOrNull(4, model.transactionId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PostbackInfoEntity model) {
    statement.bindStringOrNull(1, model.transactionId);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PostbackInfoEntity model) {
    // Values are looked up by column name rather than by position, so the column order of the
    // cursor does not matter.
    model.transactionId = cursor.getStringOrDefault("transactionId");
    model.postbackUrl = cursor.getStringOrDefault("postbackUrl");
    model.appPackage = cursor.getStringOrDefault("appPackage");
  }

  @Override
  public final boolean exists(PostbackInfoEntity model, DatabaseWrapper wrapper) {
    // Counts the rows that match the primary key clause below, so existence depends only on
    // transactionId.
    return SQLite.selectCountOf()
    .from(PostbackInfoEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PostbackInfoEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(transactionId.eq(model.transactionId));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PostbackInfoEntity`(`transactionId`,`postbackUrl`,`appPackage`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Only transactionId is declared as a key; appPackage has no uniqueness constraint and may
    // repeat across rows.
    return "CREATE TABLE IF NOT EXISTS `PostbackInfoEntity`(`transactionId` TEXT, `postbackUrl` TEXT, `appPackage` TEXT, PRIMARY KEY(`transactionId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PostbackInfoEntity` WHERE `transactionId`=?";
  }

  @Override
  public final String getTableName() {
    return "`PostbackInfoEntity`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PostbackInfoEntity` SET `transactionId`=?,`postbackUrl`=?,`appPackage`=? WHERE `transactionId`=?";
  }
}
