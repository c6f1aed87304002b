package com.evrinex.a360.ui.fragments.storage;

import android.content.AsyncQueryHandler;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evrinex.a360.ui.activities.main.FolderCallback;
import com.evrinex.a360.ui.base.ActionItem;
import com.evrinex.a360.ui.base.fragments.storage.StorageFragment;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.ui.fragments.home.HomeContainerFragment;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.SampleDesignEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsDispatcher;

import app.fileopen.Analytics;

import util.AppUtils;

import com.evrinex.a360.utils.AnalyticsHelper;

import com.squareup.otto.Subscribe;

import androidx.collection.ArrayMap;

public class NavigatorFragment extends StorageFragment {
    protected static final String ARG_PARENT_ID = "com.evrinex.a360.ui.base.fragments.storage.NavigatorFragment.ARG_PARENT_ID";
    protected static final String ARG_ROOT_FOLDER_ID = "com.evrinex.a360.ui.base.fragments.storage.NavigatorFragment.ARG_ROOT_FOLDER_ID";
    protected static final String ARGS_NAME = "com.evrinex.a360.ui.base.fragments.storage.NavigatorFragment.ARGS_NAME";
    protected static final String ARGS_SOURCE_TYPE = "com.evrinex.a360.ui.base.fragments.storage.NavigatorFragment.ARGS_SOURCE_TYPE";
    protected static final String ARGS_EXTERNAL_SITE = "com.evrinex.a360.ui.base.fragments.storage.NavigatorFragment.ARGS_EXTERNAL_SITE";
    protected static final String ARGS_FORCE_REFRESH_AFTER_FOLDER_CREATION = "com.evrinex.a360.ui.base.fragments.storage.NavigatorFragment.ARGS_FORCE_REFRESH_AFTER_FOLDER_CREATION";
    private static final String NITROGEN_FOLDER_ID_PREFIX = "ni_";
    protected String mCurrParentId;
    private String mName;

    private static final int SAMPLE_DESIGN_TOKEN = 1;
    private static final String SAVED_INSTANCE_STATE_SAMPLE_DESIGN_LOADED = "SAVED_INSTANCE_STATE_SAMPLE_DESIGN_LOADED";
    private static final String SAVED_INSTANCE_STATE_IS_MORE_DATA = "SAVED_INSTANCE_STATE_IS_MORE_DATA";
    private static final String SAVED_INSTANCE_STATE_SAMPLE_DESIGN_VISIBILITY = "SAVED_INSTANCE_STATE_SAMPLE_DESIGN_VISIBILITY";
    private static final String SAVED_INSTANCE_STATE_A360_DRIVE_VISIBILITY = "SAVED_INSTANCE_STATE_A360_DRIVE_VISIBILITY";
    private static final String SAVED_INSTANCE_CURRENT_PARENT_ID = "SAVED_INSTANCE_CURRENT_PARENT_ID";
    private static final String SAVED_INSTANCE_CTA_SHOWN = "SAVED_INSTANCE_CTA_SHOWN";
    private boolean mPagingIsMoreData = true;

    private boolean mReportedCTAShown;
    private boolean mSampleDesignsLoaded = false;
    private boolean mHideSampleDesignsPref;
    public boolean shouldRefreshDataAfterNewFolderCreation;
    private boolean mShowA360DrivePref;

    /**
     * The source which data
     * is this fragment about to get.
     */
    private StorageEntity.EntitySource mSourceType;
    private String mExternalSite;
    private WeakReference<FolderEntity> rootProjectEntity;

    private void fetchFolderEntityFromHomeContainerFragment() {
        NavigatorFragmentToHomeContainerFragmentCommunication homeContainerFragment = null;

        // The first HomeContainerFragment found is used. If there is none, or it has no project
        // home fragment, rootProjectEntity stays null.
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeContainerFragment) {
                homeContainerFragment = (NavigatorFragmentToHomeContainerFragmentCommunication) fragment;
                break;
            }
        }

        if (homeContainerFragment != null) {
            if (homeContainerFragment.getProjectHomeFragment() != null) {
                NavigtorFragmentToHomeProjectViewPagerFragmentCommunication projectHomeFragment =
                        homeContainerFragment.getProjectHomeFragment();
                // The weak reference keeps this fragment from holding the project entity alive.
                rootProjectEntity = new WeakReference<>(projectHomeFragment.getFolderEntity());
            }
        }
    }

    public static StorageEntity.EntitySource sourceTypeOf(NavigatorFragment navigatorFragment) {
        return navigatorFragment.mSourceType;
    }

    public interface StorageNavigatorInterface {
        void onStorageNavigation(String parentId, String rootFolderId, String name, boolean back,
                                 StorageEntity.EntitySource sourceType, String externalSite);
    }


    /**
     * Add sample designs to database
     */
    private void insertSampleDesignsToDB(final List<SampleDesignEntity> sampleDesigns) {
        if (sampleDesigns == null) return;
        // delete only sample designs
        String where = "parent =?";
        // "-678" is the same parent value that getFragmentSelectionArgs and getDataOrderByQuery
        // use for sample-design rows.
        String[] params = {"-678"};
        // The old sample-design rows are deleted first, and the inserts only start in
        // onDeleteComplete. This order keeps the delete from removing the rows just inserted.
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
            @Override
            public void onDeleteComplete(int token, Object cookie, int result) {
                super.onDeleteComplete(token, cookie, result);

                // The delete can finish after the fragment is detached. The inserts are then
                // dropped rather than run without a content resolver.
                if (getActivity() == null || getActivity().getContentResolver() == null) return;

                for (SampleDesignEntity sampleDesign : sampleDesigns) {

                    if (sampleDesign != null) {
                        // add thumbnail path: the first file named "thumbnail" in the sample design folder
                        String thumbnailPath = null;
                        String filename = sampleDesign.getFilename();
                        if (!TextUtils.isEmpty(filename)) {
                            File folder = new File(AppUtils.getSampleDesignsPath(getActivity()) + "/" + filename);
                            if (folder.exists() && folder.isDirectory()) {
                                // Only a regular file named exactly "thumbnail" counts, with no
                                // extension matching. The first match wins.
                                for (File file : folder.listFiles()) {
                                    if (!file.isDirectory() && file.getName().equals("thumbnail")) {
                                        thumbnailPath = file.getAbsolutePath();
                                        break;
                                    }
                                }
                            }
                        }
                        // If no thumbnail file is found, the entity keeps its existing thumbnail
                        // value.
                        if (!TextUtils.isEmpty(thumbnailPath)) {
                            sampleDesign.thumbnail = thumbnailPath;
                        }
                    }

                    FileEntity sampleFile = new FileEntity();
                    sampleFile.setSampleDesign(sampleDesign);

                    // This handler overrides no callbacks, so insert results are ignored.
                    AsyncQueryHandler queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {
                    };
                    queryHandler.startInsert(-1, null, FileEntity.CONTENT_URI, sampleFile.toContentValues());
                }
            }
        };
        queryHandler.startDelete(SAMPLE_DESIGN_TOKEN, null, FileEntity.CONTENT_URI, where, params);
    }

    private boolean isShowDriveDisabled() {
        // The drive counts as disabled when either preference is off. Both default to false, so
        // unset preferences hide Nitrogen rows.
        return !mApp.appPreferences.getBoolean(R.string.display_show_a360_drive_toggle, false) ||
                !mApp.appPreferences.getBoolean(R.string.pref_show_a360_drive, false);
    }

    /**
     * Construct a new NavigatorFragment.
     */
    public static NavigatorFragment newInstance(String parentId, String rootFolderId, String name,
                                                StorageEntity.EntitySource sourceType, String externalSite) {
        NavigatorFragment fragment = new NavigatorFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARENT_ID, parentId);
        args.putString(ARG_ROOT_FOLDER_ID, rootFolderId);
        args.putString(ARGS_NAME, name);
        args.putSerializable(ARGS_SOURCE_TYPE, sourceType);
        // The external site is stored as a Serializable but read back with getString. This works
        // because String is Serializable.
        args.putSerializable(ARGS_EXTERNAL_SITE, externalSite);
        fragment.setArguments(args);
        return fragment;
    }

    private void openFolder(final FolderEntity folderEntity) {
        if (getParentFragment() instanceof StorageManagerFragment) {
            ((StorageManagerFragment) getParentFragment()).onStorageNavigation(folderEntity.id,
                    folderEntity.rootFolderId, folderEntity.name, true, folderEntity.entitySource,
                    folderEntity.externalSite);
        }
    }


    /*
    * Resets shouldRefreshDataAfterNewFolderCreation to false once a service call has finished.
    * */
    private void resetShouldRefreshDataAfterNewFolderCreation() {
        shouldRefreshDataAfterNewFolderCreation = false;
    }

    /**
     * Handles refreshing of loader
     */
    private void restartLoader() {
        // The reload is skipped when detached or when there is no parent id to query.
        if (getActivity() == null || getFolderParentId() == null)
            return;
        getLoaderManager().restartLoader(com.evrinex.lmv.R.id.loader_main, null, this);
    }

    private void sendScreenDataAnalytics() {
        int sourceResId;
        // The analytics source is chosen in priority order: an external site, then Nitrogen, then
        // plain A360. Plain A360 is reported only when a root folder id argument exists; otherwise
        // no event is sent.
        if (mExternalSite != null) {
            sourceResId = R.string.analytics_value_source_buzzsaw;
        } else if (
                StorageEntity.EntitySource.Nitrogen.equals(mSourceType)) {
            sourceResId = R.string.analytics_value_source_a360_drive;
        } else {
            Bundle args = getArguments();
            if (args.getString(ARG_ROOT_FOLDER_ID) == null) return;
            sourceResId = R.string.analytics_value_source_a360;
        }

        ArrayMap<String, String> params = new ArrayMap<>(0);
        params.put(getString(R.string.analytics_key_scope), getString(R.string.analytics_value_scope_folder));
        params.put(getString(R.string.analytics_key_source), getString(sourceResId));

        AnalyticsDispatcher.dispatchEvent(getActivity(), 2,
                getString(R.string.analytics_event_name_screen_data), params);
    }

    /**
     * Stop this fragment loading manager.
     */
    private void stopLoader() {
        getLoaderManager().initLoader(com.evrinex.lmv.R.id.loader_main, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
                return null;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
            }

            @Override
            public void onLoaderReset(Loader<Cursor> cursorLoader) {
            }
        });
    }

    private boolean supportCreateFolder() {
        // Creating folders is unavailable with no parent, at the root placeholder id, and for
        // Buzzsaw sources.
        return mCurrParentId != null && !mCurrParentId.equals("A360_Android_root_storage_ID") &&
                !StorageEntity.EntitySource.Buzzsaw.equals(mSourceType);
    }

    private boolean supportUploadFile() {
        return mCurrParentId != null && !mCurrParentId.equals("A360_Android_root_storage_ID") &&
                !StorageEntity.EntitySource.Buzzsaw.equals(mSourceType);
    }

    @Override
    public String getActionBarName() {
        return mName;
    }

    @Override
    public String getDataOrderByQuery() {
        // Nitrogen folders get no explicit ordering. Other sources list Nitrogen rows first, then
        // Buzzsaw, then type -1, then types 2 or 0, then names case-insensitively. The parent term
        // only breaks ties between equal names.
        if (StorageEntity.EntitySource.Nitrogen.equals(mSourceType)) {
            getFolderParentId();
            return null;
        } else {
            return "entity_source=" + StorageEntity.EntitySource.Nitrogen.getCode() + " DESC, "
                    + "entity_source=" + StorageEntity.EntitySource.Buzzsaw.getCode() + " DESC, "
                    + "type=-1 DESC, type=2 OR type=0 DESC, name COLLATE NOCASE ASC ,parent=-678 DESC";
        }
    }

    public String getFolderParentId() {
        if (mCurrParentId != null) {
            return mCurrParentId;
        } else if (getArguments() != null) {
            return getArguments().getString(ARG_PARENT_ID);
        } else {
            return null;
        }
    }

    @Override
    public Uri getFragmentDataUri() {
        return StorageEntity.CONTENT_URI;
    }

    @Override
    public String getFragmentSelection() {
        // Rows at the root with samples enabled and shown come from the current parent only while
        // more pages are pending; once the last page is in, the sample-design parent is added.
        // Elsewhere, rows older than the last refresh start are filtered out by last_update. The
        // placeholders must match getFragmentSelectionArgs in count and order.
        String where;
        if (isRootFolder() && mApp.appPreferences.getBoolean(R.string.sample_designs_enabled, false) &&
                !mApp.appPreferences.getBoolean(R.string.pref_hide_samples, false)) {
            where = (!mPagingIsMoreData) ? "(parent =?  OR parent =? ) " : "parent =? ";
        } else {
            where = "parent =?  AND last_update >= ? ";
        }

        if (isShowDriveDisabled()) {
            where += " AND entity_source != ? ";
        }
        return where;
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        // Arguments follow the placeholder order of getFragmentSelection. For example, at the root
        // with samples shown, no more pages and the drive disabled, the selection is "(parent =?
        // OR parent =?) AND entity_source != ?" and the arguments are the root id, "-678" and the
        // Nitrogen code.
        ArrayList<String> args = new ArrayList();
        args.add(mCurrParentId);
        if (isRootFolder() && mApp.appPreferences.getBoolean(R.string.sample_designs_enabled, false) &&
                !mApp.appPreferences.getBoolean(R.string.pref_hide_samples, false)) {
            if (!mPagingIsMoreData)
                args.add("-678");
        } else {
            args.add(String.valueOf(mLastRefreshStartTime));
        }

        if (isShowDriveDisabled()) {
            args.add(String.valueOf(StorageEntity.EntitySource.Nitrogen.getCode()));
        }

        return args.toArray(new String[args.size()]);
    }

    @Override
    public ActionItem getNoDataObject() {
        boolean isFolderSupported = supportCreateFolder();
        boolean isUploadSupported = supportUploadFile();

        // Each button gets caption 0 and a null listener when its action is not supported.
        int folderCaptionResId = isFolderSupported ? R.string.nodata_mydata_grid_empty_create_folder_here : 0;
        View.OnClickListener folderButtonListener = isFolderSupported ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report analytics event
                AnalyticsHelper.trackEmptyStateCtaClick(getActivity(), R.string.analytics_value_type_no_data,
                        R.string.analytics_value_cta_action_create_folder);
                // send eventbus signal
                HomeBus.postCreateNewFolder(mCurrParentId, sourceTypeOf(NavigatorFragment.this));
            }
        } : null;

        int uploadCaptionResId = isUploadSupported ? R.string.nodata_mydata_grid_empty_upload_here : 0;
        View.OnClickListener uploadOnClickListener = isFolderSupported ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report cta click
                AnalyticsHelper.trackEmptyStateCtaClick(getActivity(), R.string.analytics_value_type_no_data,
                        R.string.analytics_value_cta_action_upload);
                // send to upload
                Analytics.startUpload(getActivity(), mCurrParentId);
            }
        } : null;

        int howToCaptionResId = isUploadSupported ? R.string.uploads_no_uploads_how_do_i_upload : 0;
        View.OnClickListener howToOnClickListener = isUploadSupported ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // report cta click
                AnalyticsHelper.trackEmptyStateCtaClick(getActivity(), R.string.analytics_value_type_no_data,
                        R.string.analytics_value_cta_action_how_to_upload);
                // send to how to upload
                Analytics.showHowToUpload(getActivity(), R.string.analytics_value_source_no_data_cta, false);
            }
        } : null;

        int hintIconResId = isUploadSupported ? R.drawable.data_button_help : 0;

        // An item from the superclass takes precedence. This one is built only when the superclass
        // returns null.
        ActionItem actionItem = super.getNoDataObject();

        if (actionItem == null) {
            actionItem = new ActionItem(
                    getNoDataResID(),
                    R.string.nodata_mydata_grid_empty,
                    0,
                    uploadCaptionResId,
                    uploadOnClickListener,
                    folderCaptionResId,
                    folderButtonListener,
                    hintIconResId,
                    howToCaptionResId,
                    howToOnClickListener,
                    enableEmptyStatePullToRefresh()
            );
        }
        return actionItem;
    }

    public StorageEntity.EntitySource getStorageSourceType() {
        return mSourceType;
    }

    public boolean isRootFolder() {
        return "A360_Android_root_storage_ID".equals(mCurrParentId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no parent id there is nothing to query, so stopLoader is called.
        if (getFolderParentId() == null) {
            stopLoader();
        }

        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A missing argument reads as false.
        shouldRefreshDataAfterNewFolderCreation = getArguments().getBoolean(ARGS_FORCE_REFRESH_AFTER_FOLDER_CREATION);
        fetchFolderEntityFromHomeContainerFragment();

        // On a fresh start the preferences are read now. On recreation the saved values are kept,
        // so onResume can detect a preference change made in between and restart the loader.
        if (savedInstanceState == null) {
            mHideSampleDesignsPref = mSdk.preferences.getBoolean(R.string.pref_hide_samples, false);
            mShowA360DrivePref = mSdk.preferences.getBoolean(R.string.pref_show_a360_drive, false);
        } else {
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_IS_MORE_DATA)) {
                mPagingIsMoreData = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_IS_MORE_DATA);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SAMPLE_DESIGN_LOADED)) {
                mSampleDesignsLoaded = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_SAMPLE_DESIGN_LOADED);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SAMPLE_DESIGN_VISIBILITY)) {
                mHideSampleDesignsPref = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_SAMPLE_DESIGN_VISIBILITY);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_A360_DRIVE_VISIBILITY)) {
                mShowA360DrivePref = savedInstanceState.getBoolean(SAVED_INSTANCE_STATE_A360_DRIVE_VISIBILITY);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_CURRENT_PARENT_ID)) {
                mCurrParentId = savedInstanceState.getString(SAVED_INSTANCE_CURRENT_PARENT_ID);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_CTA_SHOWN)) {
                mReportedCTAShown = savedInstanceState.getBoolean(SAVED_INSTANCE_CTA_SHOWN);
            }
        }
    }

    @Override
    public void onFolderClicked(FolderEntity folderEntity) {
        openFolder(folderEntity);
    }

    @Override
    public void onLoadFinished(Loader cursorLoader, Cursor cursor) {
        super.onLoadFinished(cursorLoader, cursor);
        if (cursor != null) {
            // The cursor is re-delivered when changes are notified on the fragment's data uri.
            cursor.setNotificationUri(getActivity().getContentResolver(), getFragmentDataUri());
            // check first if you should populate data from local resources
            if (!mSampleDesignsLoaded && cursor.getCount() > 0 && isRootFolder()) {
                mSampleDesignsLoaded = true;
                PreferenceUtil sharedPreferences = mApp.appPreferences;
                List<SampleDesignEntity> sampleDesigns = null;

                // read sample designs json
                String json = sharedPreferences.getString(R.string.sample_designs_array, null);
                // On an empty string or a parse failure sampleDesigns stays null, and
                // insertSampleDesignsToDB returns without deleting anything.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        sampleDesigns = com.evrinex.helpers.CommonUtils.listFromJson(json, SampleDesignEntity.class);
                    } catch (IOException e) {
                    }
                }
                // insert sample designs to db
                this.insertSampleDesignsToDB(sampleDesigns);
            }
        }
    }

    @Subscribe
    public void onNavigateToNewlyCreatedFolder(HomeBus.Event.HomeNavigationEvent homeNavigationEvent) {
        switch (homeNavigationEvent.action) {
            case NavigateToStorageScreen:
                openFolder(homeNavigationEvent.folderEntity);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Bus events are received only between onResume and onPause. The null ids posted below
        // tell listeners that no storage screen is shown.
        HomeBus.getInstance().unregister(this);

        /*
         * report to bus that the storage screen is no longer displayed
         */
        HomeBus.postNotifyStorageScreenDisplayed(null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean restart = false;

        /*
         * reload sample designs when the hide sample designs preference changed
         */
        boolean newHideSampleDesignsPref = mSdk.preferences.getBoolean(R.string.pref_hide_samples, false);
        // A changed hide preference clears the loaded flag, so the next load re-inserts the sample
        // designs.
        if (mHideSampleDesignsPref != newHideSampleDesignsPref) {
            mSampleDesignsLoaded = false;
            restart = true;
        }
        mHideSampleDesignsPref = newHideSampleDesignsPref;

        /*
         * Check A360 drives visibility
         */
        boolean newShowA360Drive = mSdk.preferences.getBoolean(R.string.pref_show_a360_drive, false);
        if (mShowA360DrivePref != newShowA360Drive) {
            restart = true;
        }
        mShowA360DrivePref = newShowA360Drive;

        /*
         * restart the loader
         */
        if (restart) {
            restartLoader();
        }

        // send data analytics
        sendScreenDataAnalytics();

        // listen to home bus events
        HomeBus.getInstance().register(this);

        /*
         * report to bus that the storage screen is displayed
         */
        HomeBus.postNotifyStorageScreenDisplayed(mCurrParentId, mSourceType);

        // The host is marked busy everywhere except the root folder.
        if (getActivity() != null && getActivity() instanceof FolderCallback) {
            ((FolderCallback) getActivity()).setBusy(!isRootFolder());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVED_INSTANCE_STATE_SAMPLE_DESIGN_LOADED, mSampleDesignsLoaded);
        outState.putBoolean(SAVED_INSTANCE_STATE_IS_MORE_DATA, mPagingIsMoreData);
        outState.putBoolean(SAVED_INSTANCE_STATE_SAMPLE_DESIGN_VISIBILITY, mHideSampleDesignsPref);
        outState.putBoolean(SAVED_INSTANCE_STATE_A360_DRIVE_VISIBILITY, mShowA360DrivePref);
        outState.putString(SAVED_INSTANCE_CURRENT_PARENT_ID, mCurrParentId);
        outState.putBoolean(SAVED_INSTANCE_CTA_SHOWN, mReportedCTAShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onServiceFailure(int i_tag, String message) {
        super.onServiceFailure(i_tag, message);
        // 202: permission denied
        boolean permissionsError = i_tag == 202;
        // The weak reference may already be cleared. The dialog appears only for a permission
        // error inside a folder-level project. It cannot be cancelled, so the user must press OK,
        // which switches the host to its root fragment.
        if (rootProjectEntity != null && rootProjectEntity.get() != null &&
                rootProjectEntity.get().isFolderLevelProject() && permissionsError) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setMessage(getContext().getResources()
                    .getString(R.string.error_fl_permission_denied, rootProjectEntity.get().name));
            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((NavigatorFragmentToHostActivityCommunication) getActivity()).
                            switchToRootFragment(Boolean.TRUE);
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            // For any other failure the loader restarts so locally stored rows are shown again.
            restartLoader();
        }
        // The flag is cleared on both success and failure, so a refresh after folder creation
        // affects only one service call.
        resetShouldRefreshDataAfterNewFolderCreation();
    }

    @Override
    public void onServiceSuccess(Bundle bundle) {
        super.onServiceSuccess(bundle);
        // paging check
        boolean isMoreData = bundle.getBoolean("com.evrinex.sdk.controller.service.BaseContentService.RESULT_MORE_DATA", true);
        if (isMoreData != mPagingIsMoreData) {
            mPagingIsMoreData = isMoreData;
            restartLoader();
        }
        resetShouldRefreshDataAfterNewFolderCreation();
    }

    @Override
    public void preRefreshData() {
        super.preRefreshData();
        /*
         * This fragment must be created with the arguments
         * set by newInstance.
         */
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("You must access this fragment with 'newInstance' method");
        }

        // This overwrites a parent id restored from saved state with the argument value.
        mCurrParentId = args.getString(ARG_PARENT_ID);
        mName = args.getString(ARGS_NAME);
        mSourceType = (StorageEntity.EntitySource) args.getSerializable(ARGS_SOURCE_TYPE);
        mExternalSite = args.getString(ARGS_EXTERNAL_SITE);
    }

    @Override
    public Intent refreshData(boolean forceApi) {
        boolean showA360Drive = mApp.appPreferences.getBoolean(R.string.display_show_a360_drive_toggle, false);
        // forceApi can only be narrowed here. It stays true only if the caller asked for it, the
        // host reports no forced refresh, and no refresh after folder creation is pending.
        if (forceApi) {
            forceApi = !((NavigatorFragmentToHostActivityCommunication) getActivity()).shouldPerformForceRefresh() &&
                    !shouldRefreshDataAfterNewFolderCreation;
        }
        return StorageService.getFolderIntent(
                getActivity(),
                mCurrParentId,
                mExternalSite,
                showA360Drive,
                forceApi
        );
    }

    @Override
    public void setNoDataLabel() {
        super.setNoDataLabel();
        // The CTA-shown event is reported at most once per fragment state, only while online and
        // only when some CTA exists. The flag survives recreation through saved state.
        if (!mReportedCTAShown && app.analytics2.AppUtils.isNetworkAvailable(getActivity()) && (supportCreateFolder() || supportUploadFile())) {
            AnalyticsHelper.trackEmptyStateCtaAppear(getActivity(), R.string.analytics_value_type_no_data);
            mReportedCTAShown = true;
        }
    }
}
