/*
 * When an asynchronous content query completes, its rows are mapped to LmvExternalDataEntity
 * objects and checked against the caller's hidden and isolated part id lists. For each match, the
 * entity's externalId goes into one new external-type FileCommentObjectInfo. That object is
 * appended to the commentObjects list, which the constructor keeps by reference. The cursor is
 * then closed and the activity's markup fragment is opened with the extras and that same list. The
 * fragment opens even when the cursor is null or empty.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.sdk.model.entities.LmvExternalDataEntity;
import com.evrinex.sdk.model.entities.file_comments.FileCommentObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class CommentObjectInfoQueryHandler extends AsyncQueryHandler
{
    /**
     * Caller-owned list that is appended to in place and then handed on to openMarkupFragment, so
     * the caller sees the added entry.
     */
    public final ArrayList commentObjects;
    public final HashMap extras;
    /**
     * Matched against each row's id, not its externalId; the externalId is what gets recorded.
     */
    public final ArrayList hiddenIds;
    public final ArrayList isolatedIds;
    public final ViewerActivity viewerActivity;

    public CommentObjectInfoQueryHandler(ViewerActivity viewerActivity, ContentResolver crResolver, ArrayList hiddenIds, ArrayList isolatedIds, ArrayList commentObjects, HashMap extras)
    {
        super(crResolver);
        this.viewerActivity = viewerActivity;
        this.hiddenIds = hiddenIds;
        this.isolatedIds = isolatedIds;
        this.commentObjects = commentObjects;
        this.extras = extras;
    }

    // Collects the external ids of the hidden and isolated parts, then opens the markup fragment.
    @Override
    public final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        LmvExternalDataEntity lmvObj;
        super.onQueryComplete(token, cookie, cursor);
        ArrayList commentObjects = this.commentObjects;
        // moveToFirst returns false for an empty cursor, so no FileCommentObjectInfo is added and
        // the list passes through unchanged.
        if (cursor != null && cursor.moveToFirst()) {
            ArrayList lmvObjects = BaseApiEntitiesList.fillFromCursor(LmvExternalDataEntity.class, cursor);
            FileCommentObjectInfo objInfo = new FileCommentObjectInfo(FileCommentObjectInfo.CommentObjectTypeEnum.ID_TYPE_EXTERNAL.code, 0);
            objInfo.hidden = new ArrayList<>();
            objInfo.isolated = new ArrayList<>();
            Iterator iterator = lmvObjects.iterator();
            while (iterator.hasNext()) {
                lmvObj = (LmvExternalDataEntity) iterator.next();
                // Null rows are skipped rather than aborting the loop.
                if (lmvObj != null) {
                    if (this.hiddenIds.contains(lmvObj.id)) {
                        objInfo.hidden.add(lmvObj.externalId);
                    }
                    // Not an else branch, so a part present in both id lists is recorded as both
                    // hidden and isolated.
                    if (this.isolatedIds.contains(lmvObj.id)) {
                        objInfo.isolated.add(lmvObj.externalId);
                    }
                }
            }
            commentObjects.add(objInfo);
        }
        // Closed on both the filled and empty paths before control leaves for the fragment, so the
        // cursor is not held open.
        if (cursor != null) {
            cursor.close();
        }
        ViewerActivity viewerActivity = this.viewerActivity;
        // Runs on every completion, so a failed or empty query still opens the markup fragment,
        // just without the external id entry.
        viewerActivity.openMarkupFragment(this.extras, this.commentObjects);
    }
}
