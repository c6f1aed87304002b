/*
 * Callback for choosing a folder, reporting busy state and the folder that was chosen.
 */
package com.evrinex.a360.ui.activities.main;

import com.evrinex.sdk.model.entities.FolderEntity;

public interface FolderCallback {
    void setBusy(boolean busy);

    void onFolderChosen(final FolderEntity selectedFolder);
}
