package app.tutorial;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.evrinex.fusion.R;

/**
 * Mode decides how target is cast on every callback, so pairing a mode with the wrong target type
 * throws ClassCastException.
 */
public final class TutorialPageListener implements ViewPager.OnPageChangeListener {
    // 0: target is a TutorialActivity whose footer is animated; otherwise target is a PagerSlidingTabStrip
    public final int mode;
    public final KeyEvent.Callback target;

    public TutorialPageListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void ignorePageSelected(int position) {}

    private final void ignorePageScrolled(int position, float offset, int offsetPixels) {}

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
        // Mode 0 ignores scrolling; only the footer logic in onPageSelected applies to it.
        switch (mode) {
            case 0:
                break;
            default:
                {
                    PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) this.target;
                    pagerSlidingTabStrip.o = i;
                    pagerSlidingTabStrip.p = f;
                    // The pixel offset is the tab width times the fraction: a 200-px tab at 0.25
                    // gives 50.
                    PagerSlidingTabStrip.a(pagerSlidingTabStrip, i, (int) (pagerSlidingTabStrip.l.getChildAt(i).getWidth() * f));
                    pagerSlidingTabStrip.invalidate();
                    // Forwarded only when the strip's k listener is set.
                    ViewPager.OnPageChangeListener delegate = pagerSlidingTabStrip.k;
                    if (delegate != null) {
                        delegate.onPageScrolled(i, f, i2);
                    }
                    break;
                }
        }
    }

    @Override
    public final void onPageSelected(int i) {
        switch (mode) {
            case 0:
                {
                    TutorialActivity activity = (TutorialActivity) this.target;
                    // highestSlide only grows, so it records the furthest page reached.
                    activity.highestSlide = Math.max(activity.highestSlide, i);
                    View footer = activity.findViewById(R.id.activity_view_pager_footer);
                    if (footer != null) {
                        boolean showFooter = activity.shouldShowFooter(i);
                        // 0 is View.VISIBLE and 4 is View.INVISIBLE. The indicator stays visible
                        // unless the footer slides in on an accessible page. INVISIBLE keeps its
                        // layout space.
                        int indicatorVisibility = 0;
                        Animation animation;
                        if (showFooter) {
                            animation = activity.loadSlideAnimation(true);
                            if (activity.isPageAccessible(i)) {
                                indicatorVisibility = 4;
                            }
                            View indicator = activity.pageIndicator;
                            if (indicator != null) {
                                indicator.setVisibility(indicatorVisibility);
                            }
                        } else if (activity.shouldHideFooter(i)) {
                            animation = activity.loadSlideAnimation(false);
                            View indicator = activity.pageIndicator;
                            if (indicator != null) {
                                indicator.setVisibility(0);
                            }
                        } else {
                            // With no animation, the footer keeps whatever end state its last
                            // fill-after animation left.
                            animation = null;
                        }
                        if (animation != null) {
                            animation.setAnimationListener(new EmptyAnimationListener());
                            footer.startAnimation(animation);
                        }
                    }
                    // Updated even when the footer view is absent.
                    activity.selectedPage = i;
                    return;
                }
            default:
                {
                    ViewPager.OnPageChangeListener delegate = ((PagerSlidingTabStrip) this.target).k;
                    if (delegate != null) {
                        delegate.onPageSelected(i);
                    }
                    return;
                }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        switch (mode) {
            case 0:
                break;
            default:
                {
                    PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) this.target;
                    // 0 is ViewPager.SCROLL_STATE_IDLE. When scrolling settles, the strip is
                    // redrawn at m's current item with zero offset.
                    if (i == 0) {
                        PagerSlidingTabStrip.a(pagerSlidingTabStrip, pagerSlidingTabStrip.m.getCurrentItem(), 0);
                    }
                    ViewPager.OnPageChangeListener delegate = pagerSlidingTabStrip.k;
                    if (delegate != null) {
                        delegate.onPageScrollStateChanged(i);
                    }
                    break;
                }
        }
    }
}
