// Stand-in for DBFlow's @Column annotation: a marker only.
package com.raizlabs.android.dbflow.annotation;

public @interface Column {
}
