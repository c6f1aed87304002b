/*
 * Shows server search results for one term within one storage source, reading rows from the search
 * content provider filtered by the term and the source's numeric code. setSearchParams stores both
 * values and, when either one changed, search() restarts the loader, stops any running search
 * service and sends a new search intent. onActivityCreated also calls search(), so parameters
 * restored in onCreate run again after recreation. The success and failure callbacks clear the
 * refreshing spinner and the running flag before handing off to the base class.
 */
package com.evrinex.a360.ui.fragments.storage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.widget.Toast;

import com.evrinex.a360.ui.base.fragments.storage.StorageFragment;
import com.evrinex.a360.ui.base.ActionItem;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.evrinex.lmv.R;
import com.evrinex.sdk.controller.service.content.SearchStorageService;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.StorageSearchEntity;

import app.util3.AppUtils;

public class SearchStorageFragment extends StorageFragment<StorageEntity> {

    private static final String SAVED_INSTANCE_QUERY = "SearchStorageFragment.SAVED_INSTANCE_QUERY";
    private static final String SAVED_INSTANCE_SOURCE_TYPE = "SearchStorageFragment.SAVED_INSTANCE_SOURCE_TYPE";


    /**
     * Null until setSearchParams or a state restore sets it; while it or the source type is null,
     * the query matches nothing and no search is sent.
     */
    private String mSearchTerm;
    private StorageEntity.EntitySource mSearchSourceType;

    /**
     * Factory method
     *
     * @return instance of SearchStorageFragment
     */
    public static SearchStorageFragment newInstance() {
        final SearchStorageFragment newFragment = new SearchStorageFragment();
        return newFragment;
    }


    @Override
    public Uri getFragmentDataUri() {
        return StorageSearchEntity.CONTENT_URI;
    }

    @Override
    public String getFragmentSelection() {
        // Select nothing if a required parameter is missing
        if (mSearchTerm == null || mSearchSourceType == null) {
            // This condition never holds, so the cursor is empty; it still keeps one placeholder
            // to match the single "1" argument returned in that case.
            return " 0=? ";
        }
        else {
            return "search_term =? and data_source_type =? ";
        }
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        if (mSearchTerm != null) {
            // The source goes in as its numeric code in string form, for example a code of 2
            // becomes "2", to match the data_source_type column.
            return new String[]{mSearchTerm, String.valueOf(mSearchSourceType.getCode())};
        }
        else {
            // Binds the lone placeholder of the match-nothing selection.
            return new String[]{"1"};
        }
    }

    @Override
    public String getDataOrderByQuery() {
        // No sort order is given, so rows come back in the provider's default order.
        return null;
    }

    @Override
    public ActionItem getNoDataObject() {
        // Use the super implementation if it defines one, otherwise create the search one
        final ActionItem noDataObject = super.getNoDataObject();
        if (noDataObject != null) {
            return  noDataObject;
        }
        else {
            // A zero guidance resource means the empty state shows only the no-results message.
            return new ActionItem(getNoDataResID(), com.evrinex.fusion.R.string.nodata_mydata_no_search_results,
                    0, enableEmptyStatePullToRefresh());
        }
    }

    @Override
    public boolean isPagingEnabled() {
        // Unlike the offline list, results load in pages.
        return true;
    }


    @Override
    public Intent refreshData(boolean clearCurrentData) {
        // An intent is built only when the term, the source and the default hub id are all
        // present; otherwise null is returned. clearCurrentData is passed straight to the service
        // intent.
        if (mSearchTerm != null && mSearchSourceType != null &&
                mSdk.getDefaultHub().id != null) {
            final Intent intent = SearchStorageService.createSearchIntent(getActivity(),
                    mSearchTerm,
                    mSdk.getDefaultHub().id,
                    mSearchSourceType,
                    clearCurrentData);
            return intent;
        }
        else {
            return null;
        }
    }

    @Override
    public boolean enableEmptyStatePullToRefresh() {
        return false;
    }

    @Override
    public boolean showDate() {
        return false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The user cannot pull to refresh, but search() still shows the refreshing spinner from
        // code.
        mSwipeRefreshLayout.setEnabled(false);
        // Runs after the activity exists so parameters restored in onCreate start a search;
        // search() returns early if they are still unset.
        search();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Restore data from instance
        if (savedInstanceState != null) {
            mSearchTerm = savedInstanceState.getString(SAVED_INSTANCE_QUERY);
            // The source was stored as a Serializable enum and is cast back to EntitySource; both
            // values stay null when nothing was saved.
            mSearchSourceType = (StorageEntity.EntitySource)savedInstanceState.getSerializable(SAVED_INSTANCE_SOURCE_TYPE);
        }
    }

    /**
     * Saving instance state
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_INSTANCE_QUERY, mSearchTerm);
        // Null values are saved as they are, which restores the no-search state on recreation.
        outState.putSerializable(SAVED_INSTANCE_SOURCE_TYPE, mSearchSourceType);
    }


    @Override
    public void onServiceFailure(final int resultCode, final String errorMessage){
        // The spinner and running flag are reset before the base class handles the failure.
        onServiceFinished();
        super.onServiceFailure(resultCode,errorMessage);
        // The toast and the keyboard hiding are skipped when the fragment is no longer attached to
        // an activity.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(com.evrinex.fusion.R.string.search_data_server_error_message),
                    Toast.LENGTH_LONG)
                    .show();
            CommonUtils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onServiceSuccess(Bundle bundle){
        onServiceFinished();
        super.onServiceSuccess(bundle);
    }

    private void onServiceFinished(){
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Set back to false here on both success and failure, after search() set it to true.
        mIsServiceRunning = false;
    }

    private void search() {

        // May not be attached, or the search parameters may not be set yet
        if (!isAdded() || mSearchTerm == null || mSearchSourceType == null) {
            return;
        }

        // Marks a request in flight until onServiceFinished resets it.
        mIsServiceRunning = true;

        setDataLoading(null);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // A restart, rather than an init, makes the loader query again with the new term and
        // source, because the selection and its arguments are read from those fields.
        getLoaderManager().restartLoader(R.id.loader_main, null, this);


        // Stop the service if it is currently running, so that search requests don't run simultaneously
        Intent stopSearchIntent = WakefulIntentService.createExplicitFromImplicitIntent(
                getActivity(),
                new Intent(BroadcastingService.getAction(
                        getActivity(), com.evrinex.fusion.R.string.Action_SearchStorageService_search, SearchStorageService.class)));
        getActivity().stopService(stopSearchIntent);

        // Create simple intent to fetch results
        Intent intent = SearchStorageService.createSearchIntent(getActivity(), mSearchTerm,
                mSdk.getDefaultHub().id, mSearchSourceType, false);
        AppUtils.sendAccessorIntent(getActivity(), intent, this);
    }

    /**
     * @param searchTerm - search term string
     * @param searchDataSourceType - source type to be searched
     */
    public void setSearchParams(String searchTerm, StorageEntity.EntitySource searchDataSourceType) {


        // If search term has changed or search source type has changed do search
        boolean execSearch = !( searchTerm.equals(mSearchTerm) && searchDataSourceType.equals(mSearchSourceType) );

        // The fields are stored before search() runs because search() reads them.
        mSearchTerm = searchTerm;
        mSearchSourceType = searchDataSourceType;

        // For example, the same term with the same source does nothing, while a new source with
        // the same term searches again.
        if (execSearch) {
            search();
        }

    }

    @Override
    public int getActionBarNameResource() {
        return com.evrinex.fusion.R.string.component_tabswitcher_tab_item_search;
    }

    @Override
    public int getOptionsMenuResource() {
        return com.evrinex.fusion.R.menu.menu_fragment_no_folders_storage;
    }
}
