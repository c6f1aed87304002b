/*
 * Callback that receives the FileEntity of a clicked file cell.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import com.evrinex.sdk.model.entities.FileEntity;

public interface OnFileClickedListener {
    void onFileClicked(FileEntity file);
}
