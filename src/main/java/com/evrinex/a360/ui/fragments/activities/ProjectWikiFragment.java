/*
 * Shows the wikis of one project as a list read from the local wiki content table, newest change
 * first. newInstance stores the project id in the arguments. preRefreshData copies it into
 * mProjectId, which then serves as the query's selection argument and as the extra in the intent
 * that refreshData builds for the wiki service. mProjectId is null until preRefreshData has run,
 * so the selection arguments and the refresh intent depend on that call coming first. Rows are
 * drawn by a single-type cursor adapter with one WikiEntityCell. When no rows match, the empty
 * state shows a wiki image and wiki strings, with pull-to-refresh enabled.
 */
package com.evrinex.a360.ui.fragments.activities;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.analytics.AnalyticsDispatcher;

import com.evrinex.a360.ui.base.fragments.storage.ScrollListener;
import com.evrinex.a360.ui.base.ActionItem;
import com.evrinex.a360.ui.base.EmptyStateFragment;
import com.evrinex.a360.ui.components.A360SwipeRefresh;
import com.evrinex.a360.ui.fragments.wiki.cell.WikiEntityCell;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;
import com.evrinex.helpers.view.helpers.adapters.SingleTypeCursorAdapter;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.controller.service.content.WikiService;
import com.evrinex.sdk.model.entities.activity.WikiEntity;

import androidx.loader.content.Loader;

/**
 * ProjectWikiFragment for displaying all Wikis in a given project
 *
 */
public class ProjectWikiFragment extends EmptyStateFragment {

    /**
     * Instantiate a new ProjectWikiFragment.
     *
     * @param projectId
     * @return a ProjectWikiFragment
     */
    public static ProjectWikiFragment newInstance(final String projectId) {
        // Builds the fragment with the project id in its argument bundle. The framework keeps that
        // bundle when it re-creates the fragment, so preRefreshData can read the id back either
        // way.
        final ProjectWikiFragment frag = new ProjectWikiFragment();

        final Bundle bundle = new Bundle();
        bundle.putString(ARGS_PROJECT_ID, projectId);

        frag.setArguments(bundle);

        return frag;
    }

    public static final String TAG = ProjectWikiFragment.class.getSimpleName();

    public static final String ARGS_PROJECT_ID = "ARGS_PROJECT_ID";

    /**
     * Assigned in onViewCreated; before that, getRefreshableList returns null.
     */
    private ListView mListView;
    /**
     * Set only by preRefreshData from the argument bundle. It stays null if the bundle has no
     * ARGS_PROJECT_ID entry.
     */
    private String mProjectId;

    @Override
    public AdvancedCursorAdapter createAdvancedCursorAdapter() {
        final WikiEntityCell wikiEntityCell = new WikiEntityCell();
        // One cell type serves every row, because the query only returns wiki entities.
        return new SingleTypeCursorAdapter(getActivity(), wikiEntityCell);
    }

    @Override
    public String getDataOrderByQuery() {
        // Sorts by last-modified time in milliseconds, descending, so the most recently edited
        // wiki is at the top.
        return "wiki__modified_ms DESC";
    }

    @Override
    public Uri getFragmentDataUri() {
        return WikiEntity.CONTENT_URI;
    }

    @Override
    public String getFragmentSelection() {
        // The single placeholder is bound to mProjectId by getFragmentSelectionArgs, so only wikis
        // of that project match.
        return "in_project =? ";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        // Holds one element, in the same order as the placeholder in getFragmentSelection.
        return new String[] { mProjectId };
    }

    @Override
    public ActionItem getNoDataObject() {
        // Uses the base class's empty-state item when it gives one. The wiki-specific image, title
        // and guidance are built only as a fallback when it returns null.
        ActionItem actionItem = super.getNoDataObject();
        if (actionItem == null) {
            actionItem = new ActionItem(getNoDataResID(),
                    R.string.nodata_wiki_grid_empty,
                    R.string.nodata_wiki_grid_empty_guidance,
                    enableEmptyStatePullToRefresh());
        }

        return actionItem;
    }

    @Override
    public AbsListView getRefreshableList() {
        return mListView;
    }

    @Override
    public A360SwipeRefresh getSwipeRefreshLayout() {
        // Looks the view up again on each call. This works only while the fragment has a view,
        // because getView() returns null outside that span.
        return (A360SwipeRefresh) getView().findViewById(R.id.fragment_project_wiki_swipe_refesh);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mListView was assigned in onViewCreated, which the fragment lifecycle runs before
        // onActivityCreated, so it is non-null here.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        // Casts the raw loader result to a Cursor before passing it to the base class. A result
        // that is not a Cursor throws ClassCastException here.
        final Cursor cursor = (Cursor) data;
        super.onLoadFinished(loader, cursor);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_project_wiki_mainview;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Turns off the options menu for this fragment.
        setHasOptionsMenu(false);

        mListView = (ListView) view.findViewById(R.id.fragment_project_wiki_mainview_listview);
        final ScrollListener scrollListener = new ScrollListener(ImageLoader.getInstance(), 1);
        // Hands the list's scroll events to a ScrollListener built around the shared ImageLoader
        // instance.
        mListView.setOnScrollListener(scrollListener);

        // The analytics event fires only on first creation. It is skipped when the fragment is
        // restored with saved state, such as after rotation.
        if (savedInstanceState == null) {
            AnalyticsDispatcher.dispatchEvent(getActivity(), 2,
                    getString(R.string.analytics_event_name_screen_wiki_pages), null);
        }
    }

    @Override
    public void preRefreshData() {
        // A fragment created with its constructor rather than newInstance has no arguments, so it
        // fails here before a query runs with a null project id.
        if (getArguments() == null) {
            throw new IllegalArgumentException("You must access this fragment with 'newInstance' method");
        }
        mProjectId = getArguments().getString(ARGS_PROJECT_ID);
    }

    @Override
    public Intent refreshData(final boolean wantedRefreshRate) {
        final FragmentActivity activity = getActivity();
        final String action = BroadcastingService.getAction(activity, R.string.Action_WikiService_getWikiByProject,
                WikiService.class);
        final Intent intent = new Intent(action);
        // The service receives the same project id that filters the local query, so the fetched
        // rows match this list.
        intent.putExtra(WikiService.INTENT_PROJECT_ID_KEY, mProjectId);
        // Passes the caller's refresh-rate flag under the base service's literal extra key.
        intent.putExtra("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", wantedRefreshRate);
        return intent;
    }

    @Override
    public int getNoDataResID() {
        return R.drawable.no_wiki;
    }

    @Override
    public boolean enableEmptyStatePullToRefresh() {
        // Also passed into the fallback empty-state item in getNoDataObject.
        return true;
    }

    @Override
    public int getActionBarNameResource() {
        return R.string.activity_type_wiki;
    }
}
