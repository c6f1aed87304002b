/*
 * Keeps the viewer's docked bar and panels in step with the drawer. While the drawer is dragging
 * or settling, every docked bar view is made unclickable. Once it rests they are clickable again,
 * and the open or closed state decides the rest. On open, phones refresh the walkthrough button
 * and the comments panel is told it is visible. On close, a pending walkthrough refresh is
 * applied, bar items are deselected, the drawer layout is hidden and the dock animator may start;
 * every idle state then resets the title.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.view.View;

import com.evrinex.a360.ui.fragments.viewer.comments.CommentsPanelFragment;
import com.evrinex.sdk.model.entities.FileEntity;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.drawerlayout.widget.DrawerLayout;

public final class ViewerDrawerListener implements DrawerLayout.DrawerListener {
    /**
     * Must be set before the drawer reports any state change, as every callback path reads it.
     */
    public ViewerActivity activity;

    @Override
    public final void onDrawerClosed(View view) {
    }

    @Override
    public final void onDrawerOpened(View view) {
    }

    @Override
    public final void onDrawerSlide(View view, float slideOffset) {
    }

    @Override
    public final void onDrawerStateChanged(int i) {
        // State 0 is DrawerLayout.STATE_IDLE; any other state falls through to the loop at the end
        // that disables clicks.
        if (i == 0) {
            Iterator<View> it2 = ((ArrayList<View>) this.activity.dockedBar.views).iterator();
            while (it2.hasNext()) {
                View v = it2.next();
                v.setClickable(true);
            }
            boolean commentsMode = this.activity.isDrawerOpen();
            if (commentsMode) {
                if (this.activity.isPhone()) {
                    ViewerActivity viewerActivity = this.activity;
                    // The result is stored so that closing the drawer later knows whether the walk
                    // button still needs a refresh.
                    viewerActivity.needsPanelRefresh = viewerActivity.walkthroughController.updateWalkButton(this.activity.shouldShowWalkthrough(), false);
                }
                if (this.activity.commentsPanel != null && this.activity.isLeftPanelShowing(this.activity.commentsPanel)) {
                    this.activity.commentsPanel.notifyFragmentVisible();
                }
            } else {
                FileEntity file = this.activity.fileHolder.file;
                if (this.activity.isPhone() && ((file.isAecFile() || file.isMaybeAecFile()) && this.activity.needsPanelRefresh)) {
                    this.activity.walkthroughController.updateWalkButton(this.activity.shouldShowWalkthrough(), true);
                    this.activity.needsPanelRefresh = false;
                }
                Iterator<View> it3 = ((ArrayList<View>) this.activity.dockedBar.views).iterator();
                while (it3.hasNext()) {
                    View v2 = it3.next();
                    v2.setSelected(false);
                }
                // 4 is View.INVISIBLE, so the drawer layout is hidden but keeps its space.
                com.evrinex.helpers.CommonUtils.setVisibility(4, this.activity.drawerLayout);
                if (!this.activity.isFullscreenButtonVisible() && !this.activity.isMarkupButtonVisible() && !this.activity.commentModeActive && !this.activity.measureActive) {
                    this.activity.dockAnimator.start();
                }
            }
            this.activity.setTitle(this.activity.getFileTitle());
            return;
        }
        Iterator<View> it4 = ((ArrayList<View>) this.activity.dockedBar.views).iterator();
        while (it4.hasNext()) {
            View v3 = it4.next();
            v3.setClickable(false);
        }
    }
}
