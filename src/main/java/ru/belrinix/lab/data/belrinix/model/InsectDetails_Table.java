/*
 * Maps InsectDetails objects to rows of the pests_details table and back for DBFlow. Ten static
 * Property fields name the columns: eight text fields, the id primary key and the vermin_id
 * foreign key. ALL_COLUMN_PROPERTIES keeps them in the order shared by the creation, insert and
 * update queries. Writing turns null text into "" and keeps only the linked Vermin's id. Reading
 * restores text with "" as the fallback and fetches the Vermin by that id with one extra query per
 * row. exists, update and delete find a row by id alone.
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

public final class InsectDetails_Table extends ModelAdapter<InsectDetails> {
  public static final Property<String> family = new Property<String>(InsectDetails.class, "family");

  public static final Property<String> bio_group = new Property<String>(InsectDetails.class, "bio_group");

  public static final Property<String> damage_target = new Property<String>(InsectDetails.class, "damage_target");

  public static final Property<String> activity_period = new Property<String>(InsectDetails.class, "activity_period");

  public static final Property<String> morphology = new Property<String>(InsectDetails.class, "morphology");

  public static final Property<String> biology = new Property<String>(InsectDetails.class, "biology");

  public static final Property<String> area = new Property<String>(InsectDetails.class, "area");

  public static final Property<String> protect_describtion = new Property<String>(InsectDetails.class, "protect_describtion");

  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(InsectDetails.class, "id");

  public static final Property<Integer> vermin_id = new Property<Integer>(InsectDetails.class, "vermin_id");

  /**
   * Its positions line up with the placeholder numbers used by bindToInsertStatement and
   * bindToUpdateStatement, so a column added here must be added at the same place in those methods
   * and in the query strings.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {family,bio_group,damage_target,activity_period,morphology,biology,area,protect_describtion,id,vermin_id};

  public InsectDetails_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<InsectDetails> getModelClass() {
    return InsectDetails.class;
  }

  @Override
  public final InsectDetails newInstance() {
    return new InsectDetails();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets "area" and "`area`" both match the `area` case. Any name not in this
    // table throws IllegalArgumentException rather than returning null.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`family`":{
        return family;
      }
      case "`bio_group`":{
        return bio_group;
      }
      case "`damage_target`":{
        return damage_target;
      }
      case "`activity_period`":{
        return activity_period;
      }
      case "`morphology`":{
        return morphology;
      }
      case "`biology`":{
        return biology;
      }
      case "`area`":{
        return area;
      }
      case "`protect_describtion`":{
        return protect_describtion;
      }
      case "`id`":{
        return id;
      }
      case "`vermin_id`":{
        return vermin_id;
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
  public final void bindToInsertValues(ContentValues contentValues, InsectDetails model) {
    // Each null text field becomes "", so these columns hold NULL only when rows are written by
    // some other path; loadFromCursor maps such NULLs back to "" as well.
    contentValues.put("`family`", model.getFamily() != null ? model.getFamily() : "");
    contentValues.put("`bio_group`", model.getBio_group() != null ? model.getBio_group() : "");
    contentValues.put("`damage_target`", model.getDamage_target() != null ? model.getDamage_target() : "");
    contentValues.put("`activity_period`", model.getActivity_period() != null ? model.getActivity_period() : "");
    contentValues.put("`morphology`", model.getMorphology() != null ? model.getMorphology() : "");
    contentValues.put("`biology`", model.getBiology() != null ? model.getBiology() : "");
    contentValues.put("`area`", model.getArea() != null ? model.getArea() : "");
    contentValues.put("`protect_describtion`", model.getProtect_describtion() != null ? model.getProtect_describtion() : "");
    contentValues.put("`id`", model.getId());
    // The Vermin is reduced to its id. The Vermin row itself is not inserted here, and a missing
    // Vermin gives a NULL vermin_id.
    if (model.getVermin() != null) {
      contentValues.put("`vermin_id`", model.getVermin().getId());
    } else {
      contentValues.putNull("`vermin_id`");
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, InsectDetails model,
      int start) {
    // Placeholder numbers are offset by start. With start 0 family binds to 1, protect_describtion
    // to 8, id to 9 and vermin_id to 10, as in getCompiledStatementQuery's column list.
    if (model.getFamily() != null) {
      databaseStatement.bindString(1 + start, model.getFamily());
    } else {
      databaseStatement.bindString(1 + start, "");
    }
    if (model.getBio_group() != null) {
      databaseStatement.bindString(2 + start, model.getBio_group());
    } else {
      databaseStatement.bindString(2 + start, "");
    }
    if (model.getDamage_target() != null) {
      databaseStatement.bindString(3 + start, model.getDamage_target());
    } else {
      databaseStatement.bindString(3 + start, "");
    }
    if (model.getActivity_period() != null) {
      databaseStatement.bindString(4 + start, model.getActivity_period());
    } else {
      databaseStatement.bindString(4 + start, "");
    }
    if (model.getMorphology() != null) {
      databaseStatement.bindString(5 + start, model.getMorphology());
    } else {
      databaseStatement.bindString(5 + start, "");
    }
    if (model.getBiology() != null) {
      databaseStatement.bindString(6 + start, model.getBiology());
    } else {
      databaseStatement.bindString(6 + start, "");
    }
    if (model.getArea() != null) {
      databaseStatement.bindString(7 + start, model.getArea());
    } else {
      databaseStatement.bindString(7 + start, "");
    }
    if (model.getProtect_describtion() != null) {
      databaseStatement.bindString(8 + start, model.getProtect_describtion());
    } else {
      databaseStatement.bindString(8 + start, "");
    }
    // id is bound as written, with no auto-increment, so the caller's id decides which row the
    // insert creates or collides with.
    databaseStatement.bindLong(9 + start, model.getId());
    if (model.getVermin() != null) {
      databaseStatement.bindLong(10 + start, model.getVermin().getId());
    } else {
      databaseStatement.bindNull(10 + start);
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      InsectDetails model) {
    // Binds the ten SET values of getUpdateStatementQuery in column order, with the same
    // null-to-"" rule as inserts.
    if (model.getFamily() != null) {
      databaseStatement.bindString(1, model.getFamily());
    } else {
      databaseStatement.bindString(1, "");
    }
    if (model.getBio_group() != null) {
      databaseStatement.bindString(2, model.getBio_group());
    } else {
      databaseStatement.bindString(2, "");
    }
    if (model.getDamage_target() != null) {
      databaseStatement.bindString(3, model.getDamage_target());
    } else {
      databaseStatement.bindString(3, "");
    }
    if (model.getActivity_period() != null) {
      databaseStatement.bindString(4, model.getActivity_period());
    } else {
      databaseStatement.bindString(4, "");
    }
    if (model.getMorphology() != null) {
      databaseStatement.bindString(5, model.getMorphology());
    } else {
      databaseStatement.bindString(5, "");
    }
    if (model.getBiology() != null) {
      databaseStatement.bindString(6, model.getBiology());
    } else {
      databaseStatement.bindString(6, "");
    }
    if (model.getArea() != null) {
      databaseStatement.bindString(7, model.getArea());
    } else {
      databaseStatement.bindString(7, "");
    }
    if (model.getProtect_describtion() != null) {
      databaseStatement.bindString(8, model.getProtect_describtion());
    } else {
      databaseStatement.bindString(8, "");
    }
    // The current id is written back to the id column, so the row keeps its key.
    databaseStatement.bindLong(9, model.getId());
    if (model.getVermin() != null) {
      databaseStatement.bindLong(10, model.getVermin().getId());
    } else {
      databaseStatement.bindNull(10);
    }
    // Placeholder 11 is the WHERE id. For a model with id 5, the statement rewrites the row whose
    // id is 5; if no such row exists, nothing changes.
    databaseStatement.bindLong(11, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      InsectDetails model) {
    // Only the primary key is bound, filling the one placeholder of getDeleteStatementQuery.
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final String getCreationQuery() {
    // The Vermin table name is looked up through FlowManager each time this runs, and its id
    // column is the reference target. NO ACTION on both events means no cascade is declared onto
    // pests_details.
    return "CREATE TABLE IF NOT EXISTS `pests_details`(`family` TEXT, `bio_group` TEXT, `damage_target` TEXT, `activity_period` TEXT, `morphology` TEXT, `biology` TEXT, `area` TEXT, `protect_describtion` TEXT, `id` INTEGER, `vermin_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`vermin_id`) REFERENCES "
    + FlowManager.getTableName(Vermin.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, InsectDetails model) {
    // getStringOrDefault returns "" when the column is absent or NULL, so every text field comes
    // back non-null.
    model.setFamily(cursor.getStringOrDefault("family", ""));
    model.setBio_group(cursor.getStringOrDefault("bio_group", ""));
    model.setDamage_target(cursor.getStringOrDefault("damage_target", ""));
    model.setActivity_period(cursor.getStringOrDefault("activity_period", ""));
    model.setMorphology(cursor.getStringOrDefault("morphology", ""));
    model.setBiology(cursor.getStringOrDefault("biology", ""));
    model.setArea(cursor.getStringOrDefault("area", ""));
    model.setProtect_describtion(cursor.getStringOrDefault("protect_describtion", ""));
    // A missing or NULL id gives the int default 0.
    model.setId(cursor.getIntOrDefault("id"));
    // An index of -1 means the query did not select vermin_id. That case, like a NULL value, sets
    // vermin to null.
    int index_vermin_id= cursor.getColumnIndex("vermin_id");
    if(index_vermin_id != -1 && !cursor.isNull(index_vermin_id)) {
      // Runs a separate select on the Vermin table for every row loaded, so reading N rows costs N
      // extra queries; querySingle yields null when no Vermin has that id.
      model.setVermin(SQLite.select()
      .from(Vermin.class)
            .where()
            .and(Vermin_Table.id.eq(cursor.getInt(index_vermin_id)))
      .querySingle());
    } else  {
      model.setVermin(null);
 }
  }

  @Override
  public final boolean exists(InsectDetails model, DatabaseWrapper wrapper) {
    // A count query over the id clause; true when at least one pests_details row has the model's
    // id.
    return SQLite.selectCountOf()
    .from(InsectDetails.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(InsectDetails model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only id takes part, matching PRIMARY KEY(`id`); the other columns do not affect exists.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Ten placeholders, in the order bindToInsertStatement fills them.
    return "INSERT INTO `pests_details`(`family`,`bio_group`,`damage_target`,`activity_period`,`morphology`,`biology`,`area`,`protect_describtion`,`id`,`vermin_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // A single id placeholder, filled by bindToDeleteStatement.
    return "DELETE FROM `pests_details` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted like the names inside the query strings.
    return "`pests_details`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Ten SET placeholders plus the WHERE id make eleven, matching the indexes bound in
    // bindToUpdateStatement.
    return "UPDATE `pests_details` SET `family`=?,`bio_group`=?,`damage_target`=?,`activity_period`=?,`morphology`=?,`biology`=?,`area`=?,`protect_describtion`=?,`id`=?,`vermin_id`=? WHERE `id`=?";
  }
}
