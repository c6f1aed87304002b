/*
 * Lists the hubs stored under HubEntity's content URI through a single-type cursor adapter whose
 * cells call back into this fragment on tap. While attached, the host activity serves as the
 * HubSwitchListener, and the reference is dropped on detach. A tap either switches hub at once and
 * logs it, or asks the host to show a progress dialog, depending on whether
 * AppUtils.accessorCallbacks is empty. When hub filtering is on and the filtered hub count differs
 * from the total, a footer linking to a store listing is added below the list.
 */
package com.evrinex.a360.ui.fragments.hubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.fragments.CursorListFragment;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;
import com.evrinex.helpers.view.helpers.adapters.SingleTypeCursorAdapter;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.HubEntity;

import androidx.loader.content.Loader;

import app.analytics.AnalyticsDispatcher;

import app.util3.AppUtils;

public class HubsFragment extends CursorListFragment implements HubCell.OnHubClickListener {

    /**
     * Set from the host in onAttach and cleared in onDetach. It stays null if the host does not
     * implement HubSwitchListener, yet onHubClick calls it without a check.
     */
    HubSwitchListener mHubSwitchListener;

    @Override
    public AdvancedCursorAdapter createAdvancedCursorAdapter() {
        // The cell holds this fragment as its click listener, so row taps arrive in onHubClick.
        return new SingleTypeCursorAdapter(getActivity(), new HubCell(this));
    }

    @Override
    public Uri getFragmentDataUri() {
        return HubEntity.CONTENT_URI;
    }

    @Override
    public Intent refreshData(boolean invalidateDataFlag) {
        return null;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_hubs_list_view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface is accepted here and leaves the listener
        // null.
        try {
            mHubSwitchListener = (HubSwitchListener) activity;
        } catch (ClassCastException e) {
            // Host activity doesn't listen for hub switches
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ListView mContentListView = (ListView) view.findViewById(R.id.hubs_list);
        mContentListView.setAdapter(mAdapter);
        if (isNeededToShowHubListFooter()) {
            LayoutInflater i = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated with no parent and handed to the list as a footer view, so it
            // sits after the last hub row.
            View fusionBar = i.inflate(R.layout.fragment_hub_info, null, false);
            mContentListView.addFooterView(fusionBar);

            TextView titleTextView = (TextView) fusionBar.findViewById(R.id.component_navigation_menu_hub_item_title);
            titleTextView.setText(com.evrinex.helpers.CommonUtils.getString(getResources(), R.string.filter_hub_drawer_text, R.string.app_name_param, R.string.app_name_param));

            Button installButton = (Button) fusionBar.findViewById(R.id.drawer_install_button);
            installButton.setText(com.evrinex.helpers.CommonUtils.getAppString(getResources(), R.string.zero_state_filter_hub_button_text));
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two literals join into a single store URL that ends with the package
                    // name from play_store_app_name, opened with an ACTION_VIEW intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google" +
                            ".com/store/apps/details?id=" + getString(R.string.play_store_app_name))));
                }
            });
        }

        return view;
    }

    private boolean isNeededToShowHubListFooter() {
        SdkAppInfo sdkInfo = SdkAppInfo.getInstance();
        Context context = getContext();
        // With filtering off, no footer is shown.
        if (sdkInfo.loginHelper.filterHubEnabled) {
            // Count all hubs
            BaseBundle res = context.getContentResolver().call(
                    HubEntity.CONTENT_URI, "getHubCount", null, null);
            int count = null == res ? 0 : res.getInt("hub_count");
            String accountTypeParam = null;
            String accountType = sdkInfo.loginHelper.accountType;
            if (accountType != null) {
                // Maps the login account type to the filter argument: bim360 becomes bim, a360 and
                // fusion pass unchanged, and any other type or a null type leaves the argument
                // null.
                switch (accountType) {
                    case "a360":
                        accountTypeParam = "a360";
                        break;
                    case "fusion":
                        accountTypeParam = "fusion";
                        break;
                    case "bim360":
                        accountTypeParam = "bim";
                        break;
                }
            }
            res = context.getContentResolver().call(
                    HubEntity.CONTENT_URI, "getHubCount", accountTypeParam, null);
            int filteredCount = null == res ? 0 : res.getInt("hub_count");

            // The footer is shown only when the two counts differ: 5 total hubs against 3 for bim
            // gives true, and equal counts give false.
            return count != filteredCount;
        }
        return false;
    }

    @Override
    public void onHubClick(HubEntity hub) {
        // With no accessor callbacks, the switch happens at once and is logged. Otherwise the host
        // is asked to start a progress dialog for the chosen hub and no event is sent here.
        if (AppUtils.accessorCallbacks.size() == 0) {
            AnalyticsDispatcher.dispatchEvent(getActivity(), 1
                    , getString(R.string.analytics_event_name_hubs_switch), null);
            mHubSwitchListener.onHubSwitch(hub);
        } else {
            mHubSwitchListener.startProgressDialog(hub);
        }
    }

    /**
     * Rebinds all visible rows from the current cursor, so default-hub styling and avatars are
     * applied again.
     */
    public void invalidateAdapater() {
        mAdapter.notifyDataSetChanged();
    }

    public interface HubSwitchListener {
        void onHubSwitch(HubEntity hub);

        void startProgressDialog(HubEntity hub);
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // Adds nothing to the base class handling.
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment no longer holds the activity.
        mHubSwitchListener = null;
    }
}
