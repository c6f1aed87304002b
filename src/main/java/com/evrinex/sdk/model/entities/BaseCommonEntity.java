/*
 * Adds a name, an integer type and a thumbnail to the Nova entity base. The thumbnail is kept
 * three ways: raw JSON in a database column, a parsed DownloadFileData, and the URL string taken
 * from it. Jackson fills the raw JSON through setThumbnailJson, and a row read from the database
 * carries only the JSON column. The getters therefore parse lazily on first use, and
 * getThumbnailData is what Jackson writes back as the thumbnail property. QueryEntityById is an
 * async content query that returns one entity to a listener.
 */
package com.evrinex.sdk.model.entities;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import com.evrinex.helpers.CommonUtils;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.responses.DownloadFileData;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

public abstract class BaseCommonEntity extends BaseNovaModel implements Serializable {
    private static final long serialVersionUID = 1420148131163828281L;

    @DbBinder(dbName = BaseCommonEntity.COLUMNS.NAME)
    public String name;

    /**
     * Thumbnail url.  For anonymous thumbnails, this can be used directly, otherwise see
     * {@link #getAuthTypeEnum()} for further instructions.  If null, no thumbnail is available.
     * Refer to {@link DownloadFileData} for additional http details.
     */
    @JsonIgnore
    public String thumbnail;

    /**
     * This object is automatically filled when {@link #getThumbnail()} is called
     */
    @JsonIgnore
    public DownloadFileData thumbnailData;

    /**
     * The only persisted form of the thumbnail; thumbnail and thumbnailData have no column and are
     * rebuilt from this JSON.
     */
    @DbBinder(dbName = BaseCommonEntity.COLUMNS.THUMBNAIL)
    @JsonIgnore
    public String thumbnailJson;

    @DbBinder(dbName = BaseCommonEntity.COLUMNS.TYPE)
    public Integer type;


    public static class COLUMNS extends BaseNovaModel.COLUMNS {
        public static final String NAME = "name";
        public static final String THUMBNAIL = "thumbnail";

        public static final String TYPE = "type";
    }

    public NovaActions.NovaAuthType getAuthTypeEnum() {
        // Reads thumbnailData directly without parsing, so it returns null for a database-loaded
        // entity until getThumbnail or getThumbnailData has run.
        if (thumbnailData != null) {
            return NovaActions.NovaAuthType.getAuthType(thumbnailData.authenticationType);
        }
        return null;
    }

    public String getThumbnail() {
        // When parsing failed before, thumbnailData is still null, so each call tries parsing
        // again.
        if (thumbnailJson != null && thumbnailData == null) {
            setThumbnailData();
        }
        return thumbnail;
    }

    @JsonProperty("thumbnail")
    public DownloadFileData getThumbnailData() {
        // force setup of data if not already
        getThumbnail();
        return thumbnailData;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    private void setThumbnailData() {
        if (thumbnailJson != null) {
            try {
                // On a parse exception the stack trace is printed and both thumbnail fields keep
                // their previous values.
                thumbnailData = CommonUtils.fromJson(thumbnailJson, DownloadFileData.class);
                if (thumbnailData != null) {
                    thumbnail = thumbnailData.url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JsonSetter("thumbnail")
    public void setThumbnailJson(JsonNode json) {
        if (json != null) {
            // Keeps the node's JSON text so the column can be stored, then parses it at once so
            // thumbnail holds the URL.
            thumbnailJson = json.toString();
            setThumbnailData();
        }
    }

    /**
     * Subclasses supply the entity class and start a query using QUERY_ENTITY_BY_ID_TOKEN; results
     * with any other token are ignored apart from closing the cursor.
     */
    public static abstract class QueryEntityById<T extends BaseCommonEntity> extends AsyncQueryHandler {
        public static final int QUERY_ENTITY_BY_ID_TOKEN = 281;
        protected String TAG = "QueryEntityById";
        QueryEntityByIdListener mQueryEntityByIdListener;

        public QueryEntityById(ContentResolver contentResolver, QueryEntityByIdListener pqueryEntityByIdListener) {
            super(contentResolver);
            this.mQueryEntityByIdListener = pqueryEntityByIdListener;
        }

        public abstract Class<T> getEntityClass();

        public abstract void startQuery(String String);

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // With no listener, the cursor is closed and nothing is reported. A null cursor, an
            // empty result or an entity that cannot be built is each reported as onQueryFailed.
            // Only the first row is used.
            if (token == QUERY_ENTITY_BY_ID_TOKEN) {
                if (mQueryEntityByIdListener == null) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                if (cursor == null) {
                    mQueryEntityByIdListener.onQueryFailed();
                } else if (cursor.moveToFirst()) {
                    T entity = BaseEntity.createFromCursor(getEntityClass(), cursor);
                    if (entity != null) {
                        mQueryEntityByIdListener.onQueryComplete(entity);
                    } else {
                        mQueryEntityByIdListener.onQueryFailed();
                    }
                } else {
                    DatabaseUtils.dumpCursorToString(cursor);
                    mQueryEntityByIdListener.onQueryFailed();
                }
            }
            // Closes the cursor for every token, so listeners must not keep it after their
            // callback returns.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        public interface QueryEntityByIdListener<T extends BaseCommonEntity> {
            void onQueryComplete(T result);

            void onQueryFailed();
        }
    }
}
