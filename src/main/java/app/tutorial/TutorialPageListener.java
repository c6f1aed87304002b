/*
 * Reacts to pager page changes for a tutorial screen. Only mode 0 has behavior, and only on page
 * selection. It records the highest and current page on the TutorialActivity and slides the footer
 * in or out as the activity's shouldShowFooter and shouldHideFooter decide. Scroll and
 * scroll-state events do nothing in any mode.
 */
package app.tutorial;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import androidx.viewpager.widget.ViewPager;

import com.evrinex.fusion.R;

public final class TutorialPageListener implements ViewPager.OnPageChangeListener {
    // 0: target is a TutorialActivity whose footer is animated
    public final int mode;
    /**
     * In mode 0 this must be a TutorialActivity, since onPageSelected casts it.
     */
    public final KeyEvent.Callback target;

    public TutorialPageListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void ignorePageSelected(int position) {}

    private final void ignorePageScrolled(int position, float offset, int offsetPixels) {}

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        switch (mode) {
            case 0:
                break;
        }
    }

    @Override
    public final void onPageSelected(int i) {
        // Any mode other than 0 ignores the selection.
        switch (mode) {
            case 0:
                {
                    TutorialActivity activity = (TutorialActivity) this.target;
                    // Visiting pages 0, 3, then 1 leaves highestSlide at 0, 3 and 3.
                    activity.highestSlide = Math.max(activity.highestSlide, i);
                    View footer = activity.findViewById(R.id.activity_view_pager_footer);
                    if (footer != null) {
                        // Showing is checked first, so if both shouldShowFooter and
                        // shouldHideFooter hold for a page, the footer slides in.
                        boolean showFooter = activity.shouldShowFooter(i);
                        // The indicator stays visible unless the footer slides in on an accessible page.
                        // INVISIBLE keeps its layout space.
                        int indicatorVisibility = View.VISIBLE;
                        Animation animation;
                        if (showFooter) {
                            animation = activity.loadSlideAnimation(true);
                            if (activity.isPageAccessible(i)) {
                                indicatorVisibility = View.INVISIBLE;
                            }
                            View indicator = activity.pageIndicator;
                            if (indicator != null) {
                                indicator.setVisibility(indicatorVisibility);
                            }
                        } else if (activity.shouldHideFooter(i)) {
                            animation = activity.loadSlideAnimation(false);
                            View indicator = activity.pageIndicator;
                            if (indicator != null) {
                                indicator.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When neither rule holds, the footer and the indicator are left as
                            // they are.
                            animation = null;
                        }
                        if (animation != null) {
                            animation.setAnimationListener(new EmptyAnimationListener());
                            footer.startAnimation(animation);
                        }
                    }
                    // Recorded even when no footer view is found.
                    activity.selectedPage = i;
                    return;
                }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        switch (mode) {
            case 0:
                break;
        }
    }
}
