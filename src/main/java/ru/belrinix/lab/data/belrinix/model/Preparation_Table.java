/*
 * Maps Preparation objects to rows of the `preps` table through DBFlow's ModelAdapter, so the
 * framework can insert, update, delete, check and read them. The Property constants serve both
 * query building and lookup by name. The bind methods fill statement placeholders in the same
 * column order as the SQL strings at the bottom, and loadFromCursor reverses that mapping. The
 * group link is stored as the group's id in `groupid` and turned back into a PreparationGroup
 * object by a second query on load. Null strings are written as empty strings, and NULL or missing
 * text columns are read back as empty strings.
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

public final class Preparation_Table extends ModelAdapter<Preparation> {

  public static final Property<Integer> id = new Property<Integer>(Preparation.class, "id");

  public static final Property<Integer> idZZR = new Property<Integer>(Preparation.class, "idZZR");

  public static final Property<String> prepname = new Property<String>(Preparation.class, "prepname");

  public static final Property<String> link = new Property<String>(Preparation.class, "link");

  public static final Property<Integer> groupid = new Property<Integer>(Preparation.class, "groupid");

  /**
   * Lists the five columns in the same order used by the INSERT and UPDATE strings and by the bind
   * methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,idZZR,prepname,link,groupid};

  public Preparation_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public Class<Preparation> getModelClass() {
    return Preparation.class;
  }

  @Override
  public Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so "prepname" and "`prepname`" both match the
    // case labels. Any other name, including a column of another table, falls through to the
    // exception.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`idZZR`": {
        return idZZR;
      }
      case "`prepname`": {
        return prepname;
      }
      case "`link`": {
        return link;
      }
      case "`groupid`": {
        return groupid;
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
  public final void bindToInsertValues(ContentValues values, Preparation model) {
    // Keys are the backticked column names. The three nullable values differ: text falls back to
    // "", the group falls back to SQL NULL.
    values.put("`id`", model.getId());
    values.put("`idZZR`", model.getIdZZR());
    values.put("`prepname`", model.getPrepname() != null ? model.getPrepname() : "");
    values.put("`link`", model.getLink() != null ? model.getLink() : "");
    // Only the related group's id is stored, not the group itself. A model with no group writes
    // NULL, so it never points at a group by accident.
    if (model.getPreparationGroup() != null) {
      values.put("`groupid`", model.getPreparationGroup().getId());
    } else {
      values.putNull("`groupid`");
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Preparation model, int start) {
    // Placeholders are 1-based and shifted by start. With start 0 the id goes to ?1 and groupid to
    // ?5; with start 5 the same values fill ?6 to ?10.
    statement.bindLong(1 + start, model.getId());
    statement.bindLong(2 + start, model.getIdZZR());
    if (model.getPrepname() != null) {
      statement.bindString(3 + start, model.getPrepname());
    } else {
      statement.bindString(3 + start, "");
    }
    if (model.getLink() != null) {
      statement.bindString(4 + start, model.getLink());
    } else {
      statement.bindString(4 + start, "");
    }
    if (model.getPreparationGroup() != null) {
      statement.bindLong(5 + start, model.getPreparationGroup().getId());
    } else {
      statement.bindNull(5 + start);
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Preparation model) {
    // Placeholders ?1 to ?5 are the SET values in the column order of getUpdateStatementQuery, and
    // ?6, bound last, is the WHERE id. Because both come from getId, an update rewrites the other
    // columns but leaves the key as it was.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getIdZZR());
    if (model.getPrepname() != null) {
      statement.bindString(3, model.getPrepname());
    } else {
      statement.bindString(3, "");
    }
    if (model.getLink() != null) {
      statement.bindString(4, model.getLink());
    } else {
      statement.bindString(4, "");
    }
    if (model.getPreparationGroup() != null) {
      statement.bindLong(5, model.getPreparationGroup().getId());
    } else {
      statement.bindNull(5);
    }
    statement.bindLong(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Preparation model) {
    // The single placeholder is the WHERE `id` of getDeleteStatementQuery; no other field affects
    // which row is deleted.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Preparation model) {
    // getIntOrDefault yields 0 when the column is absent or NULL, and getStringOrDefault yields ""
    // in the same cases.
    model.setId(cursor.getIntOrDefault("id"));
    model.setIdZZR(cursor.getIntOrDefault("idZZR"));
    model.setPrepname(cursor.getStringOrDefault("prepname", ""));
    model.setLink(cursor.getStringOrDefault("link", ""));
    // getColumnIndex returns -1 when the projection lacks `groupid`. That case and a NULL value
    // both give a null group without running a query.
    final int index_preparationGroup = cursor.getColumnIndex("groupid");
    if(index_preparationGroup != -1 && !cursor.isNull(index_preparationGroup)) {
      // Every loaded row that has a group id costs one extra SELECT by id. querySingle gives null
      // when no matching group row exists, so a dangling groupid also ends up as a null group.
      model.setPreparationGroup(SQLite.select()
          .from(PreparationGroup.class)
          .where()
          .and(PreparationGroup_Table.id.eq(cursor.getInt(index_preparationGroup)))
          .querySingle());
    } else {
      model.setPreparationGroup(null);
    }
  }

  @Override
  public boolean exists(Preparation model, DatabaseWrapper wrapper) {
    // Runs a COUNT with the primary-key clause on the given wrapper; hasData is true when the
    // count is above zero.
    return SQLite.selectCountOf()
    .from(Preparation.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(Preparation model) {
    // The key is the id column alone, so two models with the same id address the same row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table's name is looked up through FlowManager each time this runs, so
    // PreparationGroup must be registered with FlowManager by then. NO ACTION on update and delete
    // means changes to a group never cascade into this table.
    return "CREATE TABLE IF NOT EXISTS `preps`(`id` INTEGER, `idZZR` INTEGER, `prepname` TEXT, `link` TEXT, `groupid` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`groupid`) REFERENCES " + FlowManager.getTableName(PreparationGroup.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final String getTableName() {
    return "`preps`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `preps` SET `id`=?,`idZZR`=?,`prepname`=?,`link`=?,`groupid`=? WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `preps`(`id`,`idZZR`,`prepname`,`link`,`groupid`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `preps` WHERE `id`=?";
  }

  @Override
  public final Preparation newInstance() {
    return new Preparation();
  }
}
