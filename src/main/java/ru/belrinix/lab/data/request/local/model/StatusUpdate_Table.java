/*
 * Maps StatusUpdate objects to rows of the SQLite table status_update for the DBFlow ORM; each row
 * pairs a request id with a status id and is keyed by requestId. The column properties feed
 * DBFlow's query builder. The bind methods copy the model's getters into ContentValues or prepared
 * statements, in the column order of the SQL strings at the end. loadFromCursor copies columns
 * back into a model. exists, update and delete all match rows by requestId alone, so each request
 * holds at most one status row.
 */
package ru.belrinix.lab.data.request.local.model;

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

public final class StatusUpdate_Table extends ModelAdapter<StatusUpdate> {
  public static final Property<Integer> requestId = new Property<>(StatusUpdate.class, "requestId");

  public static final Property<Integer> statusId = new Property<>(StatusUpdate.class, "statusId");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{requestId,statusId};

  public StatusUpdate_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<StatusUpdate> getModelClass() {
    return StatusUpdate.class;
  }

  @Override
  public final String getTableName() {
    return "`status_update`";
  }

  @Override
  public final StatusUpdate newInstance() {
    return new StatusUpdate();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both "requestId" and "`requestId`" reach
    // the first case; any other name throws.
    String columnName = QueryBuilder.quoteIfNeeded(name);
    switch (columnName) {
      case "`requestId`": {
        return requestId;
      }
      case "`statusId`": {
        return statusId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, StatusUpdate model) {
    values.put("`requestId`", model.getRequestId());
    values.put("`statusId`", model.getStatusId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, StatusUpdate model, int start) {
    // start shifts the placeholder positions; with start 0, requestId binds to position 1 and
    // statusId to position 2, matching the INSERT column list.
    statement.bindLong(start + 1, model.getRequestId());
    statement.bindLong(start + 2, model.getStatusId());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, StatusUpdate model) {
    statement.bindLong(1, model.getRequestId());
    statement.bindLong(2, model.getStatusId());
    // The third placeholder is the WHERE key, so the row is located by the model's requestId and
    // the SET writes that same id back.
    statement.bindLong(3, model.getRequestId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, StatusUpdate model) {
    statement.bindLong(1, model.getRequestId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, StatusUpdate model) {
    // getIntOrDefault supplies a default instead of failing when the column value is null.
    model.setRequestId(cursor.getIntOrDefault("requestId"));
    model.setStatusId(cursor.getIntOrDefault("statusId"));
  }

  @Override
  public final boolean exists(StatusUpdate model, DatabaseWrapper wrapper) {
    // Counts the rows matching the requestId clause; the result is true when at least one row
    // exists.
    return SQLite.selectCountOf()
    .from(StatusUpdate.class)
    .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(StatusUpdate model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(requestId.eq(model.getRequestId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `status_update`(`requestId`,`statusId`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Making requestId the primary key means a second row with the same requestId conflicts.
    return "CREATE TABLE IF NOT EXISTS `status_update`(`requestId` INTEGER, `statusId` INTEGER, PRIMARY KEY(`requestId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `status_update` WHERE `requestId`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `status_update` SET `requestId`=?,`statusId`=? WHERE `requestId`=?";
  }
}
