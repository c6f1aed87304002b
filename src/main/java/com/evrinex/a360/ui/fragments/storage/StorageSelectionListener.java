package com.evrinex.a360.ui.fragments.storage;

/**
 * The host of a storage picker, told when the folder shown is chosen.
 */
public interface StorageSelectionListener {
    void onSelectClick();
}
