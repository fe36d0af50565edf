/*
 * Maps PreparationForVerminForCulture objects to rows of the `preps_for_vermin_culture` table,
 * each pairing a vermin_for_cultures_id with a preps_id under its own id. Both insert paths leave
 * id out and write only the two link columns; after an insert, DBFlow passes the key SQLite
 * assigned to updateAutoIncrement, which stores it on the model. Update, delete and exists all
 * locate the row by id, so they act on the intended row only once the model's id has been set by
 * an insert or a load. Columns are resolved by name through getProperty and read back by
 * loadFromCursor.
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

public final class PreparationForVerminForCulture_Table extends ModelAdapter<PreparationForVerminForCulture> {


	public static final Property<Integer> id = new Property<Integer>(PreparationForVerminForCulture.class, "id");

	public static final Property<Integer> vermin_for_cultures_id = new Property<Integer>(PreparationForVerminForCulture.class, "vermin_for_cultures_id");

	public static final Property<Integer> preps_id = new Property<Integer>(PreparationForVerminForCulture.class, "preps_id");

	/**
	 * Lists id first even though the insert bindings skip it; the update and cursor paths do use
	 * it.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, vermin_for_cultures_id, preps_id};

	public PreparationForVerminForCulture_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<PreparationForVerminForCulture> getModelClass() {
		return PreparationForVerminForCulture.class;
	}


	@Override
	public final PreparationForVerminForCulture newInstance() {
		return new PreparationForVerminForCulture();
	}

	@Override
	public final Property getProperty(String columnName) {
		// A bare or backticked name both match; an unknown name throws IllegalArgumentException.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`id`":
				return id;
			case "`vermin_for_cultures_id`":
				return vermin_for_cultures_id;
			case "`preps_id`":
				return preps_id;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final void bindToInsertValues(ContentValues contentValues, PreparationForVerminForCulture model) {
		// id is omitted, so SQLite picks it; an INTEGER PRIMARY KEY column is SQLite's rowid alias
		// and gets the next free value.
		contentValues.put("`vermin_for_cultures_id`", model.getVermin_for_cultures_id());
		contentValues.put("`preps_id`", model.getPreps_id());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, PreparationForVerminForCulture model, int start) {
		// id is autoincrement and left to SQLite: with start 0, vermin_for_cultures_id binds to 1
		// and preps_id to 2, in the order of the INSERT column list.
		statement.bindLong(1 + start, model.getVermin_for_cultures_id());
		statement.bindLong(2 + start, model.getPreps_id());
	}

	@Override
	public final void updateAutoIncrement(PreparationForVerminForCulture model, Number id) {
		// Narrows the returned rowid to int to fit the model's id field, so later update, delete
		// and exists calls target the new row.
		model.setId(id.intValue());
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, PreparationForVerminForCulture model) {
		// Parameters 1 to 3 fill the SET list and parameter 4 the WHERE, both from the model's id.
		statement.bindLong(1, model.getId());
		statement.bindLong(2, model.getVermin_for_cultures_id());
		statement.bindLong(3, model.getPreps_id());
		statement.bindLong(4, model.getId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, PreparationForVerminForCulture model) {
		statement.bindLong(1, model.getId());
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, PreparationForVerminForCulture model) {
		// Null or absent columns load as 0 through getIntOrDefault.
		model.setId(cursor.getIntOrDefault("id"));
		model.setVermin_for_cultures_id(cursor.getIntOrDefault("vermin_for_cultures_id"));
		model.setPreps_id(cursor.getIntOrDefault("preps_id"));
	}

	@Override
	public final boolean exists(PreparationForVerminForCulture  model, DatabaseWrapper wrapper) {
		// True when at least one row has the model's id.
		return SQLite.selectCountOf()
				.from(PreparationForVerminForCulture.class).where(getPrimaryConditionClause(model))
				.hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(PreparationForVerminForCulture model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(id.eq(model.getId()));
		return clause;
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Two placeholders, one per link column, filled by bindToInsertStatement.
		return "INSERT INTO `preps_for_vermin_culture`(`vermin_for_cultures_id`,`preps_id`) VALUES (?,?)";
	}

	@Override
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `preps_for_vermin_culture`(`id` INTEGER, `vermin_for_cultures_id` INTEGER, `preps_id` INTEGER, PRIMARY KEY(`id`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `preps_for_vermin_culture` WHERE `id`=?";
	}

	@Override
	public final String getTableName() {
		return "`preps_for_vermin_culture`";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// Four placeholders, matching the four binds in bindToUpdateStatement.
		return "UPDATE `preps_for_vermin_culture` SET `id`=?,`vermin_for_cultures_id`=?,`preps_id`=? WHERE `id`=?";
	}
}
