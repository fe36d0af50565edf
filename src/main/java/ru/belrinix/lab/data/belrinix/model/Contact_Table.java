/*
 * Maps Contact objects to rows of the `contacts` table and back. Static properties name the four
 * columns for query building. The SQL strings define the table and the insert, update and delete
 * statements, and the bind methods fill their placeholders in the same column order. A null text
 * field is written as an empty string and read back as one, so null and empty text look the same
 * after a round trip.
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
public final class Contact_Table extends ModelAdapter<Contact> {
    /**
     * The database conversion fields
     */
    public static final Property<Integer> id = new Property(Contact.class, "id");

    public static final Property<String> name_fam = new Property(Contact.class, "name_fam");

    public static final Property<String> telefon = new Property(Contact.class, "telefon");

    public static final Property<String> email = new Property(Contact.class, "email");

    /**
     * The column order here matches the column lists in the creation, insert and update SQL.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, name_fam, telefon, email};

    @Override
    public final boolean exists(Contact contact, DatabaseWrapper wrapper) {
        // Runs a count query filtered by the id clause, so a contact exists whenever a stored row
        // has the same id, whatever its other fields hold.
        return SQLite.selectCountOf()
                     .from(Contact.class)
                     .where(getPrimaryConditionClause(contact))
                     .hasData(wrapper);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Class<Contact> getModelClass() {
        return Contact.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Contact contact) {
        // The key is id alone, so this clause, which exists uses, matches at most one row of the
        // primary-keyed table.
        OperatorGroup group = OperatorGroup.clause();
        group.and(id.eq(contact.getId()));
        return group;
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `contacts` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `contacts`(`id` INTEGER, `name_fam` TEXT, `telefon` TEXT, `email` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The id appears twice, as the first SET value and as the WHERE value, and both come from
        // the same getter, so an update can only reach the row whose id the model already carries.
        return "UPDATE `contacts` SET `id`=?,`name_fam`=?,`telefon`=?,`email`=? WHERE `id`=?";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `contacts`(`id`,`name_fam`,`telefon`,`email`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getTableName() {
        // The name is returned with backticks, matching the quoting inside the SQL strings.
        return "`contacts`";
    }

    public Contact_Table(DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quoting first lets both spellings match, so "email" and "`email`" both return email; any
        // other name throws.
        String quoted = QueryBuilder.quoteIfNeeded(columnName);
        switch (quoted) {
            case "`id`":
                return id;

            case "`name_fam`":
                return name_fam;

            case "`telefon`":
                return telefon;

            case "`email`":
                return email;

            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Contact contact) {
        // The keys carry backticks like the statement columns, and null strings become "" here as
        // well, so this path stores the same values as the statement path.
        values.put("`id`", contact.getId());
        values.put("`name_fam`", contact.getName_fam() != null ? contact.getName_fam() : "");
        values.put("`telefon`", contact.getTelefon() != null ? contact.getTelefon() : "");
        values.put("`email`", contact.getEmail() != null ? contact.getEmail() : "");
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Contact contact, int start) {
        // The indices are shifted by start so these four values can follow earlier placeholders;
        // with start 0 they fill 1 to 4, in the order of the insert's column list.
        statement.bindLong(1 + start, contact.getId());
        if(contact.getName_fam() != null) {
            statement.bindString(2 + start, contact.getName_fam());
        } else {
            statement.bindString(2 + start, "");
        }

        if(contact.getTelefon() != null) {
            statement.bindString(3 + start, contact.getTelefon());
        } else {
            statement.bindString(3 + start, "");
        }

        if(contact.getEmail() != null) {
            statement.bindString(4 + start, contact.getEmail());
        } else {
            statement.bindString(4 + start, "");
        }
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Contact contact) {
        // Placeholders 1 to 4 fill the SET list and 5 fills the WHERE clause; for a contact with
        // id 7, both 1 and 5 receive 7.
        statement.bindLong(1, contact.getId());
        if(contact.getName_fam() != null) {
            statement.bindString(2, contact.getName_fam());
        } else {
            statement.bindString(2, "");
        }

        if(contact.getTelefon() != null) {
            statement.bindString(3, contact.getTelefon());
        } else {
            statement.bindString(3, "");
        }

        if(contact.getEmail() != null) {
            statement.bindString(4, contact.getEmail());
        } else {
            statement.bindString(4, "");
        }

        statement.bindLong(5, contact.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Contact contact) {
        // The id fills the delete statement's only placeholder.
        statement.bindLong(1, contact.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Contact contact) {
        // Columns are read by name, so their order in the cursor does not matter; a null text
        // column yields "", the same value the insert stores for a null field.
        contact.setId(cursor.getIntOrDefault("id"));
        contact.setName_fam(cursor.getStringOrDefault("name_fam", ""));
        contact.setTelefon(cursor.getStringOrDefault("telefon", ""));
        contact.setEmail(cursor.getStringOrDefault("email", ""));
    }

    @Override
    public final Contact newInstance() {
        return new Contact();
    }
}
