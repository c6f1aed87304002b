package com.evrinex.helpers.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment that shows either its data (the fragment layout) or, when there is none, its
 * no-data view (getNoDataViewResource), both held in one frame.
 */
public abstract class DataFragment extends BaseFragment {
    protected View mContentView;
    protected View mNoDataView;

    public int getNoDataViewResource() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mContentView = super.onCreateView(inflater, root, savedInstanceState);
        if (mContentView != null) {
            root.addView(mContentView);
        }
        if (getNoDataViewResource() != 0) {
            mNoDataView = inflater.inflate(getNoDataViewResource(), root, false);
            mNoDataView.setVisibility(View.GONE);
            root.addView(mNoDataView);
        }
        return root;
    }

    public void setNoDataLabel() {
        if (mNoDataView != null) {
            if (mContentView != null) {
                mContentView.setVisibility(View.GONE);
            }
            mNoDataView.setVisibility(View.VISIBLE);
            View animated = getAnimatedViewId() != 0 ? mNoDataView.findViewById(getAnimatedViewId()) : null;
            if (animated != null) {
                animated.setVisibility(shouldShowAnimatedView() ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setDataInPlace() {
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }
}
