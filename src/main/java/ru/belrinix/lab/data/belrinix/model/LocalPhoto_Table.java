/*
 * Maps LocalPhoto objects to and from rows of the `photos` SQLite table through DBFlow's
 * ModelAdapter. The static Property fields name the seven columns, and getProperty resolves a
 * column name to one of them. The bind methods copy model fields into statement parameters in the
 * same order as the SQL strings at the end of the class, while loadFromCursor fills a model from a
 * query row. Rows are identified by id alone, which delete, the update WHERE, exists and
 * getPrimaryConditionClause all use. A null photo or description is written as "", and a null or
 * absent text column reads back as "".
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

public final class LocalPhoto_Table extends ModelAdapter<LocalPhoto> {

	public static final Property<Integer> id = new Property<Integer>(LocalPhoto.class, "id");

	public static final Property<String> photo = new Property<String>(LocalPhoto.class, "photo");

	public static final Property<String> photodescription = new Property<String>(LocalPhoto.class, "photodescription");

	public static final Property<Integer> photo_order = new Property<Integer>(LocalPhoto.class, "photo_order");

	public static final Property<Integer> vermin_id = new Property<Integer>(LocalPhoto.class, "vermin_id");

	public static final Property<Integer> main_photo = new Property<Integer>(LocalPhoto.class, "main_photo");

	public static final Property<Integer> culture_id = new Property<Integer>(LocalPhoto.class, "culture_id");

	/**
	 * Same column order as the CREATE and INSERT strings; getAllColumnProperties hands out this
	 * shared array itself.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, photo, photodescription, photo_order, vermin_id, main_photo, culture_id};

	public LocalPhoto_Table(DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<LocalPhoto> getModelClass() {
		return LocalPhoto.class;
	}

	@Override
	public final LocalPhoto newInstance() {
		return new LocalPhoto();
	}

	@Override
	public final Property getProperty(String columnName) {
		// quoteIfNeeded wraps a bare name in backticks, so "photo" and "`photo`" both match a
		// case; any other name reaches the default and throws.
		columnName = QueryBuilder.quoteIfNeeded(columnName);
		switch (columnName) {
			case "`id`":
				return id;
			case "`photo`":
				return photo;
			case "`photodescription`":
				return photodescription;
			case "`photo_order`":
				return photo_order;
			case "`vermin_id`":
				return vermin_id;
			case "`main_photo`":
				return main_photo;
			case "`culture_id`":
				return culture_id;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final void bindToInsertValues(ContentValues contentValues, LocalPhoto model) {
		contentValues.put("`id`", model.getId());
		// Null text becomes "", so neither text column is ever written as NULL from here;
		// loadFromCursor's "" default then makes a stored "" and a stored NULL read the same.
		contentValues.put("`photo`", model.getPhoto() != null ? model.getPhoto() : "");
		contentValues.put("`photodescription`", model.getPhotodescription() != null ? model.getPhotodescription() : "");
		contentValues.put("`photo_order`", model.getPhoto_order());
		contentValues.put("`vermin_id`", model.getVermin_id());
		contentValues.put("`main_photo`", model.getMain_photo());
		contentValues.put("`culture_id`", model.getCulture_id());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, LocalPhoto model, int start) {
		// Positions are offset by start: with start 0, id binds to 1 and culture_id to 7, matching
		// the seven ? in getCompiledStatementQuery. id is bound from the model, so the caller
		// supplies the key rather than SQLite.
		statement.bindLong(1 + start, model.getId());
		if (model.getPhoto() != null) {
			statement.bindString(2 + start, model.getPhoto());
		} else {
			statement.bindString(2 + start, "");
		}
		if (model.getPhotodescription() != null) {
			statement.bindString(3 + start, model.getPhotodescription());
		} else {
			statement.bindString(3 + start, "");
		}
		statement.bindLong(4 + start, model.getPhoto_order());
		statement.bindLong(5 + start, model.getVermin_id());
		statement.bindLong(6 + start, model.getMain_photo());
		statement.bindLong(7 + start, model.getCulture_id());
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, LocalPhoto model) {
		// Parameters 1 to 7 fill the SET list and parameter 8 fills the WHERE, so the row is found
		// by the model's current id and id is rewritten with the same value.
		statement.bindLong(1, model.getId());
		if (model.getPhoto() != null) {
			statement.bindString(2, model.getPhoto());
		} else {
			statement.bindString(2, "");
		}
		if (model.getPhotodescription() != null) {
			statement.bindString(3, model.getPhotodescription());
		} else {
			statement.bindString(3, "");
		}
		statement.bindLong(4, model.getPhoto_order());
		statement.bindLong(5, model.getVermin_id());
		statement.bindLong(6, model.getMain_photo());
		statement.bindLong(7, model.getCulture_id());
		statement.bindLong(8, model.getId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, LocalPhoto model) {
		// Fills the single ? of getDeleteStatementQuery; only id decides which row goes.
		statement.bindLong(1, model.getId());
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, LocalPhoto model) {
		// getIntOrDefault yields 0 for a null or absent column, so missing numeric fields load as
		// 0 rather than failing.
		model.setId(cursor.getIntOrDefault("id"));
		model.setPhoto(cursor.getStringOrDefault("photo", ""));
		model.setPhotodescription(cursor.getStringOrDefault("photodescription", ""));
		model.setPhoto_order(cursor.getIntOrDefault("photo_order"));
		model.setVermin_id(cursor.getIntOrDefault("vermin_id"));
		model.setMain_photo(cursor.getIntOrDefault("main_photo"));
		model.setCulture_id(cursor.getIntOrDefault("culture_id"));
	}

	@Override
	public final boolean exists(LocalPhoto  model, DatabaseWrapper wrapper) {
		// Counts rows whose id equals the model's id; hasData is true when that count is above
		// zero.
		return SQLite.selectCountOf()
				.from(LocalPhoto.class).where(getPrimaryConditionClause(model))
				.hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(LocalPhoto model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(id.eq(model.getId()));
		return clause;
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `photos`(`id`,`photo`,`photodescription`,`photo_order`,`vermin_id`,`main_photo`,`culture_id`) VALUES (?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// IF NOT EXISTS makes this a no-op when the table is already there; no column is declared
		// NOT NULL.
		return "CREATE TABLE IF NOT EXISTS `photos`(`id` INTEGER, `photo` TEXT, `photodescription` TEXT, `photo_order` INTEGER, `vermin_id` INTEGER, `main_photo` INTEGER, `culture_id` INTEGER, PRIMARY KEY(`id`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `photos` WHERE `id`=?";
	}

	@Override
	public final String getTableName() {
		return "`photos`";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// Eight placeholders: seven for SET in column order, then one for the WHERE id, matching
		// bindToUpdateStatement.
		return "UPDATE `photos` SET `id`=?,`photo`=?,`photodescription`=?,`photo_order`=?,`vermin_id`=?,`main_photo`=?,`culture_id`=? WHERE `id`=?";
	}
}
