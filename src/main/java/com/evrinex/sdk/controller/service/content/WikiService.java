/*
 * Keeps a project's wiki entries in the local WikiEntity provider in step with the server, through
 * the paging hooks of ContentService. prepareRequest reads the project id from the intent into a
 * field, and every later hook depends on it: shouldFetch checks freshness per project, fetchPage
 * loads the project's wikis action through PagingHelper, extractTimestamp stores users and entries
 * tagged with the project, and saveLastUpdate prunes that project's rows that the newest fetch did
 * not write. The fetched response is kept in a field between fetchPage and extractTimestamp, so
 * those calls must come in that order on the same instance.
 */
package com.evrinex.sdk.controller.service.content;

import com.evrinex.helpers.BundleKeys;

import android.content.ContentValues;
import android.os.Bundle;

import com.evrinex.helpers.controller.service.CacheInfo;

import app.storage.WikiPagingRequest;

import app.network3.A360NetworkClient;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ContentService;
import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.entities.activity.WikiEntity;
import com.evrinex.sdk.model.responses.WikiResponse;

import app.paging.PagingHelper;

/*
 * Get the wiki entries for a project.
 */
public class WikiService extends ContentService {

    /**
     * Intent extra key under which callers pass the project id that prepareRequest reads.
     */
    public static final String INTENT_PROJECT_ID_KEY = BundleKeys.concat(WikiService.class.getPackage().getName(),
            ".INTENT_PROJECT_ID");

    public A360NetworkClient apiClient;

    /**
     * Set only by prepareRequest and read by the other hooks, so prepareRequest must run first for
     * each request.
     */
    public String                                            projectId    = null;
    /**
     * Written by fetchPage and read by extractTimestamp, which ignores its own response argument
     * and uses this field instead.
     */
    public WikiResponse                                      wikiResponse = null;

    public WikiService() {
        super("WikiService");
    }

    @Override
    public final CacheInfo getCacheInfo(String action) {
        // Both branches build the same CacheInfo, so every action gets 15000 and the WikiEntity
        // URI.
        return actionEqual(R.string.Action_WikiService_getWikiByProject, action) ? new CacheInfo(15000,
                WikiEntity.CONTENT_URI) : new CacheInfo(15000, WikiEntity.CONTENT_URI);
    }

    @Override
    public final boolean shouldFetch(Bundle intentExtras, String action) {
        if (actionEqual(R.string.Action_WikiService_getWikiByProject, action)) {
            // Freshness is checked per project through the in_project column; any other action
            // always fetches.
            return isRefreshNeeded(action, "WikiEntity", "in_project", projectId);
        }
        return true;
    }

    @Override
    public final void saveLastUpdate(String action, long lastUpdate) {
        // Removes this project's wiki rows whose last_update differs from the value just stored.
        // For example, after a fetch stamped 500, a row still stamped 400 was not returned by the
        // server and is deleted.
        getContentResolver().delete(WikiEntity.CONTENT_URI,
                "last_update != ? and in_project = ? ",
                new String[] { String.valueOf(lastUpdate), projectId });
    }

    /**
     * Fetch an updated list from server
     */
    @Override
    public final BasePagingResponse fetchPage(String action, boolean refresh, Bundle ext) {
        if (actionEqual(R.string.Action_WikiService_getWikiByProject, action)) {
            ProjectEntity projectEntity = BaseEntity.queryEntityById(ProjectEntity.class,
                    ProjectEntity.CONTENT_URI, getContentResolver(), projectId);
            // Loads through the project's wikis action; the project row must already exist
            // locally, because the action is read from it.
            wikiResponse = (WikiResponse) PagingHelper.load(getContentResolver(), refresh,
                    projectEntity.getAction(NovaActions.NovaActionsEnum.wikis),
                    new WikiPagingRequest(this));
        }
        // For any other action wikiResponse is left unchanged, so its earlier value is returned.
        return wikiResponse;
    }

    @Override
    public final void prepareRequest(Bundle intentExtras, String action) {
        projectId = intentExtras.getString(INTENT_PROJECT_ID_KEY);
    }

    /**
     * Parse the response, and save the changes to the database.
     */
    @Override
    public final long extractTimestamp(String action, BasePagingResponse erp) {
        // User info is stored whenever it is present, even when the response itself is not a
        // success.
        if (wikiResponse != null && wikiResponse.userInfo != null && !wikiResponse.userInfo.isEmpty()) {
            getContentResolver().bulkInsert(UserInfoEntity.CONTENT_URI,
                    wikiResponse.userInfo.toContentValues());
        }
        if (wikiResponse != null && wikiResponse.isSuccess() && wikiResponse.entries.size() > 0) {
            for (WikiEntity entity : wikiResponse.entries) {
                // Tags each entry with the project, so the in_project filters in shouldFetch and
                // saveLastUpdate match these rows.
                entity.inProjectId = projectId;
            }
            ContentValues[] wikiCv = wikiResponse.entries.toContentValues();
            getContentResolver().bulkInsert(WikiEntity.CONTENT_URI, wikiCv);

            // The last-update value comes from the rows just inserted; a failed or empty response
            // gives -1 and nothing is inserted.
            return BaseApiEntitiesList.getContentValueLastUpdate(wikiCv);
        } else {
            return -1;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        getApplicationContext();
        // Initialize request factory
        apiClient = SdkAppInfo.getInstance().networkClient;
    }
    
}
