/*
 * Maps DiseaseDetails objects to rows of the diseases_details table and back for DBFlow. The
 * static Property fields name each column for typed queries, and ALL_COLUMN_PROPERTIES lists them
 * in the order the insert and update statements use. Writes go through bindToInsertValues or the
 * bind methods, which turn null text into an empty string and store the linked Vermin only as its
 * id. Reads go through loadFromCursor, which loads that Vermin again with a query of its own. The
 * id column alone identifies a row for exists, update and delete.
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

public final class DiseaseDetails_Table extends ModelAdapter<DiseaseDetails> {
  public static final Property<String> symptoms = new Property<String>(DiseaseDetails.class, "symptoms");

  public static final Property<String> conditions = new Property<String>(DiseaseDetails.class, "conditions");

  public static final Property<String> infection_source = new Property<String>(DiseaseDetails.class, "infection_source");

  public static final Property<String> eco_value = new Property<String>(DiseaseDetails.class, "eco_value");

  public static final Property<String> protect_describtion = new Property<String>(DiseaseDetails.class, "protect_describtion");

  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(DiseaseDetails.class, "id");

  public static final Property<Integer> vermin_id = new Property<Integer>(DiseaseDetails.class, "vermin_id");

  /**
   * The order here matches the column order of the creation, insert and update queries: five text
   * columns, then id, then vermin_id.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] {symptoms,conditions,infection_source,eco_value,protect_describtion,id,vermin_id};

  public DiseaseDetails_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DiseaseDetails> getModelClass() {
    return DiseaseDetails.class;
  }

  @Override
  public final DiseaseDetails newInstance() {
    return new DiseaseDetails();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both symptoms and `symptoms` reach the
    // `symptoms` case. A column of another table falls to default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`symptoms`":{
        return symptoms;
      }
      case "`conditions`":{
        return conditions;
      }
      case "`infection_source`":{
        return infection_source;
      }
      case "`eco_value`":{
        return eco_value;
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
  public final void bindToInsertValues(ContentValues contentValues, DiseaseDetails model) {
    // Null text is stored as an empty string rather than SQL NULL, so a model whose getSymptoms()
    // is null reads back through loadFromCursor with "" and not null.
    contentValues.put("`symptoms`", model.getSymptoms() != null ? model.getSymptoms() : "");
    contentValues.put("`conditions`", model.getConditions() != null ? model.getConditions() : "");
    contentValues.put("`infection_source`", model.getInfection_source() != null ? model.getInfection_source() : "");
    contentValues.put("`eco_value`", model.getEco_value() != null ? model.getEco_value() : "");
    contentValues.put("`protect_describtion`", model.getProtect_describtion() != null ? model.getProtect_describtion() : "");
    contentValues.put("`id`", model.getId());
    // Only the linked Vermin's id is kept, and the Vermin row itself is not written here. With no
    // Vermin, the foreign key column is NULL.
    if (model.getVermin() != null) {
      contentValues.put("`vermin_id`", model.getVermin().getId());
    } else {
      contentValues.putNull("`vermin_id`");
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, DiseaseDetails model,
      int start) {
    // Indexes are 1-based and shifted by start, so with start 0 symptoms goes to placeholder 1 and
    // vermin_id to 7, in the column order of getCompiledStatementQuery. Reordering either side
    // would store values in the wrong columns.
    if (model.getSymptoms() != null) {
      databaseStatement.bindString(1 + start, model.getSymptoms());
    } else {
      databaseStatement.bindString(1 + start, "");
    }
    if (model.getConditions() != null) {
      databaseStatement.bindString(2 + start, model.getConditions());
    } else {
      databaseStatement.bindString(2 + start, "");
    }
    if (model.getInfection_source() != null) {
      databaseStatement.bindString(3 + start, model.getInfection_source());
    } else {
      databaseStatement.bindString(3 + start, "");
    }
    if (model.getEco_value() != null) {
      databaseStatement.bindString(4 + start, model.getEco_value());
    } else {
      databaseStatement.bindString(4 + start, "");
    }
    if (model.getProtect_describtion() != null) {
      databaseStatement.bindString(5 + start, model.getProtect_describtion());
    } else {
      databaseStatement.bindString(5 + start, "");
    }
    databaseStatement.bindLong(6 + start, model.getId());
    if (model.getVermin() != null) {
      databaseStatement.bindLong(7 + start, model.getVermin().getId());
    } else {
      databaseStatement.bindNull(7 + start);
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      DiseaseDetails model) {
    // Fills the seven SET placeholders of getUpdateStatementQuery in order, turning null text into
    // "" as inserts do.
    if (model.getSymptoms() != null) {
      databaseStatement.bindString(1, model.getSymptoms());
    } else {
      databaseStatement.bindString(1, "");
    }
    if (model.getConditions() != null) {
      databaseStatement.bindString(2, model.getConditions());
    } else {
      databaseStatement.bindString(2, "");
    }
    if (model.getInfection_source() != null) {
      databaseStatement.bindString(3, model.getInfection_source());
    } else {
      databaseStatement.bindString(3, "");
    }
    if (model.getEco_value() != null) {
      databaseStatement.bindString(4, model.getEco_value());
    } else {
      databaseStatement.bindString(4, "");
    }
    if (model.getProtect_describtion() != null) {
      databaseStatement.bindString(5, model.getProtect_describtion());
    } else {
      databaseStatement.bindString(5, "");
    }
    databaseStatement.bindLong(6, model.getId());
    if (model.getVermin() != null) {
      databaseStatement.bindLong(7, model.getVermin().getId());
    } else {
      databaseStatement.bindNull(7);
    }
    // The eighth placeholder is the WHERE id, so the row updated is the one whose id equals the
    // model's id, which is also written back to itself at 6.
    databaseStatement.bindLong(8, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      DiseaseDetails model) {
    // The primary key fills the single placeholder of getDeleteStatementQuery.
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final String getCreationQuery() {
    // The Vermin table name is looked up through FlowManager each time this runs. NO ACTION on
    // update and delete declares no cascade onto these rows.
    return "CREATE TABLE IF NOT EXISTS `diseases_details`(`symptoms` TEXT, `conditions` TEXT, `infection_source` TEXT, `eco_value` TEXT, `protect_describtion` TEXT, `id` INTEGER, `vermin_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`vermin_id`) REFERENCES "
    + FlowManager.getTableName(Vermin.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DiseaseDetails model) {
    // getStringOrDefault gives "" when the column is absent from the cursor or NULL, the same
    // empty string the bind methods write for null text.
    model.setSymptoms(cursor.getStringOrDefault("symptoms", ""));
    model.setConditions(cursor.getStringOrDefault("conditions", ""));
    model.setInfection_source(cursor.getStringOrDefault("infection_source", ""));
    model.setEco_value(cursor.getStringOrDefault("eco_value", ""));
    model.setProtect_describtion(cursor.getStringOrDefault("protect_describtion", ""));
    // A missing or NULL id column leaves id at the int default 0.
    model.setId(cursor.getIntOrDefault("id"));
    // getColumnIndex gives -1 when the cursor's projection lacks vermin_id, so a partial select
    // leaves vermin null instead of failing.
    int index_vermin_id= cursor.getColumnIndex("vermin_id");
    if(index_vermin_id != -1 && !cursor.isNull(index_vermin_id)) {
      // Each loaded row runs one extra select for its Vermin. If no Vermin has that id,
      // querySingle yields null.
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
  public final boolean exists(DiseaseDetails model, DatabaseWrapper wrapper) {
    // Counts the rows that match the id clause, so exists is true once any row shares the model's
    // id, whatever its other columns hold.
    return SQLite.selectCountOf()
    .from(DiseaseDetails.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DiseaseDetails model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A row's identity rests on id alone, as in PRIMARY KEY(`id`).
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The seven placeholders run in the order bindToInsertStatement fills them.
    return "INSERT INTO `diseases_details`(`symptoms`,`conditions`,`infection_source`,`eco_value`,`protect_describtion`,`id`,`vermin_id`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `diseases_details` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`diseases_details`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id appears in SET and in WHERE, which gives eight placeholders, all filled by
    // bindToUpdateStatement.
    return "UPDATE `diseases_details` SET `symptoms`=?,`conditions`=?,`infection_source`=?,`eco_value`=?,`protect_describtion`=?,`id`=?,`vermin_id`=? WHERE `id`=?";
  }
}
