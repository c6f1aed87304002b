/*
 * On click, queries the file row with this entity's _id off the calling thread.
 * RetryUploadQueryHandler then reads the row and restarts the upload.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.Context;
import android.view.View;

import com.evrinex.sdk.model.entities.FileEntity;

public final class RetryUploadClickListener implements View.OnClickListener {

    public final Context context;
    public final FileEntity entity;

    public RetryUploadClickListener(Context context, FileEntity entity) {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v) {
        // All columns and the default sort order are requested; the handler uses only the first
        // row.
        new RetryUploadQueryHandler(this, context.getContentResolver())
                .startQuery(0, null, FileEntity.CONTENT_URI, null, "_id =? ", new String[]{entity.id}, null);
    }
}
