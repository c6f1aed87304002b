/*
 * When an asynchronous content query completes, its rows are matched against three part
 * selections: the part picked in the pin event, the hidden ids and the isolated ids. Each match
 * adds the row's externalId to one new external-type FileCommentObjectInfo, which is appended to
 * the caller's commentObjects list. After closing the cursor, the handler stores comment analytics
 * parameters for pageIndex on the activity. It then shows CreateCommentDialog built from the
 * current sheet, the file version, the pin event's camera JSON, the list and pinIds. The
 * activity's currentSheet and fileHolder.file are dereferenced unconditionally at that point, so
 * both must be set by the time the query finishes.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.evrinex.a360.ui.fragments.viewer.comments.CreateCommentDialog;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.sdk.model.entities.LmvExternalDataEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentObjectInfo;

import java.util.ArrayList;
import java.util.Iterator;

public final class CreateCommentQueryHandler extends AsyncQueryHandler
{
    public final ArrayList commentObjects;
    public final int pageIndex;
    public final ArrayList pinIds;
    /**
     * Supplies the picked part id compared against each row and the camera JSON passed to the
     * dialog.
     */
    public final LmvViewerBus.PinEvent.FromViewer pinEvent;
    public final ViewerActivity viewerActivity;
    public final ArrayList hiddenIds;
    public final ArrayList isolatedIds;

    public CreateCommentQueryHandler(ViewerActivity viewerActivity, ContentResolver crResolver, LmvViewerBus.PinEvent.FromViewer pinActions, ArrayList hiddenIds, ArrayList isolatedIds, ArrayList commentObjects, int pageIndex, ArrayList pinIds)
    {
        super(crResolver);
        this.viewerActivity = viewerActivity;
        pinEvent = pinActions;
        this.hiddenIds = hiddenIds;
        this.isolatedIds = isolatedIds;
        this.commentObjects = commentObjects;
        this.pageIndex = pageIndex;
        this.pinIds = pinIds;
    }

    // Collects the external ids of the picked, hidden and isolated parts, then opens the comment dialog.
    @Override
    public final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        LmvExternalDataEntity lmvObj;
        super.onQueryComplete(token, cookie, cursor);
        ArrayList commentObjects = this.commentObjects;
        LmvViewerBus.PinEvent.FromViewer pinEvent = this.pinEvent;
        // With a null or empty cursor no object info is added, yet the dialog below is still shown
        // with the list as it was.
        if (cursor != null && cursor.moveToFirst()) {
            ArrayList lmvObjects = BaseApiEntitiesList.fillFromCursor(LmvExternalDataEntity.class, cursor);
            FileCommentObjectInfo objInfo = new FileCommentObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum.ID_TYPE_EXTERNAL.code, 0);
            objInfo.hidden = new ArrayList<>();
            objInfo.isolated = new ArrayList<>();
            Iterator iterator = lmvObjects.iterator();
            while (iterator.hasNext()) {
                lmvObj = (LmvExternalDataEntity) iterator.next();
                if (lmvObj != null) {
                    // Primitive-style equality on the picked part id; every row with that id
                    // contributes its externalId to the object's id list.
                    if (pinEvent.getPartId() == lmvObj.id) {
                        objInfo.id.add(lmvObj.externalId);
                    }
                    // Checked independently of the picked-part test, so one row can feed the id,
                    // hidden and isolated lists at once.
                    if (this.hiddenIds.contains(lmvObj.id)) {
                        objInfo.hidden.add(lmvObj.externalId);
                    }
                    if (this.isolatedIds.contains(lmvObj.id)) {
                        objInfo.isolated.add(lmvObj.externalId);
                    }
                }
            }
            commentObjects.add(objInfo);
        }
        if (cursor != null) {
            cursor.close();
        }
        ViewerActivity viewerActivity = this.viewerActivity;
        // Stored on the activity before the dialog is created, so the parameters are already set
        // while the dialog is showing.
        viewerActivity.commentAnalyticsParams = viewerActivity.getCommentAnalyticsParams(this.pageIndex);
        SheetEntity currentSheet = viewerActivity.currentSheet;
        // The dialog is added under a fixed tag through the activity's support fragment manager.
        CreateCommentDialog.newInstance(currentSheet.fileId, viewerActivity.fileHolder.file.version_id, currentSheet.sheetGuid, pinEvent.cameraJson, this.commentObjects, this.pinIds).show(viewerActivity.getSupportFragmentManager(), "TAG_CREATE_COMMENT_DIALOG_FRAGMENT");
    }
}
