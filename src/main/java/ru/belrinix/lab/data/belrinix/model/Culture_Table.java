/*
 * Maps Culture objects to rows of the `cultures` table, which has an id key and a name column. The
 * SQL strings, the bind methods and the static properties all use the order id then cultname. A
 * null name is stored as an empty string and read back as one. The exists check and the delete and
 * update statements find a row by id alone.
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

/**
 * This is generated code. Please do not modify */
public final class Culture_Table extends ModelAdapter<Culture> {
    /**
     * The database conversion fields
     */
    public static final Property<Integer> id = new Property(Culture.class, "id");

    public static final Property<String> cultname = new Property(Culture.class, "cultname");

    /**
     * This order matches the creation, insert and update column lists.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, cultname};

    @Override
    public final boolean exists(Culture culture, DatabaseWrapper wrapper) {
        // Counts rows whose id equals the culture's; any match means the culture exists, even if
        // its name differs.
        return SQLite.selectCountOf()
                     .from(Culture.class)
                     .where(getPrimaryConditionClause(culture))
                     .hasData(wrapper);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Class<Culture> getModelClass() {
        return Culture.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Culture culture) {
        OperatorGroup group = OperatorGroup.clause();
        group.and(id.eq(culture.getId()));
        return group;
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `cultures` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `cultures`(`id` INTEGER, `cultname` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // There are three placeholders: id and cultname for the SET list, then id again for the
        // WHERE clause.
        return "UPDATE `cultures` SET `id`=?,`cultname`=? WHERE `id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `cultures`(`id`,`cultname`) VALUES (?,?)";
    }

    @Override
    public final String getTableName() {
        return "`cultures`";
    }

    public Culture_Table(DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Property getProperty(String columnName) {
        String quoted = QueryBuilder.quoteIfNeeded(columnName);
        // Switches on the hash of the quoted name, then confirms the text with equals, because
        // different strings can share a hash code.
        switch (quoted.hashCode()) {
            case 2964037:
                if(quoted.equals("`id`")) {
                    return id;
                }
                break;

            case -1992697445:
                if(quoted.equals("`cultname`")) {
                    return cultname;
                }
        }
        // Reached for any unknown name, such as "name", and also when a hash matches a case but
        // the text does not.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Culture culture) {
        values.put("`id`", culture.getId());
        values.put("`cultname`", culture.getCultname() != null ? culture.getCultname() : "");
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Culture culture, int start) {
        // With start 0, the id fills placeholder 1 and the name fills 2, matching the insert's
        // column list.
        statement.bindLong(1 + start, culture.getId());
        if(culture.getCultname() != null) {
            statement.bindString(2 + start, culture.getCultname());
        } else {
            statement.bindString(2 + start, "");
        }
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Culture culture) {
        statement.bindLong(1, culture.getId());
        if(culture.getCultname() != null) {
            statement.bindString(2, culture.getCultname());
        } else {
            statement.bindString(2, "");
        }

        // The id goes to placeholder 3 in the WHERE clause as well as to 1 in the SET list, so the
        // row updated is the one with the culture's current id.
        statement.bindLong(3, culture.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Culture culture) {
        statement.bindLong(1, culture.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Culture culture) {
        // A null cultname column becomes "", the same value a null name is stored as.
        culture.setId(cursor.getIntOrDefault("id"));
        culture.setCultname(cursor.getStringOrDefault("cultname", ""));
    }

    @Override
    public final Culture newInstance() {
        // Gives loadFromCursor a blank object to fill.
        return new Culture();
    }
}
