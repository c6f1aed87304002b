/*
 * Finishes an upload option once the asynchronous folder lookup returns. It builds an intent for
 * ResultActivity that carries the folder entity when a row was found, or only the folder id
 * otherwise. It then stores that intent on the option and lets the option launch its screen.
 */
package app.newcontent.folder;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.sdk.model.entities.FolderEntity;

import app.upload.ResultActivity;

public final class FolderQueryHandler extends AsyncQueryHandler {
    public final FragmentActivity activity;
    public final String folderId;
    public final NewContentOption option;

    public FolderQueryHandler(NewContentOption option, ContentResolver cr, FragmentActivity activity, String folderId) {
        super(cr);
        this.option = option;
        this.activity = activity;
        this.folderId = folderId;
    }

    @Override // android.content.AsyncQueryHandler
    public final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        FolderEntity folderEntity = null;
        // Only the first row is read; the query selects by _id.
        if (cursor != null && cursor.moveToFirst()) {
            folderEntity = BaseEntity.createFromCursor(FolderEntity.class, cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        Intent intent = new Intent(this.activity, ResultActivity.class);
        if (folderEntity != null) {
            intent.putExtra(NewContentUploadFileActivity.extraFolderEntity, folderEntity);
        } else if (!TextUtils.isEmpty(this.folderId)) {
            intent.putExtra(NewContentUploadFileActivity.extraFolderId, this.folderId);
        }
        // The intent is shared state on the enum constant; launchActivity reads it and sets its
        // component.
        this.option.intent = intent;
        this.option.launchActivity();
    }
}
