/*
 * Defines the abstract activity record that is read from server JSON and also stored in the
 * Activities table through a content provider. Jackson picks the concrete subclass from the "type"
 * property and falls back to DummyAct for unknown values. Rows read back from the database go
 * through OnInitiatingFromCursor, which parses the stored comments JSON and builds the action set.
 * Actions and permissions arrive as JSON nodes, are kept as raw JSON text, and are parsed on first
 * use into cached objects. Before a fresh copy is written, savePreviousData merges locally kept
 * fields from the row already stored under the same id.
 */
package com.evrinex.sdk.model.entities.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;

import com.evrinex.fusion.R;
import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbForeignKey;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.entities.EntityInitFullyFromJsonFieldInCursor;
import com.evrinex.helpers.model.entities.EntityParseThisJsonField;
import com.evrinex.sdk.model.entities.BaseNovaModel;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.NovaPermissions;
import com.evrinex.sdk.model.entities.UploadStatus;
import com.evrinex.sdk.model.entities.UserInfoEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;

@EntityInitFullyFromJsonFieldInCursor
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = ActivityEntity.TYPE_FIELD_NAME,
        defaultImpl = DummyAct.class
)
@JsonSubTypes({
        // Types "2" and "6" both deserialize to FileAct, which then reports one or the other from
        // its file count rather than from the incoming type value.
        @JsonSubTypes.Type(name = ActivityEntity.ACTIVITY_TYPE_MESSAGE,     value = MessageAct.class),
        @JsonSubTypes.Type(name = ActivityEntity.ACTIVITY_TYPE_LINK,        value = LinkAct.class),
        @JsonSubTypes.Type(name = ActivityEntity.ACTIVITY_TYPE_FILE,        value = FileAct.class),
        @JsonSubTypes.Type(name = ActivityEntity.ACTIVITY_TYPE_MULTI_FILE,  value = FileAct.class),
        @JsonSubTypes.Type(name = ActivityEntity.ACTIVITY_TYPE_EVENT,       value = EventAct.class),
        @JsonSubTypes.Type(name = ActivityEntity.ACTIVITY_TYPE_UPDATE,      value = UpdateAct.class),
        @JsonSubTypes.Type(name = ActivityEntity.ACTIVITY_TYPE_WIKI,        value = WikiAct.class),
})
public abstract class ActivityEntity extends BaseHubEntity implements Serializable {

    private static final long serialVersionUID = -8799231639525346990L;

    // ACTIONS and PERMISSIONS are JSON property names read by the setters at the end of the class,
    // while ACTIONS_JSON and PERMISSIONS_JSON are the columns that hold their serialized text.
    public static class COLUMNS extends BaseNovaModel.COLUMNS{
        public static final String FETCHED_FOR_USER_ID         = "activity__FETCHED_FOR_USER_ID";
        public static final String FETCHED_FOR_PROJECT_ID      = "activity__FETCHED_FOR_PROJECT_ID";
        public static final String ACTIONS_JSON                = "actions_json";
        public static final String SORT_TIME_MS                = "sort_time_ms";
        public static final String TYPE                        = "activity__type";
        public static final String MODIFIED_MS                 = "activity__modified_ms";
        public static final String CREATED_MS                  = "activity__created";
        public static final String OWNER_ID                    = "activity__owner_id";
        public static final String SUBJECT                     = "activity__subject";
        public static final String FILE_ACTIVITY_DESCRIPTION   = "description";
        public static final String COMMENTS_JSON               = "activity__comments_json";
        public static final String NUM_OF_COMMENTS             = "activity__num_of_comments";
        public static final String JSON_ALL                    = "activity__JSON_ALL";
        public static final String UPLOAD_STATUS               = "upload_status";
        public static final String PERMISSIONS_JSON            = "Permissions_json";
        public static final String ACTIONS                     = "actions";
        public static final String PERMISSIONS                 = "Permissions";
    }

    // These codes serve as Jackson subtype names and are compared against getEntityType. DUMMY has
    // no subtype entry and is returned only by the fallback class.
    public static final String ACTIVITY_TYPE_MESSAGE    = "0";
    public static final String ACTIVITY_TYPE_LINK       = "1";
    public static final String ACTIVITY_TYPE_FILE       = "2";
    public static final String ACTIVITY_TYPE_MULTI_FILE = "6";
    public static final String ACTIVITY_TYPE_EVENT      = "3";
    public static final String ACTIVITY_TYPE_UPDATE     = "4";
    public static final String ACTIVITY_TYPE_WIKI       = "5";
    public static final String ACTIVITY_TYPE_DUMMY      = "99";
    public static final String TYPE_FIELD_NAME          = "type";

    public static final String TABLE_NAME = "Activities";
    // Built from TABLE_NAME and the provider authority inherited from BaseHubEntity, and also used
    // by savePreviousData to find the stored row.
    public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, AUTHORITY);

    // Jackson ignores these two fields, so a freshly deserialized copy has them null until
    // savePreviousData restores them from the stored row.
    @DbBinder(dbName = COLUMNS.FETCHED_FOR_USER_ID) @JsonIgnore
    public String fetchedForUserId;

    @DbBinder(dbName = COLUMNS.FETCHED_FOR_PROJECT_ID) @JsonIgnore
    public String fetchedForProjectId;

    // Raw JSON text of the server's actions node, written by setActions and parsed on demand by
    // getNovaActions.
    @DbBinder(dbName = COLUMNS.ACTIONS_JSON) @JsonIgnore
    public String actionsJson;

    @DbBinder(dbName = COLUMNS.PERMISSIONS_JSON) @JsonIgnore
    public String permissionsJson;

    @JsonIgnore
    public NovaActions novaActions;

    // Parsed from permissionsJson on the first hasPermission call and reused afterwards.
    @JsonIgnore
    private NovaPermissions novaPermissions;

    @DbBinder(dbName = COLUMNS.SORT_TIME_MS) @JsonProperty("sort_time_ms")
    public Long sortTimeMs;

    @DbBinder(dbName = COLUMNS.TYPE)
    public String typeInDb;

    @DbBinder(dbName = COLUMNS.MODIFIED_MS) @JsonProperty("modified_ms")
    public long modifiedMs;

    @DbBinder(dbName = COLUMNS.CREATED_MS) @JsonProperty("created_ms")
    public long createdMs;

    @DbBinder(dbName = COLUMNS.OWNER_ID) @DbForeignKey(dbTableName = "UserInfoEntity",dbColumnName = "UserInfoEntity__id")
    @JsonProperty("owner")
    public String ownerId;

    @DbBinder(dbName = "_id", isNullable = false)
    @DbPrimaryKey
    public String id;

    @DbBinder(dbName = COLUMNS.SUBJECT) @JsonProperty("subject")
    public String subject;

    @DbBinder(dbName = COLUMNS.FILE_ACTIVITY_DESCRIPTION)
    public String description;

    // OnInitiatingFromCursor parses this stored text into comments, while commentsFullStructure is
    // the separate field Jackson fills from the "comments" property.
    @DbBinder(dbName = COLUMNS.COMMENTS_JSON)
    public String rawCommentsJson;


    @JsonProperty("comments")
    public BaseApiEntitiesList<ActivityCommentsEntity> commentsFullStructure;

    @DbBinder(dbName = COLUMNS.NUM_OF_COMMENTS) @JsonProperty("num_of_comments")
    public Integer numOfComments;

    // Defaults to the NONE code, so an entity that never went through an upload counts as
    // successful in isSuccessfulStatus.
    @DbBinder(dbName = COLUMNS.UPLOAD_STATUS) @JsonIgnore
    public Integer uploadStatus = UploadStatus.NONE.getStatusCode();

    @JsonIgnore
    public BaseApiEntitiesList<ActivityCommentsEntity> comments;

    @DbBinder(dbName = COLUMNS.JSON_ALL)
    @EntityParseThisJsonField
    @JsonIgnore
    public String contentJsonAll;

    public UserInfoEntity ownerEntity;

    // Created on the first cursor load and then shared by all instances.
    private static ObjectMapper sJsonMapper;

    @Override
    public void OnInitiatingFromCursor() {
        super.OnInitiatingFromCursor();

        if(sJsonMapper == null){
            sJsonMapper = new ObjectMapper();
            // Unknown properties are ignored and a lone object is accepted where a list is
            // expected, so slightly different comment payloads still parse.
            sJsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            sJsonMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        }

        // A null column leaves comments unset. A parse failure only prints a stack trace and also
        // leaves comments as it was.
        if (rawCommentsJson != null) {
            try {
                comments = sJsonMapper.readValue(rawCommentsJson, new TypeReference<BaseApiEntitiesList<ActivityCommentsEntity>>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Builds and caches the actions from actionsJson now, so later capability checks reuse the
        // parsed result.
        getNovaActions();
    }

    // Maps the subclass's reported type to an analytics string resource id. DUMMY and any unlisted
    // code fall through to 0. A FileAct with num_of_files 3 reports "6" and so gets the
    // multiple-files string.
    public @JsonIgnore int getAnaltyicsActivityTypeId() {
        switch (getEntityType()){
            case ACTIVITY_TYPE_DUMMY: break;
            case ACTIVITY_TYPE_EVENT: return R.string.analytics_value_activity_type_event;
            case ACTIVITY_TYPE_FILE: return R.string.analytics_value_activity_type_file;
            case ACTIVITY_TYPE_LINK: return R.string.analytics_value_activity_type_link;
            case ACTIVITY_TYPE_MESSAGE: return R.string.analytics_value_activity_type_message;
            case ACTIVITY_TYPE_MULTI_FILE: return R.string.analytics_value_activity_type_multiple;
            case ACTIVITY_TYPE_UPDATE: return R.string.analytics_value_activity_type_update;
            case ACTIVITY_TYPE_WIKI: return R.string.analytics_value_activity_type_wiki;
        }
        return 0;
    }

    public abstract @JsonIgnore String getEntityType();

    public NovaActions.NovaSingleAction getPostCommentAction() {
        return getNovaActions().getActionByActionName(NovaActions.NovaActionsEnum.postCommentActivity);
    }

    public NovaActions.NovaSingleAction getSelfAction() {
        return getNovaActions().getActionByActionName(NovaActions.NovaActionsEnum.selfActivity);
    }

    // Built once from actionsJson and then cached. A later setActions call does not reset the
    // cache, so the earlier parse stays in use.
    public NovaActions getNovaActions() {
        if (novaActions == null) {
            novaActions = new NovaActions(actionsJson);
        }

        return novaActions;
    }

    // True whenever the parsed actions contain a post-comment entry.
    public boolean canComment() {
        return getPostCommentAction() != null;
    }

    public boolean canLike() {
        return getNovaActions().isActionAvailable(NovaActions.NovaActionsEnum.like);
    }

    // True only for the COMPLETED and NONE codes; any other upload status counts as unsuccessful.
    public boolean isSuccessfulStatus() {
        return uploadStatus == UploadStatus.COMPLETED.getStatusCode() || uploadStatus == UploadStatus.NONE.getStatusCode();
    }

    @Override
    public Uri contentUri() {
        return CONTENT_URI;
    }

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    // Copies locally kept values from the row already stored with the same id into this object;
    // when no row exists, nothing changes. A column missing from the result (index -1) is treated
    // as empty. The user id is taken only when non-empty, and the project id only when non-null.
    // modifiedMs is taken only when the stored value is non-zero and the caller asks for it, and
    // sortTimeMs only when this object has none. For example, an incoming copy with sortTimeMs
    // null and a stored 1500 ends with 1500.
    public void savePreviousData(ContentResolver contentResolver, boolean shouldUpdateModifiedMs) {
        Cursor cursor = null;
        try {
            String[] projection = {COLUMNS.FETCHED_FOR_PROJECT_ID, COLUMNS.FETCHED_FOR_USER_ID, COLUMNS.MODIFIED_MS, COLUMNS.SORT_TIME_MS};

            cursor = contentResolver.query(ActivityEntity.CONTENT_URI, projection, "Activities._id = ?", new String[]{id}, null);

            if ((cursor != null) && cursor.moveToFirst()) {
                int projectIdIndex = cursor.getColumnIndex(COLUMNS.FETCHED_FOR_PROJECT_ID);
                int userIdIndex = cursor.getColumnIndex(COLUMNS.FETCHED_FOR_USER_ID);
                int modifiedIndex = cursor.getColumnIndex(COLUMNS.MODIFIED_MS);
                int sortTimeMsIndex = cursor.getColumnIndex(COLUMNS.SORT_TIME_MS);

                String projectId = null;
                String userId = null;
                long modifiedMs = 0;
                long sortTimeMs = 0;

                if (projectIdIndex != -1) { projectId = cursor.getString(projectIdIndex); }
                if (userIdIndex != -1) { userId = cursor.getString(userIdIndex);}
                if (modifiedIndex != -1) { modifiedMs = cursor.getLong(modifiedIndex);}
                if (sortTimeMsIndex != -1) { sortTimeMs = cursor.getLong(sortTimeMsIndex);}

                if (!TextUtils.isEmpty(userId)) {
                    fetchedForUserId = userId;
                }
                if (projectId != null) {
                    fetchedForProjectId = projectId;
                }
                if (modifiedMs != 0 && shouldUpdateModifiedMs) {
                    this.modifiedMs = modifiedMs;
                }
                if (this.sortTimeMs == null || this.sortTimeMs == 0){
                    this.sortTimeMs = sortTimeMs;
                }
            }
        } finally {
            // Runs whether the query found a row, found none, or threw.
            CommonUtils.closeQuietly(cursor);
        }
    }

    // Returns false without parsing when no permissions JSON is present. Otherwise it parses the
    // JSON once, caches the result and asks it about the given permission.
    public boolean hasPermission(NovaPermissions.NovaPermissionsEnum permission) {
        if (permissionsJson == null) {
            return false;
        }
        if (novaPermissions == null) {
            novaPermissions = new NovaPermissions(permissionsJson);
        }
        return novaPermissions.isPermissionAllowed(permission);
    }

    // Base default; UpdateAct, DummyAct and FileAct override it.
    public boolean isClickable() {
        return true;
    }

    // Jackson passes the whole "actions" node here, and it is kept as compact JSON text for the
    // ACTIONS_JSON column.
    @JsonSetter(COLUMNS.ACTIONS)
    public void setActions(final JsonNode actionsJsonNode) {
        this.actionsJson = actionsJsonNode.toString();
    }

    // Stores the "permissions" node as text; an already cached novaPermissions is not rebuilt from
    // the new value.
    @JsonSetter(COLUMNS.PERMISSIONS)
    public void setPermissions(final JsonNode permissionsJsonNode) {
        this.permissionsJson = permissionsJsonNode.toString();
    }
}
