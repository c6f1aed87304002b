/*
 * Sets up the shared storage list screen to show recently accessed files. Rows come from the file
 * content URI, filtered to a LAST_ACCESSED value above 0 and sorted by most recent access.
 * Pull-to-refresh is off for both the list and the empty state, refreshData returns no intent, and
 * paging is disabled. A screen-view analytics event is sent on first creation only.
 */
package com.evrinex.a360.ui.fragments.recents;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evrinex.a360.ui.base.ActionItem;
import com.evrinex.a360.ui.base.fragments.storage.StorageFragment;
import com.evrinex.a360.ui.fragments.storage.StorageManagerFragment;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;

import app.analytics.AnalyticsDispatcher;

public class RecentsFragment extends StorageFragment {

    /**
     * @return New instance of RecentsFragment
     */
    public static RecentsFragment newInstance() {
        return new RecentsFragment();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Disabled after super has done the base setup, because this screen has nothing to refresh
        // (refreshData returns null).
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored fragment, for example after rotation, gets a non-null bundle, so the screen
        // view is not logged a second time.
        if (savedInstanceState == null) {
            AnalyticsDispatcher
                        .dispatchEvent(getActivity(), 2,
                            getString(R.string.analytics_event_name_screen_recent_data), null);
        }
    }

    @Override
    public Intent refreshData(boolean isCameraFolderExist) {
        return null;
    }

    @Override
    public boolean enableEmptyStatePullToRefresh() {
        return false;
    }

    @Override
    public int getNoDataResID() {
        return R.drawable.no_recent;
    }

    @Override
    public ActionItem getNoDataObject() {
        // The pull-to-refresh flag is read from enableEmptyStatePullToRefresh, so the empty state
        // and that method always agree.
        return new ActionItem(getNoDataResID(), R.string.nodata_recent_grid_empty,
                R.string.nodata_recent_grid_empty_guidance, enableEmptyStatePullToRefresh());
    }

    @Override
    public int getOptionsMenuResource() {
        return R.menu.menu_fragment_no_folders_storage;
    }

    @Override
    public int getActionBarNameResource() {
        return R.string.component_tabswitcher_tab_item_recents;
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public boolean shouldApplyFusionUsOnlyHubEmptyState() {
        return false;
    }

    public StorageManagerFragment.StorageFragmentType getStorageFragmentType() {
        return StorageManagerFragment.StorageFragmentType.RecentNavigatorFragment;
    }

    @Override
    public String getDataOrderByQuery() {
        // Most recently accessed files come first.
        return "LAST_ACCESSED DESC";
    }

    @Override
    public Uri getFragmentDataUri() {
        return FileEntity.CONTENT_URI;
    }

    @Override
    public String getFragmentSelection() {
        // With the argument below bound as the string "0", rows whose LAST_ACCESSED is 0 or lower
        // are left out of the list.
        return "LAST_ACCESSED > ?";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        return new String[]{String.valueOf(0)};
    }
}
