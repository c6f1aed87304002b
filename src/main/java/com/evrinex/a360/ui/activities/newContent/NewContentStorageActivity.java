/*
 * Folder browser for choosing an upload destination within a hub. onCreate shows a root folder
 * fragment, and openFolderFragment pushes child folders onto the back stack so Back returns to the
 * parent. Fragments report the current folder and select-button title through setSelectedFolder;
 * the button or onSelectClick then runs a permission check and calls onFolderSelected, which here
 * returns the folder as the result and finishes, and subclasses override it. While resumed, a bus
 * listener opens a create-folder dialog on request, and dismissCreateFolderFragment removes it.
 */
package com.evrinex.a360.ui.activities.newContent;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrinex.a360.ui.adapters.storage.items.listeners.StorageItemListener;
import com.evrinex.a360.ui.components.folder.CreateNewFolderListener;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.ui.fragments.home.HomeBus.Event.CreateNewFolderEvent;
import com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment;
import com.evrinex.a360.ui.fragments.storage.StorageFolderListener;
import com.evrinex.a360.ui.fragments.storage.StorageSelectionListener;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import app.newcontent.folder.CreateFolderFragment;
import com.squareup.otto.Subscribe;

public class NewContentStorageActivity extends NewContentFragmentActivity implements StorageItemListener,
        CreateNewFolderListener, StorageFolderListener, StorageSelectionListener {
    /**
     * Built in onCreate and registered with HomeBus only between onResume and onPause.
     */
    protected Object busListener;
    /**
     * Last folder reported by setSelectedFolder; null until then.
     */
    private FolderEntity currentFolder;

    /**
     * Set once in onCreate to the default hub; onHubSelected here leaves it unchanged.
     */
    private HubEntity hub = null;

    /**
     * Subclasses override these two to enable selection and retitle the root.
     */
    protected boolean allowsSelection() {
        return false;
    }

    protected int getRootFolderTitleResId() {
        return R.string.new_conent_posting_to;
    }

    @Override
    public final int getMenuActions() {
        return 0;
    }

    @Override
    public final int getActivityLayout() {
        return R.layout.activity_new_content_storage;
    }

    @Override
    public final void openFolderFragment(String fragmentTag, String folderName, FolderEntity parentFolder) {
        // parentFolder must not be null, since its externalSite is read.
        NewContentStorageFragment folderInfoFragment =
                NewContentStorageFragment.newInstance(fragmentTag, folderName,
                        R.string.create_content_storage_select_this_folder, hub, allowsSelection(), parentFolder,
                        parentFolder.externalSite);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                android.R.anim.slide_in_left, R.anim.slide_out_to_right);
        // On the back stack so Back pops to the parent folder with the reverse slide animations.
        transaction.addToBackStack(null);

        transaction.replace(R.id.new_content_main_fragment_container, folderInfoFragment, null).commit();
    }

    @Override
    public void onFolderSelected(FolderEntity folder) {
        Intent i = new Intent();
        i.putExtra("INTENT_EXTRA_FOLDER_ENTITY", folder);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onHubSelected(HubEntity hub) {

    }

    @Override
    public final void setSelectedFolder(int buttonTitleResId, FolderEntity folder) {
        TextView selectBtn = (TextView) findViewById(R.id.fragment_new_content_storage_select);

        // A title of 0 hides the button; the button is enabled only when a folder is given, and
        // currentFolder is overwritten even with null.
        if (0 == buttonTitleResId) {
            selectBtn.setVisibility(View.GONE);
        } else {
            selectBtn.setText(buttonTitleResId);
            selectBtn.setVisibility(View.VISIBLE);
        }
        selectBtn.setEnabled(folder != null);

        currentFolder = folder;

    }

    @Override
    public final void onSelectClick() {
        uploadToCurrentFolder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the create-folder dialog when a create-folder event is posted on the bus
        busListener = new Object() {
            @Subscribe
            public void onCreateNewFolder(CreateNewFolderEvent event) {
                // Only the CreateNewFolder action is handled; the tag check keeps a repeated event
                // from stacking a second dialog.
                switch (event.action) {
                    case CreateNewFolder: {
                        if (getSupportFragmentManager().findFragmentByTag("CREATE_NEW_FOLDER_FRAGMENT_TAG") == null) {
                            CreateFolderFragment createNewFolderDialog =
                                    CreateFolderFragment.newInstance(event.hubId, event.folderId,
                                            R.string.analytics_value_source_upload_dialog, event.entitySource);
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            // Added to the back stack so dismissCreateFolderFragment can remove it
                            // with popBackStack.
                            ft.addToBackStack(null);
                            ft.add(createNewFolderDialog, "CREATE_NEW_FOLDER_FRAGMENT_TAG").commit();
                        }
                    }
                    break;
                }
            }
        };

        // Set before the root fragment below, which is built with this hub.
        hub = mSdk.getDefaultHub();

        findViewById(R.id.fragment_new_content_storage_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadToCurrentFolder();
            }
        });
        // Root folder id, a title from the overridable resource, a button title of 0 and no parent
        // folder.
        final NewContentStorageFragment rootFragment =
                NewContentStorageFragment.newInstance(FolderEntity.ROOT_STORAGE_ID_STRING, getString(getRootFolderTitleResId()), 0, hub,
                        allowsSelection(), null, null);
        showRootFragment(rootFragment);
    }

    @Override
    public void onPause() {
        // Events posted while paused are not received; registration resumes in onResume.
        if (busListener != null) {
            HomeBus.getInstance().unregister(busListener);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (busListener != null) {
            HomeBus.getInstance().register(busListener);
        }
    }

    @Override
    public final void dismissCreateFolderFragment() {
        FragmentManager fragManager = getSupportFragmentManager();
        // Pops only while the create-folder dialog is present, so folder entries are not popped
        // otherwise.
        if (fragManager != null && fragManager.findFragmentByTag("CREATE_NEW_FOLDER_FRAGMENT_TAG") != null) {
            fragManager.popBackStack();
        }
    }

    // A folder without upload permission only shows a toast
    final void uploadToCurrentFolder() {
        // The check reads the folder's actions JSON; a null currentFolder skips the check and is
        // passed on as null.
        if (currentFolder == null || new NovaActions(currentFolder.actionsJson)
                .isActionAvailable(NovaActions.NovaActionsEnum.uploadFile)) {
            onFolderSelected(currentFolder);
        } else {
            Toast.makeText(this, R.string.create_content_upload_file_no_permissions, Toast.LENGTH_LONG).show();
        }
    }
}
