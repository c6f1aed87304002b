/*
 * Runs the comment actions for one file in a background service: fetching a file's comments,
 * adding a comment or markup, replying, deleting, and downloading markup SVGs. Each request
 * reaches performFetch as an action string plus extras and is dispatched on that action. A content
 * provider is the local store: comment rows carry IS_SYNCING, IS_FAILED and IS_BLOCKED flags that
 * mark pending, failed and in-delete rows. Before any comment row is written,
 * serializeCommentContent stamps it and fills its JSON snapshot. onCreate must run first, because
 * it sets the network client and account info that every network action uses.
 */
package com.evrinex.sdk.controller.service.content.comments;

import com.evrinex.helpers.CommonUtils;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;
import com.evrinex.helpers.controller.service.CacheInfo;

import util.AnalyticsSuperProperties;
import util.AppUtils;
import app.network3.A360NetworkClient;
import com.evrinex.helpers.BundleKeys;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadLmvFilesHelper;
import com.evrinex.helpers.controller.LmvAssetList;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.CacheAwareService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.LmvExternalDataEntity;
import com.evrinex.sdk.model.entities.ManifestJson;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.file_comments.DownloadMarkupData;
import com.evrinex.sdk.model.entities.file_comments.FileCommentEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentObjectInfo;
import com.evrinex.sdk.model.entities.file_comments.FileCommentPointInfo;
import com.evrinex.sdk.model.entities.file_comments.OxygenUser;
import com.evrinex.sdk.model.requests.AddFileCommentRequest;
import com.evrinex.sdk.model.responses.FileCommentsResponse;
import com.evrinex.sdk.model.responses.SingleFileCommentResponse;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plugs into CacheAwareService through three overrides: performFetch does the work, while
 * getCacheInfo and shouldFetch describe caching for the getComments action.
 */
public class FileCommentsService extends CacheAwareService {

    /**
     * Static, and assigned in onCreate from SdkAppInfo.getInstance(); the new-comment path reads
     * the author's full name from it.
     */
    public static SdkAppInfo sdkAppInfo;
    /**
     * Holds a local comment row id. A non-empty value makes addComment resend that stored row
     * instead of building a new one, and deleteComment uses it as the id of the row to remove.
     */
    public static final String temporaryDummyCommentIdExtra;
    public static final String fileIdExtra;
    public static final String commentMessageExtra;
    public static final String sheetGuidExtra;
    public static final String cameraJsonExtra;
    public static final String markupSvgPathExtra;
    public static final String markupScreenshotPathExtra;
    public static final String versionIdExtra;
    public static final String objectInfoExtra;
    public static final String pointInfoExtra;
    public static final String singleActionExtra;
    public static final String parentIdExtra;
    public static final String modelDataExtra;
    public static final String downloadMarkupDataExtra;
    /**
     * Assigned in onCreate from sdkAppInfo, so it is null until the service has been created.
     */
    public A360NetworkClient apiClient;
    /**
     * Built lazily by serializeCommentContent on first use and then reused; a Jackson ObjectWriter
     * is immutable, so sharing it across calls is fine.
     */
    public ObjectWriter jsonWriter;

    static {
        // Each extra key is built by BundleKeys.concat from this package's name and a fixed
        // suffix, so the keys are specific to this package.
        String name = FileCommentsService.class.getPackage().getName();
        temporaryDummyCommentIdExtra = BundleKeys.concat(name, "INTENT_TEMPORARY_DUMMY_COMMENT_ID");
        fileIdExtra = BundleKeys.concat(name, "INTENT_FILE_ID");
        commentMessageExtra = BundleKeys.concat(name, "INTENT_COMMENT_MESSAGE");
        sheetGuidExtra = BundleKeys.concat(name, "INTENT_SHEET_GUID");
        cameraJsonExtra = BundleKeys.concat(name, "INTENT_CAMERA_JSON");
        markupSvgPathExtra = BundleKeys.concat(name, "INTENT_MARKUP_SVG_PATH");
        markupScreenshotPathExtra = BundleKeys.concat(name, "INTENT_MARKUP_SCREENSHOT_PATH");
        versionIdExtra = BundleKeys.concat(name, "INTENT_VERSION_ID");
        objectInfoExtra = BundleKeys.concat(name, "INTENT_OBJECT_INFO");
        pointInfoExtra = BundleKeys.concat(name, "INTENT_POINT_INFO");
        singleActionExtra = BundleKeys.concat(name, "INTENT_SINGLE_ACTION");
        parentIdExtra = BundleKeys.concat(name, "INTENT_PARENT_ID");
        modelDataExtra = BundleKeys.concat(name, "INTENT_MODEL_DATA");
        downloadMarkupDataExtra = BundleKeys.concat(name, "INTENT_DOWNLOAD_MARKUP_DATA");
    }

    public FileCommentsService() {
        super("FileCommentsService");
    }

    /**
     * Builds an addComment intent for a new comment. It sets no temporaryDummyCommentIdExtra, so
     * performFetch takes the branch that creates a fresh local row. The (Serializable) cast needs
     * the passed List to implement Serializable, as ArrayList does; any other list throws
     * ClassCastException here.
     */
    public static Intent createAddCommentIntent(
            FragmentActivity fragment,
            String fileId,
            String versionId,
            String commentMessage,
            String sheetGuid,
            String cameraJson,
            String markupSvgPath,
            String markupScreenshotPath,
            List<FileCommentObjectInfo> objectInfo,
            ArrayList<FileCommentPointInfo> pointInfo) {

        Intent intent = new Intent(
                BroadcastingService.getAction(fragment, R.string.Action_FileCommentsService_addComment,
                FileCommentsService.class));
        // performFetch loads the FileEntity from this id, and getComments and addComment read
        // their server actions from that entity, so it must name a file already stored locally.
        intent.putExtra(fileIdExtra, fileId);
        intent.putExtra(versionIdExtra, versionId);
        intent.putExtra(commentMessageExtra, commentMessage);
        intent.putExtra(sheetGuidExtra, sheetGuid);
        intent.putExtra(cameraJsonExtra, cameraJson);
        intent.putExtra(markupSvgPathExtra, markupSvgPath);
        intent.putExtra(markupScreenshotPathExtra, markupScreenshotPath);
        intent.putExtra(objectInfoExtra, (Serializable) objectInfo);
        intent.putExtra(pointInfoExtra, pointInfo);

        return intent;
    }

    /**
     * The result is chosen in this order: a ServiceResult wrapping a response if one was built,
     * else success() if the success flag is set, else generalError(). Branches that fail early
     * return generalError() directly.
     */
    @Override
    public final ServiceResult performFetch(final Bundle extras, String action) {
        // file stays null when no fileIdExtra is given. The getComments and addComment branches
        // call file.getAction, so they need this extra.
        FileEntity file = null;
        final String fileId;

        if (extras.containsKey(fileIdExtra)) {
            fileId = extras.getString(fileIdExtra);
            file = BaseEntity.queryEntityById(FileEntity.class, FileEntity.CONTENT_URI, getContentResolver(), fileId);
        } else {
            fileId = null;
        }

        ServiceResult result = null;
        // decides between success and failure when no response result was produced
        boolean success = false;

        // getComments runs in four steps: fetch the comments from the server, make sure
        // objects_ids.json for the model is imported, translate each comment's external object
        // ids, then replace the stored synced rows for this file.
        if (actionEqual(R.string.Action_FileCommentsService_getComments, action)) {
            FileCommentsResponse response = (FileCommentsResponse) apiClient.executeAction(
                    file.getAction(NovaActions.NovaActionsEnum.getCommentsViewer),
                    FileCommentsResponse.class,
                    apiClient.buildAuthBundle());
            try {
                // modelDataExtra carries the model's guid and url. The manifest table is searched
                // for an objects_ids.json already cached for that exact model.
                AnalyticsSuperProperties arg = (AnalyticsSuperProperties) extras.getSerializable(modelDataExtra);
                Cursor cursor = getContentResolver().query(ManifestJson.CONTENT_URI, null, "model_guid = ? AND model_url = ? And asset_name =? ", new String[] {arg.modelGuid, arg.modelUrl, "objects_ids.json"}, null);
                DownloadLmvFilesHelper.JsonData object = null;
                // On a cache hit, the stored local path is reused and nothing is downloaded.
                if (cursor.moveToNext()) {
                    String value = BaseEntity.createFromCursor(ManifestJson.class, cursor).localUri;
                    cursor.close();
                    importLmvExternalData(value, arg);
                } else {
                    cursor.close();
                    // On a cache miss, the asset is fetched and the first entry named
                    // objects_ids.json is picked. It is imported, then recorded in ManifestJson so
                    // the next call hits the cache.
                    LmvAssetList assets = (LmvAssetList) AppUtils.fetchAssets(this, arg, new String[]{"objects_ids.json"}).payload;
                    if (assets != null) {
                        LmvAssetList downloadedFilesData = assets;
                        if (downloadedFilesData != null) {
                            ArrayList downloadedFiles = downloadedFilesData.jsonData;
                            if (downloadedFiles != null) {
                                for (Object iter : downloadedFiles) {
                                    DownloadLmvFilesHelper.JsonData jsonData = (DownloadLmvFilesHelper.JsonData) iter;
                                    if ((jsonData != null) && (jsonData.fileName != null) && jsonData.fileName.equals("objects_ids.json")) {
                                        object = jsonData;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (object != null) {
                        importLmvExternalData(object.localPath, arg);
                        ManifestJson manifestJson = new ManifestJson(object);
                        ContentValues manifestValues = manifestJson.toContentValues();
                        getContentResolver().insert(ManifestJson.CONTENT_URI, manifestValues);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (response != null && response.isSuccess()) {
                //translate external ids into new ids
                BaseApiEntitiesList<FileCommentEntity> comments = response.comments;
                int commentsSize = comments.size();
                int i;
                for (i = 0; i < commentsSize; i++) {
                    FileCommentEntity commentEntity = comments.get(i);
                    // The lookup runs against the rows importLmvExternalData wrote, where each
                    // external id is stored with its position in objects_ids.json. When it
                    // matches, an extra LMV-type object info holding that number is appended, and
                    // the original entry is kept.
                    FileCommentObjectInfo fileCommentObjectInfo = commentEntity.getExternalObjectsToTranslate();
                    if (fileCommentObjectInfo != null) {

                        Long internalId = LmvExternalDataEntity.getLmvExternalDataSync(getContentResolver(), fileCommentObjectInfo.getObjectIdValue());
                        if (internalId != null) {
                            FileCommentObjectInfo newObjectInfo = new FileCommentObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum.ID_TYPE_LMV.code, String.valueOf(internalId), 0);
                            commentEntity.fileCommentObjectInfo.add(newObjectInfo);
                        }
                    }
                }

                //remove all except locals comments
                Uri uri = Uri.parse(FileCommentEntity.CONTENT_URI + "?WITHOUT_NOTIFY");
                getContentResolver().delete(
                        uri,
                        "file_comment__fileId = ? and file_comment__IS_SYNCING = ? and file_comment__IS_FAILED = ? ",
                        new String[]{
                                fileId,
                                "0",
                                "0",
                        });

                //serialize comment content into string
                try {
                    // serializeCommentContent stamps fileId and fills contentJsonAll on each
                    // entity before toContentValues is built from the list, so the inserted rows
                    // carry both.
                    BaseApiEntitiesList<FileCommentEntity> responseComments = response.comments;
                    for (FileCommentEntity comment : responseComments) {
                        serializeCommentContent(comment, fileId);
                    }
                    ContentValues[] contentValues = responseComments.toContentValues();
                    getContentResolver().bulkInsert(FileCommentEntity.CONTENT_URI, contentValues);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            // The response is wrapped even when it is null or unsuccessful. Because result is then
            // non-null, the final choice returns this wrapper rather than generalError().
            result = new ServiceResult(response);

        } else if (actionEqual(R.string.Action_FileCommentsService_addComment, action)) {

            FileCommentEntity commentEntity = null;

            // Retry path: the stored row is reloaded by id and flagged syncing and not failed.
            // That flag keeps the getComments cleanup from deleting it while the request is in
            // flight.
            if (extras.containsKey(temporaryDummyCommentIdExtra) && !extras.getString(temporaryDummyCommentIdExtra).isEmpty()) {
                Cursor cursor = getContentResolver().query(
                        FileCommentEntity.CONTENT_URI,
                        null,
                        "_id = ? ",
                        new String[]{extras.getString(temporaryDummyCommentIdExtra)},
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    commentEntity = BaseEntity.createFromCursor(FileCommentEntity.class, cursor);
                    ContentValues cv = new ContentValues();
                    cv.put("file_comment__IS_SYNCING", true);
                    cv.put("file_comment__IS_FAILED", false);
                    getContentResolver().update(
                            FileCommentEntity.CONTENT_URI,
                            cv,
                            "_id = ? ",
                            new String[]{commentEntity.id});
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // New-comment path: the comment is built from the extras, stamped with the current
                // time and the account holder's name, serialized, and inserted locally before any
                // request is sent.
                String message = extras.getString(commentMessageExtra);
                String sheetGuid = extras.getString(sheetGuidExtra);
                String cameraJson = extras.getString(cameraJsonExtra);
                String markupSvgPath = extras.getString(markupSvgPathExtra);
                String markupScreenshotPath = extras.getString(markupScreenshotPathExtra);
                String versionId = extras.getString(versionIdExtra);
                List<FileCommentObjectInfo> objectInfo = (List<FileCommentObjectInfo>) extras.getSerializable(objectInfoExtra);
                List<FileCommentPointInfo> pointInfo = (List<FileCommentPointInfo>) extras.getSerializable(pointInfoExtra);

                OxygenUser oxygenUser = new OxygenUser();
                oxygenUser.name = sdkAppInfo.getAccountInfo().userInfo.getFullName();

                commentEntity = new FileCommentEntity(
                        System.currentTimeMillis(),
                        oxygenUser,
                        fileId,
                        versionId,
                        message,
                        sheetGuid,
                        cameraJson,
                        markupSvgPath,
                        markupScreenshotPath,
                        objectInfo,
                        pointInfo);

                serializeCommentContent(commentEntity, fileId);

                ContentValues contentValues = commentEntity.toContentValues();
                getContentResolver().insert(FileCommentEntity.CONTENT_URI, contentValues);
            }

            // commentEntity is null only on the retry path when no row matched the given id.
            if (commentEntity == null) {
                return ServiceResult.generalError();
            }

            try {
                byte[] markupSvgBytes = null;
                byte[] markupScreenshotBytes = null;

                // readFileBytes throws when a path is missing or unreadable. That lands in the
                // catch below, which flags the row failed, with no request sent and result left
                // null, so the action reports failure.
                if (commentEntity.markupSvgPath != null) {
                    markupSvgBytes = readFileBytes(commentEntity.markupSvgPath);
                }
                if (commentEntity.markupScreenshotPath != null) {
                    markupScreenshotBytes = readFileBytes(commentEntity.markupScreenshotPath);
                }

                // The post action comes from the file entity, so a missing FileEntity for fileId
                // stops the action at this call.
                NovaActions.NovaSingleAction postAction = file.getAction(NovaActions.NovaActionsEnum.postCommentViewer);

                // The SVG bytes decide the request type. With an SVG, a markup request is sent
                // carrying the SVG, the optional screenshot, sheet, camera and object info; the
                // message and point info are not sent. Without an SVG, a plain request with
                // message, sheet, camera, objects and points is sent. An empty SVG file still
                // yields a non-null zero-length array and so picks the markup request.
                AddFileCommentRequest request = markupSvgBytes == null
                        ? AddFileCommentRequest.createFileCommentRequest(commentEntity.message, commentEntity.sheetGuid,
                        commentEntity.cameraJson, commentEntity.fileCommentObjectInfo, commentEntity.fileCommentPointInfo)
                        : AddFileCommentRequest.createFileMarkupCommentRequest(commentEntity.sheetGuid,
                        commentEntity.cameraJson, markupSvgBytes, markupScreenshotBytes, commentEntity.fileCommentObjectInfo);

                SingleFileCommentResponse response = (SingleFileCommentResponse) apiClient.executeActionWithBody(postAction, SingleFileCommentResponse.class, request, apiClient.buildAuthBundle());
                // On success, the local row is deleted by its id and the server's comment_info is
                // serialized and inserted in its place, so the placeholder is replaced by the
                // server copy.
                if (response != null && response.isSuccess()) {
                    Uri uri = Uri.parse(FileCommentEntity.CONTENT_URI + "?WITHOUT_NOTIFY");
                    getContentResolver().delete(
                            uri,
                            "_id = ? ",
                            new String[]{commentEntity.id});
                    FileCommentEntity commentInfo = response.comment_info;
                    serializeCommentContent(commentInfo, fileId);
                    ContentValues contentValues = commentInfo.toContentValues();
                    getContentResolver().insert(FileCommentEntity.CONTENT_URI, contentValues);

                } else {
                    // On a failed or null response the row is flagged failed, and result still
                    // wraps the response.
                    markCommentFailed(commentEntity.id);
                }
                result = new ServiceResult(response);
            } catch(IOException e) {
                markCommentFailed(commentEntity.id);
            }
        } else if (actionEqual(R.string.Action_FileCommentsService_addReply, action)) {
            if (!extras.containsKey(parentIdExtra)) {
                return ServiceResult.generalError();
            }

            FileCommentEntity parentComment = BaseEntity.queryEntityById(FileCommentEntity.class,
                    FileCommentEntity.CONTENT_URI,
                    getContentResolver(),
                    extras.getString(parentIdExtra));

            if (parentComment == null) {
                return ServiceResult.generalError();
            }
            if (parentComment.canReply()) {
                String replyMessage = extras.getString(commentMessageExtra);
                SingleFileCommentResponse response = (SingleFileCommentResponse) apiClient.executeActionWithBody(
                        parentComment.getReplyOnCommentAction(),
                        SingleFileCommentResponse.class,
                        AddFileCommentRequest.createFileCommentRequest(replyMessage, null, null, null, null),
                        apiClient.buildAuthBundle());
                if (response != null && response.isSuccess()) {

                    // The parent row is read again after the request, and the reply is stored
                    // inside that row instead of as a row of its own.
                    Cursor cursor = getContentResolver().query(
                            FileCommentEntity.CONTENT_URI,
                            null,
                            "_id = ? ",
                            new String[]{extras.getString(parentIdExtra)},
                            null);
                    if (cursor != null && cursor.moveToFirst()) {
                        FileCommentEntity fileCommentEntity = BaseEntity.createFromCursor(FileCommentEntity.class, cursor);
                        cursor.close();

                        if (fileCommentEntity != null) {
                            FileCommentEntity replyComment = response.comment_info;
                            if (replyComment != null) {
                                // The reply takes the parent's fileId, because the server copy is
                                // stored under the same file.
                                replyComment.fileId = fileCommentEntity.fileId;
                            }
                            // Inserted at index 0, so the newest reply comes first in the parent's
                            // list.
                            fileCommentEntity.replies.add(0, replyComment);
                            // The parent is serialized again so its contentJsonAll snapshot
                            // includes the new reply before the row is updated.
                            serializeCommentContent(fileCommentEntity, fileCommentEntity.fileId);

                            String sel = "_id = ? ";
                            ContentValues cv = fileCommentEntity.toContentValues();
                            Uri uri = Uri.parse(FileCommentEntity.CONTENT_URI + "?WITHOUT_NOTIFY");
                            getContentResolver().update(uri, cv, sel, new String[]{extras.getString(parentIdExtra)});
                            // result stays null on this path, so the final choice returns
                            // ServiceResult.success().
                            success = true;
                        } else {
                            return ServiceResult.generalError();
                        }
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        return ServiceResult.generalError();
                    }

                } else {
                    // An unsuccessful reply is returned as its own wrapper, and nothing local is
                    // changed.
                    return new ServiceResult(response);
                }
            } else {
                return ServiceResult.generalError();
            }
        } else if (actionEqual(R.string.Action_FileCommentsService_deleteComment, action)) {
            if (!extras.containsKey(temporaryDummyCommentIdExtra)) {
                return ServiceResult.generalError();
            }
            if (!extras.containsKey(singleActionExtra)) {
                return ServiceResult.generalError();
            }
            final String commentId = extras.getString(temporaryDummyCommentIdExtra);

            setCommentBlocked(commentId, true);

            BaseResponse response = (BaseResponse) apiClient.executeAction(
                    (NovaActions.NovaSingleAction) extras.getSerializable(singleActionExtra),
                    BaseResponse.class,
                    apiClient.buildAuthBundle());

            if (response != null && response.isSuccess()) {
                Uri uri = Uri.parse(FileCommentEntity.CONTENT_URI + "?WITHOUT_NOTIFY");
                getContentResolver().delete(
                        uri,
                        "_id = ? ",
                        new String[]{commentId});
            } else {
                setCommentBlocked(commentId, false);
            }
            result = new ServiceResult(response);

        } else if (actionEqual(R.string.Action_FileCommentsService_downloadSvgs, action)) {
                ArrayList<DownloadMarkupData> downloadMarkups = (ArrayList<DownloadMarkupData>) extras.getSerializable(downloadMarkupDataExtra);
                for (DownloadMarkupData mapping : downloadMarkups) {
                    if (!mapping.isMarkupInLocalStorage(this)) {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Authorization", SdkAppInfo.getInstance().getAuthorizationToken());
                        CommonUtils.downloadToFile(mapping.remoteUrl, mapping.storageUrl(this), headers, false);
                    }
                }
                success = true;
        }

        // An explicit response result takes priority over the success flag. For example,
        // deleteComment with a failed response returns that failed wrapper and never reaches
        // generalError().
        if (result != null) {
            return result;
        } else if (success) {
            return ServiceResult.success();
        } else {
            return ServiceResult.generalError();
        }
    }

    /**
     * Stamps fileId onto the comment and copies the comment id into its downloadMarkupData. It
     * then writes the whole entity as pretty-printed JSON into contentJsonAll. The stamping
     * happens first, so the JSON already contains those values.
     */
    public final void serializeCommentContent(FileCommentEntity commentEntity, String fileId) {
        if (commentEntity != null) {
            commentEntity.fileId = fileId;
            if (commentEntity.downloadMarkupData != null) {
                commentEntity.downloadMarkupData.commentId = commentEntity.id;
            }
        }
        if (jsonWriter == null) {
            ObjectMapper mapper = new ObjectMapper();
            jsonWriter = mapper.writer().withDefaultPrettyPrinter();
        }
        try {
            String json = jsonWriter.writeValueAsString(commentEntity);
            commentEntity.contentJsonAll = json;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /** Flags a comment row failed and not syncing, so addComment can retry it by its id. */
    private void markCommentFailed(String commentId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_comment__IS_SYNCING", false);
        contentValues.put("file_comment__IS_FAILED", true);
        getContentResolver().update(
                FileCommentEntity.CONTENT_URI,
                contentValues,
                "_id = ? ",
                new String[]{commentId});
    }

    /**
     * Sets or clears IS_BLOCKED for one row. deleteComment sets it before the delete request and
     * clears it if the request fails.
     */
    public final void setCommentBlocked(String commentId, boolean blocked) {
        Uri uri = Uri.parse(FileCommentEntity.CONTENT_URI + "?WITHOUT_NOTIFY");
        ContentValues cv = new ContentValues();
        cv.put("file_comment__IS_BLOCKED", blocked);
        getContentResolver().update(
                uri,
                cv,
                "_id = ? ",
                new String[]{commentId});
    }

    /**
     * Reads a whole file into memory. It throws IOException when the path does not exist, is not a
     * regular file, or cannot be opened, because out then stays null. An existing empty file
     * returns a zero-length array, not an exception.
     */
    public static byte[] readFileBytes(final String path) throws IOException {
        byte[] out = null;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            InputStream in = null;
            ByteArrayOutputStream byteStream = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file), 8192);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    int len = 0;
                    byteStream = new ByteArrayOutputStream();
                    // Each pass writes only the len bytes read. For example, a 20000-byte file
                    // would usually arrive as 8192, 8192 and then 3616 bytes, and read returns -1
                    // at end of stream.
                    while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                        byteStream.write(buffer, 0, len);
                    }
                    // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                    // returns the collected bytes.
                    byteStream.flush();
                    byteStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (byteStream != null) {
                out = byteStream.toByteArray();
            }
        }
        if (out != null) {
            return out;
        } else {
            throw new IOException("Unable to read file from storage.");
        }
    }

    /**
     * Only getComments has cache info: a one-minute window keyed on the comment content URI. Every
     * other action returns null.
     */
    @Override
    public final CacheInfo getCacheInfo(String action) {
        if (actionEqual(R.string.Action_FileCommentsService_getComments, action)) {
            return new CacheInfo(DateUtils.MINUTE_IN_MILLIS, FileCommentEntity.CONTENT_URI);
        }
        return null;
    }

    /**
     * For getComments, the refresh check is scoped to the comment rows of the requested file id.
     * All other actions are checked with no column or value.
     */
    @Override
    public final boolean shouldFetch(Bundle extras, String action) {

        if (actionEqual(R.string.Action_FileCommentsService_getComments, action)) {
            return isRefreshNeeded(
                    action,
                    null,
                    "file_comment__fileId",
                    extras.getString(fileIdExtra));
        }

        return isRefreshNeeded(action, null, null, null);
    }


    /**
     * Clears the whole external-id table, not just the rows for this model, then reads the file at
     * valueData. It parses the file as a JSON array and inserts one row per element, numbered from
     * 0 in array order. For example, ["a","b"] becomes rows (0, url, guid, "a") and (1, url, guid,
     * "b"). Non-string elements are stored through String.valueOf.
     */
    public final void importLmvExternalData (String valueData, AnalyticsSuperProperties arg) {
        //Delete the old data
        getContentResolver().delete(LmvExternalDataEntity.CONTENT_URI, null, null);

        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(valueData, "r");
            byte[] content = new byte[(int) file.getChannel().size()];
            file.readFully(content);
            // new String(bytes) uses the platform default charset, which is UTF-8 on Android.
            String textContent = new String(content);
            Object[] object = com.evrinex.helpers.CommonUtils.readJson(textContent, Object[].class);
            if (object != null && object.length > 0) {
                BaseApiEntitiesList<LmvExternalDataEntity> contentList = new BaseApiEntitiesList<>();
                long index = 0;
                for (Object iter : object) {
                    contentList.add(new LmvExternalDataEntity(index, arg.modelUrl, arg.modelGuid, String.valueOf(iter)));
                    index = index + 1;
                }
                ContentValues[] contentValues = contentList.toContentValues();
                getContentResolver().bulkInsert(LmvExternalDataEntity.CONTENT_URI, contentValues);
            }

        } catch (Throwable e) {
            String error = e.getMessage();

        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {

                }
            }
        }

    }


    /**
     * Fills sdkAppInfo and apiClient from the SdkAppInfo singleton. Every network action in
     * performFetch depends on them being set here.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        Application app = (Application) getApplicationContext();
        sdkAppInfo = SdkAppInfo.getInstance();
        apiClient = sdkAppInfo.networkClient;
    }
}
