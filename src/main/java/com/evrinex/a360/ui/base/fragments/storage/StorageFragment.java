/*
 * Base screen that lists rows from the storage content URI, ordered by type, in a single GridView
 * that acts as a multi-column grid or a one-column list. A style change rebuilds the adapter
 * around the existing cursor; the bus listener, registered only between onStart and onStop,
 * requests it, and the scroll flags here let the rebuild wait until the list is idle. File taps go
 * to a FileOpener, folder taps to the activity when it implements FolderCallback.
 */
package com.evrinex.a360.ui.base.fragments.storage;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.fileopen.FileOpener;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.evrinex.a360.ui.activities.main.FolderCallback;
import com.evrinex.a360.ui.base.fragments.storage.cell.OnFileClickedListener;
import com.evrinex.a360.ui.base.fragments.storage.cell.OnFolderClickedListener;
import com.evrinex.a360.ui.base.EmptyStateFragment;
import com.evrinex.a360.ui.components.A360SwipeRefresh;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;
import com.evrinex.helpers.view.helpers.adapters.MultiTypeCursorAdapter;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

public abstract class StorageFragment<T extends BaseEntity>
        extends EmptyStateFragment<T>
        implements OnFolderClickedListener, OnFileClickedListener {

    protected GridView mGridView;

    private LinearLayout mGridViewContainer;
    protected Object mBusViewStyleChangedEventListener;

    FolderCallback mMainPageInterface;

    protected FileOpener mOpenFileAction;

    /**
     * Both flags are written only through the static accessors below, by ScrollListener and
     * ViewStyleChangedListener; a switch requested while mIsScrolling is true sets the second flag
     * and is applied once scrolling stops.
     */
    private boolean mIsScrolling = false;
    private boolean mAttemptedToSwitchViewStylesWhileScrolling = false;

    public static boolean isAttemptedToSwitchViewStylesWhileScrolling(StorageFragment fragment) {
        return fragment.mAttemptedToSwitchViewStylesWhileScrolling;
    }

    public static boolean isScrolling(StorageFragment fragment) {
        return fragment.mIsScrolling;
    }

    public static void setAttemptedToSwitchViewStylesWhileScrolling(StorageFragment fragment,
            boolean attemptedToSwitchViewStylesWhileScrolling) {
        fragment.mAttemptedToSwitchViewStylesWhileScrolling = attemptedToSwitchViewStylesWhileScrolling;
    }

    public static void setScrolling(StorageFragment fragment, final boolean isScrolling) {
        fragment.mIsScrolling = isScrolling;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the fragment lifecycle onViewCreated runs before this, so mGridView is already found
        // and the first adapter is attached to it here.
        changeViewStyle();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        mOpenFileAction = new FileOpener();
        if (activity instanceof FolderCallback) {
            mMainPageInterface = (FolderCallback) activity;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance so the same object is registered in onStart and
        // unregistered in onStop.
        mBusViewStyleChangedEventListener = new ViewStyleChangedListener(this);
    }

    @Override
    public void onFileClicked(FileEntity fileEntity) {
        mOpenFileAction.openEntity(fileEntity, getActivity());
    }

    @Override
    public void onFolderClicked(FolderEntity folderEntity) {
        if (getActivity() instanceof FolderCallback) {
            ((FolderCallback) getActivity()).onFolderChosen(folderEntity);
        }
    }

    @Override
    public void onResume() {
        // Resets the opener's isOpening flag each time the fragment resumes, before the superclass
        // resume runs.
        mOpenFileAction.isOpening = false;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        HomeBus.getInstance().register(mBusViewStyleChangedEventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        HomeBus.getInstance().unregister(mBusViewStyleChangedEventListener);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridView = (GridView) view.findViewById(R.id.fragment_storage_gridview_grid);
        mGridViewContainer = (LinearLayout) view.findViewById(R.id.grid_view_container);

        // Kind 1 goes straight on the grid and pauses image loading while it moves; the kind 0
        // listener that tracks scrolling for style switches is handed to the superclass's
        // setOnScrollListener instead.
        final ScrollListener scrollListener = new ScrollListener(ImageLoader.getInstance(),1);
        mGridView.setOnScrollListener(scrollListener);

        updateNumberOfColumnsAndSpacing();
        setOnScrollListener(new ScrollListener(this,0));
    }

    public void updateNumberOfColumnsAndSpacing() {
        int gridViewSpacing = 0;
        int gridViewPadding = 0;

        // Grid style takes its column count from a resource and uses the grid space for padding
        // and spacing alike, so an 8 px dimension gives 8 px sides and 8 px gaps; list style is
        // one column, list-space padding and no gaps.
        if (mApp.isGridViewStyle()) {
            mGridView.setNumColumns(mApp.getResources().getInteger(R.integer.mydata_storage_item_column_num));
            gridViewPadding = getResources().getDimensionPixelSize(R.dimen.mydata_grid_view_space);
            gridViewSpacing = gridViewPadding;
        } else {
            mGridView.setNumColumns(1);
            gridViewPadding = getResources().getDimensionPixelSize(R.dimen.mydata_list_view_space);
            gridViewSpacing = 0;
        }
        // Bottom padding comes from its own resource in both styles rather than from the side
        // padding.
        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.action_button_bottom_padding);
        mGridView.setPadding(gridViewPadding, gridViewPadding, gridViewPadding, bottomPadding);
        mGridView.setVerticalSpacing(gridViewSpacing);
        mGridView.setHorizontalSpacing(gridViewSpacing);
    }

    public void changeViewStyle() {
        // Detaching the cursor before initAdapter and handing it to the new adapter keeps the
        // loaded rows across the rebuild; isAdded stops the rebuild when the fragment has no
        // activity.
        if (isAdded()) {
            //preserve old cursor
            Cursor oldCursor = mAdapter.swapCursor(null);
            super.initAdapter();
            // set cursor to adapter
            mAdapter.swapCursor(oldCursor);
            if (mGridView != null) {
                mGridView.setAdapter(mAdapter);

            }
        }
    }

    @Override
    public LinearLayout getGridContainer() {
        return mGridViewContainer;
    }

    @Override
    public AbsListView getRefreshableList() {
        return mGridView;
    }

    @Override
    public A360SwipeRefresh getSwipeRefreshLayout() {
        return (A360SwipeRefresh) getView().findViewById(R.id.fragment_storage_swipe_container);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_storage_gridview;
    }

    @Override
    public int getNoDataResID() {
        return R.drawable.no_data;
    }

    @Override
    public boolean enableEmptyStatePullToRefresh() {
        return true;
    }

    @Override
    public Uri getFragmentDataUri() {
        return StorageEntity.CONTENT_URI;
    }

    public boolean showDate() {
        return true;
    }

    @Override
    public String getDataOrderByQuery() {
        // Sorting on the same type column that MultiTypeCursorAdapter reads keeps rows of one cell
        // kind together.
        return "type ASC";
    }

    @Override
    public AdvancedCursorAdapter createAdvancedCursorAdapter() {
        // Column count and spacing are refreshed here too, so a rebuilt adapter matches the
        // current style; before onViewCreated the grid does not exist yet and this step is
        // skipped.
        if (mGridView != null) {
            updateNumberOfColumnsAndSpacing();
        }
        return new MultiTypeCursorAdapter(getActivity(), new CellFactory(this), "type");
    }
}
