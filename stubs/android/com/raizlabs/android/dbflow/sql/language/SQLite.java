// Stand-in for DBFlow's SQLite entry points.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class SQLite {

    private SQLite() {
    }

    public static Select select(IProperty... properties) {
        return new Select(properties);
    }

    /**
     * DBFlow's version also accepts counted columns.
     */
    public static Select selectCountOf() {
        return new Select("COUNT(*)");
    }
}
