package com.evrinex.a360.ui.fragments.viewer.layoutsheet;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.evrinex.a360.ui.base.ActionItem;
import com.evrinex.a360.ui.base.EmptyStateFragment;
import com.evrinex.a360.ui.components.A360SwipeRefresh;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.DownloadFilesHelper;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.helpers.view.helpers.adapters.AdvancedCursorAdapter;
import com.evrinex.helpers.view.helpers.adapters.SingleTypeCursorAdapter;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;

import androidx.appcompat.app.AlertDialog;


import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.imageloader.DisplayConfig;
import app.imageloader.DisplayOptionsBuilder;
import app.imageloader.MultiHandler;

import app.launcher.callbacks.ImageViewTarget;

import java.util.HashMap;
import java.util.Map;

import pl.tajchert.sample.DotsTextView;

/**
 * Fragment for displaying sheet list.
 */
public class SheetsFragment extends EmptyStateFragment<SheetEntity> {

    /**
     * *********************************** FragmentArguments Begin *************************************
     */
    /**
     * the file entity of the model
     */
    private FileEntity mFileEntity;

    /**
     * the id of the model
     */
    private String mFileId;

    /**
     * the file name of the model
     */
    private String mFileName;

    /**
     * the currently selected sheet id
     */
    private String mCurrentSheetId;

    /**
     * the type of the model
     */
    private FileEntity.ModelType mFileType;

    /**
     * the authorization headers
     */
    private Map<String, String> mAuthHeaders;

    /**
     * the source of the file
     */
    private StorageEntity.EntitySource mFileSource;

    /**
     * is WebGLViewerEnabled user setting
     */
    private boolean mIsWebGLViewerEnabled;

    /*********************************** FragmentArguments End **************************************/

    /**
     * Name of the authorization header sent with thumbnail requests
     */
    public final static String AUTHORIZATION_HEADER = "Authorization";

    /**
     * Argument keys. Each one must match between newInstance and the code that reads it back, or
     * the value comes back null or false without any error.
     */
    private final static String ARG_FILE_ENTITY = "ARG_FILE_ENTITY";
    private final static String ARG_FILE_ID = "ARG_FILE_ID";
    private final static String ARGS_FILE_NAME = "ARGS_FILE_NAME";
    private final static String ARGS_CURRENT_SHEET_ID = "ARGS_CURRENT_SHEET_ID";
    private final static String ARGS_FILE_TYPE = "ARGS_FILE_TYPE";
    private final static String ARGS_AUTH_HEADERS = "ARGS_AUTH_HEADERS";
    private final static String ARGS_FILE_SOURCE = "ARGS_FILE_SOURCE";
    private final static String ARG_IS_WEB_GL_VIEWER = "ARG_IS_WEB_GL_VIEWER";
    private static final String ARGS_IS_PUBLIC = "ARGS_IS_PUBLIC";

    private ListView mSheetsList;
    private A360SwipeRefresh mSwipeRefresh;
    private OnSheetClickListener mOnSheetClickListener;

    private String mPendingOpenSheetId;

    /**
     * isPublic is stored as a Serializable but read with getBoolean. This works because the
     * boolean is boxed, and a missing key reads as false.
     */
    public static SheetsFragment newInstance(FileEntity fileEntity, String fileId, String fileName, StorageEntity.EntitySource fileSource, String currentSheetId, FileEntity.ModelType fileType, HashMap<String, String> authHeaders, boolean isPublic, boolean isWebGLViewer) {
        SheetsFragment sheetsFragment = new SheetsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FILE_ENTITY, fileEntity);
        args.putString(ARG_FILE_ID, fileId);
        args.putString(ARGS_FILE_NAME, fileName);
        args.putSerializable(ARGS_FILE_SOURCE, fileSource);
        args.putString(ARGS_CURRENT_SHEET_ID, currentSheetId);
        args.putSerializable(ARGS_FILE_TYPE, fileType);
        args.putSerializable(ARGS_AUTH_HEADERS,authHeaders);
        args.putSerializable(ARGS_IS_PUBLIC, isPublic);
        args.putBoolean(ARG_IS_WEB_GL_VIEWER, isWebGLViewer);
        sheetsFragment.setArguments(args);

        return sheetsFragment;
    }

    @Override
    public boolean enableEmptyStatePullToRefresh() {
        return false;
    }

    @Override
    public void preRefreshData() {
        mFileEntity = (FileEntity) getArguments().getSerializable(ARG_FILE_ENTITY);
        mFileId = getArguments().getString(ARG_FILE_ID);
        mFileName = getArguments().getString(ARGS_FILE_NAME);
        // Only taken from the arguments while nothing is selected, so a sheet chosen through
        // setOpenedSheetId survives later refreshes instead of reverting to the initial one.
        if(mCurrentSheetId == null){
            mCurrentSheetId = getArguments().getString(ARGS_CURRENT_SHEET_ID);
        }
        mFileType = (FileEntity.ModelType) getArguments().getSerializable(ARGS_FILE_TYPE);
        mAuthHeaders = (Map<String, String>) getArguments().getSerializable(ARGS_AUTH_HEADERS);
        mFileSource = (StorageEntity.EntitySource) getArguments().getSerializable(ARGS_FILE_SOURCE);
        mIsWebGLViewerEnabled = (boolean) getArguments().getBoolean(ARG_IS_WEB_GL_VIEWER);
    }

    @Override
    public Intent refreshData(boolean isUrgent) {
        // Only LMV files whose host implements SheetListInterface get a refresh intent. Every
        // other case ends the refresh at once and returns null.
        if (mFileEntity != null && mFileEntity.modelType == FileEntity.ModelType.LMV && getActivity() != null
                && getActivity() instanceof SheetListInterface) {
            return ((SheetListInterface) getActivity()).getRefreshSheetsIntent(isUrgent);
        }
        onRefreshComplete();
        return null;
    }

    @Override
    public AdvancedCursorAdapter createAdvancedCursorAdapter() {
        return new SingleTypeCursorAdapter(getActivity(), new IViewOfAdapter<SheetEntity, SheetViewHolder>() {

            @Override
            public Class getEntityType() {
                return SheetEntity.class;
            }

            @Override
            public Class getViewHolderClass() {
                return SheetViewHolder.class;
            }

            @Override
            public int getViewOfAdapterLayoutResId() {
                return R.layout.viewer_sheet_item;
            }

            @Override
            public void bind(View view, final Context context, Cursor cursor, final SheetEntity data, final SheetViewHolder viewHolder) {

                if(data.messages != null){
                    data.messages.update(mApp.getAppContext());
                }

                // Both branches set all three colors because rows are recycled and would otherwise
                // keep the previous sheet's highlight.
                if (isSelectedSheet(data)) {
                    viewHolder.sheetWrapper.setBackgroundColor(getResources().getColor(R.color.color_accent));
                    viewHolder.sheetTitle.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.sheetStatusText.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    viewHolder.sheetWrapper.setBackgroundColor(getResources().getColor(R.color.transparent));
                    viewHolder.sheetTitle.setTextColor(context.getResources().getColor(R.color.viewer_drawer_item_text));
                    viewHolder.sheetStatusText.setTextColor(context.getResources().getColor(R.color.viewer_drawer_item_text_grey));
                }
                setTranslationProgressViews(data, viewHolder);

                viewHolder.sheetMessageIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        // messages is read without a null check. This is only reachable when the
                        // indicator is visible, which needs non-null messages with a count above
                        // zero.
                        alert.setMessage(data.messages.getErrorsAndWarningsStrings());
                        // The title is the plural form of "warning" chosen by the message count,
                        // so a count of 1 gives the singular.
                        alert.setTitle(getResources().getQuantityString(R.plurals.warning, data.messages.getCount()));
                        alert.setPositiveButton(R.string.ok, null);

                        alert.show();
                    }
                });

                // Reset to the placeholder before every load, since a recycled row may still show
                // the previous sheet's thumbnail. The listener swaps the two views only once the
                // image arrives.
                viewHolder.sheetPlaceholder.setVisibility(View.VISIBLE);
                viewHolder.sheetThumbnail.setVisibility(View.INVISIBLE);

                viewHolder.sheetPlayIndicator.setVisibility(data.isFusion360Animation() ? View.VISIBLE : View.GONE);

                // Rows without thumbnails keep the placeholder, and only the first thumbnail URL
                // is ever loaded.
                if (data.thumbnails != null && data.thumbnails.size() > 0) {

                    DisplayOptionsBuilder displayOptions = new DisplayOptionsBuilder();
                    displayOptions.cacheInMemory = true;
                    displayOptions.cacheOnDisk = true;
                    displayOptions.resetViewBeforeLoading = true;

                    if(mFileType != null && mFileType == FileEntity.ModelType.LMV) {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // For LMV models the sheet's own Authorization header is copied first and
                        // the fragment's auth headers are added after. On a key clash, including
                        // Authorization, the fragment's value wins.
                        if(data.getHeaders() != null && data.getHeaders().containsKey(AUTHORIZATION_HEADER)) {
                            headers.put(AUTHORIZATION_HEADER, data.getHeaders().get(AUTHORIZATION_HEADER));
                        }
                        if(mAuthHeaders != null) {
                            headers.putAll(mAuthHeaders);
                        }
                        displayOptions.downloadExtra = headers;
                    }
                    MultiHandler.getInstance().displayImage(data.thumbnails.get(0).url, new ImageViewTarget(viewHolder.sheetThumbnail), new DisplayConfig(displayOptions),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    viewHolder.sheetPlaceholder.setVisibility(View.VISIBLE);
                                    viewHolder.sheetThumbnail.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                    viewHolder.sheetPlaceholder.setVisibility(View.INVISIBLE);
                                    viewHolder.sheetThumbnail.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                }

                // A null or empty title shows "-" so the row never has a blank title.
                if (data.title != null && !data.title.isEmpty()) {
                    viewHolder.sheetTitle.setText(data.title);
                } else {
                    viewHolder.sheetTitle.setText("-");
                }

                viewHolder.sheetWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //If WebGL Viewer feature is not enabled and the sheet is Fusion animation and data exists then open this animation
                        if(!mIsWebGLViewerEnabled && data.isFusion360Animation()) {
                            // When the animation data is missing only a toast is shown. The sheet
                            // is neither selected nor is its access time updated.
                            if(data.isFusion360AnimationDataExists()){
                                mOnSheetClickListener.onSheetSelected(data);
                            } else {
                                Toast.makeText(context, R.string.fusion_animation_error,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The return value picks the path. True records the access and marks
                            // the sheet selected, while false means it was not loaded yet.
                            if (mOnSheetClickListener.onSheetSelected(data)) {
                                data.setLastAccesseToNow(getActivity().getContentResolver());
                                setOpenedSheetId(data.id);
                            } else {
                                //mark the LMV sheet as pending until it is opened
                                if(data.isLmv()){
                                    // Only LMV sheets become pending. The redraw makes
                                    // setTranslationProgressViews show the status-check text with
                                    // dots until setOpenedSheetId clears it.
                                    mPendingOpenSheetId = data.id;
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getLoaderId() {
        return com.evrinex.lmv.R.id.loader_sheets;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_viewer_layout_sheet;
    }

    @Override
    public Uri getFragmentDataUri() {
        boolean isPublic = getArguments().getBoolean(ARGS_IS_PUBLIC);

        if(isPublic){
            // Public files are queried with a fixed hub_id parameter on the same content URI
            // instead of the plain URI.
            return Uri.parse(SheetEntity.CONTENT_URI + "?hub_id=DUMMY_PUBLIC_HUB_ID");
        } else {
            return SheetEntity.CONTENT_URI;
        }
    }

    @Override
    public String[] getFragmentProjection() {
        return new String[]{"_id", "hub_id",
                "file_id", "guid", "sheet_guid",
                "resource_url",
                "resource_url_download_data", "file_size",
                "sheet_type", "sheet_format", "local_uri",
                "download_status", "thumbnails_as_json", "title",
                "translation_status", "progress",
                "messages_raw", "use_as_default",
                "extensions", "download_animation_file_data",
                "viewering_service_urn", "download_file_data"};
    }

    @Override
    public String getFragmentSelection() {
        // A null download_status is matched explicitly because in SQL "!=" against NULL is never
        // true, so those rows would otherwise be dropped.
        return "file_id =? AND ( download_status != ? OR download_status IS NULL )";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        // The order must match the two placeholders: the file id first, then the excluded download
        // status.
        return new String[]{mFileId, String.valueOf(16)};
    }

    @Override
    public boolean isPagingEnabled() {
        return false;
    }

    @Override
    public String getDataOrderByQuery() {
        // Default sheets come first, then rows follow by numeric _id. The cast makes "10" sort
        // after "9" rather than before "2".
        return "use_as_default DESC,  CAST (_id AS INTEGER) ASC";
    }

    @Override
    public ActionItem getNoDataObject() {
        return null;
    }

    @Override
    public AbsListView getRefreshableList() {
        return mSheetsList;
    }

    @Override
    public A360SwipeRefresh getSwipeRefreshLayout() {
        return mSwipeRefresh;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnSheetClickListener = (OnSheetClickListener) activity;
        } catch (IllegalArgumentException ex) {
            // don't do anything
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mSheetsList = (ListView) rootView.findViewById(R.id.viewer_right_panel_sheets);
        mSwipeRefresh = (A360SwipeRefresh) rootView.findViewById(R.id.viewer_right_panel_sheets_container);

        mSheetsList.setAdapter(mAdapter);
        return rootView;
    }

    public boolean isSelectedSheet(SheetEntity data) {
        // A sheet with a null id is never selected, and a null current id selects nothing.
        return data.id != null && data.id.equals(mCurrentSheetId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is told only when it implements SheetListInterface.
        if (getActivity() != null) {
            if (getActivity() instanceof SheetListInterface) {
                ((SheetListInterface) getActivity()).onSheetsDisplayed();
            }
        }
    }

    public void setOpenedSheetId(String currentSheetId) {
        // Clearing the pending id stops the opened sheet from still showing the status-check text.
        // The redraw then updates both the highlight and the status.
        this.mPendingOpenSheetId = null;
        this.mCurrentSheetId = currentSheetId;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * the host activity may implement this interface to provide sheet refreshes
     */
    public interface SheetListInterface {

        /**
         * gets the intent which will reload the sheets information
         */
        Intent getRefreshSheetsIntent(boolean isUrgent);

        void onSheetsDisplayed();

    }

    /**
     * you have to implement this interface in the host activity to respond to sheet clicks
     */
    public interface OnSheetClickListener {
        /**
         * will be called on sheet click.
         *
         * @return false if sheet was not loaded yet
         */
        boolean onSheetSelected(SheetEntity sheetEntity);
    }

    /**
     * Sets the status text, the progress dots and the message indicator for one row. mFileEntity
     * is read without a null check, so preRefreshData must have run first.
     */
    public void setTranslationProgressViews(SheetEntity sheetEntity, SheetViewHolder viewHolder) {

        int bottomTextId = 0;
        boolean showProgress = false;

        // For FYSC files, a firefly sheet or one with a null or InternalNATranslation status is
        // shown by its download state instead of its translation state.
        boolean isDownloadingFireflySheet = mFileEntity.modelType == FileEntity.ModelType.FYSC
                && (sheetEntity.isFirefly()
                || sheetEntity.translationStatus == null
                || sheetEntity.translationStatus
                .equals(FileEntity.TranslationStatus.InternalNATranslation));

        if (!isDownloadingFireflySheet) {
            // A pending open outranks any translation status.
            if (mPendingOpenSheetId != null && mPendingOpenSheetId.equals(sheetEntity.id)) {
                bottomTextId = R.string.viewer_sheet_translation_status_check;
                showProgress = true;
            } else if(sheetEntity.translationStatus == null){

            } else {
                // Only InProgress and Failed produce text, so any other status leaves the row
                // without a status line.
                switch (sheetEntity.translationStatus) {
                    case InProgress:
                        bottomTextId = R.string.viewer_sheet_translation_status_in_progress;
                        showProgress = true;
                        break;
                    case Failed:
                        bottomTextId = R.string.viewer_sheet_translation_status_failed;
                        showProgress = false;
                        break;
                }
            }
        } else {
            // Ready and ReadyForOffline show nothing. Pending, Downloading and ShouldDownload show
            // the downloading text with dots, and any other or null result shows nothing.
            if (DownloadFilesHelper.DownloadResult.Ready.equals(sheetEntity.downloadResult)
                    || DownloadFilesHelper.DownloadResult.ReadyForOffline.equals(sheetEntity.downloadResult)) {

            } else if (sheetEntity.downloadResult != null
                    && (sheetEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.Pending) ||
                    sheetEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.Downloading) ||
                    sheetEntity.downloadResult.equals(DownloadFilesHelper.DownloadResult.ShouldDownload))) {
                bottomTextId = R.string.viewer_sheet_state_downloading;
                showProgress = true;
            }
        }

        // Zero means no message. The text is cleared as well as hidden so a recycled row shows
        // none of the previous sheet's status.
        if (bottomTextId != 0) {
            viewHolder.sheetStatusText.setText(bottomTextId);
            viewHolder.sheetStatusText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sheetStatusText.setText("");
            viewHolder.sheetStatusText.setVisibility(View.GONE);
        }

        // This runs on every bind, so each rebind of a row replays the slide animation.
        if (showProgress) {
            // slide the second and third dot in, then start jumping
            viewHolder.sheetStatusJumpingDots.showAndPlay();
            viewHolder.sheetStatusJumpingDots.setVisibility(View.VISIBLE);
        } else {
            // slide the second and third dot back, then stop jumping
            viewHolder.sheetStatusJumpingDots.hideAndStop();
            viewHolder.sheetStatusJumpingDots.setVisibility(View.GONE);
        }

        // The indicator shows only with at least one message, and an error takes precedence over a
        // warning for its icon.
        if (sheetEntity.messages != null && sheetEntity.messages.getCount() > 0) {
            viewHolder.sheetMessageIndicator.setVisibility(View.VISIBLE);

            if (sheetEntity.messages.isErrorExist()) {
                viewHolder.sheetMessageIndicator.setBackgroundResource(R.drawable.ic_viewer_sheets_failed_selested_selector);
            } else if (sheetEntity.messages.isWarningExist()) {
                viewHolder.sheetMessageIndicator.setBackgroundResource(R.drawable.ic_viewer_sheets_warning_selested_selector);
            }
        } else {
            viewHolder.sheetMessageIndicator.setVisibility(View.GONE);
        }

        // The selected state lets the selector drawable match the highlighted row.
        viewHolder.sheetMessageIndicator.setSelected(isSelectedSheet(sheetEntity));
    }
}
