/*
 * Hosts the home screens in one child container, starting with the root pager and stacking
 * project, storage and wiki screens on top as HomeBus navigation events arrive. Each screen is
 * committed with a back-stack entry and a fixed tag. The fields holding the current instances
 * follow that stack: they are set on navigation, found again by tag after recreation, and cleared
 * as onBackPressed pops. The fragment listens on the bus only between onResume and onPause, so
 * navigation events posted while it is paused do not reach it.
 */
package com.evrinex.a360.ui.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrinex.a360.ui.fragments.activities.ProjectWikiFragment;
import com.evrinex.a360.ui.fragments.storage.NavigatorFragmentToHomeContainerFragmentCommunication;
import com.evrinex.a360.ui.fragments.storage.StorageManagerFragment;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.fragments.BaseFragment;

import com.squareup.otto.Subscribe;

public class HomeContainerFragment extends BaseFragment implements NavigatorFragmentToHomeContainerFragmentCommunication {
    private static final String TAG = "com.evrinex.a360.ui.fragments.home.HomeContainerFragment";

    /**
     * References to the child screens, null when that screen is not on the stack; onBackPressed
     * compares the top fragment with them by identity.
     */
    private HomeProjectViewPagerFragment mProjectHomeFragment = null;
    private HomeRootViewPagerFragment mHomeRootFragment = null;
    private StorageManagerFragment mStorageFragment = null;
    private ProjectWikiFragment mWikiFragment = null;

    /**
     * These tags let onCreateView find each child again after the framework recreates them; each
     * is this class's canonical name plus a suffix.
     */
    private static final String TAG_HOME_ROOT_FRAGMENT =
            HomeContainerFragment.class.getCanonicalName() + ".TAG_HOME_ROOT_FRAGMENT";
    private static final String TAG_PROJECT_HOME_FRAGMENT =
            HomeContainerFragment.class.getCanonicalName() + ".TAG_PROJECT_HOME_FRAGMENT";
    private static final String TAG_STORAGE_FRAGMENT =
            HomeContainerFragment.class.getCanonicalName() + ".TAG_STORAGE_FRAGMENT";
    private static final String TAG_WIKI_FRAGMENT =
            HomeContainerFragment.class.getCanonicalName() + ".TAG_WIKI_FRAGMENT";

    @Override
    public HomeProjectViewPagerFragment getProjectHomeFragment() {
        return mProjectHomeFragment;
    }

    public StorageManagerFragment getStorageFragment() {
        return mStorageFragment;
    }

    /**
     * @return true if you handle the back button press inside this fragment else false
     */
    public boolean onBackPressed() {
        // Back unwinds whichever screen is currently shown in the container. Each step pops
        // one child back stack entry and clears its reference, so the next press reaches the level
        // below.
        final Fragment top =
                getChildFragmentManager().findFragmentById(R.id.frament_home_fragment_container);
        if (top != null && top == mWikiFragment) {
            getChildFragmentManager().popBackStack();
            mWikiFragment = null;

            return true;
        } else if (top != null && top == mStorageFragment) {
            // The storage screen first unwinds its own navigation; if its popBackStack returns
            // true, the press is used up there and the container stack is left as it is. Only when
            // it returns false is the storage entry removed here.
            if (!mStorageFragment.popBackStack()) {
                getChildFragmentManager().popBackStack();
                mStorageFragment = null;
            }
            return true;

        } else if (top instanceof HomeProjectViewPagerFragment) {
            // Matched by type rather than by the field, so a project pager on top is popped even
            // when mProjectHomeFragment does not point to it.
            getChildFragmentManager().popBackStack();
            mProjectHomeFragment = null;
            return true;
        }
        // The root pager is also a back-stack entry, but returning false here leaves the press to
        // the caller instead of popping it and emptying the container.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // The root pager is added only on first creation; after recreation the child manager
        // restores its children itself, and adding again would stack a second root.
        if (savedInstanceState == null) {
            mHomeRootFragment = new HomeRootViewPagerFragment();

            getChildFragmentManager().
                    beginTransaction().
                    addToBackStack(null).
                    add(R.id.frament_home_fragment_container, mHomeRootFragment,
                            TAG_HOME_ROOT_FRAGMENT).commit();

        } else {
            // while restoring the fragment we need to set the references to the fragments
            final FragmentManager fragmentManager = getChildFragmentManager();

            final Fragment homeRootFragment =
                    fragmentManager.findFragmentByTag(TAG_HOME_ROOT_FRAGMENT);
            final Fragment projectHomeFragment =
                    fragmentManager.findFragmentByTag(TAG_PROJECT_HOME_FRAGMENT);
            final Fragment storageFragment =
                    fragmentManager.findFragmentByTag(TAG_STORAGE_FRAGMENT);
            final Fragment wikiFragment =
                    fragmentManager.findFragmentByTag(TAG_WIKI_FRAGMENT);

            // A tag finds nothing when that screen was not present, which leaves its field null.
            if (homeRootFragment != null) {
                mHomeRootFragment = (HomeRootViewPagerFragment) homeRootFragment;
            }

            if (projectHomeFragment != null) {
                mProjectHomeFragment = (HomeProjectViewPagerFragment) projectHomeFragment;
            }

            if (storageFragment != null) {
                mStorageFragment = (StorageManagerFragment) storageFragment;
            }

            if (wikiFragment != null) {
                mWikiFragment = (ProjectWikiFragment) wikiFragment;
            }
        }

        return view;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so each registration is undone before the
        // next one.
        HomeBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HomeBus.getInstance().register(this);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onNavigation(HomeBus.Event.HomeNavigationEvent event) {

        final String tag;
        final BaseFragment fragment;

        // Each case picks the new child and its tag and stores it in the matching field; the
        // shared transaction below then puts it in the container.
        switch (event.action) {
            case NavigateToProjectScreen:
                final HomeProjectViewPagerFragment projectHomeFragment =
                        HomeProjectViewPagerFragment.newInstance(event.folderEntity);

                mProjectHomeFragment = projectHomeFragment;
                fragment = projectHomeFragment;
                tag = TAG_PROJECT_HOME_FRAGMENT;
                break;

            case NavigateToStorageScreen:
                // When a storage screen is already on the stack the request is ignored, so
                // repeated events do not push duplicate storage screens.
                if (mStorageFragment != null) {
                    return;
                }

                final StorageManagerFragment storageManagerFragment =
                        StorageManagerFragment.newInstance(
                                StorageManagerFragment.StorageFragmentType.NavigatorFragment,
                                event.folderEntity);

                mStorageFragment = storageManagerFragment;
                fragment = storageManagerFragment;
                tag = TAG_STORAGE_FRAGMENT;
                break;

            case NavigateToWikiScreen:
                // The wiki opens for the parent of the event's folder, not the folder itself.
                final ProjectWikiFragment projectWikiFragment =
                        ProjectWikiFragment.newInstance(event.folderEntity.parent);

                mWikiFragment = projectWikiFragment;
                fragment = projectWikiFragment;
                tag = TAG_WIKI_FRAGMENT;
                break;

            default:
                return;
        }

        // Skips the transaction when the fragment has no activity.
        if (getChildFragmentManager() == null || getActivity() == null) {
            return;
        }

        // replace takes the current child out of the container, and because the transaction is on
        // the back stack, popping it brings the previous screen back.
        getChildFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.frament_home_fragment_container, fragment, tag)
                .commit();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onNavigation(HomeBus.Event.ActivityNavigationEvent event) {
        // activity navigation events are received but not acted on here
        switch (event.action) {
            case NavigateToProjectScreen:
            default:
                break;
        }
    }
}
