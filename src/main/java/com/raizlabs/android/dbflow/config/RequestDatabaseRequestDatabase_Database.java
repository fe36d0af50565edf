/*
 * Describes a separate database that holds only the status-update table. The constructor registers
 * that table's single adapter with the holder, and the overrides give the database's name, version
 * 1 and its disabled options.
 */
package com.raizlabs.android.dbflow.config;

import ru.belrinix.lab.data.request.local.RequestDatabase;
import ru.belrinix.lab.data.request.local.model.StatusUpdate_Table;

/**
 * This is generated code. Please do not modify
 */
public final class RequestDatabaseRequestDatabase_Database extends DatabaseDefinition {
  public RequestDatabaseRequestDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new StatusUpdate_Table(this), holder);
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return RequestDatabase.class;
  }

  @Override
  public final String getDatabaseName() {
    // The name differs from the other database's, so the two keep their tables apart.
    return "request_database";
  }

  @Override
  public final int getDatabaseVersion() {
    return 1;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }
}
