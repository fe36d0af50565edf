/*
 * Maps WeedDetails objects to rows of the `weeds_details` table and back for the DBFlow ORM. Eight
 * descriptive text columns come first, then the `id` key and a `vermin_id` foreign key. That order
 * is shared by ALL_COLUMN_PROPERTIES, the CREATE, INSERT and UPDATE SQL and the bind methods, so
 * each value's position in one must match the others. Writes replace null text with empty strings
 * and keep only the linked Vermin's id, and reads turn that id back into a Vermin with a further
 * query. Unlike Vermin_Table, it keeps ModelAdapter's own save, insert and update methods.
 */
package ru.belrinix.lab.data.belrinix.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class WeedDetails_Table extends ModelAdapter<WeedDetails> {
  /**
   * Typed column handles for building queries against this table; id and vermin_id come last here,
   * unlike Vermin_Table where id is first.
   */
  public static final Property<String> family = new Property<String>(WeedDetails.class, "family");

  public static final Property<String> roots = new Property<String>(WeedDetails.class, "roots");

  public static final Property<String> stems = new Property<String>(WeedDetails.class, "stems");

  public static final Property<String> leaf = new Property<String>(WeedDetails.class, "leaf");

  public static final Property<String> flowers = new Property<String>(WeedDetails.class, "flowers");

  public static final Property<String> fetus = new Property<String>(WeedDetails.class, "fetus");

  public static final Property<String> bio_features = new Property<String>(WeedDetails.class, "bio_features");

  public static final Property<String> protect_describtion = new Property<String>(WeedDetails.class, "protect_describtion");

  public static final Property<Integer> id = new Property<Integer>(WeedDetails.class, "id");

  public static final Property<Integer> vermin_id = new Property<Integer>(WeedDetails.class, "vermin_id");

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery, with id ninth and
   * vermin_id tenth.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{family,roots,stems,leaf,flowers,fetus,bio_features,protect_describtion,id,vermin_id};

  public WeedDetails_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WeedDetails> getModelClass() {
    return WeedDetails.class;
  }

  @Override
  public final WeedDetails newInstance( ) {
    return new WeedDetails();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backticks are added when missing, so "leaf" and "`leaf`" both match; any name spelled
    // differently from these ten columns reaches the exception.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`family`": {
        return family;
      }
      case "`roots`": {
        return roots;
      }
      case "`stems`": {
        return stems;
      }
      case "`leaf`": {
        return leaf;
      }
      case "`flowers`": {
        return flowers;
      }
      case "`fetus`": {
        return fetus;
      }
      case "`bio_features`": {
        return bio_features;
      }
      case "`protect_describtion`": {
        return protect_describtion;
      }
      case "`id`": {
        return id;
      }
      case "`vermin_id`": {
        return vermin_id;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      WeedDetails model) {
    // Each text field that is null is stored as empty text, so this method never sets these eight
    // columns to NULL.
    contentValues.put("`family`", model.getFamily() != null ? model.getFamily() : "");
    contentValues.put("`roots`", model.getRoots() != null ? model.getRoots() : "");
    contentValues.put("`stems`", model.getStems() != null ? model.getStems() : "");
    contentValues.put("`leaf`", model.getLeaf() != null ? model.getLeaf() : "");
    contentValues.put("`flowers`", model.getFlowers() != null ? model.getFlowers() : "");
    contentValues.put("`fetus`", model.getFetus() != null ? model.getFetus() : "");
    contentValues.put("`bio_features`", model.getBio_features() != null ? model.getBio_features() : "");
    contentValues.put("`protect_describtion`", model.getProtect_describtion() != null ? model.getProtect_describtion() : "");
    // id goes in directly; vermin_id holds only the linked Vermin's id, or NULL when none is set.
    contentValues.put("`id`", model.getId());
    if (model.getVermin() != null) {
      contentValues.put("`vermin_id`", model.getVermin().getId());
    } else {
      contentValues.putNull("`vermin_id`");
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      WeedDetails model, int start) {
    // With start 0 the eight texts fill placeholders 1 to 8, id takes 9 and vermin_id takes 10,
    // the order of getCompiledStatementQuery; a nonzero start shifts all ten together.
    if(model.getFamily() != null){
      databaseStatement.bindString(1 + start, model.getFamily());
    }else{
      databaseStatement.bindString(1 + start, "");
    }
    if(model.getRoots() != null){
      databaseStatement.bindString(2 + start, model.getRoots());
    }else{
      databaseStatement.bindString(2 + start, "");
    }
    if(model.getStems() != null){
      databaseStatement.bindString(3 + start, model.getStems());
    }else{
      databaseStatement.bindString(3 + start, "");
    }
    if(model.getLeaf() != null){
      databaseStatement.bindString(4 + start, model.getLeaf());
    }else{
      databaseStatement.bindString(4 + start, "");
    }
    if(model.getFlowers() != null){
      databaseStatement.bindString(5 + start, model.getFlowers());
    }else{
      databaseStatement.bindString(5 + start, "");
    }
    if(model.getFetus() != null){
      databaseStatement.bindString(6 + start, model.getFetus());
    }else{
      databaseStatement.bindString(6 + start, "");
    }
    if(model.getBio_features() != null){
      databaseStatement.bindString(7 + start, model.getBio_features());
    }else{
      databaseStatement.bindString(7 + start, "");
    }
    if(model.getProtect_describtion() != null){
      databaseStatement.bindString(8 + start, model.getProtect_describtion());
    }else{
      databaseStatement.bindString(8 + start, "");
    }
    // id is bound at position 9 here, not 1 as in Vermin_Table, because it follows the eight text
    // columns.
    databaseStatement.bindLong(9 + start, model.getId());
    if (model.getVermin() != null) {
      databaseStatement.bindLong(10 + start, model.getVermin().getId());
    } else {
      databaseStatement.bindNull(10 + start);
    }
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      WeedDetails model) {
    // Positions 1 to 10 fill the SET list in column order and 11 is the WHERE id; both 9 and 11
    // take model.getId(), so the row keeps its key.
    if(model.getFamily() != null){
      databaseStatement.bindString(1, model.getFamily());
    }else{
      databaseStatement.bindString(1, "");
    }
    if(model.getRoots() != null){
      databaseStatement.bindString(2, model.getRoots());
    }else{
      databaseStatement.bindString(2, "");
    }
    if(model.getStems() != null){
      databaseStatement.bindString(3, model.getStems());
    }else{
      databaseStatement.bindString(3, "");
    }
    if(model.getLeaf() != null){
      databaseStatement.bindString(4, model.getLeaf());
    }else{
      databaseStatement.bindString(4, "");
    }
    if(model.getFlowers() != null){
      databaseStatement.bindString(5, model.getFlowers());
    }else{
      databaseStatement.bindString(5, "");
    }
    if(model.getFetus() != null){
      databaseStatement.bindString(6, model.getFetus());
    }else{
      databaseStatement.bindString(6, "");
    }
    if(model.getBio_features() != null){
      databaseStatement.bindString(7, model.getBio_features());
    }else{
      databaseStatement.bindString(7, "");
    }
    if(model.getProtect_describtion() != null){
      databaseStatement.bindString(8, model.getProtect_describtion());
    }else{
      databaseStatement.bindString(8, "");
    }
    databaseStatement.bindLong(9, model.getId());
    // A missing Vermin clears the foreign key to NULL on update and drops any previous link.
    if (model.getVermin() != null) {
      databaseStatement.bindLong(10, model.getVermin().getId());
    } else {
      databaseStatement.bindNull(10);
    }
    // This last binding selects which row the update changes.
    databaseStatement.bindLong(11, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      WeedDetails model) {
    // Only the id is needed to delete a row.
    databaseStatement.bindLong(1, model.getId());
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table comes from Vermin's registration through FlowManager, so it follows the
    // name Vermin_Table reports, `vermins`.
    return "CREATE TABLE IF NOT EXISTS `weeds_details`(`family` TEXT, `roots` TEXT, `stems` TEXT, `leaf` TEXT, `flowers` TEXT, `fetus` TEXT, `bio_features` TEXT, `protect_describtion` TEXT, `id` INTEGER, `vermin_id` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`vermin_id`) REFERENCES " + FlowManager.getTableName(Vermin.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, WeedDetails model) {
    // Absent or NULL text columns come back as empty strings, matching how writes store null text.
    model.setFamily(flowCursor.getStringOrDefault("family", ""));
    model.setRoots(flowCursor.getStringOrDefault("roots", ""));
    model.setStems(flowCursor.getStringOrDefault("stems", ""));
    model.setLeaf(flowCursor.getStringOrDefault("leaf", ""));
    model.setFlowers(flowCursor.getStringOrDefault("flowers", ""));
    model.setFetus(flowCursor.getStringOrDefault("fetus", ""));
    model.setBio_features(flowCursor.getStringOrDefault("bio_features", ""));
    model.setProtect_describtion(flowCursor.getStringOrDefault("protect_describtion", ""));
    // getIntOrDefault returns a default instead of failing when the id column is absent or NULL.
    model.setId(flowCursor.getIntOrDefault("id"));
    // A result without vermin_id, or with NULL there, leaves the model with no Vermin.
    int index_vermin = flowCursor.getColumnIndex("vermin_id");
    if(index_vermin != -1 && !flowCursor.isNull(index_vermin)) {
      // Fetches the Vermin by id with a second query for each row. Loading that Vermin in turn
      // looks up its own group, so one WeedDetails load can issue several queries. An id with no
      // matching vermin row gives null.
      model.setVermin((Vermin) SQLite.select()
          .from(Vermin.class).where()
          .and(Vermin_Table.id.eq(flowCursor.getInt(index_vermin)))
          .querySingle());
    }else {

      model.setVermin(null);
    }
  }

  @Override
  public final boolean exists(WeedDetails model, DatabaseWrapper wrapper) {
    // True when a row with this model's id is present; the other fields are not compared.
    return SQLite.selectCountOf()
    .from(WeedDetails.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WeedDetails model) {
    OperatorGroup clause = OperatorGroup.clause();
    // id alone forms the primary key clause, matching PRIMARY KEY(`id`) in the creation query.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Ten placeholders, bound by bindToInsertStatement in this order.
    return "INSERT INTO `weeds_details`(`family`,`roots`,`stems`,`leaf`,`flowers`,`fetus`,`bio_features`,`protect_describtion`,`id`,`vermin_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // One placeholder for id, filled by bindToDeleteStatement.
    return "DELETE FROM `weeds_details` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`weeds_details`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eleven placeholders: ten SET values then the WHERE id, as bound in bindToUpdateStatement.
    return "UPDATE `weeds_details` SET `family`=?,`roots`=?,`stems`=?,`leaf`=?,`flowers`=?,`fetus`=?,`bio_features`=?,`protect_describtion`=?,`id`=?,`vermin_id`=? WHERE `id`=?";
  }
}
