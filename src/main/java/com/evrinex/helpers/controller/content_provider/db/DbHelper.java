/*
 * Builds the SQLite schema from the entities that getContracts returns. For each entity,
 * createTable reads its public fields, turns every @DbBinder field into a column definition and
 * gathers primary-key, unique, foreign-key and index clauses, then runs one CREATE TABLE IF NOT
 * EXISTS followed by its index statements. onCreate and createTablesIfNotExists walk the contracts
 * in list order. The drop methods remove only the given tables but then recreate every contract
 * table, so a table left out of the drop list keeps its rows.
 */
package com.evrinex.helpers.controller.content_provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbForeignKey;
import com.evrinex.helpers.model.db.DbIndex;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.db.DbUniquekey;
import com.evrinex.helpers.model.entities.BaseEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Makes one table per contract entity from its annotated public fields (inherited ones included):
 * a @DbBinder field is a column, the @DbPrimaryKey fields form the primary key (a new row with the
 * same key replaces the old one), @DbUniquekey, @DbForeignKey and @DbIndex add their constraint.
 */
public abstract class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String name, int version) {
        // The null passes no CursorFactory, so queries use SQLite's default cursor.
        super(context, name, null, version);
    }

    public abstract ArrayList<BaseEntity> getContracts();

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTablesIfNotExists(db);
    }

    /**
     * Because createTable uses IF NOT EXISTS, this can run again safely: a table already present
     * is left as it is, even if its entity's fields have since changed.
     */
    public void createTablesIfNotExists(SQLiteDatabase db) {
        for (BaseEntity contract : getContracts()) {
            createTable(db, contract);
        }
    }

    public void dropTablesAndRecreate(SQLiteDatabase db, ArrayList<BaseEntity> tables) {
        for (BaseEntity table : tables) {
            db.execSQL("DROP TABLE IF EXISTS " + table.tableName());
        }
        createTablesIfNotExists(db);
    }

    public void dropAllTableAndRecreate(SQLiteDatabase db) {
        dropTablesAndRecreate(db, getContracts());
    }

    public static void createTable(SQLiteDatabase db, BaseEntity contract) {
        String table = contract.tableName();
        LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> constraints = new ArrayList<String>();
        ArrayList<String> indices = new ArrayList<String>();
        // getFields returns public fields only, inherited ones included, in no guaranteed order,
        // so the column order in the table need not follow declaration order.
        for (Field f : contract.getClass().getFields()) {
            DbBinder binder = f.getAnnotation(DbBinder.class);
            if (binder == null) {
                continue;
            }
            // For example, @DbBinder(dbName = "_id") on field id gives column _id; with dbName
            // left empty the column is named id.
            String name = TextUtils.isEmpty(binder.dbName()) ? f.getName() : binder.dbName();
            Class<?> type = f.getType();
            // Any type other than String, float or double falls to INTEGER, Boolean and Long
            // included.
            String sqlType = "INTEGER";
            if (type.equals(String.class)) {
                sqlType = "TEXT";
            } else if (type.equals(Float.TYPE) || type.equals(Float.class) || type.equals(Double.TYPE) || type.equals(Double.class)) {
                sqlType = "REAL";
            }
            // If two fields share a column name, the later definition overwrites the earlier one
            // in the map but keeps its first position.
            columns.put(name, name + " " + sqlType + (binder.isNullable() ? "" : " NOT NULL"));
            if (f.isAnnotationPresent(DbPrimaryKey.class) && !keys.contains(name)) {
                keys.add(name);
            }
            DbUniquekey unique = f.getAnnotation(DbUniquekey.class);
            if (unique != null) {
                // uniqueKey is inserted verbatim, so one annotation can name several columns; two
                // fields with the same uniqueKey add the clause twice.
                constraints.add("UNIQUE (" + unique.uniqueKey() + ") ON CONFLICT REPLACE");
            }
            DbForeignKey foreign = f.getAnnotation(DbForeignKey.class);
            if (foreign != null) {
                constraints.add("FOREIGN KEY (" + name + ") REFERENCES " + foreign.dbTableName() + "(" + foreign.dbColumnName() + ")");
            }
            if (f.isAnnotationPresent(DbIndex.class)) {
                // For example, column bar in table Foo gives the index Foo_bar_index.
                indices.add("CREATE INDEX IF NOT EXISTS " + table + "_" + name + "_index ON " + table + " (" + name + ")");
            }
        }
        ArrayList<String> parts = new ArrayList<String>(columns.values());
        if (!keys.isEmpty()) {
            // Key fields a and b give PRIMARY KEY (a, b) ON CONFLICT REPLACE; with no key fields
            // this clause is left out entirely.
            parts.add("PRIMARY KEY (" + TextUtils.join(", ", keys) + ") ON CONFLICT REPLACE");
        }
        parts.addAll(constraints);
        // The indices run only after this statement, because they name the table it creates.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + TextUtils.join(", ", parts) + ")");
        for (String index : indices) {
            db.execSQL(index);
        }
    }
}
