package com.raizlabs.android.dbflow.config;

/**
 * This is generated code. Please do not modify
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  /**
   * The results are dropped; each definition acts on this holder when built.
   */
  public GeneratedDatabaseHolder() {
    new BelrinixDatabaseBelrinixDatabase_Database(this);
    new RequestDatabaseRequestDatabase_Database(this);
  }
}
