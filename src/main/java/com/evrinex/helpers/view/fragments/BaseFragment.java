package com.evrinex.helpers.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evrinex.helpers.view.helpers.AnimationHelper;

/**
 * A fragment whose view is its getFragmentLayout and whose options menu is its
 * getOptionsMenuResource (none for 0).
 */
public abstract class BaseFragment extends Fragment {

    public int getFragmentLayout() {
        return 0;
    }

    public int getOptionsMenuResource() {
        return 0;
    }

    public int getActionBarNameResource() {
        return 0;
    }

    /** The id of the empty-state picture in this fragment's view, 0 for none. */
    public int getAnimatedViewId() {
        return 0;
    }

    public boolean shouldShowAnimatedView() {
        return AnimationHelper.shouldShowAnimatedView(getResources());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getOptionsMenuResource() != 0) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getFragmentLayout() != 0 ? inflater.inflate(getFragmentLayout(), container, false) : null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getOptionsMenuResource() != 0) {
            inflater.inflate(getOptionsMenuResource(), menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
}
