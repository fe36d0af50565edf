// Stand-in for DBFlow's DatabaseHolder: which definition serves each model class, and each definition by name.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseHolder {
    final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();
    final Map<String, DatabaseDefinition> databases = new LinkedHashMap<>();

    void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databaseForTable.put(table, definition);
        databases.put(definition.getDatabaseName(), definition);
    }
}
