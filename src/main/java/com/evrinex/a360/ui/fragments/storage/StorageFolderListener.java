package com.evrinex.a360.ui.fragments.storage;

import com.evrinex.sdk.model.entities.FolderEntity;

/**
 * The host of a storage picker that opens each folder as a new fragment and shows the select
 * button for the folder shown; it takes the storage fragment's navigation.
 */
public interface StorageFolderListener extends NewContentStorageFragment.StorageNavigatorInterface {
    void openFolderFragment(String fragmentTag, String folderName, FolderEntity parentFolder);

    void setSelectedFolder(int buttonTitleResId, FolderEntity folder);

    void onSelectClick();

    @Override
    default void onStorageNavigation(String folderId, String buttonTitle, int buttonTextResId, FolderEntity folderEntity) {
        openFolderFragment(folderId, buttonTitle, folderEntity);
    }

    @Override
    default void onStorageEntityChanged(int buttonTextResId, FolderEntity folderEntity) {
        setSelectedFolder(buttonTextResId, folderEntity);
    }

    @Override
    default void onSaveHereClicked() {
        onSelectClick();
    }
}
