// Stand-in for DBFlow's DatabaseDefinition: opens <name>.db in the app's databases dir and creates the tables.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private DatabaseWrapper database;

    protected void addModelAdapter(ModelAdapter<?> adapter, DatabaseHolder holder) {
        modelAdapters.put(adapter.getModelClass(), adapter);
        holder.putDatabaseForTable(adapter.getModelClass(), this);
    }

    public abstract Class<?> getAssociatedDatabaseClassFile();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    ModelAdapter<?> getModelAdapter(Class<?> table) {
        return modelAdapters.get(table);
    }

    private File getFile() {
        return new File(FlowManager.getContext().getApplicationInfo().dataDir, "databases/" + getDatabaseName() + ".db");
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            File file = getFile();
            file.getParentFile().mkdirs();
            database = new DatabaseWrapper(SQLiteDatabase.openOrCreateDatabase(file, null));
            for (ModelAdapter<?> adapter : modelAdapters.values()) {
                database.execSQL(adapter.getCreationQuery());
            }
        }
        return database;
    }

    synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Deletes the database file and opens it again with empty tables.
     */
    public synchronized void reset() {
        close();
        SQLiteDatabase.deleteDatabase(getFile());
        getWritableDatabase();
    }
}
