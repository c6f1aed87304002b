/*
 * Lists files that are marked ready for offline use, leaving out sample files, with the most
 * recently accessed first. It plugs into the StorageFragment base by overriding its hooks: the
 * content URI, the selection and its arguments, the sort order, the empty state and the choice of
 * cell. Paging, pull-to-refresh and refresh intents are all turned off. The public hooks (fragment
 * type, update indicator, screen analytics, no-data image) are not final, so a subclass can reuse
 * this setup with its own query and labels.
 */
package com.evrinex.a360.ui.fragments.storage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.evrinex.a360.ui.base.fragments.storage.StorageFragment;
import com.evrinex.a360.ui.base.fragments.storage.cell.GridFileCell;
import com.evrinex.a360.ui.base.fragments.storage.cell.ListFileCell;
import com.evrinex.a360.ui.base.ActionItem;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;
import com.evrinex.helpers.view.helpers.adapters.SingleTypeCursorAdapter;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import app.analytics.AnalyticsDispatcher;

public class OfflineFragment extends StorageFragment<StorageEntity>  {

    public static Fragment newInstance() {
        OfflineFragment newFragment = new OfflineFragment();

        return newFragment;
    }

    @Override
    public String getDataOrderByQuery() {
        // Newest access first, so files opened lately appear at the top.
        return "LAST_ACCESSED DESC";
    }

    @Override
    public Uri getFragmentDataUri() {
        return FileEntity.CONTENT_URI;
    }


    @Override
    public String getFragmentSelection() {
        // Both placeholders are bound to "1" by getFragmentSelectionArgs: a row passes only when
        // its offline flag equals 1 and its sample flag is anything but 1, so a sample file that
        // is ready offline is still left out.
        return "IS_READY_FOR_OFFLINE =? AND sample_is_sample !=? ";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        // Two values, one for each placeholder in the selection, in the same order.
        return new String[]{1 + "" , 1 +  ""};
    }

    @Override
    public ActionItem getNoDataObject() {
        return new ActionItem(getNoDataResID(), R.string.nodata_offline_grid_empty,
                R.string.nodata_offline_grid_empty_guidance,
                enableEmptyStatePullToRefresh());
    }

    @Override
    public boolean isPagingEnabled() {
        // The whole offline set comes from a single query, with no paged loading.
        return false;
    }

    @Override
    public AdvancedCursorAdapter createAdvancedCursorAdapter() {
        // grid case
        if (mGridView != null) {
            // Column count and spacing are recalculated only when a grid view already exists.
            updateNumberOfColumnsAndSpacing();
        }
        AdvancedCursorAdapter adapter;
        // The cell type follows the app-wide grid or list style flag, and both cells get the same
        // enableUpdateIndicator and showDate values, so a subclass that overrides either one
        // changes both layouts.
        if (mApp.isGridViewStyle()) {
            adapter = new SingleTypeCursorAdapter(getActivity(), new GridFileCell(this, enableUpdateIndicator(), showDate()));
        }
        // list case
        else {
            adapter = new SingleTypeCursorAdapter(getActivity(), new ListFileCell(this, enableUpdateIndicator(), showDate()));
        }
        return adapter;
    }

    @Override
    public Intent refreshData(boolean forceRefresh) {
        // No refresh intent is ever built, whatever forceRefresh is.
        return null;
    }

    @Override
    public boolean shouldApplyFusionUsOnlyHubEmptyState(){
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the base class has already set up the view and this
        // call decides the final state of swipe-to-refresh.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public boolean enableEmptyStatePullToRefresh() {
        return false;
    }

    public StorageManagerFragment.StorageFragmentType getStorageFragmentType() {
        return StorageManagerFragment.StorageFragmentType.OfflineNavigatorFragment;
    }

    public boolean enableUpdateIndicator() {
        return true;
    }

    @Override
    public int getOptionsMenuResource() {
        return R.menu.menu_fragment_no_folders_storage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen analytics are sent only on first creation and not when the fragment is recreated
        // from saved state, so a rotation does not count as a new screen view.
        if (savedInstanceState == null) {
            sendScreenAnalytics();
        }
    }

    public void sendScreenAnalytics() {
        AnalyticsDispatcher.dispatchEvent(getActivity(), 2, getString(R.string.analytics_event_name_screen_offline_data), null);
    }

    @Override
    public int getNoDataResID() {
        return R.drawable.no_offline;
    }

    @Override
    public int getActionBarNameResource() {
        return R.string.component_tabswitcher_tab_item_offline;
    }
}
