// Stand-in for DBFlow's @PrimaryKey annotation: a marker only.
package com.raizlabs.android.dbflow.annotation;

public @interface PrimaryKey {
    boolean autoincrement() default false;
}
