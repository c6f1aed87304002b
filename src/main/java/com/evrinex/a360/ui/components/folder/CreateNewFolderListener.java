package com.evrinex.a360.ui.components.folder;

import app.newcontent.folder.CreateFolderListener;

/**
 * The host of the create-folder dialog, which removes the dialog once it has closed.
 */
public interface CreateNewFolderListener extends CreateFolderListener {
    void dismissCreateFolderFragment();

    @Override
    default void onDialogClosed() {
        dismissCreateFolderFragment();
    }
}
