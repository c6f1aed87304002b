/*
 * Base for entities scoped to a hub. It adds a hub_id key column, a lookup that narrows by both
 * row id and hub, and the provider authority that subclasses use to build their content URIs.
 */
package com.evrinex.sdk.model.entities.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.controller.content_provider.MainContentProvider;

import java.io.Serializable;

public abstract class BaseHubEntity extends BaseEntity implements Serializable{
    protected static final String AUTHORITY = MainContentProvider.authority;

    public static class COLUMNS extends BaseEntity.COLUMNS{
        public static final String HUB_ID            = "hub_id";
    }

    @DbBinder(dbName = COLUMNS.HUB_ID)
    @DbPrimaryKey
    public String hubId;

    /**
     * With a null or empty hub id, this delegates to the id-only lookup in BaseEntity. Otherwise
     * it queries rows matching both _id and hub_id, builds an entity from the first match, and
     * returns null when none match. The cursor is closed in every case.
     */
    public static <T> T queryEntityById(Class<T> entityType, Uri tableUri,
                                        ContentResolver contentResolver,
                                        final String entityId,
                                        final String hubIdPrm) {
        if(TextUtils.isEmpty(hubIdPrm)){
            return BaseEntity.queryEntityById(entityType, tableUri, contentResolver, entityId);
        }
        T res = null;
        Cursor cursor = null;
        try{
            cursor = contentResolver.query(tableUri, null, "_id =? AND " + BaseHubEntity.COLUMNS.HUB_ID + " =? ", new String[]{entityId, hubIdPrm}, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                res = createFromCursor(entityType, cursor);
            }
        }finally {
            CommonUtils.closeQuietly(cursor);
        }
        return res;
    }
}
