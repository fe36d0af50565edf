// Stand-in for DBFlow's Select: SELECT of the given columns (all when none).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final String columns;

    public Select(IProperty... properties) {
        StringBuilder columns = new StringBuilder(properties.length == 0 ? "*" : "");
        for (IProperty property : properties) {
            if (columns.length() > 0) columns.append(',');
            columns.append(property.getQuery());
        }
        this.columns = columns.toString();
    }

    Select(String columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("SELECT " + columns, table);
    }
}
