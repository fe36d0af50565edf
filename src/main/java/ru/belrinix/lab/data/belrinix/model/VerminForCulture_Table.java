/*
 * Maps VerminForCulture objects to the `vermins_cultures` table for DBFlow. Constants name the six
 * columns, the bind methods fill the placeholders of the INSERT, UPDATE and DELETE strings defined
 * below, and loadFromCursor copies a result row back into a model. vermin_id and culture_id are
 * plain integer columns that this adapter keeps as numbers. No foreign key is declared for them
 * and no related object is loaded. Text columns follow one rule in both directions: null is
 * written as "", and NULL or missing is read as "".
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

public final class VerminForCulture_Table extends ModelAdapter<VerminForCulture> {

  public static final Property<Integer> id = new Property<Integer>(VerminForCulture.class, "id");

  public static final Property<Integer> vermin_id = new Property<Integer>(VerminForCulture.class, "vermin_id");

  public static final Property<Integer> culture_id = new Property<Integer>(VerminForCulture.class, "culture_id");

  public static final Property<String> protect_description = new Property<String>(VerminForCulture.class, "protect_description");

  public static final Property<String> alternative_active_substance = new Property<String>(VerminForCulture.class, "alternative_active_substance");

  public static final Property<String> comment = new Property<String>(VerminForCulture.class, "comment");

  /**
   * Column order here, in the INSERT column list and in the bind methods is the same: id,
   * vermin_id, culture_id, then the three text columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,vermin_id,culture_id,protect_description,alternative_active_substance,comment};

  public VerminForCulture_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public Class<VerminForCulture> getModelClass() {
    return VerminForCulture.class;
  }

  @Override
  public Property getProperty(String name) {
    // Accepts names with or without backticks. For example, "comment" is quoted to "`comment`" and
    // returns the comment property, while an unknown name throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`vermin_id`": {
        return vermin_id;
      }
      case "`culture_id`": {
        return culture_id;
      }
      case "`protect_description`": {
        return protect_description;
      }
      case "`alternative_active_substance`": {
        return alternative_active_substance;
      }
      case "`comment`": {
        return comment;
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
  public final void bindToInsertValues(ContentValues values, VerminForCulture model) {
    // Integer columns are written straight from the getters. The three text columns substitute ""
    // for null, so a row stored through this adapter holds no NULL text.
    values.put("`id`", model.getId());
    values.put("`vermin_id`", model.getVermin_id());
    values.put("`culture_id`", model.getCulture_id());
    values.put("`protect_description`", model.getProtect_description() != null ? model.getProtect_description() : "");
    values.put("`alternative_active_substance`", model.getAlternative_active_substance() != null ? model.getAlternative_active_substance() : "");
    values.put("`comment`", model.getComment() != null ? model.getComment() : "");
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, VerminForCulture model, int start) {
    // With start 0 the six values fill ?1 to ?6 in INSERT column order. A nonzero start shifts all
    // six by the same amount, so the offset must match where this row's placeholders begin.
    statement.bindLong(1 + start, model.getId());
    statement.bindLong(2 + start, model.getVermin_id());
    statement.bindLong(3 + start, model.getCulture_id());
    if (model.getProtect_description() != null) {
      statement.bindString(4 + start, model.getProtect_description());
    } else {
      statement.bindString(4 + start, "");
    }
    if (model.getAlternative_active_substance() != null) {
      statement.bindString(5 + start, model.getAlternative_active_substance());
    } else {
      statement.bindString(5 + start, "");
    }
    if (model.getComment() != null) {
      statement.bindString(6 + start, model.getComment());
    } else {
      statement.bindString(6 + start, "");
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, VerminForCulture model) {
    // Binds the six SET values as ?1 to ?6, then the model's id again as ?7 for the WHERE clause.
    // Since both ids come from the same getter, an update cannot move a row to a new id; it only
    // rewrites the other five columns.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getVermin_id());
    statement.bindLong(3, model.getCulture_id());
    if (model.getProtect_description() != null) {
      statement.bindString(4, model.getProtect_description());
    } else {
      statement.bindString(4, "");
    }
    if (model.getAlternative_active_substance() != null) {
      statement.bindString(5, model.getAlternative_active_substance());
    } else {
      statement.bindString(5, "");
    }
    if (model.getComment() != null) {
      statement.bindString(6, model.getComment());
    } else {
      statement.bindString(6, "");
    }
    statement.bindLong(7, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, VerminForCulture model) {
    // ?1 is the WHERE `id`; vermin_id, culture_id and the text fields play no part in deleting.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, VerminForCulture model) {
    // Integer columns read as 0 when absent or NULL, so a model loaded from a partial projection
    // gets 0 ids instead of an error. Text columns read as "" in the same cases.
    model.setId(cursor.getIntOrDefault("id"));
    model.setVermin_id(cursor.getIntOrDefault("vermin_id"));
    model.setCulture_id(cursor.getIntOrDefault("culture_id"));
    model.setProtect_description(cursor.getStringOrDefault("protect_description", ""));
    model.setAlternative_active_substance(cursor.getStringOrDefault("alternative_active_substance", ""));
    model.setComment(cursor.getStringOrDefault("comment", ""));
  }

  @Override
  public boolean exists(VerminForCulture model, DatabaseWrapper wrapper) {
    // Runs SELECT COUNT with the id clause through the given wrapper and is true for a count of
    // one or more.
    return SQLite.selectCountOf()
    .from(VerminForCulture.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(VerminForCulture model) {
    // Only id forms the key. The same vermin_id and culture_id pair can appear in several rows as
    // long as their ids differ.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // Apart from the primary key there is no NOT NULL, UNIQUE or foreign key constraint. IF NOT
    // EXISTS makes a repeat run do nothing, so an existing table keeps whatever schema it already
    // has.
    return "CREATE TABLE IF NOT EXISTS `vermins_cultures`(`id` INTEGER, `vermin_id` INTEGER, `culture_id` INTEGER, `protect_description` TEXT, `alternative_active_substance` TEXT, `comment` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getTableName() {
    return "`vermins_cultures`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `vermins_cultures` SET `id`=?,`vermin_id`=?,`culture_id`=?,`protect_description`=?,`alternative_active_substance`=?,`comment`=? WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `vermins_cultures`(`id`,`vermin_id`,`culture_id`,`protect_description`,`alternative_active_substance`,`comment`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `vermins_cultures` WHERE `id`=?";
  }

  @Override
  public final VerminForCulture newInstance() {
    return new VerminForCulture();
  }
}
