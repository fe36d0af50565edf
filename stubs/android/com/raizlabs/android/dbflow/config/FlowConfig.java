// Stand-in for DBFlow's FlowConfig: the context and whether databases open on init.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {
    final Context context;
    final boolean openDatabasesOnInit;

    private FlowConfig(Builder builder) {
        context = builder.context.getApplicationContext();
        openDatabasesOnInit = builder.openDatabasesOnInit;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Only openDatabasesOnInit can be set here; DBFlow's builder also takes per-database configs.
     */
    public static final class Builder {
        private final Context context;
        private boolean openDatabasesOnInit;

        Builder(Context context) {
            this.context = context;
        }

        public Builder openDatabasesOnInit(boolean openDatabasesOnInit) {
            this.openDatabasesOnInit = openDatabasesOnInit;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
