/*
 * Drives a part-properties panel that switches among three visual states: a loading view, a
 * scrolling list of categorised properties, and an empty-state area with a message and an optional
 * image. onCreateView binds the views, then either shows the message passed in the arguments or
 * calls onPartSelected, which asks the subclass through getSelectedPartInfo for the part to show.
 * showContent, showLoading and the message methods dereference the bound views directly, so they
 * need onCreateView to have run. onPartSelected and setNoPartSelected instead return early while
 * the list is still unbound.
 */
package com.evrinex.a360.ui.fragments.viewer.parts;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrinex.a360.ui.activities.viewer.PartPropertiesAdapter;
import com.evrinex.a360.ui.components.SmoothScrollRecyclerView;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.fragments.BaseFragment;
import com.evrinex.helpers.view.helpers.AnimationHelper;

import java.util.LinkedHashMap;

public abstract class BasePropertiesFragment extends BaseFragment {

    /**
     * Argument key for a message string; when the key is present, onPartSelected does nothing and
     * the fragment keeps showing that message.
     */
    protected static final String ARGS_ERROR_MESSAGE = "ARGS_ERROR_MESSAGE";
    /**
     * Wrapper around the message and image; showErrorMessage makes it visible, and showContent and
     * showLoading hide it.
     */
    private View mNoDataContainer;


    /**
     * Returns early when an error argument exists or before the list is bound. A part with a
     * non-empty category map gets a fresh adapter and a vertical layout manager. An empty or null
     * map shows the no-properties message, and a null part leads to the please-select message.
     * Every path hides the loading view.
     */
    public void onPartSelected() {
        if ((getArguments() != null && getArguments().containsKey(ARGS_ERROR_MESSAGE)) || mPropertiesList == null) {
            return;
        }
        PartInfo selectedPartInfo = getSelectedPartInfo();
        if (selectedPartInfo != null) {
            LinkedHashMap<String, LinkedHashMap<String, String>> categorisedProperties =
                    selectedPartInfo.categorisedProperties;
            if (categorisedProperties != null && categorisedProperties.size() > 0) {
                mAdapter = new PartPropertiesAdapter(categorisedProperties);
                mPropertiesList.setVisibility(View.VISIBLE);
                mPropertiesList.setAdapter(mAdapter);
                mPropertiesList.setLayoutManager(new LinearLayoutManager(getActivity(),
                        LinearLayoutManager.VERTICAL, false));
                mPropertiesMessage.setVisibility(View.GONE);
                mPropertiesMessageImage.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
            } else {
                mLoadingView.setVisibility(View.GONE);
                displayMessage(R.string.properties_list_no_properties_message);
            }
        } else {
            mLoadingView.setVisibility(View.GONE);
            setNoPartSelected();
        }
    }

    /**
     * Supplies the part that onPartSelected shows; null means nothing is selected.
     */
    public abstract PartInfo getSelectedPartInfo();

    /**
     * The check covers calls that arrive before onCreateView, when displayMessage would
     * dereference unbound fields.
     */
    public void setNoPartSelected() {
        if (mPropertiesList == null) {
            return;
        }
        displayMessage(R.string.properties_list_please_select_part);
    }

    /**
     * ----------------------------------------------------------------------------------
     * Variables
     * ----------------------------------------------------------------------------------
     */

    protected TextView mPropertiesMessage;

    protected SmoothScrollRecyclerView mPropertiesList;
    protected View mLoadingView;
    protected ImageView mPropertiesMessageImage;

    /**
     * Package-private so the subclass in this package can replace it; each successful display
     * creates a new adapter.
     */
    PartPropertiesAdapter mAdapter;


    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_viewer_layout_property;
    }


    @Override
    public int getAnimatedViewId() {
        return R.id.fragment_empty_state_image_view;
    }


    /**
     * After a configuration change, AnimationHelper decides from the new configuration whether the
     * empty-state image stays visible; this is skipped without a view or an activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ((getView() != null) && (getActivity() != null)) {
            AnimationHelper.setAnimatedViewVisibility(getResources(),
                    newConfig,
                    getView().findViewById(getAnimatedViewId()));
        }
    }


    @Override
    public boolean shouldShowAnimatedView() {
        // isAdded is checked first because getResources needs the fragment to be attached.
        return isAdded() && AnimationHelper.shouldShowAnimatedView(getResources());
    }




    public void showContent() {
        mPropertiesList.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mPropertiesMessage.setVisibility(View.GONE);
        mPropertiesMessageImage.setVisibility(View.GONE);
        mNoDataContainer.setVisibility(View.GONE);

    }

    /**
     * Shows only the loader and hides the list and the whole empty-state area.
     */
    public void showLoading() {
        mPropertiesList.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mPropertiesMessage.setVisibility(View.GONE);
        mPropertiesMessageImage.setVisibility(View.GONE);
        mNoDataContainer.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mLoadingView = rootView.findViewById(R.id.fragment_viewer_part_properties_loader);

        mPropertiesMessage = (TextView) rootView.findViewById(R.id.fragment_empty_state_title);
        mPropertiesList = (SmoothScrollRecyclerView) rootView.findViewById(R.id.fragment_viewer_properties_list);
        mPropertiesMessageImage = (ImageView) rootView.findViewById(R.id.fragment_empty_state_image_view);
        // The image resource is set once here; later code only toggles its visibility.
        mPropertiesMessageImage.setImageResource(R.drawable.no_viewer_properties);
        mNoDataContainer = rootView.findViewById(R.id.fragment_empty_state_main_container);

        // Starts hidden so that nothing shows until a state method picks a state.
        if (mNoDataContainer != null) {
            mNoDataContainer.setVisibility(View.GONE);
        }

        // An error argument takes precedence: the message is shown and onPartSelected is not
        // called.
        if (getArguments() != null && getArguments().getString(ARGS_ERROR_MESSAGE) != null) {
            showErrorMessage(getArguments().getString(ARGS_ERROR_MESSAGE));
        } else {
            onPartSelected();
        }

        return rootView;
    }



    /**
     * Takes literal text, whereas displayMessage takes a string resource id; both then switch to
     * the message state.
     */
    private void showErrorMessage(String errorMessage) {
        mPropertiesMessage.setText(errorMessage);
        showErrorMessage();
    }

    public void displayMessage(int stringId) {
        mPropertiesMessage.setText(stringId);
        showErrorMessage();
    }

    private void showErrorMessage() {
        mPropertiesList.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mPropertiesMessage.setVisibility(View.VISIBLE);
        // The image is hidden when AnimationHelper rejects the current resources or the fragment
        // is detached.
        mPropertiesMessageImage.setVisibility(shouldShowAnimatedView() ? View.VISIBLE : View.GONE);
        mNoDataContainer.setVisibility(View.VISIBLE);
    }
}
