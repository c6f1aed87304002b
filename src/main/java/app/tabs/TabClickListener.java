/*
 * Moves the tab strip's pager to one fixed page when a tab is clicked, so each tab needs its own
 * instance holding its position.
 */
package app.tabs;

import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

public final class TabClickListener implements View.OnClickListener {
    public final PagerSlidingTabStrip tabStrip;
    public final int position;

    public TabClickListener(PagerSlidingTabStrip tabStrip, int position) {
        this.tabStrip = tabStrip;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.tabStrip.pager.setCurrentItem(this.position);
    }
}
