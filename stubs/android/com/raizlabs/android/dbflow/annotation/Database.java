// Stand-in for DBFlow's @Database annotation: a marker only (the generated *_Database classes do the work).
package com.raizlabs.android.dbflow.annotation;

public @interface Database {
    String name();

    int version();
}
