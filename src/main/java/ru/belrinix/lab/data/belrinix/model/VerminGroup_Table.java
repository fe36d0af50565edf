/*
 * Maps VerminGroup objects, each an id and a type name, to the `vermin_types` table for DBFlow.
 * The constants, bind methods and SQL strings share one two-column order: id, then type_name.
 * loadFromCursor reads the same columns back into a model. type_name is written as "" when null
 * and read as "" when NULL or absent, so loading never passes null to setType_name.
 */
package ru.belrinix.lab.data.belrinix.model;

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

public final class VerminGroup_Table extends ModelAdapter<VerminGroup> {

  public static final Property<Integer> id = new Property<Integer>(VerminGroup.class, "id");

  public static final Property<String> type_name = new Property<String>(VerminGroup.class, "type_name");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,type_name};

  public VerminGroup_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public Class<VerminGroup> getModelClass() {
    return VerminGroup.class;
  }

  @Override
  public Property getProperty(String name) {
    // quoteIfNeeded lets "type_name" and "`type_name`" map to the same property; any other name
    // throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`type_name`": {
        return type_name;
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
  public final void bindToInsertValues(ContentValues values, VerminGroup model) {
    values.put("`id`", model.getId());
    // A null type name is stored as "" rather than NULL.
    values.put("`type_name`", model.getType_name() != null ? model.getType_name() : "");
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, VerminGroup model, int start) {
    // start offsets the 1-based placeholders, so start 0 binds id to ?1 and type_name to ?2, and
    // start 2 binds them to ?3 and ?4.
    statement.bindLong(1 + start, model.getId());
    if (model.getType_name() != null) {
      statement.bindString(2 + start, model.getType_name());
    } else {
      statement.bindString(2 + start, "");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, VerminGroup model) {
    // ?1 and ?2 are the SET values and ?3 is the WHERE id. Both ids come from getId, so an update
    // only changes type_name for the row with that id.
    statement.bindLong(1, model.getId());
    if (model.getType_name() != null) {
      statement.bindString(2, model.getType_name());
    } else {
      statement.bindString(2, "");
    }
    statement.bindLong(3, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, VerminGroup model) {
    // The one placeholder is the WHERE `id` of getDeleteStatementQuery.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VerminGroup model) {
    // id reads as 0 when the column is missing or NULL.
    model.setId(cursor.getIntOrDefault("id"));
    model.setType_name(cursor.getStringOrDefault("type_name", ""));
  }

  @Override
  public boolean exists(VerminGroup model, DatabaseWrapper wrapper) {
    // Counts rows matching the id clause on the given wrapper; true when at least one exists.
    return SQLite.selectCountOf()
    .from(VerminGroup.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(VerminGroup model) {
    // id alone identifies a row; type_name plays no part in lookups by key.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Only id is constrained, so type_name may repeat or be empty. IF NOT EXISTS leaves an
    // existing table as it is.
    return "CREATE TABLE IF NOT EXISTS `vermin_types`(`id` INTEGER, `type_name` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getTableName() {
    return "`vermin_types`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `vermin_types` SET `id`=?,`type_name`=? WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `vermin_types`(`id`,`type_name`) VALUES (?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `vermin_types` WHERE `id`=?";
  }

  @Override
  public final VerminGroup newInstance() {
    return new VerminGroup();
  }
}
