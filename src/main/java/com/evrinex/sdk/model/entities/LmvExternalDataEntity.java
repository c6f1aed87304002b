/*
 * Maps a local numeric id, together with a model URL and guid, to an external id in its own
 * provider table. Three static helpers start asynchronous lookups in either direction on a
 * caller-supplied AsyncQueryHandler, and all of them use token 1, so results arrive in that
 * handler's onQueryComplete. getLmvExternalDataSync performs the reverse lookup on the calling
 * thread. toContentValues writes the four columns explicitly.
 */
package com.evrinex.sdk.model.entities;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;

import java.util.ArrayList;

public class LmvExternalDataEntity extends BaseHubEntity {
    public final static String TABLE_NAME = "ExternalIdEntity";
    public final static Uri CONTENT_URI = formUri(TABLE_NAME, BaseHubEntity.AUTHORITY);

    /**
     * id, modelUrl and guid each carry DbPrimaryKey. externalId is the only plain data column.
     */
    @DbBinder(dbName = COLUMNS.ID, isNullable = false)
    @DbPrimaryKey
    public Long id;

    @DbBinder(dbName = COLUMNS.FILE_ID)
    @DbPrimaryKey
    public String modelUrl;

    @DbBinder(dbName = COLUMNS.GUID)
    @DbPrimaryKey
    public String guid;

    @DbBinder(dbName = COLUMNS.EXTERNAL_ID)
    public String externalId;

    public static class COLUMNS extends BaseEntity.COLUMNS {
        public static final String ID = "_id";
        public static final String FILE_ID = "file_id";
        public static final String GUID = "guid";
        public static final String EXTERNAL_ID = "external_id";
    }

    /**
     * Matches a single local id. The Long is bound as its decimal string.
     */
    public static void getExternalFromLmv(AsyncQueryHandler queryHandler, Long id){
        queryHandler.startQuery(1, null, CONTENT_URI, null, COLUMNS.ID + " = ? ",
                new String[] {String.valueOf(id)}, null);
    }

    /**
     * Builds one OR clause per id. For [5, 9], the selection is "_id = ? OR _id = ? " with params
     * {"5", "9"}. The list must hold at least one id, because index 0 is read before the loop.
     */
    public static void getExternalFromLmv(AsyncQueryHandler queryHandler, ArrayList<Long> ids){
        String selection = COLUMNS.ID + " = ?";
        String[] params = new String[ids.size()];
        params[0] = String.valueOf(ids.get(0));

        if(ids.size() > 1) {
            for (int i = 1; i < ids.size(); i++) {
                selection += " OR " + COLUMNS.ID + " = ? ";
                params[i] = String.valueOf(ids.get(i));
            }
        }

        queryHandler.startQuery(1, null, CONTENT_URI, null, selection, params, null);
    }

    /**
     * Reverse direction: finds the rows whose external_id equals externalId.
     */
    public static void getLmvFromExternal(AsyncQueryHandler queryHandler, String externalId){
        queryHandler.startQuery(1, null, CONTENT_URI, null, COLUMNS.EXTERNAL_ID + " = ? ",
                new String[] {externalId}, null);
    }

    /**
     * Returns the local id of the first row matching externalId, or null if no row matches or the
     * cursor is null. The cursor is closed in finally even if reading it throws.
     */
    public static Long getLmvExternalDataSync(ContentResolver cr, String externalId) {
        Cursor cursor = null;
        Long result = null;
        try {
            cursor = cr.query(CONTENT_URI, null, COLUMNS.EXTERNAL_ID + " = ? ",
                    new String[] {externalId}, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                LmvExternalDataEntity externalEntity = BaseEntity.createFromCursor(LmvExternalDataEntity.class, cursor);
                if (externalEntity != null) {
                    result = externalEntity.id;
                }
            }
        } finally {
            CommonUtils.closeQuietly(cursor);
        }

        return result;
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    /**
     * The Long id is put as-is, so a null id is written as a null value for _id.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMNS.ID, id);
        contentValues.put(COLUMNS.FILE_ID, modelUrl);
        contentValues.put(COLUMNS.GUID, guid);
        contentValues.put(COLUMNS.EXTERNAL_ID, externalId);
        return contentValues;
    }

    public LmvExternalDataEntity() {
    }

    /**
     * Fills all four columns. Only this constructor sets id.
     */
    public LmvExternalDataEntity(Long id, String modelUrl, String guid, String externalId) {
        this.id = id;
        this.modelUrl = modelUrl;
        this.guid = guid;
        this.externalId = externalId;
    }
}
