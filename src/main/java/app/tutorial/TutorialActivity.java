/*
 * Base screen for a paged tutorial: subclasses supply the page adapter, a footer layout and the
 * rules for when the footer slides in or out. onCreate builds the pager and indicator, adds the
 * footer, and restores the current and highest pages from saved state. It then hooks a
 * TutorialPageListener to the indicator. That listener animates the footer and updates
 * selectedPage and highestSlide, which onSaveInstanceState writes back under the same keys that
 * are read on restore.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.fusion.R;
import com.viewpagerindicator.CirclePageIndicator;

import tutorial.TutorialPagerAdapter;

public abstract class TutorialActivity extends BaseActivity {
    public TutorialPagerAdapter adapter;
    public boolean firstTime;
    /**
     * Largest page index selected so far; it only grows and survives recreation through the saved
     * bundle.
     */
    public int highestSlide;
    public CirclePageIndicator pageIndicator;
    public int selectedPage;
    public TutorialPageListener pageListener;
    public ViewPager viewPager;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_tutorial_with_footer;
    }

    @Override
    public final int getMenuActions() {
        return 0;
    }

    public abstract TutorialPagerAdapter createAdapter();

    public abstract int getFooterLayout();

    public final int getLastPosition() {
        TutorialPagerAdapter tutorialPagerAdapter = this.adapter;
        // Last page index, clamped at 0: four pages give 3, and a null adapter or zero pages give
        // 0.
        return Math.max(0, (tutorialPagerAdapter != null ? tutorialPagerAdapter.getCount() : 0) - 1);
    }

    public boolean isFirstTime() {
        // Without the extra, the screen is treated as not the first visit.
        if (getIntent().hasExtra("INTENT_FIRST_TIME")) {
            return getIntent().getBooleanExtra("INTENT_FIRST_TIME", false);
        }
        return false;
    }

    // When the footer slides in on this page, the page indicator is hidden if this returns true
    public boolean isPageAccessible(int i) {
        return true;
    }

    public abstract boolean shouldHideFooter(int i);

    public boolean shouldLimitScreenSize() {
        // The size limit applies only when the protrait_only resource is false.
        return !((A360Application) this.mApp).getResources().getBoolean(R.bool.protrait_only);
    }

    public abstract boolean shouldShowFooter(int i);

    public Animation loadSlideAnimation(boolean z) {
        Animation loadAnimation = z ? AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom) : AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        // Keeps the end state after the animation, so a footer that slid out stays off screen
        // instead of snapping back.
        loadAnimation.setFillAfter(true);
        return loadAnimation;
    }

    public final void callSuperOnCreate(Bundle bundle) {
        // onCreate itself calls only setupViews, so this is where the superclass onCreate is
        // reached, before any view lookup.
        super.onCreate(bundle);
        if (shouldLimitScreenSize()) {
            setScreenSizeLimitedForTablet();
        }
    }

    public final void setupViews(Bundle bundle) {
        callSuperOnCreate(bundle);
        ((A360Application) this.mApp).getPrefs();
        this.firstTime = isFirstTime();
        this.adapter = createAdapter();
        this.viewPager = (ViewPager) findViewById(R.id.activity_view_pager_viewpager);
        this.viewPager.setAdapter(this.adapter);
        this.pageIndicator = (CirclePageIndicator) findViewById(R.id.activity_view_pager_indicator);
        this.pageIndicator.setViewPager(this.viewPager);
        // On a fresh onCreate, pageListener is still null here because it is created after
        // setupViews returns; onCreate registers it again.
        this.pageIndicator.setOnPageChangeListener(this.pageListener);
    }

    @Override
    public void onCreate(Bundle bundle) {
        setupViews(bundle);
        // The footer layout is inflated without a parent and added with full width and wrapped
        // height (-1 and -2).
        View inflate = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater")).inflate(getFooterLayout(), (ViewGroup) null);
        ((ViewGroup) findViewById(R.id.activity_view_pager_footer)).addView(inflate, new ViewGroup.LayoutParams(-1, -2));
        // A missing bundle or missing keys both start at page 0 with no slide seen.
        if (bundle != null) {
            if (bundle.containsKey("SAVED_INSTANCE_PREVIOUS_SELECTED_PAGE_POSITION")) {
                this.selectedPage = bundle.getInt("SAVED_INSTANCE_PREVIOUS_SELECTED_PAGE_POSITION");
            } else {
                this.selectedPage = 0;
            }
            if (bundle.containsKey("SAVED_INSTANCE_HIGHEST_SLIDE")) {
                this.highestSlide = bundle.getInt("SAVED_INSTANCE_HIGHEST_SLIDE");
            } else {
                this.highestSlide = 0;
            }
        } else {
            this.selectedPage = 0;
            this.highestSlide = 0;
        }
        // Mode 0 makes the listener treat this activity as the tutorial whose footer it animates.
        this.pageListener = new TutorialPageListener(this, 0);
        CirclePageIndicator circlePageIndicator = this.pageIndicator;
        if (circlePageIndicator != null) {
            circlePageIndicator.setOnPageChangeListener(this.pageListener);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("SAVED_INSTANCE_PREVIOUS_SELECTED_PAGE_POSITION", this.selectedPage);
        bundle.putInt("SAVED_INSTANCE_HIGHEST_SLIDE", this.highestSlide);
    }
}
