// Stand-in for DBFlow's BaseModel: the app's models only extend it; their adapters do the database work.
package com.raizlabs.android.dbflow.structure;

public class BaseModel {
}
