/*
 * A plain AsyncQueryHandler for fire-and-forget content-resolver operations; no completion
 * callback is overridden, so results are ignored.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

public final class FileAsyncQueryHandler extends AsyncQueryHandler {
    public FileAsyncQueryHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }

}
