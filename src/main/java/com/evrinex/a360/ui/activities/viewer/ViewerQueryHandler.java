/*
 * Receives the results of asynchronous sheet queries and, by each query's token, picks a sheet to
 * open in the ViewerActivity reached through activityHolder. Tokens 1 and 5 return candidate
 * sheets; the default one is chosen and loaded only if its translation has finished. Token 3
 * returns one sheet, which is stamped as last accessed and selected. An empty result for token 1
 * starts a wider query with token 5, and an empty result for token 5 ends the chain; any other
 * token just has its cursor closed.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;

import java.util.ArrayList;

public final class ViewerQueryHandler extends AsyncQueryHandler {

    /**
     * Must point at a live holder before any query with token 1, 3 or 5 completes, because its
     * activity is read without a null check.
     */
    public ViewerActivityHolder activityHolder;

    public ViewerQueryHandler(ContentResolver cr) {
        super(cr);
    }

    @Override
    public final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        boolean requeryRequired = false;

        switch (token) {
            case 1:
            case 3:
            case 5:
                requeryRequired = true;
                break;
        }

        if (!requeryRequired) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }

        final ViewerActivity activity = activityHolder.viewerActivity;

        // A null or empty cursor takes the else branch, so only token 1, which has a fallback,
        // reacts to finding nothing.
        boolean moved = cursor != null && cursor.moveToFirst();
        if (moved) {
            switch (token) {
                case 1:
                case 5:
                    ArrayList<SheetEntity> sheetsList =
                            (ArrayList<SheetEntity>) BaseApiEntitiesList.fillFromCursor(SheetEntity.class, cursor);
                    if (sheetsList != null && sheetsList.size() > 0) {
                        SheetEntity sheetEntity = new FileEntity.SheetsList(sheetsList).getDefaultSheet();
                        // An unfinished default sheet is ignored without a message; a finished one
                        // is loaded only when it has something to render, a file URL for an LMV
                        // sheet or a local URI for a Firefly sheet, otherwise an unknown error is
                        // shown.
                        if (sheetEntity.isTranslationFinished()) {
                            if ((sheetEntity.isLmv() && !TextUtils.isEmpty(sheetEntity.getFileUrl()))
                                || (sheetEntity.isFirefly() && !TextUtils.isEmpty(sheetEntity.localUri))) {

                                activity.currentSheet = sheetEntity;
                                activity.updateDockedBar();
                                activity.reloadSheet();
                            } else {
                                activity.showErrorMessage(R.string.error_unknown);
                            }
                        }
                    }
                    break;
                case 3:
                    SheetEntity defaultSheetEntity = (SheetEntity) BaseEntity.createFromCursor(SheetEntity.class, cursor);
                    if (defaultSheetEntity != null) {
                        defaultSheetEntity.setLastAccesseToNow(activity.getContentResolver());

                        activity.removeCommentsController();
                        activity.onSheetSelected(defaultSheetEntity);
                        if (activity.sheetsFragment != null) {
                            activity.sheetsFragment.setOpenedSheetId(defaultSheetEntity.id);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (token) {
                case 1:
                    // nothing found, fall back to any finished sheet of the file
                    Uri sheetUri = activity.withHubParam(SheetEntity.CONTENT_URI);
                    // Requeries every sheet of the file whose translation status is Finished, most
                    // recently accessed first, then default-flagged ones, then lowest numeric _id,
                    // where the CAST puts _id 10 after 9 instead of after 1; the result comes back
                    // with token 5.
                    activity.sheetQueryHandler.startQuery(
                            5,
                            null, sheetUri, ViewerActivity.getSheetColumns(),
                            "file_id =? AND translation_status =? ",
                            new String[] { activity.fileHolder.file.id,
                                    String.valueOf(FileEntity.TranslationStatus.Finished.code) },
                            "last_accessed DESC, use_as_default DESC,  CAST (_id AS INTEGER) ASC");
                    break;
                default:
                    break;
            }
        }

        // Reached by tokens 1, 3 and 5 after either branch, so each handled cursor is closed here
        // once.
        if (cursor != null) {
            cursor.close();
        }
    }
}
