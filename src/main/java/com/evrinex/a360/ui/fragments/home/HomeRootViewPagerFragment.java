/*
 * Supplies the home screen's tabbed pager. It maps each page position to a new fragment, a
 * localized title and a screen analytics event, and names the action bar. The page count is the
 * length of TITLES, and titles are looked up by the same position, so each counted page has a
 * title string.
 */
package com.evrinex.a360.ui.fragments.home;

import androidx.fragment.app.Fragment;

import com.evrinex.a360.ui.activities.main.NavigationTab;
import com.evrinex.a360.ui.fragments.activities.UserActivitiesFragment;
import com.evrinex.a360.ui.fragments.recents.RecentsFragment;
import com.evrinex.a360.ui.fragments.storage.OfflineFragment;
import com.evrinex.a360.ui.fragments.storage.StorageManagerFragment;
import com.evrinex.a360.ui.fragments.storage.UploadedFilesFragment;
import com.evrinex.a360.ui.fragments.viewpager.BaseViewPagerFragment;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;

import app.analytics.AnalyticsDispatcher;

import androidx.collection.ArrayMap;

public class HomeRootViewPagerFragment extends BaseViewPagerFragment {

    /**
     * Title string resources indexed by page position; its length, two, is also what
     * getFragmentsCount reports.
     */
    private final int[] TITLES = {
            NavigationTab.Home.titleRes,
            R.string.component_tabswitcher_tab_item_activity
    };

    @Override
    public Fragment getFragmentPage(int position) {
        // Each call builds a new fragment instance, and any position outside 0 to 4 yields null.
        switch (position) {
            case 0:
                return StorageManagerFragment.newInstance(StorageManagerFragment.StorageFragmentType.ViewPagerStorageFragment, "A360_Android_root_storage_ID", null, null, null, null);
            case 1:
                // The activity page is bound to the signed-in user's id, read from the SDK account
                // info at the moment the page is created.
                return UserActivitiesFragment.newInstance(SdkAppInfo.getInstance().getAccountInfo().userInfo.id);
            case 2:
                return OfflineFragment.newInstance();
            case 3:
                return RecentsFragment.newInstance();
            case 4:
                return UploadedFilesFragment.newInstance();
        }
        return null;
    }

    @Override
    public String getFragmentTitle(int position) {
        // With no host activity there is nothing to resolve the string against, so the title is
        // null.
        if (getActivity() != null) {
            return getActivity().getString(TITLES[position]);
        }
        return null;
    }

    @Override
    public int getFragmentsCount() {
        return TITLES.length;
    }

    @Override
    public void sendPageSelectedAnalytics(int position) {
        // Send analytics event
        ArrayMap<String, String> params = new ArrayMap<>(0);
        // Every page event carries the hub value under the scope key.
        params.put(getString(R.string.analytics_key_scope), getString(R.string.analytics_value_scope_hub));

        int analyticsNameRes;
        switch (position) {
            case 0:
                analyticsNameRes = R.string.analytics_event_name_screen_data;
                break;
            case 1:
                analyticsNameRes = R.string.analytics_event_name_screen_activity;
                break;
            // Positions other than 0 and 1 return before dispatching, so they send no event.
            default:
                return;
        }
        AnalyticsDispatcher.dispatchEvent(getActivity(), 2, getString(analyticsNameRes), params);
    }

    @Override
    public void sendTabChangedAnalytics(int i, boolean b) {
        // Do nothing
    }

    @Override
    public int getActionBarNameResource() {
        return R.string.component_tabswitcher_tab_item_home;
    }
}
