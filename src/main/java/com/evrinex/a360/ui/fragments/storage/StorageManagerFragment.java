package com.evrinex.a360.ui.fragments.storage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.ui.fragments.recents.RecentsFragment;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.fragments.BaseFragment;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import java.io.Serializable;

/**
 * Hosts one storage fragment in storage_fragment_container and swaps in NavigatorFragment as
 * folders are opened. Creation parameters are kept in the arguments so they survive recreation.
 */
public class StorageManagerFragment extends BaseFragment implements NavigatorFragment.StorageNavigatorInterface {

    private static final String FRAGMENT_TYPE_CODE = "FRAGMENT_TYPE_CODE";
    private static final String ROOT_ID = "ROOT_ID";
    private static final String ROOT_FOLDER_ID = "ROOT_FOLDER_ID";
    private static final String FOLDER_EXTERNAL_SITE = "FOLDER_EXTERNAL_SITE";
    private static final String ACTION_BAR_TITLE = "ACTION_BAR_TITLE";
    private static final String STORAGE_SOURCE_TYPE = "STORAGE_SOURCE_TYPE";

    /**
     * Main fragment factory
     *
     * @param fragmentStorageType Type of storage fragment to create
     * @param rootId root id of the root folder of the navigation
     * @param rootFolderId root folder id of the navigation
     * @param actionBarTitle currently displayed action bar title
     * @param sourceType source type of the root folder
     * @param rootFolderExternalSite root external site of the root folder of the navigation
     * @return instance of storage fragment, null when the code is not specified
     */
    public static Fragment fragmentFactory(int fragmentStorageType, String rootId, String rootFolderId, String actionBarTitle, StorageEntity.EntitySource sourceType, String rootFolderExternalSite){

        // Codes come from StorageFragmentType.getCode(); any other value, including 1, which no
        // type uses, yields null.
        if (fragmentStorageType == StorageFragmentType.NavigatorFragment.getCode()) {
            return NavigatorFragment.newInstance(rootId, rootFolderId, actionBarTitle, sourceType, rootFolderExternalSite);
        }else if (fragmentStorageType == StorageFragmentType.OfflineNavigatorFragment.getCode()) {
            return OfflineFragment.newInstance();
        }else if (fragmentStorageType == StorageFragmentType.RecentNavigatorFragment.getCode()) {
            return RecentsFragment.newInstance();
        }else if (fragmentStorageType == StorageFragmentType.UploadedFilesNavigatorFragment.getCode()) {
            return UploadedFilesFragment.newInstance();
        }else if (fragmentStorageType == StorageFragmentType.ViewPagerStorageFragment.getCode()) {
            // This type uses only rootId and actionBarTitle; the other parameters are ignored.
            return HomeStorageFragment.newInstance(rootId, actionBarTitle, true);
        }
        else {
            return null;
        }

    }
    /**
     *
     * @param fragmentStorageType Type of storage fragment to create
     * @param folderEntity FolderEntity of the root folder of the navigation
     * @return instance of StorageManagerFragment used for navigation
     */
    public static StorageManagerFragment newInstance(StorageFragmentType fragmentStorageType, FolderEntity folderEntity) {
        // folderEntity must be non-null. Its name becomes the action bar title and its id becomes
        // the root id.
        return newInstance(fragmentStorageType,folderEntity.id, folderEntity.rootFolderId, folderEntity.externalSite, folderEntity.name, folderEntity.entitySource);
    }


    /**
     *
     * @param fragmentStorageType Type of storage fragment to create
     * @param rootId root id of the root folder of the navigation
     * @param rootFolderId root folder id of the navigation
     * @param rootFolderExternalSite external site of the root folder
     * @param actionBarTitle currently displayed action bar title
     * @return instance of StorageManagerFragment used for navigation
     */
    public static StorageManagerFragment newInstance(StorageFragmentType fragmentStorageType, String rootId, String rootFolderId, String rootFolderExternalSite, String actionBarTitle, StorageEntity.EntitySource sourceType) {
        // Only the type is required; the other parameters may be null and are stored as given.
        if (fragmentStorageType == null) {
           throw new IllegalArgumentException("You must specify the type of storage fragment to be shown. StorageFragmentType can not be null");
        }

        StorageManagerFragment fragment = new StorageManagerFragment();

        Bundle args = new Bundle();
        // Stored as its int code so fragmentFactory can map it back in onCreateView.
        args.putInt(FRAGMENT_TYPE_CODE, fragmentStorageType.getCode());
        args.putString(ROOT_ID, rootId);
        args.putString(ROOT_FOLDER_ID, rootFolderId);
        args.putString(FOLDER_EXTERNAL_SITE, rootFolderExternalSite);
        args.putString(ACTION_BAR_TITLE, actionBarTitle);
        args.putSerializable(STORAGE_SOURCE_TYPE, sourceType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Codes are stored in fragment arguments and matched in fragmentFactory, so each must stay
     * unique and have a branch there.
     */
    public static enum StorageFragmentType{
        NavigatorFragment(0),
        OfflineNavigatorFragment(2),
        RecentNavigatorFragment(3),
        UploadedFilesNavigatorFragment(4),
        ViewPagerStorageFragment(5);

        private final int mCode;


        private StorageFragmentType(int code){
            mCode=code;
        }

        public int getCode() {
            return mCode;
        }
    }


    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_storage_manager;
    }

    @Override
    public int getOptionsMenuResource() {
        return R.menu.menu_fragment_navigation_storage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Defaults to grid when the activity or application context is unavailable.
        boolean isGrid=true;
        // getting list/grid layout status
        if(getActivity()!=null && getActivity().getApplicationContext()!=null) {
            isGrid=((A360Application)getActivity().getApplicationContext()).isGridViewStyle();
        }

        if (menu != null) {
            // menu items may not be found
            MenuItem item = menu.findItem(R.id.menu_action_switch_style_to_grid);
            if (item!=null) {
                // Only the switch to the style not in use is shown: in grid mode the list option
                // is visible and the grid option is hidden.
                item.setVisible(!isGrid);
            }
            MenuItem itemList = menu.findItem(R.id.menu_action_switch_style_to_list);
            if (itemList!=null) {
                itemList.setVisible(isGrid);
            }
        }

        if (menu != null) {
            MenuItem searchItem = menu.findItem(R.id.menu_action_search_button);

            SdkAppInfo sdkAppInfo = SdkAppInfo.getInstance();
            // With no default hub, search is hidden and the source-type check is skipped.
            if (sdkAppInfo.getDefaultHub() == null) {
                // hide search when there is no default hub
                if (searchItem != null) {
                    searchItem.setVisible(false);
                }
                return;
            }

            // menu items may not be found
            if (searchItem != null) {
                // search is not available for Buzzsaw
                Serializable sourceType = getArguments().getSerializable(STORAGE_SOURCE_TYPE);
                // A missing or non-enum source type leaves search visible; only one source type
                // hides it.
                if (sourceType != null && sourceType instanceof StorageEntity.EntitySource) {
                    if (sourceType == StorageEntity.EntitySource.Buzzsaw) {
                        searchItem.setVisible(false);
                    } else {
                        searchItem.setVisible(true);
                    }
                } else {
                    searchItem.setVisible(true);
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // On recreation the child fragment manager restores the previous child, including any
        // folder navigated into, so a replace here would discard it.
        if(savedInstanceState == null) {
            int type = getArguments().getInt(FRAGMENT_TYPE_CODE);
            String rootId = getArguments().getString(ROOT_ID);
            String actionBarTitle = getArguments().getString(ACTION_BAR_TITLE);
            String rootFolderId = getArguments().getString(ROOT_FOLDER_ID);
            String rootFolderExternalSite = getArguments().getString(FOLDER_EXTERNAL_SITE);
            StorageEntity.EntitySource sourceType = (StorageEntity.EntitySource)getArguments().getSerializable(STORAGE_SOURCE_TYPE);
            Fragment initialFragment = fragmentFactory(type,
                    rootId,
                    rootFolderId,
                    actionBarTitle,
                    sourceType,
                    rootFolderExternalSite);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction
                    .replace(R.id.storage_fragment_container, initialFragment)
                    .commit();
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getActivity() == null) return super.onOptionsItemSelected(item);
        A360Application appInstance = (A360Application)getActivity().getApplicationContext();

        switch (item.getItemId()) {
            case R.id.menu_action_switch_style_to_grid:
                // The style change is posted through HomeBus rather than applied here, and the
                // item is consumed.
                HomeBus.postChangeToGridView(appInstance);
                return true;
            case R.id.menu_action_switch_style_to_list:
                HomeBus.postChangeToListView(appInstance);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStorageNavigation(String rootId, String rootFolderId, String actionBarTitle, boolean addToBackStack, StorageEntity.EntitySource sourceType, String rootFolderExternalSite) {

        // If fragment was detached, return immediately to prevent crash
        if (getActivity() == null) {
            return;
        }

        // Always a NavigatorFragment, whatever type this manager was created with.
        Fragment fragment = fragmentFactory(StorageFragmentType.NavigatorFragment.getCode(),
                rootId,
                rootFolderId,
                actionBarTitle,
                sourceType,
                rootFolderExternalSite);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.storage_fragment_container, fragment);

        if(addToBackStack) {
            // With the back stack, Back returns to the previous folder; without it, the current
            // folder is replaced for good.
            transaction.addToBackStack(null);
        }

        // Allows navigation even after state has been saved; the transaction can then be lost if
        // the fragment is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Pops one folder level of this manager's own navigation; false when there is none left.
     */
    public boolean popBackStack() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    public Fragment getFragment() {
        // Returns the current child, or null if none has been added.
        return getChildFragmentManager().findFragmentById(R.id.storage_fragment_container);
    }
}
