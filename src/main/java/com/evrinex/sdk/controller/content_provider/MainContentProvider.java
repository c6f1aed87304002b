/*
 * Serves the app's SQLite tables through a content provider. onCreate registers each entity URI
 * under a numeric path id, and querySpecific turns those ids into raw SQL, including union views
 * over files, folders and projects. The query, update and delete overrides scope rows to a hub
 * through buildHubFilter, and insert stamps hub_id into the values, unless the URI is in
 * excludedUris. Hub queries are instead narrowed to the running product through
 * buildProductSelection. A change to a file or folder URI also notifies the combined storage URI.
 */
package com.evrinex.sdk.controller.content_provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.evrinex.helpers.BundleKeys;
import app.download.FileDownloadUtils;
import app.query.ColumnList;
import app.query.StorageQueries;
import app.analytics2.AppUtils;

import com.evrinex.helpers.controller.content_provider.db.DbContentProvider;
import com.evrinex.helpers.controller.content_provider.db.DbHelper;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.content_provider.db.MainDb;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.StorageSearchEntity;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.entities.activity.ActivityCommentsEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;
import com.evrinex.sdk.model.entities.activity.WikiEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class MainContentProvider extends DbContentProvider {
    /**
     * Static, so it holds the value from the latest onCreate; filled from
     * DbContentProvider.getAuthority and used to register every path in the shared matcher.
     */
    public static String authority;
    /**
     * URIs whose operations skip hub scoping; matched by Uri.equals, so a URI with an added query
     * part is not treated as excluded. onCreate adds the hub and user info URIs.
     */
    public final ArrayList excludedUris = new ArrayList();
    /**
     * Set in onCreate; getCurrentHubId reads the default hub from it, so hub filtering needs
     * onCreate to have run first.
     */
    public SdkAppInfo appInfo;


    /**
     * Adds a product condition after the caller's clause, and adds the product value as the last
     * selection argument so it lines up with the last placeholder. For "fusion", rows whose
     * product is NULL also match. Example: product "bim", where "name = ?", args ["x"] gives the
     * parts " ( ", "name = ?", " ) AND ", "product =?" to BundleKeys.concat, with args ["x",
     * "bim"]. product must not be null, since equals is called on it.
     */
    public static Pair<String, String[]> buildProductSelection(String product, String where, String[] whereArgs) {
        ArrayList selectionArgsList = null;
        if (whereArgs != null) {
            selectionArgsList = new ArrayList(Arrays.asList(whereArgs));
        } else {
            selectionArgsList = new ArrayList();
        }

        String productFilter = "";
        if(product.equals("fusion"))
            productFilter = " ( product =? OR product IS NULL ) ";
        else
            productFilter = "product =?";

        // Must be appended after the caller's arguments, because the product placeholder comes
        // after the caller's clause.
        selectionArgsList.add(product);

        if (where != null) {
            where = BundleKeys.concat(" ( ", where, " ) AND ", productFilter);
        } else {
            where = productFilter;
        }

        String[] selectionArgs = (String[]) selectionArgsList.toArray(new String[selectionArgsList.size()]);

        return new Pair<>(where, selectionArgs);
    }

    /**
     * Linear scan; returns false as soon as an excluded URI equals the given one, otherwise true.
     */
    public final boolean isNotExcluded(final Uri uri) {
        Iterator it = excludedUris.iterator();
        boolean retVal = true;

        while (it.hasNext()) {
            Uri current = (Uri) it.next();
            if (uri.equals(current)) {
                retVal = false;
                break;
            }
        }
        return retVal;
    }

    @Override
    public final void notifyUriChanged(Uri uri) {
        // The base notification always happens; the "?WITHOUT_NOTIFY" marker only suppresses the
        // extra storage notification below.
        super.notifyUriChanged(uri);
        if (uri.toString().contains("?WITHOUT_NOTIFY")) {
            return;
        }
        // Path 100 reads a union that includes the file and folder tables, so observers of
        // StorageEntity.CONTENT_URI must hear about file or folder changes. A substring test is
        // used, so file or folder URIs with extra path or query parts also trigger it.
        if (uri.toString().contains(FileEntity.CONTENT_URI.toString()) || uri.toString().contains(FolderEntity.CONTENT_URI.toString())) {
            super.notifyUriChanged(StorageEntity.CONTENT_URI);
        }

    }

    /**
     * Returns null when there is no application context or no default hub; callers then apply no
     * hub filter or hub stamp.
     */
    public final String getCurrentHubId() {

        if (null == getContext().getApplicationContext() || null == appInfo.getDefaultHub()) {
            return null;
        }
        return appInfo.getDefaultHub().id;
    }

    /**
     * Adds "<table>.hub_id =? " to the selection and the hub id to the arguments. The hub id comes
     * from a "?hub_id=" suffix on the URI, else from the default hub. Example:
     * ".../FileEntity?hub_id=h1", selection "name=?", args ["a"] gives the parts " ( ", "name=?",
     * " ) AND ", the hub clause to BundleKeys.concat, with args ["a", "h1"]. An empty hub id
     * leaves selection and args untouched; a hub id containing "ALL" adds no clause and only
     * copies the args.
     */
    public final Pair<String, String[]> buildHubFilter(Uri uri, String selection, String[] selectionArgs) {
        String hubId;
        String hubWhere = "";
        if (uri.toString().contains("?hub_id=")) {
            // 8 is the length of "?hub_id=", so everything after the marker is taken as the hub
            // id.
            hubId = uri.toString().substring(uri.toString().indexOf("?hub_id=") + 8);
        } else {
            hubId = getCurrentHubId();
        }
        hubWhere = DbContentProvider.getTableName(uri) + ".hub_id =? ";
        if (!TextUtils.isEmpty(hubId)) {
            // Entities stamped with hubId "ALL" (such as external storage rows) are visible from
            // every hub, so no hub condition is added.
            if (!hubId.contains("ALL")) {
                if (selection == null) {
                    selection = hubWhere;
                } else {
                    selection = BundleKeys.concat(" ( ", selection, " ) AND ", hubWhere);
                }
            }
            List<String> selectionArgsList = null;
            if (selectionArgs != null) {
                selectionArgsList = new ArrayList<String>(Arrays.asList(selectionArgs));
            } else {
                selectionArgsList = new ArrayList<String>();
            }
            if (!hubId.contains("ALL")) {
                selectionArgsList.add(hubId);
            }
            selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);
        }

        return new Pair<>(selection, selectionArgs);
    }

    @Override
    public final DbHelper createDbHelper() {
        Context context = getContext();
        // The database schema version follows the app's version code from
        // CommonUtils.getVersionCode.
        return new MainDb(context, "autodesk_db", CommonUtils.getVersionCode(context));
    }

    @Override
    public final boolean onCreate() {
        // Path ids are grouped by range (1xx storage, 2xx activities, 4xx hubs, 5xx wiki), and
        // querySpecific dispatches on these same ranges, so a new URI needs an id in the matching
        // range. substring(1) drops the leading '/' of each path.
        authority = DbContentProvider.getAuthority(this.getContext());
        DbContentProvider.mMatcher.addURI(authority, StorageEntity.CONTENT_URI.getPath().substring(1), 100);
        DbContentProvider.mMatcher.addURI(authority, FileEntity.CONTENT_URI.getPath().substring(1), 101);
        DbContentProvider.mMatcher.addURI(authority, FolderEntity.CONTENT_URI.getPath().substring(1), 102);
        DbContentProvider.mMatcher.addURI(authority, StorageSearchEntity.CONTENT_URI.getPath().substring(1), 103);
        DbContentProvider.mMatcher.addURI(authority, ActivityEntity.CONTENT_URI.getPath().substring(1), 200);
        DbContentProvider.mMatcher.addURI(authority, ActivityCommentsEntity.CONTENT_URI.getPath().substring(1), 201);
        DbContentProvider.mMatcher.addURI(authority, HubEntity.CONTENT_URI.getPath().substring(1), 400);
        DbContentProvider.mMatcher.addURI(authority, WikiEntity.CONTENT_URI.getPath().substring(1), 500);

        // Must be set before any query, since getCurrentHubId dereferences appInfo.
        appInfo=SdkAppInfo.getInstance();

        // hubs and user info are not filtered by hub
        this.excludedUris.add(HubEntity.CONTENT_URI);
        this.excludedUris.add(UserInfoEntity.CONTENT_URI);

        return super.onCreate();
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        // Because of operator precedence, a non-hub table always keeps the caller's sortOrder,
        // even null; only a hub query with no sortOrder falls back to case-insensitive name order.
        String sortByName = !"HubEntity".equals(getTableName(uri)) || sortOrder != null && !sortOrder.isEmpty() ? sortOrder : "NAME COLLATE NOCASE ASC";

        if (isNotExcluded(uri)) {
            Pair<String, String[]> where = buildHubFilter(uri, selection, selectionArgs);
            return super.query(uri, projection, where.first, where.second, sortByName);
        } else {
            // Excluded URIs are not hub-scoped; with a logged-in account, hub queries are narrowed
            // to the running product instead, and other excluded tables pass through unchanged.
            if(SdkAppInfo.getInstance().getAccountInfo() != null){

                String tableName=DbContentProvider.getTableName(uri);

                if(StringUtils.isEmpty(tableName))
                    return super.query(uri, projection, selection, selectionArgs, sortByName);
                if(tableName.equals("HubEntity")){


                    String product=SdkAppInfo.getInstance().loginHelper.appType;

                    // Maps the app type to the value stored in the product column: "bim360"
                    // becomes "bim", and any other type not listed becomes null, which leaves hub
                    // queries unfiltered.
                    if(product!=null) {
                        switch (product) {
                            case "fusion":
                                product = "fusion";
                                break;
                            case "bim360":
                                product = "bim";
                                break;
                            case "a360":
                                product = "a360";
                                break;
                            default:
                                product=null;
                                break;


                        }
                    }

                    if (product == null)
                        return super.query(uri, projection, selection, selectionArgs, sortByName);
                    // Example: appType "bim360" gives product "bim", so selection "product =?"
                    // with "bim" added as the last argument.
                    Pair<String, String[]> where = buildProductSelection(product, selection, selectionArgs);
                    return super.query(uri, projection, where.first, where.second, sortByName);

                }
                else {
                    return super.query(uri, projection, selection, selectionArgs, sortByName);
                }
            }
            else {
                return super.query(uri, projection, selection, selectionArgs, sortByName);
            }
        }
    }

    @Override
    public final int update(Uri uri, final ContentValues cv, String selection, String[] selectionArgs) {
        Objects.toString(uri);

        // Updates follow the same hub scoping rule as queries.
        if(isNotExcluded(uri)) {
            Pair<String, String[]> where = buildHubFilter(uri, selection, selectionArgs);
            return super.update(uri, cv, where.first, where.second);
        } else {
            return super.update(uri, cv, selection, selectionArgs);
        }
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {

        if (isNotExcluded(uri)) {
            // Only an exact match on the file URI takes this path; a file URI carrying a query
            // part falls through to the hub-filtered delete below.
            if (uri.equals(FileEntity.CONTENT_URI)) {
                // reset the download state of every deleted file and announce deleted translation notifications
                String[] projection = new String[]{"_id", "request_translation_notification_id"};
                Cursor cursor = null;
                try{
                    // The empty "?hub_id=" suffix makes buildHubFilter see an empty hub id and add
                    // no hub condition, so every file the selection matches is read, whatever its
                    // hub.
                    cursor = query(Uri.parse(FileEntity.CONTENT_URI + "?hub_id="), projection, selection, selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            if (getContext() != null) {
                                FileEntity fileEntity = BaseEntity.createFromCursor(FileEntity.class, cursor);
                                FileDownloadUtils.resetFileDownloadState(fileEntity, getContext().getContentResolver(), false);
                                // Null or 0 means the file has no translation notification to
                                // announce.
                                if (null != fileEntity.translationNotificationId && 0 != fileEntity.translationNotificationId) {
                                    Intent intent = new Intent("MainContentProvider_BROADCAST_STORAGE_FILE_DELETED");
                                    // The Long id is narrowed to int for the extra.
                                    intent.putExtra("MainContentProvider_BROADCAST_STORAGE_FILE_DELETED_ID", (int) ((long) fileEntity.translationNotificationId));
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } finally {
                    CommonUtils.closeQuietly(cursor);
                }
                // The rows are removed with the caller's selection only, without a hub condition,
                // after their download state was reset and the cursor closed.
                return super.delete(uri, selection, selectionArgs);
            }
            Pair<String, String[]> where = buildHubFilter(uri, selection, selectionArgs);
            return super.delete(uri, where.first, where.second);
        } else {
            return super.delete(uri, selection, selectionArgs);
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues cv, SQLiteDatabase db, boolean callSuper) {


        Objects.toString(uri);
        if(isNotExcluded(uri)) {
            // hub_id is written into the caller's ContentValues only when a default hub exists;
            // then a "?hub_id=" suffix on the URI overrides the default. Excluded URIs are
            // inserted unchanged.
            if (null != getCurrentHubId()) {
                if (uri.toString().contains("?hub_id=")) {
                    cv.put("hub_id", uri.toString().substring(uri.toString().indexOf("?hub_id=") + 8));
                } else {
                    if (null != getCurrentHubId()) {
                        cv.put("hub_id", getCurrentHubId());

                    } else {
                        uri.toString();
                    }
                }
            }
        }

        return super.insert(uri, cv, db, callSuper);
    }

    @Override
    public final Bundle call(String method, String request, Bundle args) {

        // Counts hub rows through super.query, so the sort default and account check in this
        // class's query are bypassed. A non-null request is used directly as the product value,
        // without the app type mapping. Any other method name returns null.
        if (method.equals("getHubCount")) {
            Bundle bundle = new Bundle();
            Cursor cursor;
            if(request==null) {
                cursor = super.query(HubEntity.CONTENT_URI, null, null, null, null);
            }
            else{
                Pair<String, String[]> where = buildProductSelection(request, null, null);
                cursor = super.query(HubEntity.CONTENT_URI, null, where.first, where.second, null);
            }
            try {
                bundle.putInt("hub_count",cursor.getCount());
            } finally {
                CommonUtils.closeQuietly(cursor);
            }
            return  bundle;
        }
        else{
            return null;
        }
    }



    @Override
    public final Cursor querySpecific(SQLiteDatabase db, int pathId, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String query = null;
        String join = null;


        // Each branch builds a full SQL string that is run with the caller's selection arguments
        // at the end.
        if(pathId>=100 && pathId<200) // storage, files, folders and storage search
        {
            Context context = this.getContext();
            ContentResolver contentResolver = context.getContentResolver();
            ColumnList excludedColumns = StorageQueries.EXCLUDED_FILE_COLUMNS;
            StringBuilder builder = new StringBuilder();

            switch(pathId){
                case 100: {
                    //allQuery
                    if (StorageQueries.tableName == null) {
                        String[] fileColumns = ColumnList.concat(StorageQueries.getEntityProjection((String) null).toStringArray(), excludedColumns.toStringArray());
                        String[] folderColumns = ColumnList.concat(StorageQueries.getEntityProjection((String) null).toStringArray(), excludedColumns.withNullAs());
                        String[] projectColumns = ColumnList.concat(StorageQueries.getEntityProjection((String) null).toStringArray(), excludedColumns.withNullAs());
                        Object[] selects = new Object[3];
                        selects[0] = AppUtils.buildSelect(fileColumns, null, null, "FileEntity");
                        selects[1] = AppUtils.buildSelect(folderColumns, null, null, "FolderEntity");
                        selects[2] = AppUtils.buildSelect(projectColumns, null, null, "ProjectEntity");
                        StorageQueries.tableName = String.format("%1$s UNION %2$s UNION %3$s", selects);
                    }

                    // With no projection, every column of the union is returned.
                    String columnsString = "*";
                    if (projection != null && projection.length > 0) {
                        columnsString = ColumnList.join(projection);
                    }

                    builder = new StringBuilder(String.format("SELECT %1$s FROM (%2$s)", new Object[]{columnsString, StorageQueries.tableName}));
                    // The caller's selection is applied to the outer select over the union, so it
                    // may only name columns the union exposes.
                    StorageQueries.appendWhereClause(builder, selection);
                    if (!TextUtils.isEmpty(sortOrder)) {
                        builder.append(" ORDER BY ");
                        builder.append(sortOrder);
                    }
                    query = builder.toString();
                    break;
                }
                case 101:
                    //fileQuery
                    join = AppUtils.buildJoin("UserInfoEntity", "UserInfoEntity__id", "FileEntity", "owner_id", 2);
                    query = AppUtils.buildSelect(projection, selection, sortOrder, "FileEntity", join);
                    break;
                case 102:
                    //folderQuery
                    join = AppUtils.buildJoin("UserInfoEntity", "UserInfoEntity__id", "FolderEntity", "owner_id", 2);
                    query = AppUtils.buildSelect(projection, selection, sortOrder, "FolderEntity", join);
                    break;
                case 103:
                    // Cached once in the static StorageQueries.alias. Search rows are joined to
                    // files and to folders by _id, and each side adds search_term and
                    // data_source_type; folders again fill the file-only columns via withNullAs.
                    // Unlike path 100, the projection has no "*" fallback.
                    if (StorageQueries.alias == null) {
                        ColumnList searchColumns = new ColumnList(Arrays.asList(new String[]{"search_term", "data_source_type"}));

                        String[][] string_list = new String[3][];
                        string_list[0] = StorageQueries.getEntityProjection("StorageSearchEntity").toStringArray();
                        string_list[1] = excludedColumns.toStringArray();
                        string_list[2] = searchColumns.toStringArray();
                        String[] e1 = ColumnList.concat(string_list);


                        String[][] string_lists = new String[3][];
                        string_lists[0] = StorageQueries.getEntityProjection("StorageSearchEntity").toStringArray();
                        string_lists[1] = excludedColumns.withNullAs();
                        string_lists[2] = searchColumns.toStringArray();
                        String[] e2 = ColumnList.concat(string_lists);

                        String[] string_joins = new String[]{AppUtils.buildJoin("StorageSearchEntity", "_id", "FileEntity", "_id", 1)};
                        String string_join = AppUtils.buildJoin("StorageSearchEntity", "_id", "FolderEntity", "_id", 1);


                        StorageQueries.alias =
                                String.format("%1$s UNION %2$s",
                                        new Object[]{
                                                AppUtils.buildSelect(e1,null,null,"FileEntity",string_joins),
                                                AppUtils.buildSelect(e2,null,null,"FolderEntity",string_join)});
                    }

                    builder = new StringBuilder(String.format("SELECT %1$s FROM (%2$s)", new Object[]{ColumnList.join(projection), StorageQueries.alias}));

                    StorageQueries.appendWhereClause(builder, selection);
                    if (!TextUtils.isEmpty(sortOrder)) {
                        builder.append(" ORDER BY ");
                        builder.append(sortOrder);
                    }
                    query = builder.toString();
                    break;
                default:
                    query = builder.toString();
                    break;
            }

        }
        else if(pathId>=200 && pathId<300){ // activities and activity comments
            Context context = this.getContext();
            ContentResolver contentResolver = context.getContentResolver();
            switch (pathId){
                case 200:   //all activities, joined with the owner's user info
                    join = AppUtils.buildJoin("UserInfoEntity", "UserInfoEntity__id", "Activities", "activity__owner_id", 2);
                    query = AppUtils.buildSelect(projection, selection, sortOrder, "Activities", join);
                    break;
                case 201:   //all activity comments, joined with the owner's user info
                    join = AppUtils.buildJoin("UserInfoEntity", "UserInfoEntity__id", "ActivityComments", "comments__OWNER_ID", 2);
                    // Comments are always ordered by comments__DATA_MS, added after any caller
                    // sort as a tie-breaker; with no sortOrder, time order is the only one.
                    query = AppUtils.buildSelect(projection, selection, sortOrder == null?"comments__DATA_MS":sortOrder + ", " + "comments__DATA_MS", "ActivityComments", join);
                    break;
            }
        }
        else if(pathId>=400 && pathId<500){ // hubs

           Context context = this.getContext();
           ContentResolver contentResolver = context.getContentResolver();
           query = "";
           switch (pathId){
               case 400:   //all hubs
                    // Hubs are joined to the user info that owns them through USER_INFO_ID.
                    join = AppUtils.buildJoin("UserInfoEntity", "UserInfoEntity__id", "HubEntity", "USER_INFO_ID", 2);
                    query = AppUtils.buildSelect(projection, selection, sortOrder, "HubEntity", join);
                    break;
            }

        } else if(pathId >= 500 && pathId< 600) {    //WikiEntity
            Context context = this.getContext();
            ContentResolver contentResolver = context.getContentResolver();

            switch(pathId){
                case 500:
                    // Wiki rows are joined to their owner's user info through wiki__owner_id.
                    join = AppUtils.buildJoin("UserInfoEntity", "UserInfoEntity__id", "WikiEntity", "wiki__owner_id", 2);
                    query = AppUtils.buildSelect(projection, selection, sortOrder, "WikiEntity", join);
                    break;
            }
        }

        uri.toString();
        // selectionArgs must match the placeholders in selection in number and order, including
        // any hub or product arguments appended by the callers above.
        return db.rawQuery(query, selectionArgs);

    }

}
