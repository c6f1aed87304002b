package com.evrinex.sdk.controller.service.content.activity;

import com.evrinex.helpers.BundleKeys;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.helpers.controller.service.CacheInfo;

import activities.ActivitiesFeedFetcher;
import activities.ActivitiesFetcher;

import app.network3.A360NetworkClient;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ContentService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.controller.service.tools.BasePagingResponse;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.NewPostObject;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.PaginationEntity;
import com.evrinex.sdk.model.entities.PostTo;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.SharedWith;
import com.evrinex.sdk.model.entities.UploadStatus;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.evrinex.sdk.model.entities.activity.ActivityCommentsEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;
import com.evrinex.sdk.model.entities.activity.FileAct;
import com.evrinex.sdk.model.requests.AddCommentActivityRequest;
import com.evrinex.sdk.model.requests.NewPostRequest;
import com.evrinex.sdk.model.responses.ActivitiesResponse;
import com.evrinex.sdk.model.responses.ActivityResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.paging.PagingHelper;

/**
 * Keeps activity feeds in the local ActivityEntity provider and carries out single-activity
 * actions. A feed is either a project's activities or the default hub's activities. Paged feeds
 * follow the ContentService hooks in order: prepareRequest and resolveListAction set projectId or
 * userId, shouldFetch compares the age of the stored next-page action with the cache interval,
 * fetchPage loads a page through PagingHelper into the activitiesResponse field, extractTimestamp
 * stores users, activities and comments from that field, and saveLastUpdate prunes stale synced
 * rows. performFetch handles refreshing one activity, adding a comment, creating a post and
 * deleting a failed local activity, and passes any other action to the superclass. storeActivity
 * and saveActivityResponse share the per-activity storage steps between the paged and
 * single-activity paths.
 */
public class ActivitiesService extends ContentService {

    /**
     * Static and created lazily on first use by serializeComments or storeActivity, so one mapper
     * is shared by every instance.
     */
    public static ObjectMapper jsonMapper;

    public static final String PROJECT_ID_EXTRA = BundleKeys.concat(ActivitiesService.class.getPackage()
            .getName(), ".INTENT_PROJECT_ID");

    public static final String USER_ID_EXTRA = BundleKeys.concat(ActivitiesService.class.getPackage()
            .getName(), ".INTENT_USER_ID");

    public static final String ACTIONS_JSON_EXTRA = BundleKeys.concat(ActivitiesService.class
            .getPackage().getName(), ".INTENT_EXTRA_ACTIONS_JSON");

    public static final String ACTIVITY_ENTITY_EXTRA = BundleKeys.concat(ActivitiesService.class
            .getPackage().getName(), ".INTENT_EXTRA_ACTIVITY_ENTITY");

    public static final String LOCAL_ACTIVITY_ID_EXTRA = BundleKeys.concat(ActivitiesService.class
            .getPackage().getName(), "INTENT_EXTRA_LOCAL_ACTIVITY_ID");

    public static final String HUB_EXTRA = BundleKeys.concat(ActivitiesService.class
            .getPackage().getName(), "INTENT_HUB");

    /**
     * Both are set in onCreate, which must run before any hook or action that uses them.
     */
    public A360NetworkClient apiClient;
    public SdkAppInfo appInfo;

    /**
     * Instance state shared between the paging hooks of one request; prepareRequest and
     * resolveListAction write it, and fetchPage and saveLastUpdate read it.
     */
    public String                                            projectId          = null;
    public String                                            userId             = null;
    /**
     * Written by fetchPage and read by extractTimestamp, which uses this field rather than its own
     * argument.
     */
    public ActivitiesResponse activitiesResponse          = null;

    public ActivitiesService() {
        super("ActivitiesService");
    }

    /**
     * A new post, sent to the default hub's newPost action. The post object names the screen that
     * shows it, which this service does not open.
     */
    public static Intent createPost(Context context, String message, String title, boolean hubAll, PostTo postTo,
                                    List<SharedWith> sharedWith, NewPostObject newPostObject) {
        // The intent action is resolved from the CreatePost string resource, so performFetch sends
        // it to the CreatePost branch, which reads back these same extra keys.
        Intent intent = new Intent(getAction(context, R.string.Action_ActivitiesService_CreatePost, ActivitiesService.class));
        intent.putExtra("INTENT_EXTRA_POST_MESSAGE", message);
        intent.putExtra("INTENT_EXTRA_POST_TITLE", title);
        intent.putExtra("INTENT_EXTRA_POST_HUB_ALL", hubAll);
        intent.putExtra("INTENT_EXTRA_POST_TO", postTo);
        // Copied into an ArrayList so the extra is stored as a Serializable and matches the
        // ArrayList cast used when performFetch reads it.
        intent.putExtra("INTENT_EXTRA_POST_SHARED_WITH", new ArrayList<>(sharedWith));
        return intent;
    }

    @Override
    public final CacheInfo getCacheInfo(String action) {
        // Both branches build the same CacheInfo, so every action gets a 60000 * 30 interval.
        return actionEqual(R.string.Action_ActivitiesService_getActivitiesByProject, action)
                || actionEqual(R.string.Action_ActivitiesService_getActivitiesByUser, action) ? new CacheInfo(60000 * 30, ActivityEntity.CONTENT_URI)
                : new CacheInfo(60000 * 30, ActivityEntity.CONTENT_URI);
    }

    @Override
    public final boolean shouldFetch(Bundle intentExtras, String action) {
        if (actionEqual(R.string.Action_ActivitiesService_getActivitiesByProject, action)) {
            // For the project feed, resolveListAction also sets projectId from the extras as a
            // side effect.
            NovaActions.NovaSingleAction listAction = resolveListAction(intentExtras, action);
            // The stored next-page action is looked up by the list action's rel, so each feed
            // keeps its own paging timestamp.
            BaseEntity nextPageAction = PaginationEntity.getNextPageAction(getContentResolver(), listAction.rel);
            if (nextPageAction != null) {
                CacheInfo cacheInfo = getCacheInfo(action);
                // Returns false, meaning no fetch, while the milliseconds since the stored
                // next-page action's last_update are at most cacheInfo.interval. With no stored next-page
                // action, it always fetches.
                if ((System.currentTimeMillis() - nextPageAction.last_update) <= cacheInfo.interval) {
                    return false;
                }
            }
            return true;
        } else if (actionEqual(R.string.Action_ActivitiesService_getActivitiesByUser, action)) {
            // Same rule as the project feed, with the rel taken from the default hub's activities
            // action.
            NovaActions.NovaSingleAction listAction = resolveListAction(intentExtras, action);
            BaseEntity nextPageAction = PaginationEntity.getNextPageAction(getContentResolver(), listAction.rel);
            if (nextPageAction != null) {
                CacheInfo cacheInfo = getCacheInfo(action);
                if ((System.currentTimeMillis() - nextPageAction.last_update) <= cacheInfo.interval) {
                    return false;
                }
            }
            return true;
        } else {
            // Any other action falls back to the general refresh check under the "Activities"
            // name.
            return isRefreshNeeded(action, "Activities", null, null);
        }
    }

    @Override
    public final void saveLastUpdate(String action, long lastUpdate) {

        // Only rows with upload status NONE that the newest fetch did not touch are removed, and a
        // project's fetch removes only that project's rows. Locally created or failed activities
        // survive.
        final boolean byProject = actionEqual(R.string.Action_ActivitiesService_getActivitiesByProject, action);
        // For example, a project fetch stamped 700 for project P deletes rows where last_update is
        // not "700", the upload status is NONE, and the fetched-for project is P; a user-feed
        // fetch drops the project condition.
        getContentResolver().delete(ActivityEntity.CONTENT_URI,
                "last_update != ? and upload_status =? " + (byProject ? "and " + ActivityEntity.COLUMNS.FETCHED_FOR_PROJECT_ID + " = ? " : ""),
                byProject ? new String[] { String.valueOf(lastUpdate), UploadStatus.NONE.getStatusStr(), projectId }
                        : new String[] { String.valueOf(lastUpdate), UploadStatus.NONE.getStatusStr() });

    }

    /**
     * Fetch an updated list from server
     */
    @Override
    public final BasePagingResponse fetchPage(String action, boolean refresh, Bundle ext) {
        if (actionEqual(R.string.Action_ActivitiesService_getActivitiesByProject, action)) {
            NovaActions.NovaSingleAction erp = resolveListAction(ext, action);
            // The project feed and the hub-wide feed use different fetchers but share the same
            // paging helper and response type.
            activitiesResponse = (ActivitiesResponse) PagingHelper.load(getContentResolver(), refresh, erp, new ActivitiesFetcher(this));
        } else if (actionEqual(R.string.Action_ActivitiesService_getActivitiesByUser, action)) {
            NovaActions.NovaSingleAction erp = resolveListAction(ext, action);
            activitiesResponse = (ActivitiesResponse) PagingHelper.load(getContentResolver(), refresh, erp, new ActivitiesFeedFetcher(this));
        }
        // Each fetched entry is tagged with the current user and project ids before storage; for
        // the user feed, projectId was cleared in prepareRequest, so entries carry a null project.
        if(activitiesResponse != null && activitiesResponse.activityInfo != null && activitiesResponse.isSuccess())
        {
            for(ActivityEntity entity : activitiesResponse.activityInfo.entries)
            {
                entity.fetchedForUserId = userId;
                entity.fetchedForProjectId = projectId;
            }
        }
        // For any other action activitiesResponse keeps its earlier value, so the earlier page is
        // returned.
        return activitiesResponse != null ? activitiesResponse.activityInfo : null;
    }

    @Override
    public final void prepareRequest(Bundle intentExtras, String action) {
        if (actionEqual(R.string.Action_ActivitiesService_getActivitiesByProject, action)) {
            projectId = intentExtras.getString(PROJECT_ID_EXTRA);
        } else if (actionEqual(R.string.Action_ActivitiesService_getActivitiesByUser, action)) {
            userId = intentExtras.getString(USER_ID_EXTRA);
            // Clearing the project id keeps a project left from an earlier request off user-feed
            // entries and out of the project filter in saveLastUpdate.
            projectId = null;
        }
    }

    /**
     * Parse the response, and save the changes to the database.
     */
    @Override
    public final long extractTimestamp(String action, BasePagingResponse response) {

        // Users are inserted first so that serializeComments, called from storeActivity below, can
        // find each comment owner in UserInfoEntity.
        getContentResolver().bulkInsert(UserInfoEntity.CONTENT_URI,
                activitiesResponse.userInfo.toContentValues());
        BaseApiEntitiesList<ActivityCommentsEntity> commentsForAllActivities = new BaseApiEntitiesList<ActivityCommentsEntity>();

        long lastUpdate;
        if (activitiesResponse != null && activitiesResponse.activityInfo != null) {

            BaseApiEntitiesList<ActivityEntity> activities = activitiesResponse.activityInfo.entries;
            BaseApiEntitiesList<ActivityEntity> filteredActivities = new BaseApiEntitiesList<ActivityEntity>();

            for (ActivityEntity activity : activities) {
                // storeActivity runs for every entry before filtering, so comments, missing file
                // rows and saved previous data are stored even for activities that are then left
                // out.
                storeActivity(commentsForAllActivities, activity, false);
                
                String activityType = activity.getEntityType();
                // An entry is skipped when it is a file activity whose files are not valid, or
                // when its type is not one of "0" to "6". For example, type "7" is skipped, and a
                // FileAct of type "1" is kept only when isValidFileAct returns true.
                if( (activity instanceof FileAct && !((FileAct) activity).isValidFileAct()) // check if it's a file act whose file is not valid
                        || !(activityType.equals("1") // check if it is not one of the 'save-able' types
                        ||  activityType.equals("0")
                        ||  activityType.equals("3")
                        ||  activityType.equals("4")
                        ||  activityType.equals("2")
                        ||  activityType.equals("6")
                        ||  activityType.equals("5")) ){
                    continue;
                }
                filteredActivities.add(activity);
            }

            final ContentValues[] cv = filteredActivities.toContentValues();
            getContentResolver().bulkInsert(ActivityEntity.CONTENT_URI, cv);
            // The last-update value comes from the inserted rows; with no activity info, -1 is
            // returned and no activity rows are written.
            lastUpdate = BaseApiEntitiesList.getContentValueLastUpdate(cv);
        } else {
            lastUpdate = -1;
        }

        // Comments gathered from all entries are written in one bulk insert after the activities,
        // and only if there are any.
        if (commentsForAllActivities.size() > 0) {
            ContentValues[] cv = commentsForAllActivities.toContentValues();
            getContentResolver().bulkInsert(ActivityCommentsEntity.CONTENT_URI, cv);
        }

        return lastUpdate;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        getApplicationContext();
        // Initialize request factory
        appInfo = SdkAppInfo.getInstance();
        apiClient = appInfo.networkClient;
    }

    /**
     * Chooses the server action that lists a feed. The project feed reads projectId from the
     * extras and takes the activities action from that stored project. The user feed takes
     * hubActivities from the stored default hub. Any other action gets an empty action object. The
     * project or hub row must already exist locally.
     */
    public final NovaActions.NovaSingleAction resolveListAction(Bundle intentExtras, String action) {
        NovaActions.NovaSingleAction erp;
        NovaActions.NovaActionsEnum erpEnum;

        if( actionEqual(R.string.Action_ActivitiesService_getActivitiesByProject, action) ) {
            projectId = intentExtras.getString(PROJECT_ID_EXTRA);
            ProjectEntity projectEntity = BaseEntity.queryEntityById(ProjectEntity.class,
                    ProjectEntity.CONTENT_URI, getContentResolver(), projectId);
            erpEnum = NovaActions.NovaActionsEnum.activities;
            erp = projectEntity.getAction(erpEnum);
        }
        else if( actionEqual(R.string.Action_ActivitiesService_getActivitiesByUser, action) ) {
            // getting the rel from connection to all activities
            HubEntity hubEntity = BaseEntity.queryEntityById(HubEntity.class,
                    HubEntity.CONTENT_URI, getContentResolver(), appInfo.getDefaultHub().id);
            erp = hubEntity.getAction(NovaActions.NovaActionsEnum.hubActivities);
        }
        else {
            erp = new NovaActions.NovaSingleAction();
        }
        return erp;

    }

    /**
     * For each comment, looks up its owner in UserInfoEntity by ownerId and attaches the first
     * matching row; the cursor is closed in finally even if reading fails. The whole comment list,
     * owners included, is then written as JSON into rawCommentsJson.
     */
    public final void serializeComments( ActivityEntity entity ) throws JsonProcessingException {
        for (ActivityCommentsEntity c : entity.commentsFullStructure) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(UserInfoEntity.CONTENT_URI, null,
                        "UserInfoEntity__id = ?", new String[] {c.ownerId}, null);
                if (null != cursor)  {
                    if (cursor.moveToFirst()) {
                        c.ownerEntity = (UserInfoEntity) BaseEntity.createFromCursor(UserInfoEntity.class, cursor);
                    }
                }
            } finally {
                CommonUtils.closeQuietly(cursor);
            }
        }
        if (null == jsonMapper) {
            jsonMapper = new ObjectMapper();
        }
        entity.rawCommentsJson = jsonMapper.writeValueAsString(entity.commentsFullStructure);
    }
    
    // returns true on success
    public final boolean storeActivity(BaseApiEntitiesList<ActivityCommentsEntity> commentDatabase, ActivityEntity entity, boolean errorToLocal) {
        // Prepares one activity for storage without inserting the activity row itself. Its
        // comments are linked to it and collected into the caller's list, its type, hub and owner
        // ids are set, any file not yet stored gets a FileEntity row, and the whole entity is
        // serialized into contentJsonAll before savePreviousData runs with errorToLocal. Any
        // IOException, including Jackson's JsonProcessingException, gives false.
        try {
            // checking if entity has comments
            if (entity.numOfComments != null && entity.numOfComments > 0) {
                // adding response comments to comments class and adding to list to db of comments
                for (ActivityCommentsEntity c : entity.commentsFullStructure) {
                    c.activityId = entity.id;
                    commentDatabase.add(c);
                }
                serializeComments(entity);
            }
            
            entity.typeInDb = entity.getEntityType();
            entity.hubId = appInfo.getDefaultHub().id;
            // This overrides the fetchedForUserId stamped in fetchPage with the signed-in
            // account's user id.
            entity.fetchedForUserId = appInfo.getAccountInfo().userInfo.id;

            if (entity instanceof FileAct) {
                FileEntity fileEntity;
                if (((FileAct) entity).files != null) {
                    for (FileEntity fe : ((FileAct) entity).files) {
                        fileEntity =  BaseEntity.queryEntityById(
                                FileEntity.class, FileEntity.CONTENT_URI, getContentResolver(), fe.id);

                        // Only files missing locally are inserted, so a stored file row is never
                        // replaced by the activity's copy.
                        if (fileEntity == null) {
                            getContentResolver().insert(FileEntity.CONTENT_URI, fe.toContentValues());
                        }
                    }
                }
            }

            if (null == jsonMapper) {
                jsonMapper = new ObjectMapper();
            }
            entity.contentJsonAll = jsonMapper.writeValueAsString(entity);
            entity.savePreviousData( getContentResolver(), errorToLocal);
            
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    // returns true on success
    public final boolean saveActivityResponse(ActivityResponse response) {
        // Gives false for a null or unsuccessful response or when storeActivity fails. On success,
        // users go in first, then the collected comments, then the activity row, with errorToLocal
        // true.
        boolean success = false;
        if (response != null && response.isSuccess()) {
            getContentResolver().bulkInsert(UserInfoEntity.CONTENT_URI, response.userInfo.toContentValues());
            BaseApiEntitiesList<ActivityCommentsEntity> commentDatabase = new BaseApiEntitiesList<ActivityCommentsEntity>();
            if (storeActivity(commentDatabase, response.activityInfo, true)) {
                if (commentDatabase.size() > 0) {
                    getContentResolver().bulkInsert(ActivityCommentsEntity.CONTENT_URI, commentDatabase.toContentValues());
                }
                getContentResolver().insert(ActivityEntity.CONTENT_URI, response.activityInfo.toContentValues());
                success = true;
            }
        }
        return success;
    }
    
    /**
     * Each branch builds its own ServiceResult of success or general error; unknown actions go to
     * the superclass.
     */
    @Override
    public final ServiceResult performFetch(final Bundle intentExtras, final String action) {
        ServiceResult result = null;
        
        if (actionEqual(R.string.Action_ActivitiesService_getSingleActivity, action)) {
            boolean success = false;
            ActivityEntity activityEntity = (ActivityEntity) intentExtras.getSerializable(ACTIVITY_ENTITY_EXTRA);
            if (activityEntity != null) {
                // Re-fetches the activity through its self action and stores the server's version.
                ActivityResponse response = (ActivityResponse) apiClient.executeAction(
                        activityEntity.getSelfAction(), ActivityResponse.class, apiClient.buildAuthBundle());
                success = saveActivityResponse(response);
            }
            if (success) {
                result = ServiceResult.success();
            } else {
                result = ServiceResult.generalError();
            }
        } else if(actionEqual(R.string.Action_ActivitiesService_AddComment, action)) {
            boolean success = false;
            String comment = intentExtras.getString("INTENT_EXTRA_COMMENT_CONTENT");
            // An empty or null comment, a missing activity, or an activity that does not allow
            // comments skips all work and yields a general error.
            if (!TextUtils.isEmpty(comment)) {
                ActivityEntity activityEntity = (ActivityEntity) intentExtras.getSerializable("INTENT_EXTRA_COMMENT_ACTIVITY_ENTITY");
                if (activityEntity != null && activityEntity.canComment()) {
                    // uploading it to the db
                    ActivityCommentsEntity commentEntity = new ActivityCommentsEntity();
                    commentEntity.activityId = activityEntity.id;
                    commentEntity.ownerId = appInfo.getAccountInfo().userInfo.id;
                    commentEntity.content = comment;
                    // The temporary local comment gets the current time in milliseconds as its id,
                    // and a date one minute, 1000 * 60 ms, after now.
                    commentEntity.id = String.valueOf(System.currentTimeMillis());
                    commentEntity.dateMs = String.valueOf(System.currentTimeMillis() + 1000*60);
                    commentEntity.isSyncing = true;
                    getContentResolver().insert(ActivityCommentsEntity.CONTENT_URI, commentEntity.toContentValues());
                    // user info needed
                    getContentResolver().insert(UserInfoEntity.CONTENT_URI, appInfo.getAccountInfo().userInfo.toContentValues());

                    try {                        
                        if (activityEntity.commentsFullStructure == null) {
                            activityEntity.commentsFullStructure = new BaseApiEntitiesList<ActivityCommentsEntity>();
                        }
                        activityEntity.commentsFullStructure.add(commentEntity);
                        // A null count is treated as 0, so null becomes 1 and 3 becomes 4.
                        activityEntity.numOfComments = (activityEntity.numOfComments == null ? 0 : activityEntity.numOfComments) + 1;
                        serializeComments(activityEntity);
                        // The activity row is re-inserted with the new comment in its serialized
                        // comments, before the server is called.
                        getContentResolver().insert(ActivityEntity.CONTENT_URI, activityEntity.toContentValues());
                    }
                    catch (IOException e1) {
                        e1.printStackTrace();
                    } 
                                        
                    AddCommentActivityRequest acar = new AddCommentActivityRequest(comment);

                    // uploading the comment to the server
                    NovaActions.NovaSingleAction action1 = activityEntity.getPostCommentAction();
                    Bundle dataBundle = apiClient.buildAuthBundle();
                    // Sets the JSON content type for the request body sent with the auth data.
                    dataBundle.putString("Content-Type", "application/json");
                    ActivityResponse response = (ActivityResponse) apiClient.executeActionWithBody(action1,
                            ActivityResponse.class, acar, dataBundle);
                    
                    // removing the temporary local comment, without notifying when the upload succeeded
                    Uri uri;
                    if (response != null && response.isSuccess()) {
                        uri = Uri.parse(ActivityCommentsEntity.CONTENT_URI + "?WITHOUT_NOTIFY");
                    } else {
                        uri = ActivityCommentsEntity.CONTENT_URI;
                    }
                    // The temporary comment is removed by its id whether or not the upload
                    // succeeded; after a failure, saveActivityResponse then gives false.
                    getContentResolver().delete(uri, "_id =? ", new String[] {commentEntity.id});
                                                            
                    // A successful response replaces the local view with the server's activity and
                    // comments.
                    success = saveActivityResponse(response);
                }
            }
            if (success) {
                result = ServiceResult.success();
            } else {
                result = ServiceResult.generalError();
            }
        } else if (actionEqual(R.string.Action_ActivitiesService_CreatePost, action)) {
            // Reads back the extras that createPost wrote, using the same keys.
            NewPostRequest request = new NewPostRequest(intentExtras.getString("INTENT_EXTRA_POST_MESSAGE"),
                    intentExtras.getString("INTENT_EXTRA_POST_TITLE"), intentExtras.getBoolean("INTENT_EXTRA_POST_HUB_ALL"),
                    (PostTo) intentExtras.getSerializable("INTENT_EXTRA_POST_TO"),
                    (ArrayList<SharedWith>) intentExtras.getSerializable("INTENT_EXTRA_POST_SHARED_WITH"));
            Bundle dataBundle = apiClient.buildAuthBundle();
            dataBundle.putString("Content-Type", "application/json");
            // The post always goes to the default hub's newPost action.
            ActivityResponse response = (ActivityResponse) apiClient.executeActionWithBody(
                    appInfo.getDefaultHub().getAction(NovaActions.NovaActionsEnum.newPost), ActivityResponse.class, request, dataBundle);
            result = saveActivityResponse(response) ? ServiceResult.success() : ServiceResult.generalError();
        } else if (actionEqual(R.string.Action_ActivitiesService_DeleteLocalActivity, action)) {
            boolean success = false;
            final String localActivityId = intentExtras.getString(LOCAL_ACTIVITY_ID_EXTRA);                        
            final String hub = intentExtras.getString(HUB_EXTRA);
            
            // An empty or missing hub extra falls back to the default hub.
            final String hubId = TextUtils.isEmpty(hub) ? appInfo.getDefaultHub().id : hub;
            // The hub id is passed to the provider as a query parameter on the URI.
            final Uri activityUri = Uri.parse(ActivityEntity.CONTENT_URI + "?hub_id=" + hubId);
            // Only a row with this id that is in FAILED upload status can match, so a synced or
            // still-uploading activity is never deleted here. For example, an id whose status is
            // NONE deletes nothing and gives a general error.
            final int deleted = getContentResolver().delete(activityUri, 
                    "_id =? AND upload_status =? ", 
                    new String[]{localActivityId, UploadStatus.FAILED.getStatusStr()});

            // success only if exactly one failed local activity was deleted
            if (deleted == 1) {
                success = true;
            }
            
            if (success) {
                result = ServiceResult.success();
            } else {
                result = ServiceResult.generalError();
            }
        } else {
            result = super.performFetch(intentExtras, action);
        }
        
        return result;
    }
}
