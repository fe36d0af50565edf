// Stand-in for DBFlow's ModelAdapter: the generated *_Table classes give the SQL and binds, this runs them.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    public abstract String getTableName();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract String getCreationQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    /** Gives an autoincrement model the id SQLite chose for it. */
    public void updateAutoIncrement(T model, Number id) {
    }

    /**
     * This stub has no delete(model); nothing here runs the delete query or bindToDeleteStatement,
     * unlike DBFlow's adapter.
     */
    public boolean save(T model) {
        return save(model, databaseDefinition.getWritableDatabase());
    }

    public long insert(T model) {
        return insert(model, databaseDefinition.getWritableDatabase());
    }

    public boolean update(T model) {
        return update(model, databaseDefinition.getWritableDatabase());
    }

    /**
     * Updates the row with the model's primary key, or inserts it when there is none.
     */
    public boolean save(T model, DatabaseWrapper wrapper) {
        return exists(model, wrapper) ? update(model, wrapper) : insert(model, wrapper) != -1;
    }

    public long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getCompiledStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id != -1) updateAutoIncrement(model, id);
            // Observers are told even when the insert failed with -1; DBFlow notifies only after a
            // successful insert.
            FlowManager.notifyTableChanged(getModelClass());
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            boolean updated = statement.executeUpdateDelete() > 0;
            // Observers are told even when no row changed; DBFlow notifies only when the update
            // touched a row.
            FlowManager.notifyTableChanged(getModelClass());
            return updated;
        } finally {
            statement.close();
        }
    }
}
