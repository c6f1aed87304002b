/*
 * Shows one activity post. newInstance stores the activity in the fragment's arguments, and
 * preRefreshData reads it back into mActivityEntity. The selection "_id = ?" with that entity's id
 * limits the base fragment's rows to this one post. refreshData returns an intent for the
 * single-activity action of ActivitiesService that carries the same entity. preRefreshData must
 * run before the selection args or the refresh intent are built.
 */
package com.evrinex.a360.ui.fragments.postpage;

import android.content.Intent;
import android.os.Bundle;

import com.evrinex.a360.ui.fragments.activities.BaseActivitiesFragment;
import com.evrinex.a360.ui.fragments.activities.cell.BaseActCell;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;
import com.evrinex.helpers.view.helpers.adapters.MultiTypeCursorAdapter;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

/**
 * The post page: one activity post with its comments, refreshed from the server.
 */
public class PostFragment extends BaseActivitiesFragment {
    private static final String ARGS_ACTIVITY = "ARGS_ACTIVITY";

    private ActivityEntity mActivityEntity;

    public static PostFragment newInstance(ActivityEntity activity) {
        PostFragment fragment = new PostFragment();
        Bundle args = new Bundle();
        // The entity goes into the arguments as a Serializable, so it can be read again in
        // preRefreshData.
        args.putSerializable(ARGS_ACTIVITY, activity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public AdvancedCursorAdapter createAdvancedCursorAdapter() {
        // Throws ClassCastException unless the base adapter is a MultiTypeCursorAdapter whose
        // views for types 0 to 6 are BaseActCell.
        MultiTypeCursorAdapter adapter = (MultiTypeCursorAdapter) super.createAdvancedCursorAdapter();
        // The cells of the activity types 0 to 6 show every comment here.
        for (int type = 0; type <= 6; type++) {
            ((BaseActCell) adapter.getViewOfAdapter(type)).showAllComments = true;
        }
        return adapter;
    }

    @Override
    public String getFragmentSelection() {
        return "_id = ?";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        // Throws NullPointerException if preRefreshData has not yet set mActivityEntity.
        return new String[] { mActivityEntity.id };
    }

    @Override
    public void preRefreshData() {
        // getArguments() is null for a fragment not built through newInstance, and that fails
        // here.
        mActivityEntity = (ActivityEntity) getArguments().getSerializable(ARGS_ACTIVITY);
    }

    @Override
    public Intent refreshData(boolean showSpinnerIfFullSync) {
        String action = BroadcastingService.getAction(getActivity(),
                R.string.Action_ActivitiesService_getSingleActivity, ActivitiesService.class);
        Intent intent = new Intent(action);
        // The service receives the whole entity, not only its id.
        intent.putExtra(ActivitiesService.ACTIVITY_ENTITY_EXTRA, mActivityEntity);
        return intent;
    }
}
