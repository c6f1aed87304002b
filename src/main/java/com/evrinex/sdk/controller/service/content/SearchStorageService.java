/*
 * Runs a paged storage search for one hub and source and caches the hits locally.
 * createSearchIntent packs the hub, source and query into an intent, and both prepareRequest and
 * fetchPage copy them into instance fields that the later steps share. fetchPage takes the search
 * action from the drive folder or the hub row, depending on the source, and loads a page through
 * PagingHelper. extractTimestamp writes the returned folders and files, plus one search-link row
 * per hit, all stamped with one time. saveLastUpdate deletes link rows for the same query, hub and
 * source that are older than the value it is given.
 */
package com.evrinex.sdk.controller.service.content;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import com.evrinex.helpers.controller.service.CacheInfo;

import app.network3.A360NetworkClient;
import app.paging.PagingHelper;
import app.storage.SearchPagingRequest;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ContentService;
import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.StorageSearchEntity;
import com.evrinex.sdk.model.responses.StorageResponse;

import java.util.Objects;

public class SearchStorageService extends ContentService
{
    public static final int                                   DEFAULT_FLAGS2 = 0;

    /**
     * Network client taken from SdkAppInfo in onCreate.
     */
    public A360NetworkClient storageHelper;
    /**
     * Hub, source and query are set from the extras and then used by extractTimestamp and
     * saveLastUpdate to tag and prune search rows.
     */
    public String                              hubId;
    public StorageEntity.EntitySource sourceType;
    public String                              searchQuery;
    /**
     * Last page loaded by fetchPage; extractTimestamp reads this field, not its response argument.
     */
    public StorageResponse searchResponse;

    /**
     * The storageId argument is stored under the query key, so it becomes the search term, and
     * forceRefresh goes under the base service's refresh-rate key.
     */
    public static Intent createSearchIntent(FragmentActivity context,
                                            String storageId,
                                            String hubId,
                                            StorageEntity.EntitySource source,
                                            boolean forceRefresh) {
        Intent i = new Intent(BroadcastingService.getAction(context, R.string.Action_SearchStorageService_search, SearchStorageService.class));
        i.putExtra("SearchStorageService.INTENT_HUB_ID", hubId);
        i.putExtra("SearchStorageService.INTENT_SEARCH_SOURCE_TYPE", source);
        i.putExtra("SearchStorageService.INTENT_SEARCH_STORAGE_QUERY", storageId);
        i.putExtra("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", forceRefresh);

        return i;
    }

    public SearchStorageService()
    {
        super("SearchStorageService");
    }

    @Override
    public final CacheInfo getCacheInfo(String action)
    {
        // Search results are cached for one hour (AlarmManager.INTERVAL_HOUR, 3,600,000 ms)
        // against the search table URI; any other action gets null.
        if (actionEqual(R.string.Action_SearchStorageService_search, action)) {
            return new CacheInfo(AlarmManager.INTERVAL_HOUR, StorageSearchEntity.CONTENT_URI);
        }
        return null;
    }

    @Override
    public final boolean shouldFetch(Bundle extras, String action)
    {
        if (actionEqual(R.string.Action_SearchStorageService_search, action)) {
            return isRefreshNeeded(action, null, null, null);
        } else {
            return isRefreshNeeded(action, null, null, null);
        }
    }

    @Override
    public final void onCreate()
    {
        super.onCreate();
        storageHelper = SdkAppInfo.getInstance().networkClient;
    }

    @Override
    public final void prepareRequest(Bundle extras, String action)
    {
        // getString and getSerializable return null for absent extras, so any of these fields can
        // be null after this.
        hubId = extras.getString("SearchStorageService.INTENT_HUB_ID");
        searchQuery = extras.getString("SearchStorageService.INTENT_SEARCH_STORAGE_QUERY");
        sourceType = (StorageEntity.EntitySource) extras.getSerializable("SearchStorageService.INTENT_SEARCH_SOURCE_TYPE");
    }

    @Override
    public final void saveLastUpdate(String action, long rowId)
    {
        ContentResolver resolver = getContentResolver();
        // Removes link rows for this query, hub and source whose last_update is strictly below
        // rowId. For example, with rows stamped 1000 and 2000 and rowId 2000, only the 1000 row is
        // deleted, so a batch stamped with the passed time survives.
        resolver.delete(StorageSearchEntity.CONTENT_URI,
                "search_term =? and hub_id =? and data_source_type =? and last_update < ? ",
                new String[]{searchQuery, hubId, String.valueOf(sourceType.getCode()), String.valueOf(rowId)});
    }

    @Override
    public final BasePagingResponse fetchPage(String action, boolean isRefresh, Bundle extras)
    {
        if (actionEqual(R.string.Action_SearchStorageService_search, action)) {

            // Re-reads the same extras as prepareRequest, overwriting the fields.
            searchQuery = extras.getString("SearchStorageService.INTENT_SEARCH_STORAGE_QUERY");
            sourceType = (StorageEntity.EntitySource) extras.getSerializable("SearchStorageService.INTENT_SEARCH_SOURCE_TYPE");

            hubId = extras.getString("SearchStorageService.INTENT_HUB_ID");
            // A null or empty hub id falls back to the default hub's id, which is then also used
            // to tag the search rows and the insert URIs.
            if (TextUtils.isEmpty(hubId)) {
                hubId = SdkAppInfo.getInstance().getDefaultHub().id;
            }

            // Stays null when the source matches neither branch, or when the drive folder or hub
            // row is missing; it is passed to PagingHelper.load unchanged.
            NovaActions.NovaSingleAction action2Execute = null;
            // Nitrogen searches through the drive folder's filesystemSearch action, and Qontext
            // through the action of the hub row looked up by hubId.
            if (StorageEntity.EntitySource.Nitrogen.equals(sourceType)) {
                StorageEntity drive = FolderEntity.getDriveFolder(getContentResolver());
                if (drive != null) {
                    action2Execute = drive.getAction(NovaActions.NovaActionsEnum.filesystemSearch);
                }
            } else if (StorageEntity.EntitySource.Qontext.equals(sourceType)) {
                HubEntity hub = BaseEntity.queryEntityById(HubEntity.class, HubEntity.CONTENT_URI, getContentResolver(), hubId);
                if (hub != null) {
                    action2Execute = hub.getAction(NovaActions.NovaActionsEnum.filesystemSearch);
                }
            } else {
                Objects.toString(sourceType);
            }
            // Kept in a field for extractTimestamp. Other actions leave the field as it was, so
            // fetchPage returns the previous response for them.
            searchResponse = (StorageResponse) PagingHelper.load(getContentResolver(), isRefresh, action2Execute, new SearchPagingRequest(this));
        }

        return searchResponse;
    }

    @Override
    public final long extractTimestamp(String action, BasePagingResponse response)
    {
        // Only a successful response with at least one entry is stored; otherwise nothing is
        // written and -1 is returned.
        if (searchResponse != null && searchResponse.isSuccess() && searchResponse.entries.size() > 0) {
            BaseApiEntitiesList<FileEntity> files2Update = new BaseApiEntitiesList<>();
            BaseApiEntitiesList<FolderEntity> folders2Update = new BaseApiEntitiesList<>();
            BaseApiEntitiesList<StorageSearchEntity> searchEntities2Save = new BaseApiEntitiesList<>();
            // One timestamp for the whole batch; it is also the return value, so a delete using it
            // with the strict less-than in saveLastUpdate keeps every row written here.
            long now = System.currentTimeMillis();
            for (StorageEntity entity : searchResponse.entries) {
                // type 0 is a folder, anything else is a file
                if (entity.type == 0) {
                    FolderEntity folder = (FolderEntity) entity;
                    // A folder is queued for the bulk insert only when savePreviousLocalData
                    // returns false, and a file only when saveFileEntity returns false.
                    if (!folder.savePreviousLocalData(getContentResolver())) {
                        folders2Update.add(folder);
                    }
                } else {
                    FileEntity file = (FileEntity) entity;
                    if (!StorageService.saveFileEntity(getContentResolver(), file, true, hubId, false)) {
                        files2Update.add(file);
                    }
                }
                // Every hit, folder or file, gets a link row keyed by query, entity id, hub and
                // source code.
                StorageSearchEntity search = new StorageSearchEntity();
                search.search_term = searchQuery;
                search.id = entity.id;
                search.hubId = hubId;
                search.sourceType = sourceType.getCode();
                search.last_update = now;
                searchEntities2Save.add(search);
            }

            if (folders2Update.size() > 0) {
                ContentValues[] values = folders2Update.toContentValues();
                // The hub id rides on the insert URI as a query parameter.
                Uri uri = Uri.parse(FolderEntity.CONTENT_URI + "?hub_id=" + hubId);
                getContentResolver().bulkInsert(uri, values);
            }

            if (files2Update.size() > 0) {
                ContentValues[] values = files2Update.toContentValues();
                Uri uri = Uri.parse(FileEntity.CONTENT_URI + "?hub_id=" + hubId);
                getContentResolver().bulkInsert(uri, values);
            }

            // This holds whenever the block runs, since one link row is added per entry.
            if (searchEntities2Save.size() > 0) {
                ContentValues[] searchValues = searchEntities2Save.toContentValues();
                ContentResolver resolver = getContentResolver();
                resolver.bulkInsert(StorageSearchEntity.CONTENT_URI, searchValues);
            }
            return now;
        }
        return -1;
    }
}
