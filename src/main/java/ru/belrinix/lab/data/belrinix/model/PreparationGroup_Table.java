/*
 * Maps PreparationGroup objects to rows of the two-column `prep_groups` table, id and groupname,
 * through DBFlow's ModelAdapter. The insert bindings take id from the model rather than leaving it
 * to SQLite, and a null groupname is written as "". loadFromCursor reverses the mapping, with 0
 * and "" for null or absent columns. Update, delete and exists all match the row by id only.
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

public final class PreparationGroup_Table extends ModelAdapter<PreparationGroup> {

	public static final Property<Integer> id = new Property<Integer>(PreparationGroup.class, "id");

	public static final Property<String> groupname = new Property<String>(PreparationGroup.class, "groupname");

	/**
	 * Order matches the CREATE and INSERT column lists.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, groupname};

	public PreparationGroup_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<PreparationGroup> getModelClass() {
		return PreparationGroup.class;
	}

	@Override
	public final PreparationGroup newInstance() {
		return new PreparationGroup();
	}

	@Override
	public final Property getProperty(String columnName) {
		// Quoting first lets "groupname" and "`groupname`" both resolve; other names throw.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`id`":
				return id;
			case "`groupname`":
				return groupname;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final void bindToInsertValues(ContentValues contentValues, PreparationGroup model) {
		contentValues.put("`id`", model.getId());
		// Null becomes "", so groupname is never written as NULL from here.
		contentValues.put("`groupname`", model.getGroupname() != null ? model.getGroupname() : "");
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, PreparationGroup model, int start) {
		// With start 0, id binds to 1 and groupname to 2, the two ? in getCompiledStatementQuery.
		statement.bindLong(1 + start, model.getId());
		if (model.getGroupname() != null) {
			statement.bindString(2 + start, model.getGroupname());
		} else {
			statement.bindString(2 + start, "");
		}
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, PreparationGroup model) {
		// Parameter 1 sets id and parameter 3 fills the WHERE from the same id, so the matched row
		// keeps its key.
		statement.bindLong(1, model.getId());
		if (model.getGroupname() != null) {
			statement.bindString(2, model.getGroupname());
		} else {
			statement.bindString(2, "");
		}
		statement.bindLong(3, model.getId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, PreparationGroup model) {
		// Fills the one ? of getDeleteStatementQuery.
		statement.bindLong(1, model.getId());
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, PreparationGroup model) {
		// getIntOrDefault returns 0 and getStringOrDefault returns "" when the column is null or
		// absent.
		model.setId(cursor.getIntOrDefault("id"));
		model.setGroupname(cursor.getStringOrDefault("groupname", ""));
	}

	@Override
	public final boolean exists(PreparationGroup  model, DatabaseWrapper wrapper) {
		// Counts rows with the model's id; true when any exist.
		return SQLite.selectCountOf()
				.from(PreparationGroup.class).where(getPrimaryConditionClause(model))
				.hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(PreparationGroup model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(id.eq(model.getId()));
		return clause;
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `prep_groups`(`id`,`groupname`) VALUES (?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// IF NOT EXISTS makes repeated creation harmless; id is the primary key.
		return "CREATE TABLE IF NOT EXISTS `prep_groups`(`id` INTEGER, `groupname` TEXT, PRIMARY KEY(`id`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `prep_groups` WHERE `id`=?";
	}

	@Override
	public final String getTableName() {
		return "`prep_groups`";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// SET covers both columns and WHERE keys on id, three placeholders in the order
		// bindToUpdateStatement fills them.
		return "UPDATE `prep_groups` SET `id`=?,`groupname`=? WHERE `id`=?";
	}
}
