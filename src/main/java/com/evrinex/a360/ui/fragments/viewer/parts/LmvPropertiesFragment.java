/*
 * Shows one part's properties read from a content provider through loader 0, not through
 * getSelectedPartInfo. A selection arrives through bus events or setSelectedPart, which store the
 * part ids, pass the first id to LmvPartEntity.setPriorityAsync and restart the loader.
 * onLoadFinished then parses the row's JSON into categories, or picks a loading, too-many,
 * no-properties or please-select state. onPartsReady changes what an empty cursor means. The
 * selected ids and the ready flag are kept in the saved state bundle, and the bus subscription
 * runs from onCreate to onDestroy.
 */
package com.evrinex.a360.ui.fragments.viewer.parts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.loader.app.LoaderManager.LoaderCallbacks;

import com.evrinex.a360.ui.activities.viewer.PartPropertiesAdapter;
import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.lmv.model.LmvPartEntity;
import com.evrinex.lmv.model.PartPropertiesData;
import com.evrinex.lmv.model.PartPropertyData;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import com.squareup.otto.Subscribe;

public class LmvPropertiesFragment extends BasePropertiesFragment implements LoaderCallbacks<Cursor> {

    /**
     * Stays false until onPartsReady is called; while it is false, an empty cursor counts as
     * pending data and shows the loader.
     */
    boolean mIsPartsReady = false;
    private static final String SAVED_INSTANCE_PARTS_READY = "SAVED_INSTANCE_PARTS_READY";
    private static final String SAVED_INSTANCE_IS_SELECTED_PARTS = "SAVED_INSTANCE_IS_SELECTED_PARTS";
    /**
     * Only the first id is queried; null or empty means no selection.
     */
    private long[] mSelectedParts;
    /**
     * Flat properties from onPropsReceived. They are cleared on each new selection and on destroy,
     * and onLoadFinished falls back to them when the row has no JSON.
     */
    private LinkedHashMap<String, String> mProperties = new LinkedHashMap<>();


    public static LmvPropertiesFragment newInstance() {
        return new LmvPropertiesFragment();
    }

    /**
     * Builds a fragment that only shows this message; onLoadFinished returns before displaying any
     * part data while the argument is set.
     */
    public static LmvPropertiesFragment newInstance(String errorMessage) {
        LmvPropertiesFragment f = new LmvPropertiesFragment();

        Bundle args = new Bundle();
        args.putString(ARGS_ERROR_MESSAGE, errorMessage);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().setVisibility(View.INVISIBLE);  // view is visible when cursor loads data
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the subscription follows the fragment
        // instance rather than its view.
        LmvViewerBus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        LmvViewerBus.getInstance().unregister(this);
        if (getActivity() != null) {
            // Loader 0 belongs to the activity's LoaderManager, so it is destroyed explicitly;
            // otherwise it would stay registered with this fragment as its callbacks.
            getActivity().getSupportLoaderManager().destroyLoader(0);
        }
        mProperties.clear();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores state before super.onCreateView, because that call reaches onPartSelected, and
        // the restarted loader's query reads mSelectedParts.
        if (savedInstanceState != null){
            mSelectedParts = (long[]) savedInstanceState.getSerializable(SAVED_INSTANCE_IS_SELECTED_PARTS);
            mIsPartsReady = savedInstanceState.getBoolean(SAVED_INSTANCE_PARTS_READY, false);
        }
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setPriorityForSelectedPartProperties();
        // initLoader reuses an existing loader 0 and its last result if one exists; otherwise it
        // creates one through onCreateLoader.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
        return rootView;
    }


    /**
     * Only a tap that hit no part clears the selection; taps that hit parts are ignored here.
     */
    @Subscribe
    public void onLocationTouched(LmvInteractions.InteractionEvent event) {
        switch (event.action) {
            case locationTapped:
                if (event.partIds.length == 0) {
                    setNoPartSelected();
                }
                break;
        }
    }

    @Subscribe
    public void onPinSelected(LmvViewerBus.PinEvent.FromViewer event) {
        switch (event.action) {
            case PinOnPartSelected:
                setNoPartSelected();
                break;
        }
    }




    /**
     * From here on, an empty cursor means a missing part rather than pending data, so the loader
     * is restarted to re-evaluate the current state.
     */
    public void onPartsReady() {
        mIsPartsReady = true;
        setPriorityForSelectedPartProperties();
        if (getActivity() != null && getActivity().getSupportLoaderManager() != null) {
            getActivity().getSupportLoaderManager().restartLoader(0, null, this);
        }
    }



    /**
     * Wraps mProperties as a single category under a fixed key and makes the view visible, since
     * the view starts invisible.
     */
    private void updatePropertiesList() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
        final LinkedHashMap<String, LinkedHashMap<String, String>> categorisedProperties = new LinkedHashMap<>();
        categorisedProperties.put("DEFAULT_CATEGORY", mProperties);
        mAdapter = new PartPropertiesAdapter(categorisedProperties);
        mPropertiesList.setAdapter(mAdapter);
        mPropertiesList.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        showContent();
    }

    /**
     * Copies the entries into the existing map. The list is redrawn only if the view is already
     * visible; otherwise onLoadFinished can use the stored map later.
     */
    public void onPropsReceived(LinkedHashMap<String, String> properties) {
        mProperties.clear();
        mProperties.putAll(properties);
        if (getActivity() != null && getView() != null && getView().getVisibility() == View.VISIBLE) {
            updatePropertiesList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume and reloads, so onLoadFinished picks the state to show.
        onPartSelected();
    }

    @Subscribe
    public void onPartSelected(LmvViewerBus.PartInteractionEvent event) {
        switch (event.action) {
            case PartTapped:
                setSelectedPart(new long[]{event.partId});
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null or empty selection is not written, so after restore mSelectedParts stays null.
        if (mSelectedParts != null && mSelectedParts.length > 0) {
            outState.putSerializable(SAVED_INSTANCE_IS_SELECTED_PARTS, mSelectedParts);
        }
        outState.putBoolean(SAVED_INSTANCE_PARTS_READY, mIsPartsReady);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void setNoPartSelected() {
        // Clears the stored ids so that neither a later load nor the saved state brings the old
        // part back.
        mSelectedParts = null;
        super.setNoPartSelected();
    }


    /**
     * Drops the old flat properties and stores the ids before restarting, so the new query uses
     * the new first id. Without an activity, only the ids are stored, and the next load picks them
     * up.
     */
    public void setSelectedPart(long[] selectedParts) {
        mProperties.clear();
        mSelectedParts = selectedParts;
        if (getActivity() != null && getActivity().getSupportLoaderManager() != null) {
            setPriorityForSelectedPartProperties();
            getActivity().getSupportLoaderManager().restartLoader(0, null, this);
        }
    }


    /**
     * The resolver is held through a weak reference for the asynchronous priority call on the
     * first selected id.
     */
    private void setPriorityForSelectedPartProperties() {
        if (getActivity() != null && mSelectedParts != null && mSelectedParts.length > 0) {
            LmvPartEntity.setPriorityAsync(new WeakReference<>(getActivity().getContentResolver()), mSelectedParts[0]);
        }
    }

    /**
     * Always null, because this fragment's onPartSelected queries the provider and never asks for
     * a PartInfo.
     */
    @Override
    public PartInfo getSelectedPartInfo() {
        return null;
    }

    private boolean hasErrorMessage() {
        return getArguments() != null && getArguments().getString(ARGS_ERROR_MESSAGE) != null;
    }

    /**
     * Replaces the base logic entirely, so the error-argument check happens later, in
     * onLoadFinished.
     */
    @Override
    public void onPartSelected() {// for making request to cursor loader
        if (getActivity() != null && getActivity().getSupportLoaderManager() != null) {
            getActivity().getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Matches the row whose _id equals the first selected id, passed as a bound argument.
        if (getActivity() != null && mSelectedParts != null && mSelectedParts.length > 0) {
            return new CursorLoader(getActivity(),
                    LmvPartEntity.CONTENT_URI,
                    null,
                    "_id =? ",
                    new String[]{String.valueOf(mSelectedParts[0])},
                    null);
        }
        // With no selection the clause is always false, so the loader still runs and delivers an
        // empty cursor, which onLoadFinished turns into a loading or please-select state.
        return new CursorLoader(getActivity(),
                LmvPartEntity.CONTENT_URI,
                null,
                "1 = 2",
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Runs before the error check, so a message-only fragment also becomes visible here after
        // starting invisible.
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
        if (hasErrorMessage()) {
            return;
        }
        if (cursor != null && cursor.getCount() != 0) {
            // Only the first row is read.
            cursor.moveToFirst();
            LmvPartEntity partEntity = BaseEntity.createFromCursor(LmvPartEntity.class, cursor);
            String propertiesJson = partEntity.propertiesJson;
            if (propertiesJson != null) {
                PartPropertiesData propertiesData;
                try {
                    // The parsed data is iterated as entries with fields c, k and v and grouped by
                    // buildCategorisedProperties; a parse failure falls back to the no-properties
                    // message.
                    propertiesData = (PartPropertiesData) CommonUtils.readJson(propertiesJson, PartPropertiesData.class);
                    LinkedHashMap<String, LinkedHashMap<String, String>> categorisedProperties =
                            buildCategorisedProperties(propertiesData);
                    mAdapter = new PartPropertiesAdapter(categorisedProperties);
                    mPropertiesList.setAdapter(mAdapter);
                    mPropertiesList.setLayoutManager(new LinearLayoutManager(getActivity(),
                            LinearLayoutManager.VERTICAL, false));
                    showContent();
                } catch (IOException e) {
                    e.printStackTrace();
                    displayMessage(R.string.properties_list_no_properties_message);
                }
            } else {
                // Without JSON, the priority code decides the state. Too-many shows its own
                // message. Not-processed shows the loader and requests priority for this row's id
                // again. Any other code shows the flat map from onPropsReceived, or the
                // no-properties message if that map is empty.
                if (partEntity.priority == LmvPartEntity.PartPropertiesPriority.TooManyProperties.getCode()) {
                    displayMessage(R.string.parts_list_too_many_properties_message);
                } else if (partEntity.priority == LmvPartEntity.PartPropertiesPriority.NotProcessed.getCode()) {
                    showLoading();
                    if (getActivity() != null) {
                        ContentResolver cr = getActivity().getContentResolver();
                        LmvPartEntity.setPriorityAsync(new WeakReference<>(cr), partEntity.id);
                    }
                } else if (mProperties.isEmpty()) {
                    displayMessage(R.string.properties_list_no_properties_message);
                } else {
                    updatePropertiesList();
                }
            }
        } else { // cursor is null or empty
            // Empty result: before onPartsReady it shows the loader. Afterwards, a null or empty
            // selection or a first id of 0 (for example {0}) gives please-select, and any other id
            // gives no-properties.
            if (!mIsPartsReady) {
                showLoading();
            } else {
                if (mSelectedParts == null || mSelectedParts.length == 0 || mSelectedParts[0] == 0) { // no part selected
                    setNoPartSelected();
                } else {
                    displayMessage(R.string.properties_list_no_properties_message);
                }
            }
        }
    }


    /**
     * The cursor is only read inside onLoadFinished and nothing keeps it, so there is nothing to
     * release.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Groups the entries by c, keeping categories in first-seen order and entries in insertion
     * order within each; a repeated k in the same category overwrites the earlier value. For
     * example, (A,x,1), (B,y,2), (A,z,3) yields {A:{x:1,z:3}, B:{y:2}}.
     */
    private LinkedHashMap<String, LinkedHashMap<String, String>> buildCategorisedProperties(
            PartPropertiesData propertiesData) {
        final LinkedHashMap<String, LinkedHashMap<String, String>> categorisedProperties = new LinkedHashMap<>();
        for (final PartPropertyData propertyData : propertiesData) {
            LinkedHashMap<String, String> propertiesMap = categorisedProperties.get(propertyData.c);
            if (propertiesMap == null) {
                propertiesMap = new LinkedHashMap<>();
                categorisedProperties.put(propertyData.c, propertiesMap);
            }

            propertiesMap.put(propertyData.k, String.valueOf(propertyData.v));
        }

        return categorisedProperties;
    }
}
