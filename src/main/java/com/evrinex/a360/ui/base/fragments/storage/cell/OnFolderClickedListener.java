/*
 * Callback that receives the FolderEntity of a clicked folder cell.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import com.evrinex.sdk.model.entities.FolderEntity;

public interface OnFolderClickedListener {
    void onFolderClicked(FolderEntity folder);
}
