// Stand-in for DBFlow's From / Join / Where: builds the rest of the query and runs it.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {
    private final String head;
    private final Class<T> table;
    private final StringBuilder joins = new StringBuilder();
    private final List<String> joinArgs = new ArrayList<>();
    private final OperatorGroup where = OperatorGroup.clause();
    private final List<String> groupBy = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();

    From(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public Class<T> getTable() {
        return table;
    }

    public From<T> leftOuterJoin(Class<?> joinTable) {
        joins.append(" LEFT OUTER JOIN ").append(FlowManager.getTableName(joinTable));
        return this;
    }

    public From<T> on(SQLOperator... conditions) {
        joins.append(" ON ");
        OperatorGroup group = OperatorGroup.clause();
        for (SQLOperator condition : conditions) group.and(condition);
        group.appendTo(joins, joinArgs);
        return this;
    }

    public From<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) where.and(condition);
        return this;
    }

    public From<T> and(SQLOperator condition) {
        where.and(condition);
        return this;
    }

    public From<T> groupBy(IProperty... properties) {
        for (IProperty property : properties) groupBy.add(property.getQuery());
        return this;
    }

    public From<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    private String getQuery(List<String> args) {
        StringBuilder sql = new StringBuilder(head).append(" FROM ").append(FlowManager.getTableName(table)).append(joins);
        args.addAll(joinArgs);
        if (!where.isEmpty()) where.appendTo(sql.append(" WHERE "), args);
        if (!groupBy.isEmpty()) sql.append(" GROUP BY ").append(String.join(",", groupBy));
        if (!orderBy.isEmpty()) sql.append(" ORDER BY ").append(String.join(",", orderBy));
        return sql.toString();
    }

    private Cursor rawQuery(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String sql = getQuery(args);
        return wrapper.rawQuery(sql, args.toArray(new String[0]));
    }

    private List<T> load(int limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = new FlowCursor(rawQuery(FlowManager.getWritableDatabaseForTable(table)))) {
            // The SQL carries no LIMIT 1 for querySingle, unlike DBFlow's; this loop stops after
            // the first row instead.
            while (models.size() < limit && cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public List<T> queryList() {
        return load(Integer.MAX_VALUE);
    }

    /**
     * The first row's model, or null when there is none.
     */
    public T querySingle() {
        List<T> models = load(1);
        return models.isEmpty() ? null : models.get(0);
    }

    /**
     * True when the query's first value (the count of a selectCountOf) is above 0.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        try (Cursor cursor = rawQuery(wrapper)) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    public void execute() {
        List<String> args = new ArrayList<>();
        String sql = getQuery(args);
        FlowManager.getWritableDatabaseForTable(table).execSQL(sql, args.toArray());
        FlowManager.notifyTableChanged(table);
    }
}
