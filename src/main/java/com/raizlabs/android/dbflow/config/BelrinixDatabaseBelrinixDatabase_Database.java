/*
 * Registers DBFlow model adapters for twelve tables and describes the database they belong to. The
 * constructor builds one adapter per table, gives each this definition as its owner, and adds it
 * to the holder it was passed. The holder can then find an adapter by model class. The overrides
 * report the database's name and version, and that its optional features are switched off.
 */
package com.raizlabs.android.dbflow.config;

import ru.belrinix.lab.data.belrinix.BelrinixDatabase;
import ru.belrinix.lab.data.belrinix.model.Contact_Table;
import ru.belrinix.lab.data.belrinix.model.Culture_Table;
import ru.belrinix.lab.data.belrinix.model.DiseaseDetails_Table;
import ru.belrinix.lab.data.belrinix.model.InsectDetails_Table;
import ru.belrinix.lab.data.belrinix.model.LocalPhoto_Table;
import ru.belrinix.lab.data.belrinix.model.PreparationForVerminForCulture_Table;
import ru.belrinix.lab.data.belrinix.model.PreparationGroup_Table;
import ru.belrinix.lab.data.belrinix.model.Preparation_Table;
import ru.belrinix.lab.data.belrinix.model.VerminForCulture_Table;
import ru.belrinix.lab.data.belrinix.model.VerminGroup_Table;
import ru.belrinix.lab.data.belrinix.model.Vermin_Table;
import ru.belrinix.lab.data.belrinix.model.WeedDetails_Table;

/**
 * This is generated code. Please do not modify
 */
public final class BelrinixDatabaseBelrinixDatabase_Database extends DatabaseDefinition {
  public BelrinixDatabaseBelrinixDatabase_Database(DatabaseHolder holder) {
    // Every adapter goes into the same holder, so lookups through that holder reach all twelve
    // tables.
    addModelAdapter(new Contact_Table(this), holder);
    addModelAdapter(new Culture_Table(this), holder);
    addModelAdapter(new DiseaseDetails_Table(this), holder);
    addModelAdapter(new InsectDetails_Table(this), holder);
    addModelAdapter(new LocalPhoto_Table(this), holder);
    addModelAdapter(new PreparationForVerminForCulture_Table(this), holder);
    addModelAdapter(new PreparationGroup_Table(this), holder);
    addModelAdapter(new Preparation_Table(this), holder);
    addModelAdapter(new VerminForCulture_Table(this), holder);
    addModelAdapter(new VerminGroup_Table(this), holder);
    addModelAdapter(new Vermin_Table(this), holder);
    addModelAdapter(new WeedDetails_Table(this), holder);
  }

  /**
   * Ties this definition to the class that declares the database, so code asking for the database
   * by that class reaches these tables.
   */
  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return BelrinixDatabase.class;
  }

  @Override
  public final String getDatabaseName() {
    return "database";
  }

  /**
   * The library's upgrade handling compares this number with the stored schema, so it must be
   * raised when the schema changes.
   */
  @Override
  public final int getDatabaseVersion() {
    return 1;
  }

  /**
   * Foreign keys, consistency checks and backups are all switched off for this database.
   */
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
