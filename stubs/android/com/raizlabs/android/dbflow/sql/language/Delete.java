// Stand-in for DBFlow's Delete: DELETE FROM a table, run by execute().
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
