// Stand-in for DBFlow's @ForeignKey annotation: a marker only.
package com.raizlabs.android.dbflow.annotation;

public @interface ForeignKey {
}
