package com.evrinex.lmv;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evrinex.helpers.controller.content_provider.db.DbContentProvider;
import com.evrinex.helpers.controller.content_provider.db.DbHelper;
import com.evrinex.lmv.controller.content_provider.LmvMainDb;

public class LmvContentProvider extends DbContentProvider {

    /**
     * Static, so other classes can read the authority. It is null until this provider's onCreate
     * has run.
     */
    public static String mAuthority;

    /**
     * Query for specific implementation
     * @param db the database to query
     * @param uriMatch the matched uri code
     * @param uri the extended uri to query for
     * @param projection the projection
     * @param selection the selection data
     * @param selectionArgs the selection arguments
     * @param sortOrder the sort order
     * @return always null
     */
    @Override
    public Cursor querySpecific(SQLiteDatabase db, int uriMatch, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No URIs beyond those handled by the base provider are answered here.
        return null;
    }

    @Override
    public boolean onCreate() {
        // The authority is stored before the base provider's onCreate runs.
        mAuthority = getAuthority(getContext());
        return super.onCreate();
    }

    /**
     * @return the db helper to use for this database instance
     */
    @Override
    public DbHelper createDbHelper(){
        // Database file name is "lmv_db".
        return new LmvMainDb(getContext(), "lmv_db", com.evrinex.helpers.CommonUtils.getVersionCode(getContext()));
    }
}
