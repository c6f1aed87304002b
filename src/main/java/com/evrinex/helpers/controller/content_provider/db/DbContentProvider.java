/*
 * Serves SQLite rows from the DbHelper built in onCreate. A query first tries the subclass's
 * querySpecific for matched URIs and falls back to a plain table query. Insert, update and delete
 * act on the table named by the URI and notify observers of that URI when rows change. bulkInsert
 * writes all rows in one transaction and notifies once. attachInfo records the provider in a
 * static field so that getAuthority, called during creation, can find its manifest entry.
 */
package com.evrinex.helpers.controller.content_provider.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A content provider over the tables of a DbHelper: the first path segment of a URI is the table
 * name (a "?hub_id=" or "?WITHOUT_NOTIFY" suffix is ignored); a URI that a subclass registered in
 * mMatcher is answered by its querySpecific. Inserts replace rows with the same primary key.
 */
public abstract class DbContentProvider extends ContentProvider {
    /**
     * Static, so one matcher is shared by every subclass in the process; a code registered by one
     * subclass also matches in the others.
     */
    public static final UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /** The provider being attached, so that getAuthority(Context) in its onCreate finds its entry. */
    private static ProviderInfo sAttachingInfo;

    /**
     * Null until onCreate runs.
     */
    public DbHelper dbHelper;

    public abstract DbHelper createDbHelper();

    /**
     * Returning null makes query fall back to the plain table query.
     */
    public abstract Cursor querySpecific(SQLiteDatabase db, int uriMatch, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Set before super.attachInfo because that call runs onCreate, where getAuthority reads
        // this field. It keeps the last attached provider afterwards.
        sAttachingInfo = info;
        super.attachInfo(context, info);
    }

    /** The "authority" meta-data of the provider being created, else its manifest authority. */
    public static String getAuthority(Context context) {
        // Null before any provider has attached, and then there is no authority to give.
        ProviderInfo info = sAttachingInfo;
        if (info == null) {
            return null;
        }
        try {
            // Looks the provider up again by its class name with GET_META_DATA. Any failure is
            // logged and the manifest authority is used.
            ProviderInfo withMetaData = context.getPackageManager().getProviderInfo(
                    new android.content.ComponentName(context.getPackageName(), info.name), android.content.pm.PackageManager.GET_META_DATA);
            if (withMetaData.metaData != null && withMetaData.metaData.getString("authority") != null) {
                return withMetaData.metaData.getString("authority");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.authority;
    }

    public static String getTableName(Uri uri) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        // For the path "/files/12", the split gives "", "files" and "12", so the result is
        // "files". A path with no non-empty segment gives null.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                int suffix = segment.indexOf('?');
                return suffix == -1 ? segment : segment.substring(0, suffix);
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = createDbHelper();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // For example, "vnd.android.cursor.dir/files". Every URI reports a directory type.
        return "vnd.android.cursor.dir/" + getTableName(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // URIs that no subclass registered give NO_MATCH and skip querySpecific.
        int match = mMatcher.match(uri);
        Cursor cursor = null;
        if (match != UriMatcher.NO_MATCH) {
            cursor = querySpecific(db, match, uri, projection, selection, selectionArgs, sortOrder);
        }
        if (cursor == null) {
            cursor = db.query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }
        // Lets the cursor hear notifyUriChanged calls made for the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return insert(uri, values, dbHelper.getWritableDatabase(), true);
    }

    /** Inserts or replaces one row; notifies observers of uri when callSuper is set. */
    public Uri insert(Uri uri, ContentValues cv, SQLiteDatabase db, boolean callSuper) {
        // CONFLICT_REPLACE removes any row that clashes on a unique key before inserting. A failed
        // insert returns -1.
        long rowId = db.insertWithOnConflict(getTableName(uri), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId == -1) {
            return null;
        }
        if (callSuper) {
            notifyUriChanged(uri);
        }
        return Uri.withAppendedPath(uri, String.valueOf(rowId));
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                // Rows that fail to insert are not counted and do not stop the loop.
                if (insert(uri, cv, db, false) != null) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, for example after an exception, endTransaction
            // rolls back every row of the batch.
            db.endTransaction();
        }
        // Notifies once for the whole batch, even when no row was inserted.
        notifyUriChanged(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(getTableName(uri), values, selection, selectionArgs);
        // No notification when nothing changed, so observers do not requery for nothing.
        if (count > 0) {
            notifyUriChanged(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);
        if (count > 0) {
            notifyUriChanged(uri);
        }
        return count;
    }

    public void notifyUriChanged(Uri uri) {
        // A null observer means that every observer registered for the URI is told.
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
