/*
 * Shows the layers of one file as a list fed by a cursor loader, and keeps a per-layer visibility
 * map and one selected layer in step with the viewer through an event bus. Loaded cursors are
 * ignored until notifyLayersAvailable runs, and that flag survives recreation through saved state.
 * The visibility map is built once from the first non-empty cursor with every layer visible, then
 * overlaid with the viewer state's active layer and visibility entries. Bulb, isolate and show-all
 * actions post events for the viewer, while bus events from the viewer change the map and
 * selection. Each change ends in notifyListChanges, which redraws rows and enables isolate only
 * while a layer is selected.
 */
package com.evrinex.a360.ui.fragments.viewer.layerandobject;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.a360.ui.activities.viewer.ViewerMarker;
import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.fragments.CursorListFragment;
import com.evrinex.helpers.view.helpers.AnimationHelper;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;
import com.evrinex.helpers.view.helpers.adapters.SingleTypeCursorAdapter;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.lmv.model.LmvLayerEntity;

import app.util3.AppUtils;

import viewerstate.ViewerState;
import viewerstate.VisibilityState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.squareup.otto.Subscribe;

public class LmvLayerFragment extends CursorListFragment<LmvLayerEntity> implements LmvLayerCell.OnLmvLayerClickedListener, LmvLayerCell.LmvLayerStateHandler {

    /**
     * Bundle keys that newInstance writes and onCreateView reads back: sheet url, error message
     * and the WebGL flag.
     */
    private static final String ARGS_SHEET_URL = "LmvLayerFragment.ARGS_SHEET_URL";
    private static final String ARGS_ERROR_MESSAGE = "LmvLayerFragment.ARGS_ERROR_MESSAGE";
    private static final String ARGS_IS_WEB_GL_VIEWER = "LmvLayerFragment.ARGS_IS_WEBGL_VIEWER";
    /**
     * Saves mLayersAvailable across recreation, so a recreated fragment does not drop its cursors
     * again.
     */
    private static final String SAVED_INSTANCE_LAYERS_AVAILALBE = "SAVED_INSTANCE_LAYERS_AVAILALBE";

    /**
     * The only selection argument, so the loader returns just the rows whose fileId equals this
     * url.
     */
    private String mFileUrl;
    /**
     * Id of the selected layer, or null when none; it decides the isolate button's enabled state.
     */
    private String mCurrentSelectedLayer;
    private String mErrorMessage;
    /**
     * Layer id to visible flag, null until the first non-empty cursor; bus handlers and
     * mergeViewerState do nothing while it is null.
     */
    private HashMap<String, Boolean> mLayersVisibilityMap;
    private ListView mLayersList;
    private TextView mLayersListMessage;
    private Button mIsolateButton;
    /**
     * Held weakly, so the state can be collected; mergeViewerState checks for that before reading
     * it.
     */
    private WeakReference<ViewerState> mViewerState;
    /**
     * Set in onAttach only when the host implements ViewerMarker; while null, onMenuClick does
     * nothing.
     */
    private ViewerMarker mPanelContextualMenuInterface;
    /**
     * False until notifyLayersAvailable; while false, onLoadFinished drops each cursor and
     * onCreateView shows the loading state.
     */
    private boolean mLayersAvailable = false;

    /**
     * The viewer state is set on the instance, not in the bundle; the map is still null here, so
     * the merge inside setViewerState returns early.
     */
    public static LmvLayerFragment newInstance(final String url, final String errorMessage, final ViewerState viewerState, final boolean isWebGlViewer) {
        LmvLayerFragment fragment = new LmvLayerFragment();
        fragment.setViewerState(viewerState);
        Bundle arguments = new Bundle();
		arguments.putString(ARGS_SHEET_URL, url);
        arguments.putString(ARGS_ERROR_MESSAGE, errorMessage);
        arguments.putBoolean(ARGS_IS_WEB_GL_VIEWER, isWebGlViewer);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public AdvancedCursorAdapter createAdvancedCursorAdapter() {
        // One cell renders every row and calls back into this fragment for clicks, selection and
        // bulb state.
        return new SingleTypeCursorAdapter(getActivity(), new LmvLayerCell(this, this));
    }

    /**
     * Null when no state was set or it has been collected.
     */
    private ViewerState getState() {
		return mViewerState == null ? null : mViewerState.get();
    }

    @Override
    public int getAnimatedViewId() {
        return R.id.fragment_empty_state_image_view;
    }

    @Override
    public Intent refreshData(final boolean pullToRefresh) {
        return null;
    }

    @Override
    public Uri getFragmentDataUri() {
        return LmvLayerEntity.CONTENT_URI;
    }

    @Override
    public String getFragmentSelection() {
        // One placeholder, filled with mFileUrl by getFragmentSelectionArgs.
        return "fileId =? ";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        return new String[]{mFileUrl};
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_viewer_layer_and_object;
    }

    @Override
    public int getLoaderId() {
        return com.evrinex.lmv.R.id.loader_layers;
    }

    @Override
    public int getNoDataViewResource() {
        return R.layout.fragment_empty_state_simple;
    }

    @Override
    public boolean shouldShowAnimatedView() {
        // Checks isAdded first, because getResources needs an attached fragment.
        return isAdded() && AnimationHelper.shouldShowAnimatedView(getResources());
    }

    @Override
    public void onAttach(final Context activity) {
        super.onAttach(activity);
        if (activity instanceof ViewerMarker) {
            mPanelContextualMenuInterface = (ViewerMarker) activity;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The animated view is looked up inside this fragment's view, so there is nothing to
        // update without one.
        if (getView() != null && getActivity() != null) {
            AnimationHelper.setAnimatedViewVisibility(getResources(), newConfig, getView().findViewById(getAnimatedViewId()));
        }
    }

    /**
     * Builds the map only on the first call with rows; later cursors add nothing, so local toggles
     * survive reloads. Rows that do not convert to an entity are skipped. mergeViewerState runs on
     * every call, reapplying the viewer's stored visibility over the map.
     */
    public void initVisibilityMap(final Cursor data) {
        // moveToFirst is false for an empty cursor, which leaves the map null.
        if(mLayersVisibilityMap == null && data != null && data.moveToFirst()){
		    mLayersVisibilityMap = new HashMap<>();
            LmvLayerEntity layerEntity = BaseEntity.createFromCursor(LmvLayerEntity.class, data);
            if(layerEntity != null) {
                // by default, all layers are visible
                mLayersVisibilityMap.put(layerEntity.id, true);
            }

            // Continues after the first row, which was read above.
            while (data.moveToNext()) {
                layerEntity = BaseEntity.createFromCursor(LmvLayerEntity.class, data);
                if(layerEntity != null) {
                    // by default, all layers are visible
                    mLayersVisibilityMap.put(layerEntity.id, true);
                }
            }
        }

        mergeViewerState();
    }

    @Override
    public void onLoadFinished(final androidx.loader.content.Loader loader, final Cursor data) {
        // The view is shown even when the cursor is then dropped below.
        getView().setVisibility(View.VISIBLE);
        // do not show data until the layers are available
        if(!mLayersAvailable) {
            return;
        }
        // The adapter gets the cursor first, then the map is built from that same cursor.
        super.onLoadFinished(loader, data);
        initVisibilityMap(data);
    }

    /**
     * Merges at once; if the map does not exist yet, initVisibilityMap merges once it is built.
     */
    public void setViewerState(final ViewerState state) {
        mViewerState = new WeakReference<>(state);
        mergeViewerState();
    }

    /**
     * Marks layers ready, clears the base class's loading flag and redraws; when attached it also
     * binds the adapter and swaps the empty view for the list. A cursor delivered before this call
     * was dropped by onLoadFinished.
     */
    public void notifyLayersAvailable() {
        mLayersAvailable = true;
        mIsServiceRunning = false;
        if(getActivity() != null) {
            notifyListChanges();
            queryLayers(getView());
        }
    }

    /**
     * mLayersList comes from onCreateView; the adapter is bound again on every call before the
     * views are updated.
     */
    public void queryLayers(final View stubView) {
        if (getActivity() != null && stubView != null) {
            mLayersList.setAdapter(mAdapter);
            displayLayers(stubView);
        }
    }

    @Override
    public boolean isLayerSelected(final String layerGuid) {
        // Calling equals on the argument gives false when nothing is selected.
        return layerGuid.equals(mCurrentSelectedLayer);
    }

    @Override
    public boolean isBulbOn(final String layerGuid) {
        return mLayersVisibilityMap.get(layerGuid);
	}

    /**
     * Flips the flag locally, reports analytics, posts a show or hide request for the viewer, then
     * redraws. Example: a layer mapped to true becomes false and postHideLayer is sent.
     */
    @Override
    public void onBulbClicked(final String layerGuid) {
        boolean oldVisibilityState = mLayersVisibilityMap.get(layerGuid);
        // toggle visibility of layer;
        oldVisibilityState = !oldVisibilityState;
        mLayersVisibilityMap.put(layerGuid, oldVisibilityState);

       	AppUtils.sendLayersToggleEvent(getActivity(), oldVisibilityState, R.string.analytics_value_source_list);

        if(oldVisibilityState) {
            LmvInteractions.LayerVisibilityEvent.postShowLayer(EventOrigin.LayersList, layerGuid);
        } else {
            LmvInteractions.LayerVisibilityEvent.postHideLayer(EventOrigin.LayersList, layerGuid);
        }
        notifyListChanges();
    }

    /**
     * Tapping the selected layer again clears the selection; tapping another moves it.
     */
    @Override
    public void onLayerClick(final String layerGuid) {
        if (layerGuid.equals(mCurrentSelectedLayer)) {
            mCurrentSelectedLayer = null;
        } else {
            mCurrentSelectedLayer = layerGuid;
        }
        notifyListChanges();
    }

    /**
     * The host is cast to ViewerActivity, so the ViewerMarker host must be that activity. Layer
     * ids are numeric strings; Long.valueOf throws NumberFormatException on any other text.
     */
    @Override
    public void onMenuClick(final LmvLayerEntity layer, View anchorView) {
        if(mPanelContextualMenuInterface != null) {
            final long layerId = Long.valueOf(layer.id);
            ((ViewerActivity) mPanelContextualMenuInterface).showObjectMenu(layerId, null, anchorView);
        }
    }

    /**
     * Both views must be inside stubView, or nothing changes. The list replaces the empty view
     * only when layers are available, and a selected layer is then scrolled into view.
     */
    private void displayLayers(final View stubView) {
        if (stubView != null) {

            View emptyView = stubView.findViewById(R.id.fragment_empty_state_main_container);
            ListView layerList = (ListView) stubView.findViewById(R.id.viewer_layer_and_object_listView);
			if (emptyView != null && layerList != null) {
                if (mLayersAvailable) {
                    layerList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
				}

				if (mCurrentSelectedLayer != null) {
					scrollToPositionOfLayer(mCurrentSelectedLayer);
				}
            }
        }
    }

    /**
     * Does nothing before onCreateView has found the label, or for a null message; otherwise the
     * text replaces the no-layers label and the no-data state is shown.
     */
    public void showErrorMessage(final String errorMessage) {
        if((mLayersListMessage != null) && (errorMessage != null)) {
            mLayersListMessage.setText(errorMessage);
            setNoDataLabel();
        }
    }

    /**
     * Updates all the views.
     */
    private void notifyListChanges() {
        if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
        }

        if (mIsolateButton != null) {
            // Isolate needs a selected layer.
            mIsolateButton.setEnabled(mCurrentSelectedLayer != null);
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events arrive whether or not a view
        // exists.
        LmvViewerBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        LmvViewerBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * A viewer tap with a positive layer id selects that layer and scrolls to it; zero or a
     * negative id clears the selection.
     */
    @Subscribe
    public void onLayerInteractionFromViewer(final LmvViewerBus.LayerInteractionEvent event) {
        switch (event.action) {
            case LayerTapped: {
                if (event.layerId > 0) {
                    setSelectedLayer(String.valueOf(event.layerId));
                } else {
                    mCurrentSelectedLayer = null;
                }

                notifyListChanges();
                break;
            }

            default: {
                // Ignore
            }
        }
    }

    /**
     * Events before the map exists are dropped. Show and hide set one entry, adding it if absent.
     * Isolate leaves only the matching id true and selects it; e.g. with layers 3, 5 and 9,
     * isolating 5 leaves only 5 visible.
     */
    @Subscribe
    public void onLayerVisibilityEvent(final LmvInteractions.LayerVisibilityEvent event) {
        if (mLayersVisibilityMap == null) {
            return;
        }

        switch (event.action) {
            case ShowLayer:
                mLayersVisibilityMap.put(String.valueOf(event.layerId), true);
                notifyListChanges();
                break;

            case HideLayer:
                mLayersVisibilityMap.put(String.valueOf(event.layerId), false);
                notifyListChanges();
                break;

            case IsolateLayer:
                final String selectedLayerId = String.valueOf(event.layerId);

                for (Map.Entry<String,Boolean> entry : mLayersVisibilityMap.entrySet()) {
                    entry.setValue(entry.getKey().equals(selectedLayerId));
                }

                setSelectedLayer(selectedLayerId);
                notifyListChanges();
                break;

            default:
                break;
        }
    }

    /**
     * Only ShowAllLayers is handled, and it sets each existing entry to true.
     */
    @Subscribe
    public void onAllLayerVisibilityEvent(final LmvInteractions.AllLayerVisibilityEvent event) {
        if (mLayersVisibilityMap == null) {
            return;
        }

        switch (event.action) {
            case ShowAllLayers:
                for (Map.Entry<String, Boolean> entry : mLayersVisibilityMap.entrySet()) {
                    entry.setValue(true);
                }

                notifyListChanges();
                break;

            default:
                break;
        }
    }

    /**
     * Needs both a live viewer state and a built map, so it first takes effect from whichever of
     * setViewerState or initVisibilityMap runs second. An active layer above zero is isolated and
     * selected first; then each viewer visibility entry overwrites or adds a local flag. Example:
     * active 7 with visibility {4: true} leaves 7 and 4 visible.
     */
    private void mergeViewerState() {
        if(mViewerState == null || mViewerState.get() == null || mLayersVisibilityMap == null) {
            return;
        }

        final VisibilityState config = getState().layersVisibility;

		// If an Active Layer was selected before, Isolate it now.
        final Long activeLayer = (Long) config.activeIds;
        if (activeLayer != null && activeLayer > 0) {
            final String layerId = String.valueOf(activeLayer);

            for (Map.Entry<String, Boolean> entry : mLayersVisibilityMap.entrySet()) {
                entry.setValue(entry.getKey().equals(layerId));
            }

            setSelectedLayer(layerId);
        }

        // Apply the viewer's visibility states of the layers
        for (Map.Entry layer : (Set<Map.Entry>) config.visibility.entrySet()) {
            // Keys are turned into strings to match the local layer ids.
            mLayersVisibilityMap.put(String.valueOf(layer.getKey()), (Boolean) layer.getValue());
        }

        notifyListChanges();
    }

    /**
     * Walks the adapter rows in order and smoothly scrolls to the first whose id equals layerId;
     * rows may be cursors, read at their current row, or entities. Does nothing when the list,
     * adapter or map is missing or no row matches.
     */
    private void scrollToPositionOfLayer(final String layerId) {
        if (mAdapter == null || mLayersList == null || mLayersVisibilityMap == null) {
            return;
        }

        // The scroll position is the row of the layer in the list's adapter.
        final ListAdapter adapter = mLayersList.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int iterator = 0; iterator < adapter.getCount(); iterator++) {
            final Object item = adapter.getItem(iterator);
            LmvLayerEntity layer = null;
            if (item instanceof Cursor) {
                layer = BaseEntity.createFromCursor(LmvLayerEntity.class, (Cursor) item);
            } else if (item instanceof LmvLayerEntity) {
                layer = (LmvLayerEntity) item;
            }
            if (layer != null && layerId.equals(layer.id)) {
                mLayersList.smoothScrollToPosition(iterator);
                return;
            }
        }
    }

    /**
     * Static entry points used by the isolate and show-all button listeners.
     */
    public static void isolateLayer(final LmvLayerFragment objectTreeFragment) {
        objectTreeFragment.isolate();
    }

    public static void showAllLayers(final LmvLayerFragment objectTreeFragment) {
        objectTreeFragment.showAll(true);
    }

    /**
     * Only the availability flag is saved; the map is rebuilt from the next cursor and the viewer
     * state.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVED_INSTANCE_LAYERS_AVAILALBE, mLayersAvailable);
    }

    /**
     * Requires arguments as set by newInstance. The availability flag is restored first, because
     * it decides the base loading flag, whether the list is bound now and whether the loading
     * state is shown. An error message replaces the default no-layers text.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // restore from saved instance.
        if(savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_LAYERS_AVAILALBE)) {
            mLayersAvailable = savedInstanceState.getBoolean(SAVED_INSTANCE_LAYERS_AVAILALBE);
        }
        // The base class's loading flag is the inverse of availability.
        mIsServiceRunning = !mLayersAvailable;


        mFileUrl = getArguments().getString(ARGS_SHEET_URL);
        mErrorMessage = getArguments().getString(ARGS_ERROR_MESSAGE);

        mLayersList = (ListView)fragmentView.findViewById(R.id.viewer_layer_and_object_listView);
        mLayersListMessage = (TextView)fragmentView.findViewById(R.id.fragment_empty_state_title);
        mLayersListMessage.setText(R.string.viewer_no_layers);

        if(mErrorMessage != null) {
            showErrorMessage(mErrorMessage);
        }

        mIsolateButton = (Button) fragmentView.findViewById(R.id.viewer_layer_and_object_isolate);
        // Disabled until a layer is selected.
        mIsolateButton.setEnabled(mCurrentSelectedLayer != null);

        if (mIsolateButton != null) {
            mIsolateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AppUtils.sendLayersIsolateEvent(getActivity(), R.string.analytics_value_source_list);
                    isolateLayer(LmvLayerFragment.this);
                }
            });
        }

        // the isolate button is only shown for the WebGL viewer
        if (getArguments().getBoolean(ARGS_IS_WEB_GL_VIEWER, false)) {
            mIsolateButton.setVisibility(View.VISIBLE);
        }

        final View showAllButton = fragmentView.findViewById(R.id.viewer_layer_and_object_showAll);
        if (showAllButton != null) {
            showAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AppUtils.sendLayersShowAllEvent(getActivity(), R.string.analytics_value_source_list);
                    showAllLayers(LmvLayerFragment.this);
                }
            });
        }

        // When layers were already available, as after recreation, the list is bound now instead
        // of waiting for notifyLayersAvailable.
        if(mLayersAvailable) {
            queryLayers(fragmentView);
        }
        
        // The loading state is shown only while layers are not ready and no error message exists.
        if(!mLayersAvailable && mErrorMessage == null) {
            setDataLoading(fragmentView);
        }

        return fragmentView;
    }

    /**
     * Only posts an isolate request for the selected layer, and nothing when none is selected; the
     * map changes only in onLayerVisibilityEvent.
     */
    private void isolate() {
        if (mCurrentSelectedLayer != null) {
            LmvInteractions.LayerVisibilityEvent.postIsolateLayer(EventOrigin.LayersList, mCurrentSelectedLayer);
        }
    }

    /**
     * Does not redraw; every caller follows it with notifyListChanges.
     */
    private void setSelectedLayer(final String layerId) {
        mCurrentSelectedLayer = layerId;
        scrollToPositionOfLayer(mCurrentSelectedLayer);
    }

    /**
     * Posts show-all for the viewer and also sets every local flag to true right away, so the list
     * updates without waiting for an event.
     */
    private void showAll(final boolean fullList) {
        LmvInteractions.AllLayerVisibilityEvent.postShowAllLayers(EventOrigin.LayersList);

        if (mLayersVisibilityMap != null) {
			for (final Map.Entry<String, Boolean> entry : mLayersVisibilityMap.entrySet()) {
                entry.setValue(true);
            }
        }

        notifyListChanges();
    }
}
