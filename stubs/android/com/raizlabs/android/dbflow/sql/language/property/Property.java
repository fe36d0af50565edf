// Stand-in for DBFlow's Property: a table column and the conditions made from it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.Collection;

public class Property<T> implements IProperty {
    private final Class<?> table;
    private final String column;
    private final boolean withTable;

    public Property(Class<?> table, String columnName) {
        this(table, QueryBuilder.quoteIfNeeded(columnName), false);
    }

    private Property(Class<?> table, String column, boolean withTable) {
        this.table = table;
        this.column = column;
        this.withTable = withTable;
    }

    /**
     * `table`.* of the model class.
     */
    public static Property<?> allProperty(Class<?> table) {
        return new Property<>(table, "*", true);
    }

    public Property<T> withTable() {
        return new Property<>(table, column, true);
    }

    @Override
    public String getQuery() {
        return withTable ? FlowManager.getTableName(table) + "." + column : column;
    }

    /**
     * The value is bound as a string from String.valueOf, so a Boolean becomes "true" or "false",
     * where DBFlow writes booleans as 1 and 0.
     */
    public Operator eq(T value) {
        return new Operator(getQuery() + "=?", String.valueOf(value));
    }

    public Operator eq(IProperty property) {
        return new Operator(getQuery() + "=" + property.getQuery());
    }

    public Operator in(Collection<T> values) {
        String[] args = new String[values.size()];
        StringBuilder sql = new StringBuilder(getQuery()).append(" IN (");
        int i = 0;
        for (T value : values) {
            sql.append(i > 0 ? ",?" : "?");
            args[i++] = String.valueOf(value);
        }
        return new Operator(sql.append(')').toString(), args);
    }
}
