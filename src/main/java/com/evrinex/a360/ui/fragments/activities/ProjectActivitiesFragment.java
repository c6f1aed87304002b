/*
 * Activity feed for one project. The project ID comes from the arguments set by newInstance and
 * filters the query on the project column. It is also given to the action handler and sent to
 * ActivitiesService in the refresh intent.
 */
package com.evrinex.a360.ui.fragments.activities;

import android.content.Intent;
import android.os.Bundle;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;

public class ProjectActivitiesFragment extends BaseActivitiesFragment {
    public static final String ARGS_PROJECT_ID = "ARGS_PROJECT_ID";

    private String mProjectId;

    public static ProjectActivitiesFragment newInstance(String projectId) {
        ProjectActivitiesFragment fragment = new ProjectActivitiesFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_PROJECT_ID, projectId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ActivityActionImp createActivityAction() {
        // Uses the current host activity and the project ID read by preRefreshData.
        return new ActivityActionImp(getActivity(), mProjectId);
    }

    @Override
    public String getDataOrderByQuery() {
        return "sort_time_ms DESC";
    }

    @Override
    public String getFragmentSelection() {
        // The project ID is compared for an exact match.
        return "activity__FETCHED_FOR_PROJECT_ID = ?";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        // The single argument fills the single placeholder; mProjectId is set in preRefreshData.
        return new String[] { mProjectId };
    }

    @Override
    public void preRefreshData() {
        // Throws when no arguments were set, such as when the fragment was built without
        // newInstance; the project ID is read here so that the query and the refresh use it.
        if (getArguments() == null) {
            throw new IllegalArgumentException(
                    "You must access this fragment with 'newInstance' method");
        }
        mProjectId = getArguments().getString(ARGS_PROJECT_ID);
    }

    @Override
    public Intent refreshData(boolean showSpinnerIfFullSync) {
        // The action string is built from the resource and the service class and is used as the
        // intent action.
        String action = BroadcastingService.getAction(getActivity(),
                R.string.Action_ActivitiesService_getActivitiesByProject, ActivitiesService.class);
        Intent intent = new Intent(action);
        intent.putExtra(ActivitiesService.PROJECT_ID_EXTRA, mProjectId);
        // showSpinnerIfFullSync travels under the WANTED_REFRESH_RATE key together with the
        // project ID.
        intent.putExtra("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", showSpinnerIfFullSync);
        return intent;
    }
}
