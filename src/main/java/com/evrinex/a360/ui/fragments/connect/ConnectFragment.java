/*
 * Shows the Connect screen as a four-column grid of storage sources, filled by a ConnectAdapter
 * built from the hosting activity. A screen-view analytics event is sent on first creation, and
 * the layout and action bar title come from the two resource getters.
 */
package com.evrinex.a360.ui.fragments.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.fragments.BaseFragment;

import app.analytics.AnalyticsDispatcher;

/**
 * A class to display the Connect Fragment, which has a list of supported Third Party Apps that can be opened to retrieve a file
 */
public class ConnectFragment extends BaseFragment {

    public static final String RESULT_EXTERNAL_STORAGE_FOR_RESULT_FOLDER = "ConnectFragment.RESULT_EXTERNAL_STORAGE_FOR_RESULT_FOLDER";
    public static final int REQUEST_EXTERNAL_STORAGE_FOR_RESULT = 1;


    //Android Components
    private RecyclerView mRecyclerView;

    //State
    private RecyclerView.Adapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null savedInstanceState marks a first creation, so recreating the fragment, for
        // example after rotation, does not log the screen again.
        if (savedInstanceState == null) {
            AnalyticsDispatcher.dispatchEvent(getActivity(),
                    2,
                    getString(R.string.analytics_event_name_screen_connect),
                    null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View return_view = super.onCreateView(inflater, container, savedInstanceState);

        mRecyclerView = (RecyclerView) return_view.findViewById(R.id.fragment_connect_recycler_view);
        // Four columns per row; each storage item takes one cell, including the blank trailing
        // one.
        RecyclerView.LayoutManager mNavLayoutManager = new GridLayoutManager(
                getActivity(), 4);
        mRecyclerView.setLayoutManager(mNavLayoutManager);

        // A new adapter is built every time the view is created, so the installed-app query runs
        // again each time.
        mAdapter = new ConnectAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        return return_view;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_connect;
    }

    @Override
    public int getActionBarNameResource() {
        return R.string.component_tabswitcher_tab_item_cloud_storage;
    }
}
