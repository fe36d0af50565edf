// Stand-in for DBFlow's FlowManager: loads the app's GeneratedDatabaseHolder and finds databases and adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;
    private static final Map<Class<?>, Set<Runnable>> tableObservers = new ConcurrentHashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.context;
        try {
            holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("GeneratedDatabaseHolder not found", e);
        }
        if (config.openDatabasesOnInit) {
            for (DatabaseDefinition definition : holder.databases.values()) {
                definition.getWritableDatabase();
            }
        }
    }

    public static synchronized void close() {
        if (holder != null) {
            for (DatabaseDefinition definition : holder.databases.values()) {
                definition.close();
            }
            holder = null;
        }
    }

    public static Context getContext() {
        return context;
    }

    private static synchronized DatabaseHolder getHolder() {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init() was not called");
        }
        return holder;
    }

    public static DatabaseDefinition getDatabase(String databaseName) {
        DatabaseDefinition definition = getHolder().databases.get(databaseName);
        // Here and in getDatabaseForTable an unknown name or table throws
        // IllegalArgumentException, where DBFlow throws its InvalidDBConfiguration, so a catch for
        // one misses the other.
        if (definition == null) {
            throw new IllegalArgumentException("No database named " + databaseName);
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = getHolder().databaseForTable.get(table);
        if (definition == null) {
            throw new IllegalArgumentException("No table registered for " + table);
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapter(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }

    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    public static void addTableObserver(Class<?> table, Runnable observer) {
        tableObservers.computeIfAbsent(table, t -> new CopyOnWriteArraySet<>()).add(observer);
    }

    public static void removeTableObserver(Class<?> table, Runnable observer) {
        Set<Runnable> observers = tableObservers.get(table);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /**
     * Called after each save or delete on the table.
     */
    public static void notifyTableChanged(Class<?> table) {
        Set<Runnable> observers = tableObservers.get(table);
        if (observers != null) {
            for (Runnable observer : observers) {
                observer.run();
            }
        }
    }
}
