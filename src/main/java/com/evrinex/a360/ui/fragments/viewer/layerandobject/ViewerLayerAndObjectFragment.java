/*
 * Shows a sheet's nodes or, when no nodes were parsed, its 2D layers in a ListView, and lets the
 * user select, show, hide and isolate entries. The sheet row is read through an AsyncQueryHandler.
 * Its nodes JSON becomes mObjectData and its 2D layer list becomes mLayerData, and both are then
 * fixed for the life of the fragment. Every list action checks mObjectData first, so node mode
 * wins over layer mode whenever both are present. The selected row position mCurSelectItem is
 * shared by the adapter, the click handlers and the isolate button, and each user action is
 * forwarded to mModel before updateList redraws the rows.
 */
package com.evrinex.a360.ui.fragments.viewer.layerandobject;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import viewer.ViewerModel;

import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.helpers.AnimationHelper;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

import app.util3.AppUtils;

/**
 * Displays a list of layers or nodes of a sheet.
 */
public class ViewerLayerAndObjectFragment extends Fragment {
    private static final String TAG = "ViewerLayerAndObjectFragment";
    /**
     * Token passed to startQuery; onQueryComplete acts only on results that carry it.
     */
    private static final int QUERY_SHEET_TOKEN = 1;
    /**
     * Bundle key for the displayed sheet, so a recreated fragment can query the same sheet again.
     */
    private static final String SAVED_INSTANCE_STATE_SHEET_ENTITY = "SAVED_INSTANCE_STATE_SHEET_ENTITY";
    private static final String SAVED_INSTANCE_STATE_CURRENT_SELECTED_ITEM_POSITION = "SAVED_INSTANCE_STATE_CURRENT_SELECTED_ITEM_POSITION";

    /**
     * The sheet whose nodes or layers are listed; while it is null, queryAndDisplaySheets runs no
     * query.
     */
    private SheetEntity mCurrentSheetEntity;
    private ViewerModel mModel;
    /**
     * Layer rows in the order of info2d.layers; it stays null when the sheet has no 2D info or its
     * layer list is empty.
     */
    private ArrayList<SheetEntity.LayerItem> mLayerData;
    /**
     * Node id to node, parsed from the sheet's nodes JSON. List positions follow this map's
     * iteration order, and Jackson's default Map type is LinkedHashMap, so the order of the JSON
     * is kept.
     */
    private Map<String , SheetEntity.ObjectNode> mObjectData;

    /**
     * List position of the selected row; -1 means nothing is selected, and the isolate button is
     * disabled while it is below zero.
     */
    private int mCurSelectItem = -1;
    /**
     * Set for 2D sheets only; setBulbAndInfo uses it to show or hide each row's info icon.
     */
    private boolean mShowInfoButton;

    public void setHandler(ViewerModel model) {
    }

    /**
     * Looks the name up among the node keys, so any name not found there, or any call in layer
     * mode, sets the selection to -1. The list is then redrawn and the isolate button enabled or
     * disabled to match.
     */
    public void updateLayer(String layerName) {
        mCurSelectItem = getIndexByName(layerName);
        notifyAndSelectItem();
        updateIsolateButton();
    }

    /**
     * The null checks allow this to be called while the fragment is detached or before its view
     * exists; in that case nothing happens.
     */
    public void updateList() {
        if (getActivity() != null) {
            ListView listView = getActivity().findViewById(R.id.viewer_layer_and_object_listView);
            if (listView != null) {
                notifyAndSelectItem();
            }
            updateIsolateButton();
        }
    }

    /**
     * Attaches the adapter before anything else runs, because notifyAndSelectItem and
     * showFragmentContent cast the list's adapter to LayerObjectAdapter.
     */
    private void createListView(View v) {
        ListView listView = v.findViewById(R.id.viewer_layer_and_object_listView);
        listView.setVisibility(View.VISIBLE);

        //Set list adapter.
        listView.setAdapter(new LayerObjectAdapter(getActivity()));

        // Merge viewer state.
        mergeViewerState();

        // Set list listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Tapping the row that is already selected clears the selection and sends a null
                // node with false to the model.
                if (mCurSelectItem == position) {
                    mCurSelectItem = -1;
                    mModel.handleSelectNodeEvent(null, false);
                } else {
                    mCurSelectItem = position;
                    // In node mode the node key at this position is sent to the model. In layer
                    // mode only the tapped row view is marked selected.
                    if (mObjectData != null) {
                        Map.Entry<String, SheetEntity.ObjectNode> entry = findNodeByIndex(position);
                        mModel.handleSelectNodeEvent(entry.getKey(), true);
                    } else {
                        v.setSelected(true);
                    }
                }
                // Redraws every row so the selected background and bright icons move to the new
                // position.
                updateList();
            }
        });
    }

    /**
     * Walks the list until the counter reaches index; it returns null when index is past the end.
     */
    private SheetEntity.LayerItem findLayerByIndex(int index) {
        int curIndex = 0;
        for (SheetEntity.LayerItem layer : mLayerData) {
            if (curIndex++ == index) {
                return layer;
            }
        }
        return null;
    }

    private int getAmountOfVisibleItems() {
        int visibleCount = 0;
        ListView listView = getActivity().findViewById(R.id.viewer_layer_and_object_listView);
        if (listView != null) {
            final int firstVisiblePosition = listView.getFirstVisiblePosition();
            final int lastVisiblePosition = listView.getLastVisiblePosition();
            // Counts both ends, so first 3 and last 12 give 10 rows on screen.
            visibleCount = lastVisiblePosition - firstVisiblePosition + 1;
        }
        return visibleCount;
    }

    private int getIndexByName(String layerName) {
        int index = -1;
        if (mObjectData != null && layerName != null && !layerName.isEmpty()) {
            for (Map.Entry<String, SheetEntity.ObjectNode> entry : mObjectData.entrySet()) {
                if (entry.getKey().equals(layerName)) {
                    // index starts at -1 and is incremented after each miss, so index + 1 equals
                    // the position of the match. With keys a, b, c and name b: a misses and index
                    // becomes 0, then b matches and 1 is returned.
                    return index + 1;
                }
                index++;
            }
            return -1;
        }
        return index;
    }

    // Displays real bulb status, only call this method for displaying real status.
    private void setBulbAndInfo(View view, int position, boolean realVisible) {
        View visibility = view.findViewById(R.id.layer_object_visibility);
        View info = view.findViewById(R.id.layer_menu);

        // The info icon is shown only for 2D sheets; this is re-evaluated on every bind because
        // list rows are recycled.
        if (mShowInfoButton) {
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }

        // The selected row gets the ff drawables and every other row the 4c drawables, for both
        // the bulb and the info icon.
        if (position == mCurSelectItem) {
            if (realVisible) {
                ((ImageView)visibility).setImageResource(R.drawable.ic_viewer_bulb_show_ff);
            } else {
                ((ImageView)visibility).setImageResource(R.drawable.ic_viewer_bulb_hide_ff);
            }
            ((ImageView)info).setImageResource(R.drawable.ic_viewer_info_ff);
        } else {
            if (realVisible) {
                ((ImageView)visibility).setImageResource(R.drawable.ic_viewer_bulb_show_4c);
            } else {
                ((ImageView)visibility).setImageResource(R.drawable.ic_viewer_bulb_hide_4c);
            }
            ((ImageView)info).setImageResource(R.drawable.ic_viewer_info_4c);
        }
    }

    /**
     * Marks every node visible or, in layer mode, every layer visible, then redraws the list. Only
     * the local flags change here; no event is sent to mModel.
     */
    private void showAll() {
        if (mObjectData != null) {
            for (Map.Entry<String, SheetEntity.ObjectNode> entry : mObjectData.entrySet()) {
                entry.getValue().isVisible = true;
            }

            updateIsolateButton();
        } else {
            if (mLayerData != null) {
                for (SheetEntity.LayerItem layer : mLayerData) {
                    layer.isVisible = true;
                }
            }
        }
        updateList();
    }

    public void checkedItem(int pos, boolean status) {
        ListView listView = getActivity().findViewById(R.id.viewer_layer_and_object_listView);
        // ListView children hold only the rows on screen, so the position is shifted to be
        // relative to the first visible row: with pos 14 and first visible 10, child 4 is updated.
        // A row that is off screen gives null and is left alone.
        int beginPos = pos - listView.getFirstVisiblePosition();
        View view = listView.getChildAt(beginPos);
        if (view != null) {
            setBulbAndInfo(view, pos, status);
        }
    }

    /**
     * Finds the node at a list position by stepping through the map's entries in iteration order.
     */
    public Map.Entry<String, SheetEntity.ObjectNode> findNodeByIndex(int index) {
        if (mObjectData != null) {
            // An index equal to or larger than the size returns null before any entry is read.
            if (index >= mObjectData.entrySet().size()) {
                return null;
            }
            Iterator<Map.Entry<String, SheetEntity.ObjectNode>> iter = mObjectData.entrySet().iterator();
            int i = 0;
            while (iter.hasNext()) {
                if (i == index) {
                    break;
                }
                iter.next();
                i++;
            }
            // The loop stops with the iterator just before entry number index, so this next()
            // returns that entry.
            Map.Entry<String, SheetEntity.ObjectNode> entry = iter.next();
            return entry;
        }
        return null;
    }

    /**
     * Linear search by node key that returns the whole entry rather than only the value.
     */
    public Map.Entry<String, SheetEntity.ObjectNode> findNodeByIndex(String nodeId) {
        if (mObjectData != null) {
            Iterator<Map.Entry<String, SheetEntity.ObjectNode>> iter = mObjectData.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, SheetEntity.ObjectNode> entry = iter.next();
                if (entry.getKey().equals(nodeId)) {
                    return entry;
                }
            }
        }
        return null;
    }


    /**
     * Refreshes every row, then scrolls only if the selected row is off screen.
     */
    public void notifyAndSelectItem() {
        if (getActivity() == null) return;
        ListView listView = getActivity().findViewById(R.id.viewer_layer_and_object_listView);
        LayerObjectAdapter adapter = (LayerObjectAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
        if (mCurSelectItem != -1) {
            // Places the selection near the middle of the screen. With 10 rows visible, half is 5,
            // so for selection 20 the list scrolls until row 15 is at the top.
            int half = (int)(getAmountOfVisibleItems()/2);
            int firstVisibleItem = Math.max(0, mCurSelectItem - half);
            if (!isCurrentItemVisible()) {
                listView.setSelection(firstVisibleItem);
            }
        }
    }

    /**
     * Returns false when the list is missing, so the caller then scrolls.
     */
    private boolean isCurrentItemVisible() {
        ListView listView = (ListView)getActivity().findViewById(R.id.viewer_layer_and_object_listView);
        if (listView != null && (listView.getFirstVisiblePosition() <= mCurSelectItem && listView.getLastVisiblePosition() >= mCurSelectItem)) {
            return true;
        }
        return false;
    }

    /**
     * Creates the list and the show-all and isolate buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached, because the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_viewer_layer_and_object, container, false);

        // Create list view.
        createListView(view);


        View v = view.findViewById(R.id.viewer_layer_and_object_showAll);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.sendLayersShowAllEvent(getActivity(), R.string.analytics_value_source_list);
                showAll();
            }
        });

        v = view.findViewById(R.id.viewer_layer_and_object_isolate);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Isolating needs a selected row; with no selection the click does nothing.
                if (mCurSelectItem < 0) {
                    return;
                }
                if (mObjectData != null) {
                    AppUtils.sendLayersIsolateEvent(getActivity(), R.string.analytics_value_source_list);
                    int index = 0;
                    // Every node except the one at the selected position is hidden. The selected
                    // node is made visible and is the only one reported to the model as isolated.
                    for (Iterator<Map.Entry<String, SheetEntity.ObjectNode>> iter = mObjectData.entrySet().iterator(); iter.hasNext(); ) {
                        if (index++ != mCurSelectItem) {
                            Map.Entry<String, SheetEntity.ObjectNode> entry = iter.next();
                            entry.getValue().isVisible = false;
                        } else {
                            Map.Entry<String, SheetEntity.ObjectNode> entry = iter.next();
                            entry.getValue().isVisible = true;
                            mModel.handleIsolateNodeEvent(entry.getKey());
                        }
                    }
                } else if (mLayerData != null) {
                    AppUtils.sendLayersIsolateEvent(getActivity(), R.string.analytics_value_source_list);
                    int index = 0;
                    for (Iterator<SheetEntity.LayerItem> iter = mLayerData.iterator(); iter.hasNext(); ) {
                        SheetEntity.LayerItem layer = iter.next();
                        // Only the layer whose position equals the selection stays visible, and
                        // its layerID is sent to the model.
                        layer.isVisible = index++ == mCurSelectItem;
                        if (layer.isVisible) {
                            mModel.handleIsolateLayerEvent(layer.layerID);
                        }
                    }
                }
                updateList();
            }
        });

        // Restore cache state if there was any.
        if (savedInstanceState != null) {
            // The saved sheet and selection are restored before the query below, so a recreated
            // fragment loads the same sheet and marks the same row.
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_SHEET_ENTITY)) {
                mCurrentSheetEntity = (SheetEntity) savedInstanceState.getSerializable(SAVED_INSTANCE_STATE_SHEET_ENTITY);
            }
            if (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_CURRENT_SELECTED_ITEM_POSITION)) {
                mCurSelectItem = savedInstanceState.getInt(SAVED_INSTANCE_STATE_CURRENT_SELECTED_ITEM_POSITION);
            }
        }

        // Display content.
        queryAndDisplaySheets(view, getActivity().getContentResolver());

        return view;
    }

    /**
     * The isolate button is enabled only while a row is selected.
     */
    public void updateIsolateButton() {
        if (getActivity() != null) {
            View v = getActivity().findViewById(R.id.viewer_layer_and_object_isolate);
            if (v != null) {
                v.setEnabled(mCurSelectItem >= 0);
            }
        }
    }

    public void mergeViewerState() {}

    @Override
    public void onResume() {
        super.onResume();
        updateIsolateButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            View v = getView().findViewById(R.id.fragment_empty_state_image_view);
            if (v != null) {
                if (AnimationHelper.shouldShowAnimatedView(getResources())) {
                    v.setVisibility(View.VISIBLE);
                    // The entry animation runs only on first creation, not when the fragment is
                    // rebuilt from saved state.
                    if (savedInstanceState == null) {
                        AnimationHelper.animateViewEnterFromBottom(getActivity(), v);
                    }
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
        notifyAndSelectItem();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies the animated empty-state image's visibility for the new configuration.
        super.onConfigurationChanged(newConfig);
        if (getView() != null && getActivity() != null) {
            AnimationHelper.setAnimatedViewVisibility(getResources(), newConfig, getView().findViewById(R.id.fragment_empty_state_image_view));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The sheet is stored with putSerializable, so SheetEntity has to be Serializable.
        outState.putSerializable(SAVED_INSTANCE_STATE_SHEET_ENTITY, mCurrentSheetEntity);
        outState.putInt(SAVED_INSTANCE_STATE_CURRENT_SELECTED_ITEM_POSITION ,mCurSelectItem);
    }

    /***
     * Display a specified sheet.
     */
    public void setCurrentSheetEntity(SheetEntity sheetEntity, ContentResolver cr) {
        // A null sheet is ignored and the current one stays on display.
        if (sheetEntity != null) {
            mCurrentSheetEntity = sheetEntity;
            // Display the sheet.
            queryAndDisplaySheets(getView(), cr);
        }
    }

    /**
     * Query sheet info and nodes json info.
     */
    private void queryAndDisplaySheets(View view, ContentResolver cr) {
        // Decided before the loaded-data check, so the info-button setting always follows the
        // current sheet.
        if (mCurrentSheetEntity != null && mCurrentSheetEntity.is2D()) {
            mShowInfoButton = true;
        } else {
            mShowInfoButton = false;
        }
        // Queries only while neither nodes nor layers are loaded. Once either exists, the fragment
        // content is shown from memory straight away.
        if (mCurrentSheetEntity != null && mObjectData == null && mLayerData == null) {
            String fileId = mCurrentSheetEntity.fileId;
            String sheetId = mCurrentSheetEntity.id;

            SheetQueryHandler sheetQueryHandler = new SheetQueryHandler(cr, this, view);

            // Query the sheet by file id and sheet id.
            if (mObjectData == null) {
                sheetQueryHandler.startQuery(QUERY_SHEET_TOKEN, null, SheetEntity.CONTENT_URI,
                        new String[]{"_id", "sheet_format", "sheet_type", "local_uri", "guid", "info_2d_as_json",
                                "info_3d_as_json", "nodes_local_uri", "extensions", "download_animation_file_data",
                                "use_as_default"},
                        "file_id =?  AND _id =? ",
                        new String[]{fileId, sheetId},
                        null);
            }
        } else {
            showFragmentContent(view);
        }
    }

    /**
     * Query handler that loads the nodes and layers of the sheet and then shows the fragment content.
     */
    public static class SheetQueryHandler extends AsyncQueryHandler {
        /**
         * Held weakly so a pending query does not keep a destroyed fragment or its view alive.
         */
        private WeakReference<ViewerLayerAndObjectFragment> mFragment;
        private WeakReference<View> mView;

        public SheetQueryHandler(ContentResolver cr, ViewerLayerAndObjectFragment fragment, View view) {
            super(cr);
            mFragment = new WeakReference<>(fragment);
            mView = new WeakReference<>(view);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor sheetCursor) {
            // If the fragment has been collected, the result is dropped and the cursor is not
            // used.
            if (mFragment == null || mFragment.get() == null) return;
            if (token == QUERY_SHEET_TOKEN) {
                try {
                    if (sheetCursor != null && sheetCursor.moveToFirst()) {
                        SheetEntity sheetEntity = BaseEntity.createFromCursor(SheetEntity.class, sheetCursor);
                        // Save all units'info.
                        if (sheetEntity != null && sheetEntity.nodesJson != null) {
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                // Node fields that ObjectNode does not declare are skipped instead
                                // of failing the whole parse.
                                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                                Map<String, SheetEntity.ObjectNode> map = mapper.readValue(sheetEntity.nodesJson.trim(),
                                        new TypeReference<Map<String, SheetEntity.ObjectNode>>(){});

                                mFragment.get().mObjectData = map;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (sheetEntity != null && sheetEntity.info2d != null) {
                            if (sheetEntity.info2d.layers != null && sheetEntity.info2d.layers.size() > 0) {
                                // Each layer becomes a visible LayerItem titled with the layer
                                // title.
                                mFragment.get().mLayerData = new ArrayList<SheetEntity.LayerItem>(sheetEntity.info2d.layers.size());
                                for (SheetEntity.Layers layer : sheetEntity.info2d.layers) {
                                    SheetEntity.LayerItem layerItem = new SheetEntity.LayerItem();
                                    layerItem.displayItem = layer.title;
                                    // NumberUtils.toInt returns 0 for a null or unparsable id, so
                                    // such layers are sent to the model with id 0.
                                    layerItem.layerID = NumberUtils.toInt(layer.id);
                                    layerItem.isVisible = true;
                                    mFragment.get().mLayerData.add(layerItem);
                                }
                            }
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed even when reading it throws IllegalStateException.
                    if (sheetCursor != null) {
                        sheetCursor.close();
                    }
                }
                //Display the no model UI when no layers and no nodes
                if (mView != null) {
                    // Runs after both lists are filled, so the empty state is shown only when the
                    // sheet has neither nodes nor layers.
                    mFragment.get().showFragmentContent(mView.get());
                }
            }
        }
    }

    /**
     * Show the fragment content if there are nodes or layers.  If neither are present show the
     * 'No Model' view
     */
    public void showFragmentContent(View sketchViewerLayerObject) {
        View v = (View) sketchViewerLayerObject;
        // A null view returns early, which covers a weak reference that was already cleared.
        if (v == null) return;
        ListView listView = v.findViewById(R.id.viewer_layer_and_object_listView);
        TextView emptyMainViewTitle = v.findViewById(R.id.fragment_empty_state_title);
        View layersActionButtons = v.findViewById(R.id.layers_actions_buttons);
        ImageView emptyView = v.findViewById(R.id.fragment_empty_state_image_view);
        ((LayerObjectAdapter) listView.getAdapter()).notifyDataSetChanged();

        //Show the no model view
        if ((mLayerData == null || mLayerData.isEmpty())
                && (mObjectData == null || mObjectData.isEmpty())) {
            // Sheets whose is3DFirefly() is true get the no-parts message; all other sheets get
            // the no-layers message.
            if (mCurrentSheetEntity != null && mCurrentSheetEntity.is3DFirefly()) {
                emptyMainViewTitle.setText(R.string.parts_list_no_parts_message);
            } else {
                emptyMainViewTitle.setText(R.string.viewer_no_layers);
            }
            layersActionButtons.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyMainViewTitle.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
        //Show the list
        else {
            emptyMainViewTitle.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The whole empty-state container is hidden here, while the empty branch above leaves
            // it as it is.
            v.findViewById(R.id.fragment_empty_state_main_container).setVisibility(View.GONE);
        }
    }

    /**
     * Inner class that reads the fragment's node map, layer list and selection directly, so
     * notifyDataSetChanged shows changes to them at once.
     */
    public class LayerObjectAdapter extends BaseAdapter {

        private LayoutInflater mListContainer;

        public LayerObjectAdapter(Context context) {
            mListContainer = LayoutInflater.from(context);
        }

        /**
         * Return the number of nodes, or else of layers.
         */
        @Override
        public int getCount() {
            if (mObjectData != null) {
                return mObjectData.size();
            }
            if (mLayerData != null) {
                return mLayerData.size();
            }
            return 0;
        }

        @Override
        public long getItemId(int position) {
            // Rows are built in getView from their position alone, so no item object or stable id
            // is provided.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Get a View that displays the data at the specified position in the data set.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            //create the view in case newly create view need to be created
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view; otherwise the old
                // row's views are reused and fully reset below.
                convertView = mListContainer.inflate(R.layout.viewer_layer_and_object_cell, parent, false);
            }

            SheetEntity.LayerObjectDisplayItem displayItem = new SheetEntity.LayerObjectDisplayItem();

            //display content for a filterable item
            TextView content = convertView.findViewById(R.id.layer_object_content);
            // Background and text color are set in both branches, because a recycled row may still
            // show the previous row's selection.
            if (mCurSelectItem == position) {
                convertView.setBackgroundColor(getResources().getColor(R.color.viewer_drawer_transparent_background_selected));
                content.setTextColor(getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.transparent));
                content.setTextColor(getResources().getColor(R.color.viewer_drawer_item_text));
            }
            if (mObjectData != null) {
                final Map.Entry<String, SheetEntity.ObjectNode> object = findNodeByIndex(position);
                // The node's name property is displayed, falling back to the node key when there
                // is no name.
                displayItem.itemName = object.getValue().properties.get("name");
                final String nodeName = object.getKey();
                if (displayItem.itemName != null) {
                    displayItem.itemName = object.getValue().properties.get("name");
                } else {
                    displayItem.itemName = object.getKey();
                }
                displayItem.itemVisibility = object.getValue().isVisible;
                final ImageView info = convertView.findViewById(R.id.layer_menu);
                // The listener captures nodeName and is replaced on every bind, so a recycled row
                // reports the node it currently shows.
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mModel.handleShowInfoEvent(nodeName);
                    }
                });
            } else {
                // Layer mode: the row takes its title and visibility from the LayerItem at this
                // position.
                SheetEntity.LayerItem rowData = findLayerByIndex(position);
                displayItem.itemName = rowData.displayItem;
                displayItem.itemVisibility = rowData.isVisible;
            }

            // Apply current visibility display.
            setBulbAndInfo(convertView, position, displayItem.itemVisibility);

            //Create bulb and set the correct icon based on visibility
            final ImageView visible = convertView.findViewById(R.id.layer_object_visibility);
            visible.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The node or layer is looked up again at click time, and null results are
                    // skipped so a stale position does nothing.
                    if (mObjectData != null) {
                        final Map.Entry<String, SheetEntity.ObjectNode> object = findNodeByIndex(position);
                        if (object != null) {
                            // Flips the local visibility flag and sends the node key with its new
                            // state to the model.
                            object.getValue().isVisible = !object.getValue().isVisible;
                            mModel.handleShowHideNodeEvent(object.getKey(), object.getValue().isVisible);
                        }
                    } else if (mLayerData != null) {
                        SheetEntity.LayerItem rowData = findLayerByIndex(position);
                        if (rowData != null) {
                            // Same toggle for layers, reporting the new state together with the
                            // numeric layer id.
                            rowData.isVisible = !rowData.isVisible;
                            //update layer status
                            mModel.handleShowHideLayerEvent(rowData.isVisible, rowData.layerID);
                        }
                    }
                }
            });

            //set the displayable text
            content.setText(displayItem.itemName);

            return convertView;
        }
    }
}
