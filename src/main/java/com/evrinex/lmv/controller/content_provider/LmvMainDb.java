/*
 * Declares the SQLite helper for the LMV tables. getContracts gives DbHelper the part, part-JSON
 * and layer entities, and onUpgrade migrates older databases. An upgrade first creates any missing
 * tables and then applies each version step in turn, so a very old database goes through every
 * step.
 */
package com.evrinex.lmv.controller.content_provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrinex.helpers.controller.content_provider.db.DbHelper;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.model.LmvLayerEntity;
import com.evrinex.lmv.model.LmvPartEntity;
import com.evrinex.lmv.model.PartJson;

import java.util.ArrayList;

import app.analytics2.AppUtils;

public class LmvMainDb extends DbHelper {
    /**
     * Versions are compared as plain ints, so each constant is the last version that still needs
     * the step that uses it.
     */
    public final static int VERSION_1_2 = 1203016;
    public final static int VERSION_2_3 = 2309999;
    public final static int VERSION_2_4 = 2409999;
    public final static int VERSION_2_5 = 2509999;
    public final static int VERSION_2_9 = 2900003;
    public final static int Next_Version = 99999999;

    /**
     * Built lazily on the first getContracts call and reused afterwards.
     */
    public ArrayList<BaseEntity> mContracts;


    public LmvMainDb(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public ArrayList<BaseEntity> getContracts() {
        if (mContracts == null) {
            mContracts = new ArrayList<>();
            mContracts.add(new LmvPartEntity());
            mContracts.add(new PartJson());
            mContracts.add(new LmvLayerEntity());
        }
        return mContracts;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade or an equal version does nothing here.
        if (newVersion > oldVersion) {
            // creates any tables that do not exist yet
            createTablesIfNotExists(db);

            // DB upgrades:
            if (oldVersion <= VERSION_1_2) {
                AppUtils.addTextColumn(db, LmvPartEntity.TABLE_NAME, LmvPartEntity.COLUMNS.PROPERTIES);
            }
            // The part table is dropped and rebuilt, so any stored part rows are lost.
            // createTablesIfNotExists is called right after the drop so the table is not left
            // missing.
            if (oldVersion <= VERSION_2_3) {
                String sqlQuery = "DROP TABLE IF EXISTS " + LmvPartEntity.TABLE_NAME;
                db.execSQL(sqlQuery);
                createTablesIfNotExists(db);
            }
            // This check uses a strict less-than, unlike the two before it. For example,
            // oldVersion 2409999 skips the first two steps and only drops and rebuilds the
            // PartJsonUri table. oldVersion 2900003 skips all three.
            if (oldVersion < VERSION_2_9) {
                db.execSQL("DROP TABLE IF EXISTS " + PartJson.TABLE_NAME);
                createTablesIfNotExists(db);
            }

        }
    }
}
