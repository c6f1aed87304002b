/*
 * Persists, for each base action URL, the serialized base action and next-page action used to page
 * through results, through a ContentResolver on the PaginationEntity table. URLs lose a leading
 * "/" both when saved and when looked up by getNextPageAction, so "/x" and "x" reach the same row.
 * saveNextPageAction first reads the current row to decide whether to keep its last_update, then
 * inserts the new values.
 */
package com.evrinex.sdk.model.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;

import com.evrinex.helpers.controller.service.ContentService;
import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.NovaActions.NovaSingleAction;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;

public class PaginationEntity extends BaseHubEntity {
    /**
     * TABLE_NAME is a compile-time constant, so its value is already available here even though it
     * is declared below.
     */
    public static final Uri CONTENT_URI = BaseEntity.formUri(PaginationEntity.TABLE_NAME, BaseHubEntity.AUTHORITY);
    public static final String TABLE_NAME = "PaginationEntity";

    /**
     * Primary key, stored without a leading "/".
     */
    @DbBinder(dbName = COLUMNS.BASE_ACTION_URL)
    @DbPrimaryKey
    public String baseActionUrl;

    @DbBinder(dbName = COLUMNS.BASE_ACTION)
    public String baseAction;

    @DbBinder(dbName = COLUMNS.NEXT_PAGE_ACTION)
    public String nextPageAction;

    public PaginationEntity() {
    }

    /**
     * Both actions are stored as JSON text; a null action becomes an empty string rather than
     * null.
     */
    public PaginationEntity(String baseActionUrl, NovaSingleAction baseAction, NovaSingleAction nextPageAction) {
        this.baseActionUrl = getUrlWithoutSeparator(baseActionUrl);
        this.baseAction = baseAction != null ? CommonUtils.toJson(baseAction) : "";
        this.nextPageAction = nextPageAction != null ? CommonUtils.toJson(nextPageAction) : "";
    }

    /**
     * Queries by the exact url given, without normalizing it, so callers pass an already
     * normalized value. The cursor is closed when a row is found, when none is found, and on any
     * throwable, which is then rethrown.
     */
    private static PaginationEntity getCurrentPagination(ContentResolver resolver, String url) {
        Cursor cr = null;
        try {
            cr = resolver.query(
                    PaginationEntity.CONTENT_URI,
                    null,
                    PaginationEntity.COLUMNS.BASE_ACTION_URL + " = ? ",
                    new String[]{url},
                    null);
            if (cr != null && cr.moveToFirst()) {
                PaginationEntity entity = createFromCursor(PaginationEntity.class, cr);
                cr.close();
                return entity;
            }
        } catch (Throwable e) {
            CommonUtils.closeQuietly(cr);
            throw e;
        }
        CommonUtils.closeQuietly(cr);
        return null;
    }

    /**
     * Normalizes base before the query and returns the first matching row or null; the finally
     * block closes the cursor on every path.
     */
    public static PaginationEntity getNextPageAction(ContentResolver resolver, String base) {
        PaginationEntity out = null;
        Cursor cr = null;
        try {
            base = getUrlWithoutSeparator(base);
            cr = resolver.query(
                    PaginationEntity.CONTENT_URI,
                    null,
                    PaginationEntity.COLUMNS.BASE_ACTION_URL + " =? ",
                    new String[]{base},
                    null);
            if (cr != null && cr.moveToFirst()) {
                out = createFromCursor(PaginationEntity.class, cr);
            }
        } finally {
            CommonUtils.closeQuietly(cr);
        }
        return out;
    }

    /**
     * When a row exists, returns its stored nextPageAction column, which holds the action's JSON
     * text or an empty string. Otherwise returns base exactly as passed, with any leading "/"
     * still in place.
     */
    public static String getNextPageActionUrl(ContentResolver resolver, String base) {
        PaginationEntity entity = getNextPageAction(resolver, base);
        if (entity != null) {
            int logLevel = ContentService.logLevel;
            return entity.nextPageAction;
        }
        int logLevel = ContentService.logLevel;
        return base;
    }

    /**
     * replaceFirst takes a regex, but "/" has no special meaning in one, so only the first
     * character is dropped: "/hubs/1" gives "hubs/1" and "//a" gives "/a".
     */
    private static String getUrlWithoutSeparator(String base) {
        //remove starting '/' separator from url whenever it appears
        if (base != null && base.startsWith("/")) {
            return base.replaceFirst("/", "");
        }
        return base;
    }

    /**
     * isFromTheTop, or the absence of a stored row, stamps the current time; otherwise the stored
     * last_update is carried over, so later saves keep the earlier save's timestamp. The key is
     * normalized before the values are built, so it matches later lookups.
     */
    public static void saveNextPageAction(ContentResolver resolver, PaginationEntity entity, boolean isFromTheTop) {
        PaginationEntity exisitingEntity = getCurrentPagination(resolver, getUrlWithoutSeparator(entity.baseActionUrl));
        if (isFromTheTop || exisitingEntity == null) {
            entity.last_update = System.currentTimeMillis();
        } else {
            entity.last_update = exisitingEntity.last_update;
        }
        entity.baseActionUrl = getUrlWithoutSeparator(entity.baseActionUrl);
        int logLevel = ContentService.logLevel;
        ContentValues values = entity.toContentValues(entity.last_update);
        resolver.insert(PaginationEntity.CONTENT_URI, values);
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public static class COLUMNS extends BaseHubEntity.COLUMNS {
        public static final String BASE_ACTION_URL = "base_action_url";
        public static final String BASE_ACTION = "base_action";
        public static final String NEXT_PAGE_ACTION = "next_page_action";
    }
}
