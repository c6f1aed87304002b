/*
 * Models one file comment: its message, author, attachments, markup, replies and the viewer
 * context it was made in (camera, cut planes, object and point selections). Jackson maps it from
 * server JSON and DbBinder maps it to database columns. On cursor load, the raw actions JSON is
 * turned into a NovaActions and the markup data is given this comment's id so it can find its
 * cached SVG. Reply and delete checks both go through that lazily built NovaActions. The
 * object-info helpers filter the object_info list by id type and type code.
 */
package com.evrinex.sdk.model.entities.file_comments;

import android.net.Uri;
import android.text.TextUtils;

import com.evrinex.helpers.model.db.DbBinder;
import com.evrinex.helpers.model.db.DbPrimaryKey;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.entities.EntityInitFullyFromJsonFieldInCursor;
import com.evrinex.helpers.model.entities.EntityParseThisJsonField;
import com.evrinex.sdk.model.entities.BaseNovaModel;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.activity.BaseHubEntity;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@EntityInitFullyFromJsonFieldInCursor
public class FileCommentEntity extends BaseHubEntity implements Serializable {

    private static final long serialVersionUID = -879925769525346990L;

    private static final String TAG = FileCommentEntity.class.getSimpleName();

    /**
     * VERSION_ID and ACTIONS lack the file_comment__ prefix that the other names here share.
     */
    public static class COLUMNS extends BaseNovaModel.COLUMNS {
        public static final String FILE_URN = "file_comment__fileUrn";
        public static final String JSON_ALL = "file_comment__JSON_ALL";
        public static final String FILE_ID = "file_comment__fileId";
        public static final String VERSION_ID = "version_id";
        public static final String SHEET_GUID = "file_comment__sheetGuid";
        public static final String ACTIONS_JSON = "file_comment__ACTIONS_JSON";
        public static final String STATUS = "file_comment__status";
        public static final String CREATED_MS = "file_comment__createdMs";
        public static final String MESSAGE = "file_comment__message";
        public static final String OBJECT_INFO_TYPE = "file_comment__object_info_type";
        public static final String ACTIONS = "actions";
        public static final String INDEX = "file_comment__index";
        public static final String IS_BLOCKED = "file_comment__IS_BLOCKED";
        public static final String IS_FAILED = "file_comment__IS_FAILED";
        public static final String IS_SYNCING = "file_comment__IS_SYNCING";
    }

    @DbBinder(dbName = COLUMNS.INDEX)
    @JsonProperty("index")
    public Integer index;

    @JsonProperty("created_ms")
    @DbBinder(dbName = COLUMNS.CREATED_MS)
    public Long createdMs;

    /**
     * Primary key and non-nullable. The local-creation constructor derives it from createdMs.
     */
    @DbBinder(dbName = "_id", isNullable = false)
    @DbPrimaryKey
    @JsonProperty("id")
    public String id;

    @JsonProperty("oxygen_user")
    public OxygenUser oxygenUser;

    @DbBinder(dbName = COLUMNS.MESSAGE)
    @JsonProperty("message")
    public String message;

    @JsonProperty("attachments")
    public List<Attachment> attachments = new ArrayList<>();

    @DbBinder(dbName = COLUMNS.STATUS)
    @JsonProperty("status")
    public Integer status;

    /**
     * Not bound to a column. It is filled by setCamera from the "camera" node, or by the
     * constructor.
     */
    public String cameraJson;

    @JsonProperty("cutplanes")
    public List<CutPlane> cutPlanes = new ArrayList<>();

    @JsonProperty("object_info")
    public List<FileCommentObjectInfo> fileCommentObjectInfo = new ArrayList<>();

    @JsonProperty("point_info")
    public List<FileCommentPointInfo> fileCommentPointInfo = new ArrayList<>();

    /**
     * Replies use this same class, read from the JSON "comments" array.
     */
    @JsonProperty("comments")
    public List<FileCommentEntity> replies = new ArrayList<>();

    @DbBinder(dbName = COLUMNS.SHEET_GUID)
    @JsonProperty("sheet_guid")
    public String sheetGuid;

    /**
     * Raw text of the "actions" node, stored by setActions. NovaActions is rebuilt from it.
     */
    @DbBinder(dbName = COLUMNS.ACTIONS_JSON)
    @JsonIgnore
    public String actionsJson;

    @DbBinder(dbName = COLUMNS.VERSION_ID)
    @JsonIgnore
    public String versionId;

    @DbBinder(dbName = COLUMNS.FILE_ID)
    @JsonIgnore
    public String fileId;

    /**
     * Not persisted. It is rebuilt from actionsJson in OnInitiatingFromCursor or on first use in
     * getNovaActions.
     */
    @JsonIgnore
    private NovaActions novaActions;

    @DbBinder(dbName = COLUMNS.IS_FAILED)
    @JsonIgnore
    public boolean isFailed;

    @JsonProperty("markup_svg")
    public String markupSvgPath;

    @JsonProperty("markup_screenshot")
    public String markupScreenshotPath;

    @JsonProperty("download_markup_data")
    public DownloadMarkupData downloadMarkupData;

    @DbBinder(dbName = COLUMNS.IS_BLOCKED)
    @JsonIgnore
    public boolean isBlocked = false;

    @DbBinder(dbName = COLUMNS.IS_SYNCING)
    @JsonIgnore
    public boolean isSyncing;

    /**
     * Neither persisted nor serialized, and defaults to Regular.
     */
    @JsonIgnore
    public CommentAdapterType commentAdapterType = CommentAdapterType.Regular;

    @DbBinder(dbName = COLUMNS.JSON_ALL)
    @EntityParseThisJsonField
    @JsonIgnore
    public String contentJsonAll;

    public static final String TABLE_NAME = "FileComment";

    public static final Uri CONTENT_URI = BaseEntity.formUri(TABLE_NAME, AUTHORITY);

    /**
     * True only when the actions contain a postReplyViewer entry.
     */
    public boolean canReply() {
        return getReplyOnCommentAction() != null;
    }

    /**
     * Only the delete permission counts here, so a comment that allows replying but not deleting
     * gives false.
     */
    public boolean hasActions() {
        return canDelete();
    }

    public FileCommentEntity() {
    }

    /**
     * Builds a comment created locally. The id is createdMs as text (12345L gives "12345"), and
     * isSyncing starts true. The object and point lists are stored as passed, so passing null
     * leaves them null. Attachments, cut planes and replies keep their empty defaults.
     */
    public FileCommentEntity(long createdMs, OxygenUser oxygenUser, String fileId, String versionId, String message, String sheetGuid,
                             String cameraJson, String markupSvgPath, String markupScreenshotPath,
                             List<FileCommentObjectInfo> fileCommentObjectInfo, List<FileCommentPointInfo> fileCommentPointInfo) {
        this.createdMs = createdMs;
        this.id = String.valueOf(createdMs);
        this.oxygenUser = oxygenUser;
        this.fileId = fileId;
        this.versionId = versionId;
        this.message = message;
        this.sheetGuid = sheetGuid;
        this.cameraJson = cameraJson;
        this.markupSvgPath = markupSvgPath;
        this.markupScreenshotPath = markupScreenshotPath;
        this.fileCommentObjectInfo = fileCommentObjectInfo;
        this.fileCommentPointInfo = fileCommentPointInfo;
        isSyncing = true;
    }

    @Override
    public void OnInitiatingFromCursor() {
        super.OnInitiatingFromCursor();
        // novaActions is not stored in a column, so it is parsed again from the restored
        // actionsJson.
        novaActions = new NovaActions(actionsJson);

        // The markup data carries no id of its own. This comment's id lets storageUrl build the
        // cached file path.
        if (downloadMarkupData != null) {
            downloadMarkupData.commentId = id;
        }
    }

    public static enum CommentAdapterType {
        Header,
        Regular
    }

    @JsonSetter("file_info")
    public void setVersionId(JsonNode fileInfo) {
        this.versionId = fileInfo.get("version_id").textValue();
    }

    @JsonSetter("actions")
    public void setActions(JsonNode actions) {
        this.actionsJson = actions.toString();
    }

    @JsonSetter("camera")
    public void setCamera(JsonNode camera) {
        // A missing camera leaves any earlier cameraJson in place.
        if (camera != null) {
            cameraJson = camera.toString();
        }
    }


    @Override
    public String tableName() {
        return FileCommentEntity.TABLE_NAME;
    }

    @Override
    public Uri contentUri() {
        return FileCommentEntity.CONTENT_URI;
    }

    @JsonIgnore
    public FileCommentObjectInfo getObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum objectType, int type) {
        if (fileCommentObjectInfo != null && fileCommentObjectInfo.size() > 0) {
            for (FileCommentObjectInfo info : fileCommentObjectInfo) {
                if (info != null && info.type != null
                        && info.objectIdType == objectType.code
                        && info.type == type) {
                    return info;
                }
            }
        }
        return null;
    }

    @JsonIgnore
    public List<FileCommentObjectInfo> getObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum objectType) {
        List<FileCommentObjectInfo> infoList = new ArrayList<>();
        if (fileCommentObjectInfo != null && fileCommentObjectInfo.size() > 0) {
            for (FileCommentObjectInfo info : fileCommentObjectInfo) {
                if (info.objectIdType == objectType.code) {
                    infoList.add(info);
                }
            }
        }
        return infoList;
    }

    @JsonIgnore
    public FileCommentObjectInfo getExternalObjectsToTranslate() {
        // Returns the external object entry only when no LMV object entry exists. When both exist,
        // or there is no external entry, it returns null.
        FileCommentObjectInfo externalObj = getObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum.ID_TYPE_EXTERNAL, FileCommentObjectInfo.TYPE_OBJECT);
        FileCommentObjectInfo lmvObj = getObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum.ID_TYPE_LMV, FileCommentObjectInfo.TYPE_OBJECT);

        if ((externalObj != null && lmvObj == null)) {
            return externalObj;
        }
        return null;
    }

    public boolean containsAttachments() {
        // Only the first element is checked, so a list whose first element is null counts as
        // having no attachments.
        return ((attachments != null) && (attachments.size() > 0) && (attachments.get(0) != null));
    }

    public boolean containsMarkup() {
        return (downloadMarkupData != null);
    }

    /**
     * True for a comment that is only an attachment: a null or empty message, a first attachment
     * present, and no markup.
     */
    public boolean isImageAttachmentCommentWithoutMessage() {
        return TextUtils.isEmpty(message)
                && containsAttachments()
                && !containsMarkup();
    }

    public Attachment getAttachment() {
        if (containsAttachments()) {
            return attachments.get(0);
        }
        return null;
    }

    /**
     * Maps the first attachment's authType string through NovaAuthType.getAuthType. Returns null
     * when there is no attachment.
     */
    public NovaActions.NovaAuthType getAuthTypeEnum() {
        if (getAttachment() != null) {
            return NovaActions.NovaAuthType.getAuthType(getAttachment().authType);
        } else {
            return null;
        }
    }

    public NovaActions.NovaSingleAction getDeleteCommentAction() {
        return getNovaActions().getActionByActionName(NovaActions.NovaActionsEnum.deleteCommentViewer);
    }

    public NovaActions getNovaActions() {
        // Built on first use in case OnInitiatingFromCursor never ran, for example after JSON
        // deserialization or the local constructor.
        if (novaActions == null) {
            novaActions = new NovaActions(actionsJson);
        }
        return this.novaActions;
    }

    public boolean canDelete() {
        return (getDeleteCommentAction() != null);
    }

    public boolean isExploded() {
        // True if any entry has a non-null, non-zero explode scale. Null entries are skipped.
        if (fileCommentObjectInfo != null) {
            for (FileCommentObjectInfo info : fileCommentObjectInfo) {
                if (info != null && info.explodeScale != null && info.explodeScale != 0.0d) {
                    return true;
                }
            }
        }
        return false;
    }

    @JsonIgnore
    public boolean hasLmvPart() {
        return fileCommentObjectInfo != null
                && fileCommentObjectInfo.size() > 0
                && fileCommentObjectInfo.get(0).type != null
                && fileCommentObjectInfo.get(0).type == FileCommentObjectInfo.TYPE_OBJECT
                && fileCommentObjectInfo.get(0).isObjectTypeLmv()
                && fileCommentObjectInfo.get(0).id != null
                && fileCommentObjectInfo.get(0).id.size() > 0;
    }

    @JsonIgnore
    public boolean hasPoint() {
        return fileCommentPointInfo != null
                && fileCommentPointInfo.size() > 0
                && fileCommentPointInfo.get(0).id != null
                && fileCommentPointInfo.get(0).id.size() > 0;
    }

    /**
     * Any cut plane at all makes this a section comment.
     */
    public boolean isSectionComment() {
        return cutPlanes != null && cutPlanes.size() > 0;
    }

    /**
     * Same test as containsMarkup.
     */
    public boolean isMarkupComment() {
        return downloadMarkupData != null;
    }

    public NovaActions.NovaSingleAction getReplyOnCommentAction() {
        return getNovaActions().getActionByActionName(NovaActions.NovaActionsEnum.postReplyViewer);
    }
}
