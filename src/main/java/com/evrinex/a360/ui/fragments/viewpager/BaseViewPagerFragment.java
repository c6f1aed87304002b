/*
 * Base fragment that hosts child pages in a NonSwipeableViewPager with a PagerSlidingTabStrip
 * above it. Subclasses supply the page count, titles, page fragments and analytics through
 * abstract methods. onCreateView restores or resets the current page index, finds the views in
 * fragment_view_pager and then calls setPageAdapter, which wires the adapter and a page-change
 * listener. The listener tracks whether a drag caused the change, recolors the tab labels and
 * fires the analytics hooks. The current index is saved in onSaveInstanceState, so a recreated
 * fragment resumes from it instead of resending first-page analytics.
 */
package com.evrinex.a360.ui.fragments.viewpager;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.fragments.BaseFragment;

public abstract class BaseViewPagerFragment extends BaseFragment {

    private static final String SAVED_INSTANCE_STATE_CURRENT_FRAGMENT = "SAVED_INSTANCE_STATE_CURRENT_FRAGMENT";

    /**
     * Replaced each time setPageAdapter runs; the pager reads counts, titles and pages from the
     * abstract methods through it.
     */
    private PagerAdapter mPageAdapter;

    private NonSwipeableViewPager mPager;
    private View mProgressBar;
    private PagerSlidingTabStrip mPagerTabStrip;
    /**
     * Index of the page last reported as selected. onPageSelected compares against it to tell a
     * real tab change from a repeat selection, and it is written to the saved state.
     */
    private int mCurrentDisplayedFragmentPosition;
    /**
     * Set true when the pager enters the dragging state and cleared when it returns to idle. This
     * lets onPageSelected report whether the change came from a swipe rather than a tab tap.
     */
    private boolean mWasPageDragged = false;

    public abstract int getFragmentsCount();

    public abstract String getFragmentTitle(int position);

    public abstract Fragment getFragmentPage(int position);

    public abstract void sendPageSelectedAnalytics(int selectedPageIndex);

    public abstract void sendTabChangedAnalytics(int selectedPageIndex, boolean wasPageDrag);

    /**
     * Expects the strip's first child to be the layout holding the tab views. The TextView at
     * index position gets the selected color and every other TextView gets the unselected one. If
     * that child is missing or not a ViewGroup, nothing changes.
     */
    private void invalidateTabs(int position) {
        final View firstView = mPagerTabStrip.getChildAt(0);
        if (firstView != null && firstView instanceof ViewGroup) {
            ViewGroup tabsLayout = (ViewGroup) firstView;

            for (int i = 0; i < tabsLayout.getChildCount(); i++) {
                final View item = tabsLayout.getChildAt(i);
                if (item != null && item instanceof TextView) {
                    TextView v = (TextView) item;
                    v.setTextColor(getResources().getColor(i == position ? R.color.tab_selected_color : R.color.tab_not_selected_color));
                }
            }
        }
    }

    private void setPagerTabStripVisible(boolean visible) {
        mPagerTabStrip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        // setup the current position according to the saved instance state
        if (savedInstanceState == null) {
            mCurrentDisplayedFragmentPosition = 0;
            // Selection analytics for the first page are sent only on a fresh start; after
            // recreation the restored index is used without resending.
            sendPageSelectedAnalytics(0);
        } else {
            mCurrentDisplayedFragmentPosition = savedInstanceState.getInt(SAVED_INSTANCE_STATE_CURRENT_FRAGMENT);
        }

        // The layout must provide these three ids, and the pager view must be a
        // NonSwipeableViewPager or the cast fails.
        mPager = (NonSwipeableViewPager) rootView.findViewById(R.id.fragment_view_pager_slidingpager);
        mPagerTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.fragment_view_pager_title_strip);
        mProgressBar = rootView.findViewById(R.id.fragment_view_pager_loading_progressBar);
        mPagerTabStrip.setShouldExpand(true);
        // Must run after the lookups above, since it uses mPager and mPagerTabStrip.
        setPageAdapter();
        return rootView;
    }


    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_view_pager;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets the activity title to the app name on every resume; skipped while the fragment
        // has no activity.
        if (getActivity() != null) {
            getActivity().setTitle(R.string.app_name);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_INSTANCE_STATE_CURRENT_FRAGMENT, mCurrentDisplayedFragmentPosition);
    }

    public void setPageAdapter() {
        setPagerTabStripVisible(true);
        // Every call builds a fresh adapter on the child fragment manager and replaces the one on
        // the pager.
        mPageAdapter = new PagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPageAdapter);
        // Bound after the adapter is set, so the strip can read the page count and titles.
        mPagerTabStrip.setViewPager(mPager);
        mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        mWasPageDragged = false;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mWasPageDragged = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tab-change analytics fire only when the index actually moves; the index update,
                // recoloring and selection analytics run on every call. Example: dragging from
                // page 0 to page 1 sends sendTabChangedAnalytics(1, true), then
                // sendPageSelectedAnalytics(1).
                if (mCurrentDisplayedFragmentPosition != position) {
                    sendTabChangedAnalytics(position, mWasPageDragged);
                }
                mCurrentDisplayedFragmentPosition = position;
                invalidateTabs(position);
                sendPageSelectedAnalytics(position);
            }
        });
        invalidateTabs(0);
        setPagerTabStripVisible(true);
    }


    public class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each page position to the fragment last returned for it; filled in instantiateItem
         * and cleared in destroyItem.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return getFragmentsCount();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return getFragmentTitle(position);
        }


        @Override
        public Fragment getItem(int position) {
            return getFragmentPage(position);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter either reuses a fragment already held by the manager or calls
            // getItem. Either way, a non-null result is recorded under its position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                registeredFragments.put(position, fragment);
            }
            return fragment;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed and the base adapter destroys the page only while its fragment
            // is still added. Otherwise the call returns and the entry stays in the map.
            if (registeredFragments.get(position).isAdded()) {
                registeredFragments.remove(position);
                super.destroyItem(container, position, object);
            } else {
                return;
            }
        }
    }

    public void showProgressBar(boolean isVisible) {
        // Does nothing until onCreateView has found the progress bar.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
