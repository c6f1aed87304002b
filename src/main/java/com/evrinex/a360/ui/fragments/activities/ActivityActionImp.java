/*
 * Turns activity feed actions into navigation from the given host Activity. Files open through a
 * FileOpener, and activity details open PostPageActivity for a result with a slide animation.
 * Comments open NewActivityCommentActivity, and both screens get the entity as the
 * "INTENT_EXTRA_ACTIVITY" extra.
 */
package com.evrinex.a360.ui.fragments.activities;

import android.app.Activity;
import android.content.Intent;

import com.evrinex.a360.ui.activities.postpage.NewActivityCommentActivity;
import com.evrinex.a360.ui.activities.postpage.PostPageActivity;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

import app.fileopen.FileOpener;

/**
 * Simple implementation of {@link ActivityActionListener} that simply starts activities / views for actions
 */
public class ActivityActionImp implements ActivityActionListener, ActivityActionsAdapter.OnActionClickListener {
    private final String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private String mCurProjectID;

    /**
     * Create an instance of {@link ActivityActionImp}, it handles actions performed on {@link com.evrinex.sdk.model.entities.FileEntity} or {@link com.evrinex.sdk.model.entities.activity.ActivityEntity}s
     * @param triggerActivity activity that triggers actions
     * @param curProjectID ID of the current project
     */
    public ActivityActionImp(Activity triggerActivity,String curProjectID){
        // The host activity is kept for the life of this object and is the launch context for
        // every action.
        this.mActivity=triggerActivity;
        this.mCurProjectID=curProjectID;

    }

    @Override
    public void openFile(FileEntity fileEntity) {

        // A new FileOpener is made on each call, and the host activity is passed to it.
        FileOpener mFileOpener = new FileOpener();

        mFileOpener.openFileGuarded(fileEntity,mActivity);

    }

    @Override
    public void showActivityDetail(ActivityEntity activity) {
        // Details open only for an activity with a successful status; otherwise the call does
        // nothing.
        if (!activity.isSuccessfulStatus()) {
            return;
        }
        Intent intent = new Intent(mActivity, PostPageActivity.class);
        intent.putExtra("INTENT_EXTRA_ACTIVITY", activity);
        // Request code 0, so the result returns to the host activity's onActivityResult.
        mActivity.startActivityForResult(intent, 0);
        // Called right after the launch so that the slide animation applies to that transition.
        mActivity.overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
    }

    @Override
    public void writeComment(ActivityEntity activityEntity) {
        Intent newActivityComment=new Intent(mActivity, NewActivityCommentActivity.class);
        newActivityComment.putExtra("INTENT_EXTRA_ACTIVITY",activityEntity);
        // Started without a result, unlike the detail screen, and with the default transition.
        mActivity.startActivity(newActivityComment);

    }

    @Override
    public void onActionClick(int position) {
    }
}
