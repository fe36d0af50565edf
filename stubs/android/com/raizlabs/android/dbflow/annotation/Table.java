// Stand-in for DBFlow's @Table annotation: a marker only (the generated *_Table adapters do the work).
package com.raizlabs.android.dbflow.annotation;

public @interface Table {
    Class<?> database();
}
