/*
 * Base list fragment for the activity feed. It supplies the activity content URI, a newest-first
 * sort order, the list and the swipe container, and an adapter that maps each activity type to a
 * cell sharing one action handler. Subclasses narrow the query and can replace the handler.
 * onAttach stores the host activity used by the default handler, onViewCreated finds the list, and
 * onActivityCreated then attaches the base fragment's adapter to it. For empty data it builds an
 * empty-state item with upload and how-to links, and reports the call-to-action appearance once,
 * keeping that flag across recreation.
 */
package com.evrinex.a360.ui.fragments.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evrinex.a360.ui.base.ActionItem;
import com.evrinex.a360.ui.base.EmptyStateFragment;
import com.evrinex.a360.ui.components.A360SwipeRefresh;
import com.evrinex.a360.ui.fragments.activities.cell.DummyActCell;
import com.evrinex.a360.ui.fragments.activities.cell.EventActCell;
import com.evrinex.a360.ui.fragments.activities.cell.FileActCell;
import com.evrinex.a360.ui.fragments.activities.cell.LinkActCell;
import com.evrinex.a360.ui.fragments.activities.cell.MessageActCell;
import com.evrinex.a360.ui.fragments.activities.cell.MultiFileActCell;
import com.evrinex.a360.ui.fragments.activities.cell.UpdateActCell;
import com.evrinex.a360.ui.fragments.activities.cell.WikiActCell;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.AppUtils;
import app.fileopen.Analytics;
import app.monetization.HubEntitlementChecker;

public abstract class BaseActivitiesFragment extends EmptyStateFragment {
    /**
     * Bundle key for whether the empty-state call-to-action appearance has already been reported.
     */
    private static final String SAVED_INSTANCE_CTA_SHOWN = "SAVED_INSTANCE_CTA_SHOWN";

    /**
     * Built on the first adapter creation and reused by every later adapter.
     */
    private Map<Integer, IViewOfAdapter> mCellMaps;
    private ListView mListView;
    private boolean mReportedCTAShown;
    private Activity mActivity;

    /**
     * Create an ActivityAction to perform on action click
     *
     * @return an instance of {@link ActivityActionImp}
     */
    public ActivityActionImp createActivityAction() {
        // Uses the activity stored in onAttach and an empty project ID; ProjectActivitiesFragment
        // overrides this to pass its project.
        return new ActivityActionImp(mActivity, "");
    }

    @Override
    public AdvancedCursorAdapter createAdvancedCursorAdapter() {
        // Each call returns a new adapter, but the cells and their shared action handler are
        // created only once.
        if (mCellMaps == null) {
            ActivityActionImp activityAction = createActivityAction();
            mCellMaps = new HashMap<>();
            // Keys are activity type values 0 to 6, and the adapter reads the type from the
            // "activity__type" column.
            mCellMaps.put(Integer.valueOf("3"), new EventActCell(activityAction));
            mCellMaps.put(Integer.valueOf("2"), new FileActCell(activityAction));
            mCellMaps.put(Integer.valueOf("1"), new LinkActCell(activityAction));
            mCellMaps.put(Integer.valueOf("0"), new MessageActCell(activityAction));
            mCellMaps.put(Integer.valueOf("4"), new UpdateActCell(activityAction));
            mCellMaps.put(Integer.valueOf("5"), new WikiActCell(activityAction));
            mCellMaps.put(Integer.valueOf("6"), new MultiFileActCell(activityAction));

            // Type 99 gets DummyActCell; ActivitiesAdapter gives such rows the message body
            // layout.
            mCellMaps.put(Integer.valueOf("99"), new DummyActCell(activityAction));
        }

        return new ActivitiesAdapter(getActivity(),"activity__type",mCellMaps);
    }

    @Override
    public String getDataOrderByQuery() {
        // Sorted by sort_time_ms descending, so the newest activity comes first.
        return "sort_time_ms DESC";
    }

    @Override
    public Uri getFragmentDataUri() {
        return ActivityEntity.CONTENT_URI;
    }

    @Override
    public ActionItem getNoDataObject() {
        // A non-null item from the superclass is used as is; one is built here only otherwise.
        ActionItem actionItem = super.getNoDataObject();
        if (actionItem == null) {
            final boolean entitled = HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance()
                                                                                          .getDefaultHub());
            // Without an active entitlement on the default hub, the text ID is 0 and the listener
            // is null, so only the how-to link is offered. With one, the upload link first tracks
            // the click and then starts an upload.
            final int actionTextId = entitled ? R.string.uploads_no_uploads_upload_now : 0;
            final View.OnClickListener actionTextListener = entitled ?
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            AnalyticsHelper.trackEmptyStateCtaClick(
                                    getActivity(),
                                    R.string.analytics_value_type_no_activity,
                                    R.string.analytics_value_cta_action_upload);
                            Analytics.startUpload(getActivity(), null);
                        }
                    } :
                    null;

            // The last argument is true here, so pull-to-refresh stays enabled on the empty state.
            actionItem = new ActionItem(getNoDataResID(),
                                        R.string.nodata_activites_grid_empty,
                                        R.string.nodata_activites_grid_empty_guidance,
                                        actionTextId,
                                        actionTextListener,
                                        R.string.uploads_no_uploads_how_do_i_upload,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(final View v) {
                                                AnalyticsHelper.trackEmptyStateCtaClick(
                                                        getActivity(),
                                                        R.string.analytics_value_type_no_activity,
                                                        R.string.analytics_value_cta_action_how_to_upload);
                                                Analytics.showHowToUpload(getActivity(),
                                                                          R.string.analytics_value_source_no_activity_cta,
                                                                          false);
                                            }
                                        },
                                        enableEmptyStatePullToRefresh());
        }

        return actionItem;
    }

    @Override
    public AbsListView getRefreshableList() { return mListView; }

    @Override
    public A360SwipeRefresh getSwipeRefreshLayout() {
        // getView() must be non-null, so this is valid only once the view exists.
        return (A360SwipeRefresh) getView().findViewById(R.id.activities_swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mListView is found in onViewCreated, which runs before this callback.
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // save for future actions
        mActivity=activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The flag is restored only when the key is present, so a fresh start keeps it false.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_CTA_SHOWN)) {
            mReportedCTAShown = savedInstanceState.getBoolean(SAVED_INSTANCE_CTA_SHOWN);
        }
    }

    @Override
    public int getFragmentLayout() { return R.layout.fragment_activites_main_list; }

    @Override
    public int getNoDataResID() {
        return R.drawable.no_activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before calling super, so it lands in the same bundle that onCreate reads back.
        outState.putBoolean(SAVED_INSTANCE_CTA_SHOWN, mReportedCTAShown);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) getView().findViewById(R.id.data_list_activites);
    }

    @Override
    public boolean shouldApplyFusionUsOnlyHubEmptyState() {
        return false;
    }

    @Override
    public void setNoDataLabel() {
        super.setNoDataLabel();
        // Reported at most once per saved state and only while the network is available; when
        // offline, it is tried again the next time the label is set.
        if (!mReportedCTAShown && AppUtils.isNetworkAvailable(getActivity())) {
            AnalyticsHelper.trackEmptyStateCtaAppear(getActivity(),
                                                     R.string.analytics_value_type_no_activity);
            mReportedCTAShown = true;
        }
    }

    @Override
    public boolean enableEmptyStatePullToRefresh() {
        return true;
    }
}
