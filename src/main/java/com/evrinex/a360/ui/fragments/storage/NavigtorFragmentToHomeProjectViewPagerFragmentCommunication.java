/*
 * Lets a navigator fragment read the folder entity held by its home project view pager fragment.
 */
package com.evrinex.a360.ui.fragments.storage;

import com.evrinex.sdk.model.entities.FolderEntity;

public interface NavigtorFragmentToHomeProjectViewPagerFragmentCommunication {
    FolderEntity getFolderEntity();
}
