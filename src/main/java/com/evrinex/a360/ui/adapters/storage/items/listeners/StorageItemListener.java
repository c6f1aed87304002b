package com.evrinex.a360.ui.adapters.storage.items.listeners;

import com.evrinex.a360.ui.base.fragments.storage.cell.OnFolderClickedListener;
import com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;

/**
 * The host of a storage picker, told of the folder and the hub picked there; it takes the storage
 * fragment's folder clicks and hub changes.
 */
public interface StorageItemListener extends OnFolderClickedListener, NewContentStorageFragment.HubChangerInterface {
    void onFolderSelected(FolderEntity folder);

    void onHubSelected(HubEntity hub);

    @Override
    default void onFolderClicked(FolderEntity folder) {
        onFolderSelected(folder);
    }

    @Override
    default void onHubChanged(HubEntity hub) {
        onHubSelected(hub);
    }
}
