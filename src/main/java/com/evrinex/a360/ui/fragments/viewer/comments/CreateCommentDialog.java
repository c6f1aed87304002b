/*
 * Dialog for writing a new viewer comment. Chained factories put the sheet, file, version,
 * optional camera JSON, and object and point lists into one argument bundle. onViewCreated reads
 * these back into fields, and getPostContentIntent builds the service intent from them and the
 * typed message. The cancel, post and result callbacks from the base dialog each post a
 * CommentEvent on CommentsBus.
 */
package com.evrinex.a360.ui.fragments.viewer.comments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrinex.fusion.R;
import com.evrinex.sdk.controller.service.content.comments.FileCommentsService;
import com.evrinex.sdk.model.entities.file_comments.FileCommentObjectInfo;
import com.evrinex.sdk.model.entities.file_comments.FileCommentPointInfo;

import java.util.ArrayList;

import app.events.CommentEvent;
import app.events.CommentsBus;
import app.events.ObjectSelectedEvent;

public class CreateCommentDialog extends BaseCreateCommentDialog {

    /**
     * Bundle keys shared by the factories and onViewCreated; the file and version ids are stored
     * under literal keys instead.
     */
    protected static final String ARGS_SHEET_GUID = "ARGS_SHEET_GUID";
    protected static final String ARGS_CAMERA_JSON = "ARGS_CAMERA_JSON";
    protected static final String ARGS_OBJECT_INFO = "ARGS_OBJECT_INFO";
    protected static final String ARGS_POINT_INFO = "ARGS_POINT_INFO";

    private String mSheetGuid;
    private String mCameraJson;
    private ArrayList<FileCommentObjectInfo> mObjectInfo;
    private ArrayList<FileCommentPointInfo> mPointInfo;

    /**
     * Builds on the four-argument factory, which builds on the three-argument one; each step adds
     * keys to the same bundle.
     */
    public static CreateCommentDialog newInstance(final String fileId,
                                                  final String versionId,
                                                  final String sheetGuid,
                                                  final String cameraJson,
                                                  final ArrayList<FileCommentObjectInfo> objectInfo,
                                                  final ArrayList<FileCommentPointInfo> pointInfo) {
        CreateCommentDialog dialog = newInstance(fileId, versionId, sheetGuid, cameraJson);
        Bundle args = dialog.getArguments();
        // Null lists are stored as null and read back as null.
        args.putSerializable(ARGS_OBJECT_INFO, objectInfo);
        args.putSerializable(ARGS_POINT_INFO, pointInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Intent getPostContentIntent() {
        // The message is read by getMessage when posting, and the other fields come from the
        // arguments read in onViewCreated.
        return FileCommentsService.createAddCommentIntent(getActivity(), mFileId, mVersionId, getMessage(), mSheetGuid, mCameraJson, null, null, mObjectInfo, mPointInfo);
    }

    @Override
    public void onCancel() {
        CommentsBus.instance.post(new ObjectSelectedEvent(CommentEvent.CommentCreationCanceled));
    }

    @Override
    public void onOperationFinished(boolean isSuccess) {
        // The boolean result becomes CommentCreationSuccess or CommentCreationFailure.
        CommentsBus.instance.post(new ObjectSelectedEvent(isSuccess ? CommentEvent.CommentCreationSuccess : CommentEvent.CommentCreationFailure));
    }

    @Override
    public void onPost() {
        CommentsBus.instance.post(new ObjectSelectedEvent(CommentEvent.CommentPosted));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle savedArgs = getArguments();
        if (savedArgs == null) {
            // A dialog created without any newInstance has no arguments and fails here.
            throw new IllegalArgumentException("You must instantiate this fragment using newInstance");
        } else {
            // A missing key leaves its field null: the three-argument factory leaves the camera
            // JSON and both lists null.
            mSheetGuid = savedArgs.containsKey(ARGS_SHEET_GUID) ? savedArgs.getString(ARGS_SHEET_GUID) : null;
            mCameraJson = savedArgs.containsKey(ARGS_CAMERA_JSON) ? savedArgs.getString(ARGS_CAMERA_JSON) : null;
            mObjectInfo = savedArgs.containsKey(ARGS_OBJECT_INFO) ? (ArrayList<FileCommentObjectInfo>) savedArgs.getSerializable(ARGS_OBJECT_INFO) : null;
            mPointInfo = savedArgs.containsKey(ARGS_OBJECT_INFO) ? (ArrayList<FileCommentPointInfo>) savedArgs.getSerializable(ARGS_POINT_INFO) : null;

        }
    }

    public static CreateCommentDialog newInstance(String fileId, String versionId, String sheetGuid, String cameraJson) {
        CreateCommentDialog createCommentDialog = newInstance(fileId, versionId, sheetGuid);
        Bundle bundle = createCommentDialog.getArguments();

        // Stored with putSerializable but read back with getString, which works because the value
        // is a String.
        bundle.putSerializable(ARGS_CAMERA_JSON, cameraJson);
        createCommentDialog.setArguments(bundle);

        return createCommentDialog;
    }

    public static CreateCommentDialog newInstance(String fileId, String versionId, String sheetGuid) {
        // The root factory: it creates the bundle that the other factories then add to.
        CreateCommentDialog createCommentDialog = new CreateCommentDialog();
        Bundle bundle = new Bundle();

        bundle.putSerializable(ARGS_SHEET_GUID, sheetGuid);
        bundle.putSerializable("ARGS_FILE_ID", fileId);
        bundle.putSerializable("ARGS_VERSION_ID", versionId);
        createCommentDialog.setArguments(bundle);

        return createCommentDialog;
    }

    @Override
    public int getContentHintResId() {
        return R.string.viewer_comment_leave_a_comment;
    }

    @Override
    public int getPostButtonTextResId() {
        return R.string.post;
    }

    @Override
    public int getDialogTitleResId() {
        return R.string.viewer_comment_new_comment_title;
    }
}
