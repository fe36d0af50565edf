// Stand-in for DBFlow's Operator: one condition with its values as bound parameters.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Arrays;
import java.util.List;

public class Operator implements SQLOperator {
    private final String sql;
    private final List<String> args;

    public Operator(String sql, String... args) {
        this.sql = sql;
        this.args = Arrays.asList(args);
    }

    @Override
    public void appendTo(StringBuilder sql, List<String> args) {
        sql.append(this.sql);
        args.addAll(this.args);
    }
}
