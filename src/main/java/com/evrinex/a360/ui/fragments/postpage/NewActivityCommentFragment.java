/*
 * Shows a comment box for one activity post and sends the typed text to ActivitiesService.
 * newInstance puts the post into the fragment's arguments. On each send tap the click handler
 * reads the post back and builds an AddComment intent. It sends the intent with no callback and
 * closes the host activity right away.
 */
package com.evrinex.a360.ui.fragments.postpage;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.sdk.controller.service.content.activity.ActivitiesService;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

import app.util3.AppUtils;

/**
 * Writes a comment on an activity post. The service stores it locally first, then posts it.
 */
public class NewActivityCommentFragment extends Fragment {
    /**
     * Key of the post in the arguments; it is written in newInstance and read in the send handler.
     */
    private static final String ARGS_ACTIVITY = "ARGS_ACTIVITY";

    /**
     * The post is stored as a Serializable in the arguments, so it is kept when the fragment is
     * recreated.
     */
    public static NewActivityCommentFragment newInstance(ActivityEntity activity) {
        NewActivityCommentFragment fragment = new NewActivityCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ACTIVITY, activity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_activity_comment, container, false);
        EditText commentText = view.findViewById(R.id.new_comment_text);
        view.findViewById(R.id.new_comment_send).setOnClickListener(v -> {
            String action = BroadcastingService.getAction(getActivity(),
                    R.string.Action_ActivitiesService_AddComment, ActivitiesService.class);
            Intent intent = new Intent(action);
            // The text is sent as typed, with no trimming and no empty check.
            intent.putExtra("INTENT_EXTRA_COMMENT_CONTENT", commentText.getText().toString());
            intent.putExtra("INTENT_EXTRA_COMMENT_ACTIVITY_ENTITY", getArguments().getSerializable(ARGS_ACTIVITY));
            // A null callback means the screen learns nothing of the result.
            AppUtils.sendAccessorIntent(getActivity(), intent, null);
            // The host activity closes as soon as the intent is sent, without waiting for the
            // service.
            getActivity().finish();
        });
        return view;
    }
}
