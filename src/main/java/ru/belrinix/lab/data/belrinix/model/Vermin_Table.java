/*
 * Maps Vermin objects to rows of the `vermins` table and back for the DBFlow ORM. The static
 * Property fields name the five columns for typed queries, and one column order runs through
 * ALL_COLUMN_PROPERTIES, the CREATE and INSERT SQL and every bind method, so positional
 * placeholders line up. Writes turn null strings into empty text and store the linked VerminGroup
 * only by its id, and reads rebuild that link with a second query per row. Rows are keyed by `id`
 * alone, which drives the exists, update and delete paths.
 */
package ru.belrinix.lab.data.belrinix.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class Vermin_Table extends ModelAdapter<Vermin> {
  /**
   * Typed column handles for building conditions; WeedDetails_Table uses id.eq from here to
   * resolve its vermin_id.
   */
  public static final Property<Integer> id = new Property<Integer>(Vermin.class, "id");

  public static final Property<String> name = new Property<String>(Vermin.class, "name");

  public static final Property<Integer> vermin_type_id = new Property<Integer>(Vermin.class, "vermin_type_id");

  public static final Property<String> long_name = new Property<String>(Vermin.class, "long_name");

  public static final Property<Integer> not_in_list = new Property<Integer>(Vermin.class, "not_in_list");

  /**
   * Listed in the same order as the columns in the CREATE and INSERT statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,vermin_type_id,long_name,not_in_list};

  public Vermin_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Vermin> getModelClass() {
    return Vermin.class;
  }

  @Override
  public final Vermin newInstance( ) {
    return new Vermin();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded adds backticks when they are absent, so both "name" and "`name`" reach the
    // same case; any other name falls through to the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`vermin_type_id`": {
        return vermin_type_id;
      }
      case "`long_name`": {
        return long_name;
      }
      case "`not_in_list`": {
        return not_in_list;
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
  public final void bindToInsertValues(ContentValues contentValues,
      Vermin model) {
    contentValues.put("`id`", model.getId());
    // A null name is written as empty text, so this path never stores SQL NULL in the column;
    // long_name is handled the same way.
    contentValues.put("`name`", model.getName() != null ? model.getName() : "");
    // Only the group's id is stored; with no group the foreign key column is written as NULL
    // rather than as a number.
    if (model.getVerminGroup() != null) {
      contentValues.put("`vermin_type_id`", model.getVerminGroup().getId());
    } else {
      contentValues.putNull("`vermin_type_id`");
    }

    contentValues.put("`long_name`", model.getLong_name() != null ? model.getLong_name() : "");
    contentValues.put("`not_in_list`", model.getNot_in_list());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      Vermin model, int start) {
    // Positions are offset by start so these values can follow other parameters; with start 0 they
    // fill placeholders 1 to 5 of getCompiledStatementQuery in column order.
    databaseStatement.bindLong(1 + start, model.getId());
    if(model.getName() != null){
      databaseStatement.bindString(2 + start, model.getName());
    }else{
      databaseStatement.bindString(2 + start, "");
    }
    if (model.getVerminGroup() != null) {
      databaseStatement.bindLong(3 + start, model.getVerminGroup().getId());
    } else {
      databaseStatement.bindNull(3 + start);
    }
    if(model.getLong_name() != null){
      databaseStatement.bindString(4 + start, model.getLong_name());
    }else{
      databaseStatement.bindString(4 + start, "");
    }
    databaseStatement.bindLong(5 + start, model.getNot_in_list());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      Vermin model) {
    // Placeholders 1 to 5 are the SET list and 6 is the WHERE id; because both take model.getId(),
    // an update rewrites the row's id with its own value and cannot move a row to a new key.
    databaseStatement.bindLong(1, model.getId());
    if(model.getName() != null){
      databaseStatement.bindString(2, model.getName());
    }else{
      databaseStatement.bindString(2, "");
    }
    if (model.getVerminGroup() != null) {
      databaseStatement.bindLong(3, model.getVerminGroup().getId());
    } else {
      databaseStatement.bindNull(3);
    }
    if(model.getLong_name() != null){
      databaseStatement.bindString(4, model.getLong_name());
    }else{
      databaseStatement.bindString(4, "");
    }
    databaseStatement.bindLong(5, model.getNot_in_list());
    databaseStatement.bindLong(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      Vermin model) {
    // Fills the single id placeholder of getDeleteStatementQuery.
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table name is resolved at runtime from VerminGroup's registration; NO ACTION
    // means no cascading update or delete reaches vermin rows.
    return "CREATE TABLE IF NOT EXISTS `vermins`(`id` INTEGER, `name` TEXT, `vermin_type_id` INTEGER, `long_name` TEXT, `not_in_list` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`vermin_type_id`) REFERENCES " + FlowManager.getTableName(VerminGroup.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, Vermin model) {
    // Text columns fall back to empty strings and integer columns to getIntOrDefault's default, so
    // a missing or NULL column does not throw.
    model.setId(flowCursor.getIntOrDefault("id"));
    model.setName(flowCursor.getStringOrDefault("name", ""));
    // Looked up by name, so a result without vermin_type_id gives -1 and the model gets no group.
    int index_verminGroup = flowCursor.getColumnIndex("vermin_type_id");
    if(index_verminGroup != -1 && !flowCursor.isNull(index_verminGroup)) {
      // Runs one extra single-row query per loaded vermin; if no group row has that id,
      // querySingle yields null and the model ends up with no group as well.
      model.setVerminGroup((VerminGroup) SQLite.select()
          .from(VerminGroup.class).where()
          .and(VerminGroup_Table.id.eq(flowCursor.getInt(index_verminGroup)))
          .querySingle());
    }else {

      model.setVerminGroup(null);
    }
    model.setLong_name(flowCursor.getStringOrDefault("long_name", ""));
    model.setNot_in_list(flowCursor.getIntOrDefault("not_in_list"));
    // load the photos relation right away
    model.getPhotos();
  }

  @Override
  public final boolean exists(Vermin model, DatabaseWrapper wrapper) {
    // Counts rows matching the primary key clause, so the answer depends only on the id, not on
    // the other fields.
    return SQLite.selectCountOf()
    .from(Vermin.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Vermin model) {
    // The id is the only key column, so this one condition identifies a row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean save(Vermin model) {
    // The save, insert and update overrides add no behaviour and delegate to ModelAdapter
    // unchanged.
    return super.save(model);
  }

  @Override
  public final long insert(Vermin model) {
    return super.insert(model);
  }

  @Override
  public final boolean update(Vermin model) {
    return super.update(model);
  }

  @Override
  public final boolean save(Vermin model, DatabaseWrapper wrapper) {
    return super.save(model, wrapper);
  }

  @Override
  public final long insert(Vermin model, DatabaseWrapper wrapper) {
    return super.insert(model, wrapper);
  }

  @Override
  public final boolean update(Vermin model, DatabaseWrapper wrapper) {
    return super.update(model, wrapper);
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Five placeholders, filled by bindToInsertStatement in this column order.
    return "INSERT INTO `vermins`(`id`,`name`,`vermin_type_id`,`long_name`,`not_in_list`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `vermins` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`vermins`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Six placeholders: five SET values then the WHERE id, matching bindToUpdateStatement.
    return "UPDATE `vermins` SET `id`=?,`name`=?,`vermin_type_id`=?,`long_name`=?,`not_in_list`=? WHERE `id`=?";
  }
}
