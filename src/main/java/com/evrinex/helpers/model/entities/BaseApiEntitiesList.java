/*
 * A list of entities with static helpers that move them between cursor rows, JSON text and
 * ContentValues arrays for storage, giving each batch one shared update time.
 */
package com.evrinex.helpers.model.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class BaseApiEntitiesList<T extends BaseEntity> extends ArrayList<T> implements Serializable {
    private static final long serialVersionUID = 7599750340345469279L;


    /**
     * Reads the current row first and then each following row, so the caller must place the cursor
     * on a row beforehand; the cursor is closed here.
     */
    public static <T extends BaseEntity> ArrayList<T> fillFromCursor(Class<T> clazz, Cursor cursor) {
        ArrayList<T> list = new ArrayList<T>();
        do {
            list.add((T) BaseEntity.createFromCursor(clazz, cursor));
        }
        while (cursor.moveToNext());

        cursor.close();
        return list;
    }

    public static long getContentValueLastUpdate(ContentValues[] items) {
        long lastUpdate = -1;
        // Null or empty input returns -1; otherwise the first item's stamp stands for the whole
        // batch.
        if (items != null && items.length > 0) {
            lastUpdate = Long.parseLong(items[0].getAsString(BaseEntity.COLUMNS.LAST_UPDATE));
        }

        return lastUpdate;
    }

    public static <T extends BaseEntity> BaseApiEntitiesList<T> jsonToEntitiesList(String json, TypeReference<BaseApiEntitiesList<T>> type) {
        ObjectMapper mapper = new ObjectMapper();

        try {
            return mapper.readValue(json, type);
        } catch (IOException ex) {
            // A parse failure is printed and the method returns null.
            ex.printStackTrace();
        }
        return null;
    }

    public ContentValues[] toContentValues() {

        ContentValues[] result = new ContentValues[size()];
        int i = 0;
        // One time is taken before the loop so every row shares it.
        long lastUpdate = System.currentTimeMillis();

        for (BaseEntity ee : this) {
            result[i++] = ee.toContentValues(lastUpdate);
        }

        return result;
    }
}
