/*
 * Handles the yes button of the delete confirmation dialog by deleting, off the calling thread,
 * the file row whose _id equals the parent listener's entity id.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.DialogInterface;

import com.evrinex.sdk.model.entities.FileEntity;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final FileMenuClickListener parent;

    public DeleteConfirmListener(FileMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileMenuClickListener fileMenuClickListener = parent;
        // Token 0 and a null cookie are enough because FileAsyncQueryHandler overrides no
        // completion method, so the delete result is never read.
        new FileAsyncQueryHandler(fileMenuClickListener.context.getContentResolver())
                .startDelete(0, null, FileEntity.CONTENT_URI,
                        "_id = ? ", new String[]{fileMenuClickListener.entity.id});
    }
}
