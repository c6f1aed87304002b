/*
 * Shows the viewer model's parts as an expandable list read from a content provider, and keeps the
 * list's selection, isolation and per-part visibility in step with the 3D viewer. Parts are loaded
 * once a ViewerState arrives through notifyPartsReady or setViewerState: root rows go into mList,
 * which the adapter shares, and loadViewerState then replays the state's selected, isolated and
 * hidden ids onto the list. Changes made in the list go out as LmvViewerBus events or as calls on
 * the hosting activity. Events from other origins update the visibility map and the adapter. The
 * ready flag, the last error and the visibility map are saved across recreation.
 */
package com.evrinex.a360.ui.fragments.viewer.parts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import com.evrinex.helpers.CommonUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.a360.ui.activities.viewer.PartQueryCallback;
import com.evrinex.a360.ui.activities.viewer.ViewerMarker;
import com.evrinex.a360.ui.activities.viewer.PartVisibilityToggler;
import com.evrinex.a360.ui.activities.viewer.OnPartClickedListener;
import com.evrinex.a360.ui.activities.viewer.PartsAdapter;
import com.evrinex.a360.ui.activities.viewer.ViewerEventListener;
import com.evrinex.a360.ui.activities.viewer.ViewerCommandTarget;
import com.evrinex.a360.ui.components.SmoothScrollRecyclerView;
import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.fragments.BaseFragment;
import com.evrinex.helpers.view.helpers.AnimationHelper;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.lmv.model.LmvPartEntity;

import viewerstate.ViewerState;

import com.squareup.otto.Subscribe;
import org.apache.commons.lang3.ArrayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PartsFragment extends BaseFragment implements PartVisibilityToggler, PartQueryCallback {
    private static String TAG = PartsFragment.class.getSimpleName();
    private static final String SAVED_INSTANCE_STATE_PARTS_READY = "SAVED_INSTANCE_STATE_PARTS_READY";
    private static final String SAVED_INSTANCE_STATE_ERROR_MESSAGE = "SAVED_INSTANCE_STATE_ERROR_MESSAGE";
    private static final String SAVED_INSTANCE_STATE_VISIBILITY_MAP = "SAVED_INSTANCE_STATE_VISIBILITY_MAP";

    SmoothScrollRecyclerView mRecyclerView;
    PartsAdapter mPartsListAdapter;
    private ViewerEventListener mPartsPropertiesInterface;
    private ViewerCommandTarget mPartsSelectionInterface;
    private ViewerMarker mPanelContextualMenuInterface;
    /**
     * Maps part id to visibility, where false means hidden. Ids not present count as visible, and
     * isPartVisible inserts them as true on first lookup. The map is saved as a Serializable and
     * restored in onCreate.
     */
    private HashMap<Long, Boolean> mPartsVisibilityMap;
    /**
     * Holds the root parts (rows with a null parent_id) and is passed by reference to the adapter.
     * loadPartsList fills it only while it is empty, so repeated loads do not add duplicate rows.
     */
    private ArrayList<LmvPartEntity> mList = new ArrayList<>();
    private long[] mSelectedParts = null;
    /**
     * Set by notifyPartsReady and restored from saved state. onCreateView uses it to choose
     * between loading the list and showing mErrorMessage.
     */
    private boolean mArePartsReady = false;
    private String mErrorMessage;
    /**
     * Held weakly, so this fragment does not keep the state alive. getState returns null once the
     * referent is collected.
     */
    private WeakReference<ViewerState> mState = null;

    private View mLoadingView;
    private View mNoPartsContainer;
    private TextView mPartsListMessage;
    private View mRecyclerViewContainer;
    private View mShowAll;
    /**
     * Written by the click handler and by setCurrentIsolatedView, and cleared by resetIsolation.
     */
    private LmvPartEntity mCurrentIsolatedView;

    private static final String ARGS_ERROR_MESSAGE = "ARGS_ERROR_MESSAGE";


    /**
     * setViewerState runs before the fragment is attached, so it only stores the reference and
     * loads nothing. The message is stored even when null, and onCreateView shows it only when it
     * is non-null.
     */
    public static PartsFragment newInstance(String errorMessage, ViewerState state) {
        PartsFragment partsFragment = new PartsFragment();
        partsFragment.setViewerState(state);

        final Bundle bundle = new Bundle();
        bundle.putString(ARGS_ERROR_MESSAGE, errorMessage);
        partsFragment.setArguments(bundle);
        return partsFragment;
    }

    /**
     * Creates a fragment with no state and no arguments; nothing is listed until notifyPartsReady
     * or setViewerState supplies a state.
     */
    public static PartsFragment newInstance() {
        return new PartsFragment();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_viewer_layout_part;
    }

    /**
     * Returns null both when no state was ever set and when the weakly held state has been
     * collected.
     */
    private ViewerState getState() {
        return hasListsReadyToLoad() ? mState.get() : null;
    }

    /**
     * Each callback field is set only if the host implements that interface; otherwise it stays
     * null, and its users check for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ViewerCommandTarget) {
            mPartsSelectionInterface = (ViewerCommandTarget) activity;
        }

        if (activity instanceof ViewerEventListener) {
            mPartsPropertiesInterface = (ViewerEventListener) activity;
        }

        if (activity instanceof ViewerMarker) {
            mPanelContextualMenuInterface = (ViewerMarker) activity;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration pNewConfig) {
        super.onConfigurationChanged(pNewConfig);
        if (getView() != null && getActivity() != null) {
            AnimationHelper.setAnimatedViewVisibility(getResources(), pNewConfig, getView().findViewById(getAnimatedViewId()));
        }
    }

    @Override
    public boolean shouldShowAnimatedView() {
        return isAdded() && AnimationHelper.shouldShowAnimatedView(getResources());
    }

    @Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        if (mPartsVisibilityMap == null) mPartsVisibilityMap = new HashMap<>();

        if (pSavedInstanceState != null) {
            //noinspection unchecked
            if (pSavedInstanceState.containsKey(SAVED_INSTANCE_STATE_VISIBILITY_MAP)) {
                mPartsVisibilityMap = (HashMap<Long, Boolean>) pSavedInstanceState.getSerializable(SAVED_INSTANCE_STATE_VISIBILITY_MAP);
            }

            if (pSavedInstanceState.containsKey(SAVED_INSTANCE_STATE_PARTS_READY)) {
                mArePartsReady = pSavedInstanceState.getBoolean(SAVED_INSTANCE_STATE_PARTS_READY);
            }
        }

        // Registration happens here, before any view exists, so the bus handlers must tolerate a
        // missing view or adapter.
        LmvViewerBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        View view = super.onCreateView(pInflater, pContainer, pSavedInstanceState);
        mRecyclerView = view.findViewById(R.id.viewer_right_panel_parts_recycler_view);
        mRecyclerViewContainer = view.findViewById(R.id.viewer_right_panel_parts_container);
        mLoadingView = view.findViewById(R.id.fragment_viewer_parts_loader);
        mNoPartsContainer = view.findViewById(R.id.fragment_empty_state_main_container);
        mPartsListMessage = view.findViewById(R.id.fragment_empty_state_title);
        mShowAll = view.findViewById(R.id.viewer_right_panel_parts_show_all);

        if (mNoPartsContainer != null) mNoPartsContainer.setVisibility(View.GONE);
        // An error passed to newInstance is shown first; a saved error or a saved ready flag below
        // can replace it.
        if (getArguments() != null) {
            if (getArguments().getString(ARGS_ERROR_MESSAGE) != null) {
                showErrorMessage(getArguments().getString(ARGS_ERROR_MESSAGE));
            }
        }

        if (pSavedInstanceState != null) {
            if (pSavedInstanceState.containsKey(SAVED_INSTANCE_STATE_PARTS_READY)) {
                mArePartsReady = pSavedInstanceState.getBoolean(SAVED_INSTANCE_STATE_PARTS_READY);
            }

            if (pSavedInstanceState.containsKey(SAVED_INSTANCE_STATE_ERROR_MESSAGE)) {
                mErrorMessage = pSavedInstanceState.getString(SAVED_INSTANCE_STATE_ERROR_MESSAGE);
            }
        }

        // A ready list wins over a saved error; when neither is present, the loading view is left
        // as the layout defines it.
        if (mArePartsReady) {
            loadPartsList();
        } else if (mErrorMessage != null) {
            showErrorMessage(mErrorMessage);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);


        // The adapter shares mList and may receive a null state. This fragment serves as both the
        // visibility toggler and the query callback.
        mPartsListAdapter = new PartsAdapter(getActivity(), mList, getState(), this, partClickHandler
                , this, mPanelContextualMenuInterface);
        mRecyclerView.setAdapter(mPartsListAdapter);

        loadViewerState();

        // Show all clears isolation and selection in the adapter, posts a clear-isolation event
        // through the click handler, and then marks every hidden part visible through
        // showAllParts.
        mShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPartsListAdapter.clearAllIsolation();
                mPartsListAdapter.clearSelection();
                mPartsListAdapter.partClickListener.onPartClickedForClearIsolation();
                mPartsListAdapter.notifyDataSetChanged();
                showAllParts();
            }
        });

        return view;
    }

    /**
     * Replays the stored viewer state onto the list: the focus ids are scrolled to and selected,
     * the active ids are isolated, and the hidden ids are recorded. It does nothing while no state
     * is reachable.
     */
    private void loadViewerState() {
        if (hasListsReadyToLoad()) {

            ViewerState state = getState();
            // The casts assume the selected (focus) and isolated (active) ids are Long[] arrays.
            if (state.hasSelection((Object[]) state.partsVisibility.focusIds)) {
                notifyListOnPartsSelected(ArrayUtils.toPrimitive((Long[]) state.partsVisibility.focusIds));
            }

            if (state.hasSelection((Object[]) state.partsVisibility.activeIds)) {
                onPartIsolated(ArrayUtils.toPrimitive((Long[]) state.partsVisibility.activeIds));
            }

            // Every id from getHiddenParts is recorded as false, so isPartVisible reports these
            // parts as hidden. This stays until a ShowPart, ShowAll or showAllParts changes them.
            // It also overwrites the visibility map restored in onCreate.
            Long[] ids = (Long[]) state.getHiddenParts();
            if (ids.length > 0) {
                for (long l : ids) {
                    mPartsVisibilityMap.put(l, false);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle pOutState) {
        super.onSaveInstanceState(pOutState);
        pOutState.putBoolean(SAVED_INSTANCE_STATE_PARTS_READY, mArePartsReady);
        pOutState.putString(SAVED_INSTANCE_STATE_ERROR_MESSAGE, mErrorMessage);
        pOutState.putSerializable(SAVED_INSTANCE_STATE_VISIBILITY_MAP, mPartsVisibilityMap);
    }

    @Override
    public int getAnimatedViewId() {
        return R.id.fragment_empty_state_image_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LmvViewerBus.getInstance().unregister(this);
    }

    /**
     * Sets the viewer state.
     *
     * @param pState the viewer state
     */
    public void setViewerState(final ViewerState pState) {
        // onCreate always creates the map, so this load runs only when the call comes after attach
        // but before onCreate. A call from newInstance has no activity and loads nothing.
        mState = new WeakReference<>(pState);

        if (mPartsVisibilityMap == null && getActivity() != null) {
            loadPartsList();
        }
    }

    /**
     * Marks the parts ready and replaces the state. If the fragment is not attached yet, the saved
     * ready flag makes onCreateView load the list later.
     */
    public void notifyPartsReady(final ViewerState state) {
        mArePartsReady = true;
        mState = new WeakReference<>(state);

        if (getActivity() != null) {
            loadPartsList();
        }
    }

    /**
     * The message is stored as well as shown, so it survives recreation while the parts are not
     * ready.
     */
    public void onFetchingPartsFailed(String pErrorMessage) {
        showErrorMessage(pErrorMessage);
    }

    /**
     * Switches the panel from the loading or error views to the list and the show-all control.
     * Root rows are queried only while mList is empty. The notify is skipped while the adapter
     * does not yet exist.
     */
    private void loadPartsList() {
        mLoadingView.setVisibility(View.GONE);
        mPartsListMessage.setVisibility(View.GONE);
        mNoPartsContainer.setVisibility(View.GONE);
        mShowAll.setVisibility(View.VISIBLE);
        mRecyclerViewContainer.setVisibility(View.VISIBLE);
        if (mList.size() == 0) queryParts(null);
        loadViewerState();

        if (mPartsListAdapter != null) mPartsListAdapter.notifyDataSetChanged();
    }

    private boolean hasListsReadyToLoad() {
        return mState != null && mState.get() != null;
    }

    /**
     * Stores the message for onSaveInstanceState, then hides the loader, the list and show-all,
     * and shows the empty-state container with the text.
     */
    private void showErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;

        mLoadingView.setVisibility(View.GONE);
        mPartsListMessage.setText(errorMessage);
        mPartsListMessage.setVisibility(View.VISIBLE);
        mNoPartsContainer.setVisibility(View.VISIBLE);
        mShowAll.setVisibility(View.GONE);
        mRecyclerViewContainer.setVisibility(View.GONE);
    }

    public Uri getFragmentDataUri() {
        return LmvPartEntity.CONTENT_URI;
    }

    /**
     * Looks up one row by _id. A null or empty id, or a missing host or resolver, gives null. If
     * several rows match, the last one is used, and the cursor is closed before returning.
     */
    public LmvPartEntity getPart(String partId) {
        if (partId != null && !TextUtils.isEmpty(partId) && getActivity() != null && getActivity().getContentResolver() != null) {
            ContentResolver contentResolver = getActivity().getContentResolver();
            String selection = "_id = ? ";
            String[] selectionArgs = new String[]{partId};
            Cursor cursor = contentResolver.query(getFragmentDataUri(), null, selection, selectionArgs, null);
            LmvPartEntity returnedEntity = null;
            if (cursor != null && cursor.moveToLast()) {
                returnedEntity = BaseEntity.createFromCursor(LmvPartEntity.class, cursor);
            }
            if (cursor != null) cursor.close();
            return returnedEntity;
        }
        return null;
    }

    /**
     * Clears the isolated part and the adapter's isolation. It is called both for external
     * clear-isolation events and after ShowAll.
     */
    public void resetIsolation() {
        mCurrentIsolatedView = null;
        if (mPartsListAdapter != null) {
            mPartsListAdapter.clearAllIsolation();
            mPartsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Implementation of {@link PartQueryCallback}
     * @param pItem the parent item, or null for the root items
     */
    @Override
    public void queryParts(LmvPartEntity pItem) {
        String selection;
        String[] selectionArgs;

        if (pItem == null) {
            selection = "parent_id is null ";
            selectionArgs = null;
        } else {
            if (!pItem.getChildren().isEmpty()) {
                return;
            }
            selection = "parent_id =? ";
            selectionArgs = new String[]{String.valueOf(pItem.id)};
        }

        // Without a host or resolver nothing is queried, and no error is shown either.
        if (getActivity() != null && getActivity().getContentResolver() != null) {
            ContentResolver contentResolver = getActivity().getContentResolver();
            Cursor data = contentResolver.query(getFragmentDataUri(), null, selection, selectionArgs, null);

            if (pItem != null) {
                if (data != null && data.moveToLast()) {
                    do {
                        LmvPartEntity newPart = BaseEntity.createFromCursor(LmvPartEntity.class, data);
                        pItem.addChild(newPart);
                    } while (data.moveToPrevious());
                }
            } else {
                if (data != null && data.moveToFirst()) {
                    do {
                        LmvPartEntity newPart = BaseEntity.createFromCursor(LmvPartEntity.class, data);
                        mList.add(newPart);
                    } while (data.moveToNext());
                } else {
                    showErrorMessage(getString(R.string.parts_list_no_parts_message));
                }
            }
            if (data != null) data.close();
        }
    }

    /**
     * Implementation of {@link PartQueryCallback}
     * query rows for parent, then parent of parent ... and so on, until no more parents are found (null row)
     *
     */
    @Override
    public ArrayList<LmvPartEntity> queryChildHierarchy(String pPartId) {
        // Index 0 is the part itself, followed by each ancestor with at least one child row,
        // nearest first, with its children filled. For example, for P under Q under root R, the
        // result is [P, Q, R]. An unknown id gives an empty list, and a missing host after the
        // first lookup gives null.
        ArrayList<LmvPartEntity> list = new ArrayList<>();
        LmvPartEntity partEntity = getPart(pPartId);

        if (partEntity != null) {
            list.add(partEntity);
            LmvPartEntity parentEntity = getPart(partEntity.parentId);
            if (getActivity() == null || getActivity().getContentResolver() == null) {
                return null;
            }

            ContentResolver contentResolver = getActivity().getContentResolver();

            // If the part has no parent row, parentEntity is null, the body does nothing and the
            // loop ends at once. Otherwise the walk stops when getPart returns null for an
            // ancestor's parentId.
            do {
                Cursor dataForParent;
                String selection = "parent_id =? ";
                String[] selectionArgs;
                if (parentEntity != null) {
                    selectionArgs = new String[]{String.valueOf(parentEntity.id)};

                    dataForParent = contentResolver.query(getFragmentDataUri(), null, selection, selectionArgs, null);
                    // On a fresh cursor, moveToNext moves to the first row, so this holds only
                    // when the ancestor has at least one child row. Ancestors with no child rows
                    // are walked past but not added.
                    if (dataForParent != null && dataForParent.moveToNext()) {
                        parentEntity.children = BaseApiEntitiesList.fillFromCursor(LmvPartEntity.class, dataForParent);
                        list.add(parentEntity);
                    }
                    if (dataForParent != null) dataForParent.close();

                    parentEntity = getPart(parentEntity.parentId);

                }
            } while (parentEntity != null);
        }

        return list;
    }

    /**
     * Collects ids marked false and flips them to true. Putting a new value for a key that is
     * already present does not change the map's structure, so the iteration continues. For
     * {5:false, 7:true, 9:false}, ShowPart is posted for 5 and 9 in map order, followed by an
     * unconditional ShowAll. This fragment's own handler ignores both, because their origin is
     * PartsList.
     */
    private void showAllParts() {
        ArrayList<Long> hiddenParts = new ArrayList<>();
        for (Map.Entry<Long, Boolean> entry : mPartsVisibilityMap.entrySet()) {
            if (!entry.getValue()) {
                hiddenParts.add(entry.getKey());
                mPartsVisibilityMap.put(entry.getKey(), true);
            }
        }

        if (hiddenParts.size() > 0) {
            Long[] ids = new Long[hiddenParts.size()];
            for (int i = 0; i < hiddenParts.size(); i++) {
                ids[i] = hiddenParts.get(i);
            }
            LmvInteractions.PartVisibilityEvent.postShowPartEvent(EventOrigin.PartsList, CommonUtils.toPrimitive(ids));
        }

        LmvInteractions.PartVisibilityEvent.postShowAllEvent(EventOrigin.PartsList, new long[0]);
    }

    /**
     * Works only once root parts are loaded and the adapter exists; otherwise the call is ignored.
     */
    public void notifyListOnClearPartsSelection() {
        if (mList != null && mList.size() != 0 && mPartsListAdapter != null) {
            mPartsListAdapter.clearSelection();
            mPartsListAdapter.notifyDataSetChanged();
        }
    }

    public void notifyListOnPartsSelected(long[] pPartId) {
        // newInstance(String, ViewerState) always stores this key, even for a null message.
        // Only instances made with a non-null error message skip selection sync here.
        if (getArguments() != null && getArguments().getString(ARGS_ERROR_MESSAGE) != null) return;
        // Only the first id is scrolled to and selected; a null or empty array clears the
        // selection instead.
        if (mList != null && mList.size() != 0 && mPartsListAdapter != null) {
            if (pPartId != null && pPartId.length != 0) {
                scrollToPart(pPartId[0]);
            } else {
                notifyListOnClearPartsSelection();
            }
        }

    }

    /**
     * Finds the list position for a part, then scrolls there 500 ms later on the calling thread's
     * looper. The position is -2 when the part is not found or there is no host, and -1 when the
     * part's childIds is non-null. Otherwise ancestors are expanded from the root down, the part
     * is selected, and its row index is used. The negative values are passed to
     * smoothScrollToClampedPosition unchanged.
     */
    private void scrollToPart(long partId) {
        if (mRecyclerView != null && mPartsListAdapter != null) {
            ArrayList<LmvPartEntity> parts = mPartsListAdapter.parts;
            mPartsListAdapter.clearSelection();
            int selectPartPost;
            ArrayList<LmvPartEntity> partEntities = mPartsListAdapter.partsFragment.queryChildHierarchy(String.valueOf(partId));
            if (partEntities == null || partEntities.size() == 0) {
                selectPartPost = -2;
            } else {
                LmvPartEntity selectedEntity = partEntities.get(0);
                if (selectedEntity.childIds != null) {
                    selectPartPost = -1;
                } else {
                    // expand the ancestors, starting from the top, and insert their children into the list
                    for (int i = partEntities.size() - 1; i >= 0; i--) {
                        LmvPartEntity item = partEntities.get(i);
                        // Finds the ancestor's row in the adapter's list. Each missing child is
                        // inserted at j + 1, so children a, b, c end up ordered c, b, a below the
                        // row. The selected part itself is not expanded.
                        for (int j = 0; j < parts.size(); j++) {
                            LmvPartEntity part = parts.get(j);
                            if (!item.equals(part)) {
                                continue;
                            }
                            if (!selectedEntity.equals(part)) {
                                part.expand();
                            }
                            for (LmvPartEntity child : item.children) {
                                if (!parts.contains(child)) {
                                    parts.add(j + 1, child);
                                    part.children.add(child);
                                }
                            }
                            break;
                        }
                    }

                    selectPartPost = 0;
                    // If the part appears more than once, the last match becomes the selection and
                    // the scroll target. If it is absent, nothing is selected and the target stays
                    // at 0.
                    for (int i = 0; i < parts.size(); i++) {
                        if (parts.get(i).equals(selectedEntity)) {
                            parts.get(i).isSelected = true;
                            mPartsListAdapter.selectedPart = parts.get(i);
                            selectPartPost = i;
                        }
                    }

                    // apply isolation after changes in the list (showing or hiding children)
                    mPartsListAdapter.applyIsolation();

                    mPartsListAdapter.notifyDataSetChanged();
                }
            }

            final int finalSelectPartPost = selectPartPost;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.smoothScrollToClampedPosition(finalSelectPartPost);
                }
            }, 500);
        }

    }

    /**
     * Static accessors used by the click handler below; they return null when the host lacks the
     * matching interface.
     */
    public static ViewerEventListener getPropertiesInterface(PartsFragment inst) {
        return inst.mPartsPropertiesInterface;
    }

    public static ViewerCommandTarget getSelectionInterface(PartsFragment inst) {
        return inst.mPartsSelectionInterface;
    }

    @Override
    public void invertPartVisibility(long pPartId) {
        HashMap<Long, Boolean> visibilityMap = mPartsVisibilityMap;
        boolean isCurrentlyVisible = isPartVisible(pPartId);
        visibilityMap.put(pPartId, !isCurrentlyVisible);

        long[] partId = new long[]{pPartId};

        if (!isCurrentlyVisible) {
            LmvInteractions.PartVisibilityEvent.postShowPartEvent(EventOrigin.PartsList, partId);
        } else {
            LmvInteractions.PartVisibilityEvent.postHidePartEvent(EventOrigin.PartsList, partId);
        }
    }

    public static void setCurrentIsolatedView(PartsFragment inst, LmvPartEntity currentIsolatedView) {
        inst.mCurrentIsolatedView = currentIsolatedView;
    }

    public static void triggerShowAllParts(PartsFragment inst) {
        inst.showAllParts();
    }

    /**
     * Has a side effect: an unknown id is stored as true. This means the get below never returns
     * null.
     */
    @Override
    public boolean isPartVisible(long pId){
        if (!mPartsVisibilityMap.containsKey(pId)) {
            mPartsVisibilityMap.put(pId, true);
        }
        return mPartsVisibilityMap.get(pId);
    }

    /**
     * Routes the adapter's clicks. Isolation changes go out as bus events, while selection and
     * properties go to the host cast to ViewerActivity. That cast requires the host to be a
     * ViewerActivity whenever it implements the interface.
     */
    OnPartClickedListener partClickHandler = new OnPartClickedListener() {
        @Override
        public void onPartClickedForIsolation(LmvPartEntity partEntity) {
            setCurrentIsolatedView(PartsFragment.this, partEntity);
            LmvInteractions.PartIsolationEvent.postIsolationEvent(EventOrigin.PartsList, new long[]{partEntity.id}, true);
        }

        @Override
        public void onPartClickedForClearIsolation() {
            setCurrentIsolatedView(PartsFragment.this, null);
            LmvInteractions.PartIsolationEvent.postClearIsolation(EventOrigin.PartsList);
        }

        @Override
        public void onPartClickedForClearSelection() {
            if (getSelectionInterface(PartsFragment.this) != null) {
                ViewerActivity activity = (ViewerActivity) getSelectionInterface(PartsFragment.this);
                // Each link in the controller chain is checked for null; if any link is missing,
                // the click has no effect on the viewer.
                if (activity.viewerController != null
                        && activity.viewerController.activeCallbacks != null
                        && activity.viewerController.activeCallbacks.webGlFragment != null)
                    activity.viewerController.activeCallbacks.webGlFragment.onPartUnselectedForSelection();
            }
        }

        @Override
        public void onPartClickedForSelection(long[] partId) {
            if (getSelectionInterface(PartsFragment.this) != null) {
                ViewerActivity activity = (ViewerActivity) getSelectionInterface(PartsFragment.this);
                if (activity.viewerController != null
                        && activity.viewerController.activeCallbacks != null
                        && activity.viewerController.activeCallbacks.webGlFragment != null)
                    activity.viewerController.activeCallbacks.webGlFragment.onPartsSelectedForSelection(partId);
            }
        }

        @Override
        public void onPartClickedForPropertiesViewing(long[] partId) {
            if (getPropertiesInterface(PartsFragment.this) != null)
                ((ViewerActivity) getPropertiesInterface(PartsFragment.this)).showPartProperties(partId, R.string.analytics_value_source_button);
        }
    };

    @Subscribe
    public void onLocationTouched(LmvInteractions.InteractionEvent event) {
        switch (event.action) {
            case locationTapped:
                notifyListOnPartsSelected(event.partIds);
                return;
        }
    }

    @Subscribe
    public void PartVisibilityEvent(LmvInteractions.PartVisibilityEvent event) {
        if (mPartsVisibilityMap == null || mPartsListAdapter == null || event.origin == EventOrigin.PartsList)
            return;

        switch (event.action) {
            case HidePart:
                if (mPartsVisibilityMap == null) return;
                for (long l : event.partId) {
                    mPartsVisibilityMap.put(l, false);
                }
                mPartsListAdapter.notifyDataSetChanged();
                return;
            case ShowPart:
                for (long l : event.partId) {
                    mPartsVisibilityMap.put(l, true);
                }
                mPartsListAdapter.notifyDataSetChanged();
                return;
            case ShowAll:
                if (mPartsVisibilityMap != null) {
                    mPartsVisibilityMap.clear();
                    resetIsolation();
                }
        }
    }

    @Subscribe
    public void PartIsolationEvent(LmvInteractions.PartIsolationEvent event) {
        if (event.origin == EventOrigin.PartsList) return;
        switch (event.action) {
            case ClearIsolation:
                resetIsolation();
                return;
            case PartIsolation:
                onPartIsolated(event.partIds);
                return;
        }
    }

    /**
     * Rebuilds the isolated set from the rows currently in the adapter. Ids with no row are
     * dropped, and a row is added once per matching id. The method expects at least one id, since
     * it scrolls to partIds[0], and scrollToPart clears the selection again before reselecting.
     */
    private void onPartIsolated(long[] partIds) {
        if (mPartsListAdapter != null) {
            mPartsListAdapter.clearAllIsolation();
            mPartsListAdapter.clearSelection();

            mPartsListAdapter.isolatedParts = new ArrayList<>();
            for (long partId : partIds) {
                for (LmvPartEntity partEntity : mPartsListAdapter.parts) {
                    if (partEntity.id.longValue() == partId) {
                        mPartsListAdapter.isolatedParts.add(partEntity);
                    }
                }
            }
            // apply the new isolation to the list
            mPartsListAdapter.applyIsolation();

            mPartsListAdapter.notifyDataSetChanged();
            scrollToPart(partIds[0]);
        }
    }
}
