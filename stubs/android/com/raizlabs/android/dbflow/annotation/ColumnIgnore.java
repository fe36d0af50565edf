// Stand-in for DBFlow's @ColumnIgnore annotation: a marker only.
package com.raizlabs.android.dbflow.annotation;

public @interface ColumnIgnore {
}
