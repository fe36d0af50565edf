// Stand-in for DBFlow's DatabaseDefinition: opens <name>.db in the app's databases dir, first copied from the
// app's asset of that name where it ships one (a prepackaged database), and creates the tables.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
            if (!file.exists()) {
                copyPrepackagedDatabase(file);
            }
            // Unlike DBFlow, which opens through an SQLiteOpenHelper and runs migrations when the
            // version rises, this stub never reads getDatabaseVersion and runs every adapter's
            // creation query on each first open.
            database = new DatabaseWrapper(SQLiteDatabase.openOrCreateDatabase(file, null));
            for (ModelAdapter<?> adapter : modelAdapters.values()) {
                database.execSQL(adapter.getCreationQuery());
            }
        }
        return database;
    }

    private static void copyPrepackagedDatabase(File file) {
        try (InputStream in = FlowManager.getContext().getAssets().open(file.getName());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (FileNotFoundException noAsset) {
            // Nothing ships under that name: the tables are created empty.
        } catch (IOException e) {
            file.delete();
            throw new IllegalStateException("Could not copy the prepackaged database " + file.getName(), e);
        }
    }

    synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Deletes the database file and opens it again: from the prepackaged asset again, or with empty tables.
     */
    public synchronized void reset() {
        close();
        SQLiteDatabase.deleteDatabase(getFile());
        getWritableDatabase();
    }
}
