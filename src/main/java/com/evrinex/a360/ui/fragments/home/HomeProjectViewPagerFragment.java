/*
 * Shows one project as a two-tab pager, with storage data on the first tab and project activity on
 * the second, both built from the folder entity given to newInstance. The folder comes from the
 * arguments on first creation and from the saved state after recreation, and onSaveInstanceState
 * writes it back for the next onCreate. Until a folder is present the pager adapter is not set and
 * the progress bar stays visible. The invite menu action depends on the default hub's entitlement
 * and the folder's invite rules, and page changes send analytics with a project scope.
 */
package com.evrinex.a360.ui.fragments.home;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrinex.a360.ui.fragments.activities.ProjectActivitiesFragment;
import com.evrinex.a360.ui.fragments.infopanel.InviteToProjectDialog;
import com.evrinex.a360.ui.fragments.storage.NavigtorFragmentToHomeProjectViewPagerFragmentCommunication;
import com.evrinex.a360.ui.fragments.storage.StorageManagerFragment;
import com.evrinex.a360.ui.fragments.viewpager.BaseViewPagerFragment;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.FolderEntity;

import app.analytics.AnalyticsDispatcher;

import app.fileopen.Analytics;

import app.monetization.HubEntitlementChecker;

import androidx.collection.ArrayMap;

public class HomeProjectViewPagerFragment extends BaseViewPagerFragment implements
        NavigtorFragmentToHomeProjectViewPagerFragmentCommunication {
    protected static final String ARG_FOLDER_ENTITY =
            "com.evrinex.a360.ui.fragments.home.ProjectHomeFragment.ARG_FOLDER_ENTITY";

    final protected static String SAVED_INSTANCE_STATE_FOLDER_ENTITY =
            "com.evrinex.a360.ui.fragments.home.ProjectHomeFragment.SAVED_INSTANCE_STATE_FOLDER_ENTITY";
    private FolderEntity mFolderEntity;
    /**
     * The tab count comes from this array's length, so its order must match the positions handled
     * in getFragmentPage and sendPageSelectedAnalytics.
     */
    private final int[] TITLES = { R.string.component_tabswitcher_tab_item_data,
            R.string.component_tabswitcher_tab_item_activity, };

    public static HomeProjectViewPagerFragment newInstance(FolderEntity folderEntity) {
        final HomeProjectViewPagerFragment fragment = new HomeProjectViewPagerFragment();

        final Bundle args = new Bundle();
        args.putSerializable(ARG_FOLDER_ENTITY, folderEntity);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getActionBarNameResource() {
        return R.string.component_tabswitcher_tab_item_home;
    }

    @Override
    public FolderEntity getFolderEntity() {
        return mFolderEntity;
    }

    @Override
    public Fragment getFragmentPage(final int position) {
        // With no folder, position 0 falls through to the check under position 1 and then to
        // default, so either position returns null.
        switch (position) {
            case 0:
                if (mFolderEntity != null) {
                    return StorageManagerFragment.newInstance(StorageManagerFragment.StorageFragmentType.ViewPagerStorageFragment,
                            mFolderEntity);
                }

            case 1:
                if (mFolderEntity != null) {
                    return ProjectActivitiesFragment
                            .newInstance(mFolderEntity.id);
                }

            default:
                return null;
        }
    }

    @Override
    public String getFragmentTitle(final int position) {
        if (getActivity() != null) {
            // Position must be 0 or 1; any other index is outside TITLES and throws.
            return getActivity().getString(TITLES[position]);
        }
        return null;
    }

    @Override
    public int getFragmentsCount() {
        return TITLES.length;
    }

    @Override
    public int getOptionsMenuResource() {
        return R.menu.menu_fragment_project_view_pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFolderEntity = (FolderEntity) savedInstanceState
                    .getSerializable(SAVED_INSTANCE_STATE_FOLDER_ENTITY);
        } else {
            // Expects the arguments set by newInstance; creating the fragment any other way leaves
            // getArguments null here.
            mFolderEntity = (FolderEntity) getArguments().getSerializable(
                    ARG_FOLDER_ENTITY);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        final MenuItem itemInviteToProject = menu.findItem(R.id.menu_action_invite);

        // Disabled without a folder, since the invite handler reads the folder id.
        itemInviteToProject.setEnabled(mFolderEntity != null);

        // Visible only when the default hub's entitlement is active and the folder exists, allows
        // invites and is not a folder-level project; every other case hides the item.
        if (!HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub())) {
            itemInviteToProject.setVisible(false);
        } else if (mFolderEntity != null
                && mFolderEntity.canInviteToProject()
                && !mFolderEntity.isFolderLevelProject()) {
            itemInviteToProject.setVisible(true);
        } else {
            itemInviteToProject.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_action_invite) {
            // The entitlement is checked again at click time, and a toast is shown instead of the
            // dialog when the hub's subscription is not active.
            if (!HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub())) {
                Toast.makeText(getContext(), R.string.error_monetization_hub_suspended_subscription
                    , Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Analytics.showInviteDialog(
                        getActivity(),
                        mFolderEntity.id,
                        InviteToProjectDialog.Source.QuickActions,
                        false,
                        false);
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SAVED_INSTANCE_STATE_FOLDER_ENTITY,
                mFolderEntity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, a wider window than the container fragment's onResume
        // to onPause.
        HomeBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        HomeBus.getInstance().unregister(this);
    }

    @Override
    public void sendPageSelectedAnalytics(final int position) {
        // Every event carries the project scope; positions outside the two tabs return before
        // anything is dispatched.
        final ArrayMap<String, String> params = new ArrayMap<>(0);
        params.put(getString(R.string.analytics_key_scope), getString(R.string.analytics_value_scope_project));

        final int actionId;
        switch (position) {
            case 0:
                actionId = R.string.analytics_event_name_screen_data;
                break;
            case 1:
                actionId = R.string.analytics_event_name_screen_activity;
                break;
            default: return;
        }

        AnalyticsDispatcher.dispatchEvent(getActivity(), 2,
                getString(actionId), params);
    }

    @Override
    public void sendTabChangedAnalytics(final int position, final boolean viaClick) {
        // Do nothing
    }

    @Override
    public void setPageAdapter() {

        // The adapter is set only once a folder is present, since getFragmentPage returns null
        // without one.
        if (mFolderEntity != null) {
            super.setPageAdapter();
            showProgressBar(false);
        } else {
            // keep showing progress until a folder entity is available
            showProgressBar(true);
        }
    }
}
