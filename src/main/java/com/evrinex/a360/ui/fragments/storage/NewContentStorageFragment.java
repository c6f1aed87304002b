/*
 * Shows the folders and files under one parent folder of one hub as a single-column list, so the
 * user can pick where new content is saved or uploaded. This class gives the StorageFragment base
 * class what it needs to load: a content URI filtered by hub, a selection with matching arguments,
 * a sort order and the service intent that refreshes the folder. Folder taps, HomeBus navigation
 * events and the empty-state buttons go to the host activity through StorageNavigatorInterface.
 * Hub spinner changes go through HubChangerInterface. onAttach casts the host activity to both
 * interfaces and to OnFolderClickedListener, and the fragment reads its state from the arguments
 * Bundle built by newInstance.
 */
package com.evrinex.a360.ui.fragments.storage;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.a360.ui.base.ActionItem;
import com.evrinex.a360.ui.base.fragments.storage.cell.NoInfoListFileCell;
import com.evrinex.a360.ui.base.fragments.storage.cell.NoInfoListFolderCell;
import com.evrinex.a360.ui.base.fragments.storage.cell.OnFolderClickedListener;
import com.evrinex.a360.ui.base.fragments.storage.StorageFragment;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.helpers.AbsMultiAdapterViewsFactoryImpl;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;
import com.evrinex.helpers.view.helpers.adapters.MultiTypeCursorAdapter;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.ExternalStorageEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import adapters.HubsAdapter;

import com.squareup.otto.Subscribe;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.monetization.HubEntitlementChecker;

import app.analytics2.AppUtils;

public class NewContentStorageFragment extends StorageFragment {

    /**
     * Argument keys written by newInstance and read back in onCreate, onResume, onViewCreated,
     * preRefreshData and refreshData.
     */
    private static final String ARG_PARENT_ID = "com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment.ARG_PARENT_ID";
    private static final String ARGS_NAME = "com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment.ARGS_NAME";
    private static final String ARGS_BUTTON_TEXT = "com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment.ARGS_BUTTON_TEXT";
    private static final String ARG_HUB_ENTITY = "com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment.ARG_HUB_ENTITY";
    private static final String ARG_ENABLE_HUB_CHANGES = "com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment.ARG_ENABLE_HUB_CHANGES";
    private static final String ARG_FOLDER_ENTITY = "com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment.ARG_FOLDER_ENTITY";

    /**
     * Unlike the other argument keys this one is protected and not package-qualified; refreshData
     * passes its value to the storage service, or null when it is absent.
     */
    protected static final String ARGS_EXTERNAL_SITE = "ARGS_EXTERNAL_SITE";

    /**
     * Parent ids that start with this prefix turn off the custom sort in getDataOrderByQuery.
     */
    private static final String NITROGEN_FOLDER_ID_PREFIX = "ni_";
    /**
     * Saved-state key that keeps the empty-state analytics flag across recreation.
     */
    private static final String SAVED_INSTANCE_CTA_SHOWN = "SAVED_INSTANCE_CTA_SHOWN";


    public static final String TAG = "NewContentStorageFragment";
    /**
     * Set from the host activity in onAttach.
     */
    OnFolderClickedListener mOnFolderClickedListener;
    StorageNavigatorInterface mStorageNavigatorInterface;
    HubChangerInterface mHubChangerInterface;
    private HubsAdapter mHubsAdapter;
    private String mCurrParentId;
    private HubEntity mHubEntity;
    /**
     * String resource id passed back to the activity in onResume; it stays 0 when the argument is
     * absent.
     */
    private int mButtonTextResId;
    private Spinner mHubsSpinner;
    private View mChangeHubContainer;
    private View mCreateNewFolder;
    private boolean mEnableHubChanges;
    private FolderEntity mFolderEntity;
    /**
     * True once the empty-state CTA appearance has been reported, so setNoDataLabel sends it at
     * most once.
     */
    private boolean mReportedCTAShown;

    /**
     * Makes the spinner listener skip its first callback after binding, so selecting the current
     * hub in queryHubs is not reported as a hub change; queryHubs sets it back to true before each
     * bind.
     */
    private boolean firstSelection = true;

    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            // After the skipped first callback, the selected spinner row is read as a HubEntity,
            // stored as the current hub and passed to the host activity.
            if (!firstSelection) {
                Cursor cursor = (Cursor) mHubsSpinner.getItemAtPosition(pos);
                mHubEntity = BaseEntity.createFromCursor(HubEntity.class, cursor);
                mHubChangerInterface.onHubChanged(mHubEntity);
            } else {
                firstSelection = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    public NewContentStorageFragment() {
    }


    public interface StorageNavigatorInterface {
        void onStorageNavigation(String folderId, String buttonTitle, int buttonTextResId, FolderEntity folderEntity);

        void onSaveHereClicked();

        void onStorageEntityChanged(int buttonTextResId, FolderEntity folderEntity);
    }

    public interface HubChangerInterface {
        void onHubChanged(HubEntity hubEntity);
    }

    /**
     * Every parameter goes into the arguments Bundle; getFragmentDataUri and refreshData
     * dereference mHubEntity.id, and that value comes from the hubEntity given here.
     */
    public static NewContentStorageFragment newInstance(String folderId, String buttonTitle, int buttonTextResId, HubEntity hubEntity, boolean enableHubChanges, FolderEntity folderEntity, String externalSite) {
        final NewContentStorageFragment fragment = new NewContentStorageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARENT_ID, folderId);
        args.putString(ARGS_NAME, buttonTitle);
        args.putInt(ARGS_BUTTON_TEXT, buttonTextResId);
        args.putSerializable(ARG_HUB_ENTITY, hubEntity);
        args.putBoolean(ARG_ENABLE_HUB_CHANGES, enableHubChanges);
        args.putSerializable(ARG_FOLDER_ENTITY, folderEntity);
        args.putString(ARGS_EXTERNAL_SITE, externalSite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Each cast stores the host activity as one of the callbacks used later by folder
            // clicks, the empty-state buttons and hub changes.
            mOnFolderClickedListener = (OnFolderClickedListener) activity;
            mStorageNavigatorInterface = (StorageNavigatorInterface) activity;
            mHubChangerInterface = (HubChangerInterface) activity;
        } catch (IllegalArgumentException exception) {
        }
    }

    @Override
    public AdvancedCursorAdapter createAdvancedCursorAdapter() {
        // The cell view is chosen by the integer in the cursor's "type" column: 0 and 2 use folder
        // cells and 1 uses a file cell, the same three types the selection allows.
        return new MultiTypeCursorAdapter(getActivity(), new AbsMultiAdapterViewsFactoryImpl() {
            @Override
            public Map<Integer, IViewOfAdapter> createMap() {
                Map<Integer, IViewOfAdapter> map = new HashMap<>();
                map.put(0, new NoInfoListFolderCell(NewContentStorageFragment.this));
                map.put(1, new NoInfoListFileCell(NewContentStorageFragment.this));
                map.put(2, new NoInfoListFolderCell(NewContentStorageFragment.this));
                return map;
            }
        }, "type");
    }

    @Override
    public String getDataOrderByQuery() {

        // Disables ordering when Nitrogen folders are displayed
        if (!mCurrParentId.startsWith(NITROGEN_FOLDER_ID_PREFIX)) {
            // Under DESC, rows whose boolean expression is 1 sort first, so the order is
            // Nitrogen-source entries, then Buzzsaw entries, then type 0 rows, then name ignoring
            // case; a parent id with the Nitrogen prefix returns null and no sort is supplied.
            return "entity_source=" + StorageEntity.EntitySource.Nitrogen.getCode() +
                    " DESC, "
                    + "entity_source=" + StorageEntity.EntitySource.Buzzsaw.getCode() +
                    " DESC, "
                    + "type=0 DESC , "
                    + "name COLLATE NOCASE ASC ";
        } else {
            return null;
        }
    }

    @Override
    public Uri getFragmentDataUri() {
        // The hub id is sent as a query parameter on the storage content URI, for example hub "h1"
        // gives CONTENT_URI?hub_id=h1; mHubEntity must already be set.
        return Uri.parse(StorageEntity.CONTENT_URI.toString() + "?hub_id=" + mHubEntity.id);
    }

    @Override
    public String getFragmentSelection() {
        String selection;
        // Unless upload to Buzzsaw is enabled, rows that have an external site are left out.
        // getFragmentSelectionArgs fills the parent and the three type placeholders in this same
        // order.
        if (!isUploadToBuzzsawEnabled()) {
            selection = "parent = ?  AND type IN (?, ?, ?)  AND external_site IS NULL ";
        } else {
            selection = "parent = ?  AND type IN (?, ?, ?) ";
        }

        // Adds a fifth placeholder; getFragmentSelectionArgs adds the matching Nitrogen code under
        // the same isShowDriveDisabled test, which keeps the counts of placeholders and arguments
        // equal.
        if (isShowDriveDisabled()) {
            selection = selection.concat(" AND entity_source != ? ");
        }

        return selection;
    }

    private boolean isShowDriveDisabled() {
        // Drive rows are hidden when the drive toggle is not displayed or the user has switched it
        // off; both preferences default to false, so with neither set this returns true.
        return !mApp.preferences.getBoolean(R.string.display_show_a360_drive_toggle, false)
                || !mApp.preferences.getBoolean(R.string.pref_show_a360_drive, false);
    }

    private boolean isUploadToBuzzsawEnabled() {
        return mApp.getPrefs().getBoolean(R.string.is_upload_to_buzzsaw_enabled, false);
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        ArrayList<String> selectionArgs = new ArrayList<String>();
        // The order must match the placeholders in getFragmentSelection: parent, the type values
        // 2, 0 and 1, then the entity source if needed. For example, with drive disabled there are
        // five arguments for five placeholders.
        selectionArgs.add(mCurrParentId);
        selectionArgs.add(String.valueOf(2));
        selectionArgs.add(String.valueOf(0));
        selectionArgs.add(String.valueOf(1));

        if (isShowDriveDisabled()) {
            selectionArgs.add(String.valueOf(StorageEntity.EntitySource.Nitrogen.getCode()));
        }
        String[] selectionArgArray = new String[selectionArgs.size()];
        return selectionArgs.toArray(selectionArgArray);
    }

    @Override
    public ActionItem getNoDataObject() {

        // A non-null object from the base class is used in place of this folder-specific empty
        // state.
        final ActionItem noDataObject = super.getNoDataObject();
        if (noDataObject != null) {
            return noDataObject;
        } else {

            final int title = R.string.nodata_mydata_no_folders;
            int btnLabelTxtRes = 0;
            OnClickListener onClickListener = null;
            // Only Nitrogen and Qontext folders get a "create folder here" button; any other
            // source, or a missing folder or source, leaves the label at 0 and the listener null.
            if (mFolderEntity != null && mFolderEntity.entitySource != null) {
                switch (mFolderEntity.entitySource) {
                    case Nitrogen:
                    case Qontext:
                        btnLabelTxtRes = R.string.nodata_mydata_grid_empty_create_folder_here;
                        onClickListener = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AnalyticsHelper.trackEmptyStateCtaClick(getActivity(),
                                        R.string.analytics_value_type_no_data,
                                        R.string.analytics_value_cta_action_create_folder);
                                createNewFolder();
                            }
                        };
                        break;
                }
            }

            // The second button always offers upload, and tapping it tells the host activity to
            // save into the current folder.
            final int secondBtnLabelTxtRes = R.string.upload;
            final OnClickListener secondOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mStorageNavigatorInterface.onSaveHereClicked();
                }
            };

            return new ActionItem(getNoDataResID(), title, 0, btnLabelTxtRes, onClickListener, secondBtnLabelTxtRes,
                    secondOnClickListener, enableEmptyStatePullToRefresh());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Only a non-null hub from the arguments replaces mHubEntity here.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_HUB_ENTITY) && getArguments().getSerializable(ARG_HUB_ENTITY) != null) {
                mHubEntity = (HubEntity) getArguments().getSerializable(ARG_HUB_ENTITY);
            }
        }

        // Restoring the flag stops setNoDataLabel from reporting the CTA again after the fragment
        // is recreated.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVED_INSTANCE_CTA_SHOWN)) {
                mReportedCTAShown = savedInstanceState.getBoolean(SAVED_INSTANCE_CTA_SHOWN);
            }
        }



    }

    @Override
    public void onFolderClicked(FolderEntity entity) {
        // A suspended hub shows a toast and stops the navigation.
        if (showHubSuspendedMessage()) {
            return;
        }

        // A non-null result means the folder's site requires login, so the login screen opens
        // instead of navigating into the folder.
        ExternalStorageEntity externalStorageEntity = ExternalStorageHelper.isForceLoginBuzzsawNeeded(entity, getActivity().getContentResolver());
        if (externalStorageEntity != null) {
            startActivity(BuzzsawLoginActivity.createIntent(getActivity(),
                    getString(R.string.buzzsaw_site_requires_login), false,
                    externalStorageEntity.siteName, externalStorageEntity.userName));
        } else {
            // The host activity gets the folder id, the folder name as the title, the upload label
            // resource and the entity itself.
            String buttonTitle = entity.name;
            mStorageNavigatorInterface.onStorageNavigation(entity.id, buttonTitle, R.string.upload, entity);
        }
    }


    @Subscribe
    public void onFolderCreated(final HomeBus.Event.HomeNavigationEvent event) {
            // Only NavigateToStorageScreen events act, and they go through onFolderClicked so the
            // suspension and login checks still apply. Events arrive only between onResume and
            // onPause, while the fragment is registered on HomeBus.
            switch (event.action) {
                case NavigateToStorageScreen:
                    onFolderClicked(event.folderEntity);
                    break;

                default:
                    break;
            }

    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        super.onLoadFinished(loader, data);

    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume.
        HomeBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The arguments are read again on every resume, and the button text and folder are
        // reported to the host activity each time before the action bar visibility is recomputed.
        super.onResume();
        HomeBus.getInstance().register(this);
        if (getArguments().containsKey(ARGS_NAME)) {
            getActivity().setTitle(getArguments().getString(ARGS_NAME));
        }

        if (getArguments().containsKey(ARGS_BUTTON_TEXT))
            mButtonTextResId = getArguments().getInt(ARGS_BUTTON_TEXT);
        if (getArguments().containsKey(ARG_HUB_ENTITY))
            mHubEntity = (HubEntity) getArguments().getSerializable(ARG_HUB_ENTITY);

        if (getArguments().containsKey(ARG_FOLDER_ENTITY))
            mFolderEntity = (FolderEntity) getArguments().getSerializable(ARG_FOLDER_ENTITY);

        mStorageNavigatorInterface.onStorageEntityChanged(mButtonTextResId, mFolderEntity);

        invalidateCustomActionBar();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the analytics flag that onCreate restores.
        outState.putBoolean(SAVED_INSTANCE_CTA_SHOWN, mReportedCTAShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The grid becomes a single-column list with no spacing or padding, and pull-to-refresh is
        // turned off.
        mGridView.setVerticalSpacing(0);
        mGridView.setPadding(0, 0, 0, 0);
        mGridView.setNumColumns(1);
        mSwipeRefreshLayout.setEnabled(false);
        // Read before inflateActionbarLayout, whose call to invalidateCustomActionBar uses it to
        // decide whether the hub container is shown.
        mEnableHubChanges = getArguments().getBoolean(ARG_ENABLE_HUB_CHANGES);

        inflateActionbarLayout();

        // Hubs are queried, and the spinner bound, only when hub changes are enabled.
        if (mEnableHubChanges) {
            queryHubs();
        }

        // Called only for its toast; the result is ignored here.
        showHubSuspendedMessage();
    }

    @Override
    public void preRefreshData() {
        if (getArguments() == null) {
            throw new IllegalArgumentException("You must access this fragment with 'newInstance' method");
        }

        // getDataOrderByQuery, getFragmentSelectionArgs, refreshData and invalidateCustomActionBar
        // read the parent id set here.
        mCurrParentId = getArguments().getString(ARG_PARENT_ID);
    }

    @Override
    public Intent refreshData(boolean isRefresh) {
        // The external site is null when the argument is absent; the hub id is added as an extra
        // after the service builds the folder intent.
        String externalSite = (getArguments().containsKey(ARGS_EXTERNAL_SITE))
                ? getArguments().getString(ARGS_EXTERNAL_SITE) : null;
        boolean isDriveToggleDisplayed =
                mApp.preferences.getBoolean(R.string.display_show_a360_drive_toggle, false);
        String hubId = mHubEntity.id;
        Intent intent = StorageService.getFolderIntent(getActivity(), mCurrParentId, externalSite,
                isDriveToggleDisplayed, false);
        intent.putExtra(StorageService.HUB_ID_KEY, hubId);
        return intent;
    }

    private void createNewFolder() {
        if (getActivity() != null) {
            // Nothing is posted without a folder entity; otherwise the folder's hub, the current
            // parent id and the folder's source go out on HomeBus.
            if (mFolderEntity != null) {
                HomeBus.postCreateNewFolder(mFolderEntity.hubId, mCurrParentId, mFolderEntity.entitySource);
            }
        }
    }

    private void inflateActionbarLayout() {
        if (getActivity() != null) {
            // These views are looked up in the activity, not in this fragment's view, and each can
            // be null; every later use checks for null.
            mHubsSpinner = (Spinner) getActivity().findViewById(R.id.change_hub_spinner);
            mChangeHubContainer = getActivity().findViewById(R.id.change_hub_container);
            mCreateNewFolder = getActivity().findViewById(R.id.create_new_folder);
            if (mCreateNewFolder != null) {
                mCreateNewFolder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createNewFolder();
                    }
                });
            }
            invalidateCustomActionBar();

        }
    }

    private void invalidateCustomActionBar() {
        // Visibility depends on whether the current parent is the root storage id. At the root
        // with hub changes enabled, shouldShow is false, so the hub container shows and the
        // create-folder button is hidden. Below the root the container is hidden and the button
        // shows only for a non-Buzzsaw folder.
        boolean shouldShow = !"A360_Android_root_storage_ID".equals(mCurrParentId);

        if (mCreateNewFolder != null) {
            final boolean shouldShowCreateFolder = shouldShow && mFolderEntity != null && !mFolderEntity.isBuzzsaw();
            mCreateNewFolder.setVisibility(shouldShowCreateFolder ? View.VISIBLE : View.GONE);
        }

        if (mChangeHubContainer != null) {
            mChangeHubContainer.setVisibility(shouldShow || !mEnableHubChanges ? View.GONE : View.VISIBLE);
        }
    }


    private void queryHubs() {
        // Queries the hubs asynchronously and binds the spinner when the result arrives.
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(getActivity().getContentResolver()) {

            @Override
            public void onQueryComplete(int token, Object cookie, final Cursor cursor) {

                // A result that arrives without a live activity is ignored.
                if ((getActivity() == null) || (getActivity().isFinishing())) {
                    return;
                }

                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                    mHubsAdapter = new HubsAdapter(getActivity(),
                            cursor, false);
                    mHubsAdapter.selectedHubId = mHubEntity.id;

                    boolean bound = false;
                    // Checks every row for the current hub's _id. On a match the spinner gets the
                    // adapter and listener and selects that position, with firstSelection reset so
                    // the resulting callback does not count as a hub change.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        if (cursor.getString(cursor.getColumnIndex("_id")).equals(mHubEntity.id)) {
                            firstSelection = true;
                            mHubsSpinner.setAdapter(mHubsAdapter);
                            mHubsSpinner.setOnItemSelectedListener(itemSelectedListener);

                            mHubsSpinner.setSelection(i);
                            mHubsSpinner.setEnabled(true);
                            bound = true;
                        }

                        cursor.moveToNext();
                    }

                    // When no row matched, the adapter is never attached, so the cursor is closed
                    // here; a bound cursor stays open for the spinner's adapter.
                    if (!bound) {
                        cursor.close();
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            }
        };

        // Passes token -1 and a null cookie, with no projection, selection or sort order.
        queryHandler.startQuery(-1, null, HubEntity.CONTENT_URI, null, (String) null, null, (String) null);
    }

    private boolean showHubSuspendedMessage() {
        // With no current hub, the SDK's default hub is checked instead. Returns true after
        // showing a long toast when the entitlement is inactive, and onFolderClicked uses that
        // result to block navigation.
        HubEntity hubEntity = this.mHubEntity != null ? mHubEntity : SdkAppInfo.getInstance().getDefaultHub();
        if (HubEntitlementChecker.isEntitlementActive(hubEntity)) {
            return false;
        } else {
            Toast.makeText(getActivity(), R.string.error_monetization_hub_suspended_subscription, Toast.LENGTH_LONG).show();
            return true;
        }
    }

    /**
     * Track the CTA Empty State case
     */
    @Override
    public void setNoDataLabel() {

        super.setNoDataLabel();

        // The appearance is reported only once. When there is no network nothing is sent and the
        // flag stays false, so a later call can still report it.
        if (!mReportedCTAShown) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                AnalyticsHelper.trackEmptyStateCtaAppear(getActivity(), R.string.analytics_value_type_no_data);
                mReportedCTAShown = true;
            }
        }
    }

}
