/*
 * Lists the activities fetched for one user, sorted by their sort time with the newest first.
 * Activities whose upload failed are left out. newInstance stores the user id in the arguments,
 * and preRefreshData reads it into mUserId. That field then feeds both the query's selection
 * arguments and the intent that refreshData builds for the activities service. Row drawing and the
 * rest of the list behaviour come from BaseActivitiesFragment.
 */
package com.evrinex.a360.ui.fragments.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;
import com.evrinex.sdk.model.entities.UploadStatus;

/**
 * UserActivitiesFragment for displaying the activities of a given user.
 *
 */
public class UserActivitiesFragment extends BaseActivitiesFragment {

    /**
     * Puts the user id in the argument bundle, which is kept when the framework re-creates the
     * fragment.
     */
    public static UserActivitiesFragment newInstance(final String userId) {
        final UserActivitiesFragment frag = new UserActivitiesFragment();

        final Bundle bundle = new Bundle();
        bundle.putString(ARGS_USER_ID, userId);

        frag.setArguments(bundle);

        return frag;
    }

    public static final String ARGS_USER_ID = "ARGS_USER_ID";

    /**
     * Null until preRefreshData has run.
     */
    private String mUserId;

    @Override
    public String getDataOrderByQuery() {
        return "sort_time_ms DESC";
    }

    @Override
    public String getFragmentSelection() {
        // Placeholders bind in order: the user the rows were fetched for, then the failed status
        // string. Rows in that failed state are excluded.
        return "activity__FETCHED_FOR_USER_ID =? AND upload_status !=? ";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        // The order must match the two placeholders in getFragmentSelection.
        return new String[] { mUserId, UploadStatus.FAILED.getStatusStr() };
    }

    @Override
    public void preRefreshData() {
        if (getArguments() == null) {
            // Guards against a fragment built without newInstance, which would have no user id to
            // filter or fetch by.
            throw new IllegalArgumentException("You must access this fragment with 'newInstance' method");
        }
        mUserId = getArguments().getString(ARGS_USER_ID);
    }

    @Override
    public Intent refreshData(final boolean wantedRefreshRate) {
        final FragmentActivity activity = getActivity();
        final String action = BroadcastingService.getAction(activity,
                R.string.Action_ActivitiesService_getActivitiesByUser, ActivitiesService.class);
        final Intent intent = new Intent(action);
        // The service is asked for the same user's activities that the local query filters on.
        intent.putExtra(ActivitiesService.USER_ID_EXTRA, mUserId);
        intent.putExtra("com.evrinex.sdk.controller.service.BaseService.WANTED_REFRESH_RATE", wantedRefreshRate);
        return intent;
    }
}
