package com.evrinex.a360.ui.fragments.infopanel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.contentproviders.FileProvider;
import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.a360.ui.activities.main.NavigationTab;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.ui.fragments.viewer.LmvOfflineHelper;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.a360.utils.EntitySourceLabels;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.a360.utils.ViewMode;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.helpers.view.fragments.BaseDataFragment;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.controller.service.content.DownloadFile.DownloadFileService;
import com.evrinex.sdk.controller.service.content.StorageActions.StorageActionsService;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.BaseCommonEntity;
import com.evrinex.sdk.model.entities.ExternalStorageEntity;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.ProjectEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.responses.DownloadFileData;
import com.evrinex.sdk.model.responses.ViewingPackageResponse;

import app.download.DownloadCallback;

import java.io.File;
import java.util.HashMap;

import com.squareup.otto.Subscribe;

import app.analytics.AnalyticsDispatcher;

import androidx.collection.ArrayMap;

import app.media.DownloadHelper;

import app.permissions.PermissionRequest;

import app.events.DefaultBus;
import app.events.SelectionState;
import app.events.SnackbarBus;
import app.events.SnackbarMessage;
import app.events.SnackbarReason;

import app.monetization.HubEntitlementChecker;

import static app.analytics2.AppUtils.isNetworkAvailable;


import app.util3.AppUtils;

import app.fileopen.Analytics;
import app.fileopen.DeleteStatusCallback;
import app.fileopen.FileOpener;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;


public class InfoPanelFragment extends BaseDataFragment<StorageEntity> {
    /**
     * Keys under which onSaveInstanceState stores state and onViewCreated reads it back. The
     * entity is saved under both SAVED_STORAGE_ENTITY and SAVED_STATE_STORAGE_ENTITY, and the
     * second one wins because the arguments are always present.
     */
    private static final String SAVED_STORAGE_ENTITY = "SAVED_STORAGE_ENTITY";
    private static final String SHOULD_OPEN_FILE_IN_VIEW = "SHOULD_OPEN_FILE_IN_VIEW";
    private static final String SAVED_STATE_RIGHT_DRAWER_SHOWING = "SAVED_STATE_RIGHT_DRAWER_SHOWING";
    private static final String SAVED_STATE_STORAGE_ENTITY = "SAVED_STATE_STORAGE_ENTITY";
    private static final String SAVED_STATE_STORAGE_ENTITY_FETCHED = "SAVED_STATE_STORAGE_ENTITY_FETCHED";
    private static final String SAVED_STATE_PENDING_DOWNLOAD_ID = "SAVED_STATE_PENDING_DOWNLOAD_ID";
    /**
     * Argument keys written by newInstance; onViewCreated throws if ARGS_STORAGE_ENTITY is absent.
     */
    private static final String ARGS_STORAGE_ENTITY = "ARGS_STORAGE_ENTITY";
    private static final String ARGS_NAVIGATION_TAB = "ARGS_NAVIGATION_TAB";
    /**
     * Size limit in whole megabytes, compared after integer division in
     * downloadFileWithPermissions; larger files on a mobile connection need the user's
     * confirmation first.
     */
    private static final int MAX_MB_TO_DOWNLOAD_WITH_MOBILE_DATA = 10;
    private static boolean DEBUG_DOWNLOAD;
    private static String FRAGMENT_TAG_PUBLIC_LINK = "publicLinkDialog";
    /**
     * Saved in onSaveInstanceState and restored in onViewCreated.
     */
    public boolean isRightDrawerShowing = false;
    AlertDialog mOpeningDialog;
    /**
     * Set by onRefreshComplete or restored from saved state. Until it is true, setInfoPanelActions
     * keeps the open-in and download buttons disabled and attaches no listener to them.
     */
    boolean mIsFileDataFetchedOnCreation = false;
    private NavigationTab mNavigationTab;
    /**
     * The item being shown. newCursorData replaces it whenever the data row changes, and it is
     * cast to FileEntity or FolderEntity only after the matching instanceof check.
     */
    private StorageEntity mStorageEntity;
    /**
     * DownloadManager id of the current open-in download, or 0 when there is none. It is saved
     * across recreation so onResume can still open a download that finished while the fragment was
     * gone.
     */
    private long mDownloadId;
    /**
     * True when the last file action was open-in rather than download. It decides whether the
     * enqueued id is kept and whether completion opens the file.
     */
    private boolean mShouldOpenFileInView;
    /**
     * Created in onAttach; onResume clears its isOpening flag.
     */
    private FileOpener mOpenFileAction;
    /**
     * Read from preferences in onViewCreated. Delete is offered only when this flag and
     * canDelete() are both true.
     */
    private boolean mIsDeleteEnabled;
    /**
     * Stays true unless the file belongs to a project row, looked up by spaceId in onViewCreated,
     * that disallows sharing.
     */
    private boolean isProjectLevelShareFileAllowed = true;
    /**
     * DownloadManager id of the offline package zip, 0 when none. It is matched in the download
     * callback and removed by stopDownload.
     */
    private long mOfflineDownloadId;
    /**
     * Viewing service URN of the default sheet. It is set when the manifest arrives and passed to
     * LmvOfflineHelper when the zip finishes.
     */
    private String vieweingServiceUrn;
    /**
     * Last viewable-package request, kept so the progress dialog's cancel button can stop that
     * service.
     */
    private Intent mPackageIntent;
    /**
     * Target path of the offline zip, set by downloadOfflinePackage and read back when that
     * download finishes.
     */
    private String zipDownloadedFilePath;
    /**
     * Progress dialog of the offline flow. Service callbacks check isShowing() on it before going
     * further, so canceling it ends the chain at the next reply.
     */
    private Dialog mOfflineProgressDialog;
    private Dialog mOfflineDialog;
    /**
     * Pending poll timer, created while the server still answers Accepted; the progress dialog's
     * cancel button cancels it.
     */
    private CountDownTimer mOfflineCountDownTimer;

    /**
     * Installed as DownloadFileService.downloadCallback in onStart and removed in onStop, so it
     * only receives events while the fragment is started. A finished id equal to mDownloadId opens
     * the file when the last action was open-in. A finished id equal to mOfflineDownloadId
     * completes the offline package.
     */
    private final DownloadCallback offlineDownloadFinishListener = new DownloadCallback() {
        @Override
        public void onDownloadFinished(long downloadId) {
            if (mShouldOpenFileInView && mDownloadId == downloadId) {
                handleDownloadedFile(downloadId);
            } else if (mOfflineDownloadId == downloadId) {
                // The zip path and URN come from downloadOfflinePackage and the manifest step.
                // After the helper handles the package, the file row is flagged as available
                // offline, and then the completion dialog replaces the progress dialog. The cast
                // matches the offline button, which is only set up for a FileEntity.
                LmvOfflineHelper.onOfflinePackageDownloadFinished(getContext(), zipDownloadedFilePath, vieweingServiceUrn);
                ((FileEntity) mStorageEntity).setFileOfflineAvailability(getContext().getContentResolver(), true);
                showOfflineDownloadCompleteDialog(getContext());
            }
        }

        // Shows the offline failure dialog, which returns early if the fragment is no longer
        // added.
        @Override
        public void onDownloadFailed(int reason, String reasonMessage) {
            showOfflineDownloadFailedDialog(getContext());
        }
    };

    BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (getActivity() != null && intent != null) {
                String action = intent.getAction();
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (downloadId == mDownloadId) {
                        handleDownloadedFile(mDownloadId);
                    }
                }
            }
        }
    };

    /**
     * Required factory: the entity and tab go into the arguments, which onViewCreated insists on.
     * The entity is also assigned directly, so the field is set before onViewCreated reads it
     * back.
     */
    public static InfoPanelFragment newInstance(StorageEntity storageEntity, NavigationTab navigationTab) {
        final InfoPanelFragment fragment = new InfoPanelFragment();
        fragment.mStorageEntity = storageEntity;
        Bundle args = new Bundle();
        args.putSerializable(ARGS_STORAGE_ENTITY, storageEntity);
        args.putSerializable(ARGS_NAVIGATION_TAB, navigationTab);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_info_panel;
    }

    @Override
    public int getActionBarNameResource() {
        return 0;
    }

    @Override
    public Uri getFragmentDataUri() {
        return StorageEntity.CONTENT_URI;
    }

    /**
     * Together with getFragmentSelectionArgs, this selects the single row of
     * StorageEntity.CONTENT_URI whose _id equals the shown entity's id, so mStorageEntity must be
     * non-null whenever these are asked for.
     */
    @Override
    public String getFragmentSelection() {
        return "_id =? ";
    }

    @Override
    public String[] getFragmentSelectionArgs() {
        return new String[] {mStorageEntity.id};
    }

    @Override
    public Class getLeadingEntityType() {
        return StorageEntity.class;
    }

    /**
     * Only files get a refresh request, built from the file id; folders and projects return null.
     */
    @Override
    public Intent refreshData(boolean forceRefresh) {
        if (mStorageEntity instanceof FileEntity) {
            return StorageService.getFileInformationIntent(getActivity(), ((FileEntity)mStorageEntity).id);
        } else {
            return null;
        }
    }

    /**
     * Fills the overview rows from mStorageEntity and sets up the action buttons. It is called
     * from onViewCreated, newCursorData and onRefreshComplete, so steps whose outcome can change
     * set visibility in both directions. Rows that this method only ever makes visible are left as
     * the layout has them when their data is missing.
     */
    private void bindStorageEntity(View rootView) {
        final TextView detailType = (TextView) rootView.findViewById(R.id.info_page_overview_detail_type);
        final TextView detailFileSize = (TextView) rootView.findViewById(R.id.info_page_overview_detail_size);
        final TextView detailFileVersion = (TextView) rootView.findViewById(R.id.info_page_overview_detail_version);
        final TextView detailFileTypeImage = (TextView) rootView.findViewById(R.id.info_page_overview_detail_type_image);
        final TextView detailFileLocationFolder = (TextView) rootView.findViewById(R.id.info_page_overview_detail_location_folder);
        final TextView detailCreated = (TextView) rootView.findViewById(R.id.info_page_overview_detail_created);
        final TextView detailCreatedBy = (TextView) rootView.findViewById(R.id.info_page_overview_detail_created_by);
        final TextView detailUpdated = (TextView) rootView.findViewById(R.id.info_page_overview_detail_updated);
        final TextView detailUpdatedBy = (TextView) rootView.findViewById(R.id.info_page_overview_detail_updated_by);
        final TextView detailFileName = (TextView) rootView.findViewById(R.id.info_page_overview_detail_model_name);
        final TextView detailFileUserName = (TextView) rootView.findViewById(R.id.info_page_overview_detail_user_name);
        final TextView detailFileServerUrl = (TextView) rootView.findViewById(R.id.info_page_overview_detail_server_url);
        final View detailFileUserNameContainer = rootView.findViewById(R.id.info_page_overview_detail_user_name_container);
        final View detailFileServerUrlContainer = rootView.findViewById(R.id.info_page_overview_detail_server_url_container);
        final View detailFileSourceContainer = rootView.findViewById(R.id.info_page_overview_detail_source_container);
        final TextView detailFileSource = (TextView) rootView.findViewById(R.id.info_page_overview_detail_source);

        // The external site's user name and server URL are loaded asynchronously, and only for the
        // main site entry of an external storage.
        displayExternalStorageData(detailFileUserName, detailFileServerUrl, detailFileUserNameContainer,
            detailFileServerUrlContainer);

        // Actions are rebuilt on every bind, so button state follows the latest entity and whether
        // its data has been fetched.
        setInfoPanelActions(rootView);

        // The parent folder name is looked up asynchronously. An empty parent, a null name or a
        // missing parent row all hide the location row.
        if (!TextUtils.isEmpty(mStorageEntity.parent)) {

            mStorageEntity.getParentFolderName(getActivity().getContentResolver(), new StorageEntity.OnQueryReady() {
                @Override
                public void onParentFolderEntityReady(String folderName) {
                    if (folderName != null) {
                        detailFileLocationFolder.setText(folderName);
                    } else {
                        hideTheLocationContainer();
                    }
                }

                @Override
                public void onParentFolderEntityNotFound() {
                    hideTheLocationContainer();
                }
            });
        } else {
            hideTheLocationContainer();
        }

        // Created time is shown relative to now when it is positive; zero or negative hides its
        // row. This step uses getView(), so the view must already exist when binding.
        if (mStorageEntity.created_ms > 0) {
            final String createdTime = AppUtils.formatRelativeDate(getContext(), mStorageEntity.created_ms, true);
            detailCreated.setText(createdTime);
        } else {
            getView().findViewById(R.id.info_page_overview_detail_created_container).setVisibility(View.GONE);
        }

        // The source row appears only for entities with EntitySource.Buzzsaw and a non-null
        // externalSite, labelled by EntitySourceLabels; every other entity hides it.
        if (mStorageEntity.entitySource != null && mStorageEntity.entitySource.equals(StorageEntity.EntitySource.Buzzsaw) && mStorageEntity.externalSite != null) {
            final String sourceLabel = EntitySourceLabels.getSourceLabel(getActivity(), mStorageEntity.entitySource);
            detailFileSource.setText(sourceLabel);
            detailFileSourceContainer.setVisibility(View.VISIBLE);
        } else {
            detailFileSourceContainer.setVisibility(View.GONE);
        }

        // When a lastModified record exists, the updated time and user appear only if its
        // modified_ms differs from created_ms; for example, created 1000 and modified 1000 shows
        // neither. Without the record, getLastModified() is used the same way with the default
        // formatter, and no updated-by name is set.
        if (mStorageEntity.lastModified != null) {
            if (!mStorageEntity.created_ms.equals(mStorageEntity.lastModified.modified_ms)) {
                // A non-positive modified time leaves the updated row as it was, while the
                // updated-by row can still appear.
                if (mStorageEntity.lastModified.modified_ms > 0) {
                    final String modifiedTime = AppUtils.formatRelativeDate(getContext(), mStorageEntity.lastModified.modified_ms, true);
                    detailUpdated.setText(modifiedTime);
                    getView().findViewById(R.id.info_page_overview_detail_updated_container).setVisibility(View.VISIBLE);
                }
                if (mStorageEntity.lastModified.userInfo != null) {
                    detailUpdatedBy.setText(mStorageEntity.lastModified.userInfo.getFullName());
                    getView().findViewById(R.id.info_page_overview_detail_updated_by_container).setVisibility(View.VISIBLE);
                }
            }
        } else if (mStorageEntity.getLastModified() > 0 && mStorageEntity.getLastModified() != mStorageEntity.created_ms) {
            final String modifiedTime = AppUtils.formatRelativeDateDefault(getContext(), mStorageEntity.getLastModified());
            detailUpdated.setText(modifiedTime);
            getView().findViewById(R.id.info_page_overview_detail_updated_container).setVisibility(View.VISIBLE);
        }

        if (mStorageEntity.ownerEntity != null) {
            detailCreatedBy.setText(mStorageEntity.ownerEntity.getFullName());
            getView().findViewById(R.id.info_page_overview_detail_created_by_container).setVisibility(View.VISIBLE);
        }

        if (mStorageEntity.name != null) {
            detailFileName.setText(mStorageEntity.name);
            getView().findViewById(R.id.info_page_overview_detail_model_name_container).setVisibility(View.VISIBLE);
        }

        // File branch: sets the size, version, type label and type icon.
        if (mStorageEntity instanceof FileEntity) {
            final ViewGroup sizeRow = (ViewGroup) rootView.findViewById(R.id.info_page_overview_detail_size_row);
            String mimeType = ((FileEntity) mStorageEntity).getMimeType();
            // The size row is hidden for the single MIME type compared here and shown for all
            // others, including an empty MIME type.
            if (!TextUtils.isEmpty(mimeType) && mimeType.equals("application/vnd.autodesk.fusion360")) {
                sizeRow.setVisibility(View.GONE);
            } else {
                sizeRow.setVisibility(View.VISIBLE);
            }
            final FileEntity fileEntity = (FileEntity) mStorageEntity;
            // The version appears only for a non-empty version_id on an entity whose source is not
            // EntitySource.Nitrogen.
            if (fileEntity.version_id != null && !fileEntity.version_id.isEmpty() && !StorageEntity.EntitySource.Nitrogen.equals(mStorageEntity.entitySource)) {
                detailFileVersion.setText(fileEntity.version_id);
                getView().findViewById(R.id.info_page_overview_detail_version_row).setVisibility(View.VISIBLE);
            }
            // The type label comes from the text after the last dot, upper-cased: "plan.dwg" gives
            // "DWG" in the format string. A name whose only dot is its first character, such as
            // ".cfg", gives index 0. Like a name without a dot, it then falls through to the
            // Fusion label or the unknown label.
            final int lastIndexOfDot = TextUtils.isEmpty(fileEntity.name) ? -1 : fileEntity.name.lastIndexOf('.');
            if (lastIndexOfDot > 0) {
                final String fileExtensionUpperCase = fileEntity.name.substring(lastIndexOfDot + 1);
                final String format = detailType.getResources().getString(R.string.info_panel_overview_detail_file_type_format);
                detailType.setText(String.format(format, fileExtensionUpperCase.toUpperCase()));
            } else if (fileEntity.entitySource == StorageEntity.EntitySource.Fusion) {
                detailType.setText(getString(R.string.info_panel_overview_detail_file_type_f3d));
            } else {
                detailType.setText(detailType.getResources().getString(R.string.info_panel_overview_detail_file_type_unknown));
            }
            detailFileSize.setText(fileEntity.readableSize());
            // The type icon comes from the extension (derived from the name and MIME type), the
            // INFO view mode and the entity source; the index of the returned value is used as the
            // background resource.
            final int defaultBackground = FileExtensionUtils.getFileDefaultThumbnailByExtension(FileExtensionUtils.getFileExt(fileEntity.name, fileEntity.getMimeType()).toUpperCase(), ViewMode.INFO, fileEntity.entitySource).index;
            detailFileTypeImage.setBackgroundResource(defaultBackground);
        } else if (mStorageEntity instanceof FolderEntity) {
            final ViewGroup sizeRow = (ViewGroup) rootView.findViewById(R.id.info_page_overview_detail_size_row);
            sizeRow.setVisibility(View.GONE);
            final FolderEntity folderEntity = (FolderEntity) mStorageEntity;
            int stringId;
            if (isBuzzsawMainSite()) {
                stringId = R.string.info_panel_overview_detail_file_buzzsaw_site;
            } else if (isA360Drive()) {
                stringId = R.string.info_panel_overview_detail_file_a360_drive;
            } else if (isProject()) {
                stringId = R.string.info_panel_overview_detail_file_folder_project;
            } else {
                // Any type other than -1 and 2 gets the plain folder label, while -1 and 2 both
                // get the project label; for example, type 0 shows the folder label.
                stringId = folderEntity.type != -1
                    && folderEntity.type != 2 ? R.string.info_panel_overview_detail_file_folder
                    : R.string.info_panel_overview_detail_file_folder_project;
            }
            detailType.setText(getString(stringId));
        }
    }

    /**
     * True for an entity directly under the root id "A360_Android_root_storage_ID" whose source is
     * EntitySource.Nitrogen.
     */
    public boolean isA360Drive() {
        return mStorageEntity.parent != null
            && mStorageEntity.parent.equals("A360_Android_root_storage_ID")
            && mStorageEntity.entitySource.equals(StorageEntity.EntitySource.Nitrogen);
    }

    public boolean isProject() {
        return mStorageEntity instanceof ProjectEntity;
    }

    /**
     * Needs both type 2 and a communityTypeRaw equal to the FolderLevel code; the result is passed
     * to the invite dialog.
     */
    private boolean isFolderLevelProject() {
        return mStorageEntity.type == 2 &&
            ProjectEntity.CommunityType.FolderLevel.getCode() == mStorageEntity.communityTypeRaw;
    }

    /**
     * The null checks cover the asynchronous parent lookup, which can answer after the view is
     * gone.
     */
    private void hideTheLocationContainer() {
        if (getView() != null && getView().findViewById(R.id.info_page_overview_detail_location_folder_container) != null) {
            getView().findViewById(R.id.info_page_overview_detail_location_folder_container).setVisibility(View.GONE);
        }
    }

    /**
     * Null-safe on the entity itself; it needs the root parent id, a non-null externalSite and
     * EntitySource.Buzzsaw. It governs the remove and connect buttons, the site details rows and
     * the folder type label.
     */
    private boolean isBuzzsawMainSite() {
        return mStorageEntity != null && mStorageEntity.parent != null
            && mStorageEntity.parent.equals("A360_Android_root_storage_ID")
            && mStorageEntity.externalSite != null && mStorageEntity.entitySource.equals(StorageEntity.EntitySource.Buzzsaw);

    }

    /**
     * Shows remove and connect only for the external main site; for any other entity these views
     * are left as the layout defines them.
     */
    private void setInfoPaneExternalActions(View rootView) {
        final View infoPageExternalActions = rootView.findViewById(R.id.info_page_external_actions);
        final View removeButton = rootView.findViewById(R.id.info_page_actions_disconnect);
        final View connectButton = rootView.findViewById(R.id.info_page_actions_connect);

        if (isBuzzsawMainSite()) {

            infoPageExternalActions.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks for confirmation first. On yes, the info panel is closed through
                    // HomeBus, the site record is deleted through the content resolver, and a
                    // toast confirms.
                    final AlertDialog.Builder removeSiteDialogBuilder = new AlertDialog.Builder(getActivity());
                    removeSiteDialogBuilder.setTitle(R.string.buzzsaw_remove_site_title);
                    removeSiteDialogBuilder.setMessage(R.string.buzzsaw_remove_site_message);
                    removeSiteDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            HomeBus.postCloseInfo();
                            ExternalStorageHelper.deleteSite(getActivity().getContentResolver(), mStorageEntity.externalSite);
                            Toast.makeText(getActivity(), R.string.buzzsaw_site_deleted, Toast.LENGTH_LONG).show();
                        }
                    });
                    removeSiteDialogBuilder.setNegativeButton(R.string.no, null);
                    removeSiteDialogBuilder.show();
                }
            });

            connectButton.setVisibility(View.VISIBLE);
            connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the saved site details and opens the login screen prefilled with
                    // that site name and user name.
                    final ExternalStorageEntity externalStorageDetails = ExternalStorageHelper.getExternalStorageDetails(getActivity().getContentResolver(), mStorageEntity.externalSite);
                    startActivity(BuzzsawLoginActivity.createIntent(getActivity(), null, true, externalStorageDetails.siteName, externalStorageDetails.userName));
                }
            });
        }
    }

    /**
     * Sets up every action button and the header above them. isActionShown becomes true for
     * delete, permalink, invite and open-in/download, and the header is hidden when none of those
     * applies; the offline and public link buttons do not count.
     */
    private void setInfoPanelActions(View rootView) {
        // External actions are set before the null check, which works because isBuzzsawMainSite
        // accepts a null entity.
        setInfoPaneExternalActions(rootView);
        if (mStorageEntity == null) {
            return;
        }
        boolean isActionShown = false;
        // Captured now for the delete analytics, which run later in the dialog callback.
        final boolean isFile = mStorageEntity.type == 1;
        final TextView deleteText = (TextView) rootView.findViewById(R.id.info_page_actions_storage_delete_text);
        final View deleteWrapper = rootView.findViewById(R.id.info_page_actions_storage_delete_wrapper);
        deleteText.setText(getString(R.string.info_panel_overview_delete_item));
        // Delete starts disabled on every bind and is enabled only when the preference and
        // canDelete() both allow it.
        deleteWrapper.setEnabled(false);

        if (mIsDeleteEnabled && mStorageEntity.canDelete()) {
            isActionShown = true;

            enableDelete();
            deleteWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder removeSiteDialogBuilder = new AlertDialog.Builder(getActivity());
                    removeSiteDialogBuilder.setMessage(getString(R.string.delete_content_storage_confirm_delete_item,
                                                                 mStorageEntity.getLimitedLengthFileName()));
                    removeSiteDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // On confirm: close the panel, send the delete event tagged with the
                            // info source and the file or folder type, then start the delete.
                            HomeBus.postCloseInfo();

                            Context activity = getActivity();
                            HashMap params = new HashMap<>();
                            params.put(activity.getString(R.string.analytics_key_source),
                                activity.getString(R.string.analytics_value_source_info));
                            params.put(activity.getString(R.string.analytics_key_type),
                                activity.getString(isFile ? R.string.analytics_value_type_file
                                    : R.string.analytics_value_type_folder));
                            AnalyticsDispatcher.dispatchEvent(activity, 1,
                                activity.getString(R.string.analytics_event_name_file_action_delete), params);
                            deleteStorageItem();
                        }
                    });
                    removeSiteDialogBuilder.setNegativeButton(R.string.no, null);
                    removeSiteDialogBuilder.show();
                }
            });
        }

        if (mStorageEntity instanceof FileEntity) {
            final FileEntity fileEntity = ((FileEntity) mStorageEntity);
            final View permalinkButton = rootView.findViewById(R.id.info_page_actions_share_link);
            // The permalink share needs a non-empty permalink and an active entitlement on the
            // default hub.
            if (!TextUtils.isEmpty(fileEntity.permalink) && HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub())) {
                isActionShown = true;
                permalinkButton.setVisibility(View.VISIBLE);
                permalinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A plain-text ACTION_SEND with the file name as subject and the permalink
                        // as body, so the user picks the target app.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, fileEntity.name);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, fileEntity.permalink);
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);

                        ArrayMap params = new ArrayMap(0);
                        params.put(getString(R.string.analytics_key_source), getString(R.string.analytics_value_source_info));
                        AnalyticsDispatcher.dispatchEvent(getActivity(),
                            1,
                            getString(R.string.analytics_event_name_file_action_permalink),
                            params);
                    }
                });
            }
        }

        final View publicLinkButton = rootView.findViewById(R.id.info_page_actions_public_link);
        final TextView publicLinkText = (TextView) rootView.findViewById(R.id.info_page_actions_share_text);
        final ImageView publicLinkIcon = (ImageView) rootView.findViewById(R.id.info_page_actions_share_icon);

        // Read once per bind, and the click listener uses this captured value, so a change in the
        // hub setting is seen only after the next bind.
        final boolean isHubLevelShareFileAllowed = SdkAppInfo.getInstance().getDefaultHub().shareFileAllowed;

        // The public link button needs a file, canSharePublicLink() and an active entitlement;
        // otherwise it is hidden.
        if (mStorageEntity instanceof FileEntity) {
            if (mStorageEntity.canSharePublicLink()) {
                final boolean isHubMonetizationEnabled = HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub());
                if (isHubMonetizationEnabled) {
                    // When either the hub or the project forbids sharing, the button still shows
                    // but is greyed out, and the click then explains which level forbids it.
                    if (!(isHubLevelShareFileAllowed && isProjectLevelShareFileAllowed)) {
                        publicLinkText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_secondary_disabled));
                        publicLinkIcon.setImageResource(R.drawable.data_info_share_disabled);
                    }
                    publicLinkButton.setVisibility(View.VISIBLE);
                    publicLinkButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The click checks again, in order: entitlement (it may have lapsed
                            // since binding), network, hub permission, then project permission.
                            // The tag lookup keeps repeated taps from opening a second public link
                            // dialog.
                            if (HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub())) {
                                if (isNetworkAvailable(getActivity())) {
                                    if (isHubLevelShareFileAllowed) {
                                        if (isProjectLevelShareFileAllowed) {
                                            if (getActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PUBLIC_LINK) == null) {
                                                util.AppUtils.sendDataShareEvent(
                                                    getActivity(),
                                                    getString(R.string.analytics_value_source_info));
                                                PublicLinkDialogFragment.newInstance((FileEntity) mStorageEntity)
                                                    .show(getActivity().getSupportFragmentManager(), FRAGMENT_TAG_PUBLIC_LINK);
                                            }
                                        } else {
                                            showMessage(R.string.project_admin_share_button_disabled_message);
                                        }
                                    } else {
                                        showMessage(R.string.team_admin_share_button_disabled_message);
                                    }
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.action_button_error_no_connection, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getContext(), R.string.error_monetization_hub_suspended_subscription, Toast.LENGTH_SHORT)
                                    .show();
                            }
                        }
                    });

                } else {
                    publicLinkButton.setVisibility(View.GONE);
                }
            } else {
                publicLinkButton.setVisibility(View.GONE);
            }
        } else {
            publicLinkButton.setVisibility(View.GONE);
        }


        final View inviteToProjectButton = rootView.findViewById(R.id.info_page_actions_invite_to_project);
        final boolean isHubMonetizationEnabled = HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance()
                                                                                                   .getDefaultHub());
        // Invite needs an active entitlement and either a project invite or a folder invite right;
        // folders get the shorter label.
        if (isHubMonetizationEnabled && (canInviteToProject() || canInviteToFolder())) {
            isActionShown = true;
            final TextView inviteToProjectTextView = (TextView) inviteToProjectButton.findViewById(R.id.info_page_actions_invite_to_project_text);
            inviteToProjectTextView.setText(canInviteToFolder() ? R.string.invite : R.string.invite_to_project_button);
            inviteToProjectButton.setVisibility(View.VISIBLE);
            inviteToProjectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entitlement is checked again on click because it may have changed since the
                    // button was bound.
                    if (HubEntitlementChecker.isEntitlementActive(SdkAppInfo.getInstance().getDefaultHub())) {
                        Analytics.showInviteDialog(getActivity(), mStorageEntity.id, InviteToProjectDialog.Source.Info, canInviteToFolder(), isFolderLevelProject());
                    } else {
                        Toast.makeText(getContext(), R.string.error_monetization_hub_suspended_subscription, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            inviteToProjectButton.setVisibility(View.GONE);
        }

        if (mStorageEntity instanceof FileEntity) {
            final FileEntity fileEntity = ((FileEntity) mStorageEntity);
            final View offlineButton = rootView.findViewById(R.id.info_page_actions_offline_link);
            // Only model files show the offline button, though the listener is attached for every
            // file.
            if (fileEntity.isModelFile()) {
                offlineButton.setVisibility(View.VISIBLE);
            } else {
                offlineButton.setVisibility(View.GONE);
            }

            offlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The manifest request goes out before the progress dialog is shown; its
                    // callbacks then read that dialog, so they rely on it having been created by
                    // the time they run.
                    startOfflineLmvDownloading(getContext(), fileEntity);
                    showOfflineProgressDialog(getContext());
                }
            });
        }

        // Open-in and download are offered for files whose source is not EntitySource.Fusion, and
        // they count as shown actions even while disabled.
        if (mStorageEntity instanceof FileEntity && !StorageEntity.EntitySource.Fusion.equals(mStorageEntity.entitySource)) {
            isActionShown = true;
            final View openInButton = rootView.findViewById(R.id.info_page_actions_open_in);
            final View downloadButton = rootView.findViewById(R.id.info_page_actions_download);
            final TextView openInText = (TextView) rootView.findViewById(R.id.info_page_actions_open_in_text);
            final ImageView openInIcon = (ImageView) rootView.findViewById(R.id.info_page_actions_open_in_icon);
            final TextView downloadText = (TextView) rootView.findViewById(R.id.info_page_actions_download_text);
            final ImageView downloadIcon = (ImageView) rootView.findViewById(R.id.info_page_actions_download_icon);

            openInButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);

            FileEntity currentFileEntity = (FileEntity) mStorageEntity;

            // Both actions become usable only after a refresh has completed and download metadata
            // exists. downloadFile relies on downloadMetaData being present, which this condition
            // ensures for clicks from here.
            if (mIsFileDataFetchedOnCreation && currentFileEntity.downloadMetaData != null) {
                openInText.setEnabled(true);
                openInIcon.setImageResource(R.drawable.data_info_openin);
                downloadText.setEnabled(true);
                downloadIcon.setImageResource(R.drawable.data_info_download);

                if (mIsDeleteEnabled && currentFileEntity.canDelete()) {
                    enableDelete();
                }

                // One listener serves both buttons and tells them apart by comparing the clicked
                // view with openInButton.
                final View.OnClickListener fileClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        boolean openInView = view.equals(openInButton);
                        mShouldOpenFileInView = openInView;
                        // Sends an analytics event for the chosen action, tagged with the source,
                        // file source, extension, size bucket and exact byte size.
                        Context activity = getActivity();
                        FileEntity entity = (FileEntity) mStorageEntity;
                        HashMap params = new HashMap<>();
                        params.put(activity.getString(R.string.analytics_key_source),
                            activity.getString(R.string.analytics_value_source_info));
                        params.put(activity.getString(R.string.analytics_key_file_source),
                            AnalyticsHelper.getFileSourceLabel(activity, entity));
                        params.put(activity.getString(R.string.analytics_key_extension),
                            AnalyticsHelper.getFileExtensionLabel(activity, entity));
                        params.put(activity.getString(R.string.analytics_key_size),
                            AnalyticsHelper.getSizeLabel(activity, entity.sizeInBytes));
                        params.put(activity.getString(R.string.analytics_key_size_actual),
                            String.valueOf(entity.sizeInBytes));
                        if (openInView) {
                            AnalyticsDispatcher.dispatchEvent(activity, 1,
                                activity.getString(R.string.analytics_event_name_file_action_open_in), params);
                        } else {
                            AnalyticsDispatcher.dispatchEvent(activity, 1,
                                activity.getString(R.string.analytics_event_name_file_action_download), params);
                        }
                        // Open-in reuses an earlier download when the stored local path still
                        // exists. A plain download, or open-in without a local copy, goes through
                        // the size and network check.
                        final String localDownloadPath = ((FileEntity) mStorageEntity).localDownloadPath;
                        if (mShouldOpenFileInView && !TextUtils.isEmpty(localDownloadPath) && new File(localDownloadPath) //
                                .exists()) {
                            startViewIntent(new File(localDownloadPath));
                        } else {
                            checkDownloadPermissions();
                        }
                    }
                };
                openInButton.setOnClickListener(fileClickListener);
                downloadButton.setOnClickListener(fileClickListener);
            } else {

                openInText.setEnabled(false);
                openInIcon.setImageResource(R.drawable.data_info_openin_disabled);
                downloadText.setEnabled(false);
                downloadIcon.setImageResource(R.drawable.data_info_download_disabled);

                // With data fetched but no download metadata, taps explain the missing permission;
                // before the fetch, no listener is attached here.
                if (mIsFileDataFetchedOnCreation) {
                    View.OnClickListener fileClickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getActivity(), R.string.info_panel_downloading_file_permissions, Toast.LENGTH_LONG) //
                                .show();
                        }
                    };

                    openInButton.setOnClickListener(fileClickListener);
                    downloadButton.setOnClickListener(fileClickListener);
                }
            }

        }
        // The header hides when no counted action was made visible.
        rootView.findViewById(R.id.info_panel_actions_header).setVisibility(isActionShown ? View.VISIBLE : View.GONE);
    }

    /**
     * Only folders can grant a folder invite; files and other entities return false.
     */
    private boolean canInviteToFolder() {
        if (mStorageEntity instanceof FolderEntity) {
            return ((FolderEntity) mStorageEntity).canInviteToFolder();
        }
        return false;
    }

    private boolean canInviteToProject() {
        return mStorageEntity.canInviteToProject();
    }

    /**
     * Long toast, skipped when the fragment has no activity.
     */
    private void showMessage(int messageId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * First step of the offline flow: asks the download service for the file manifest, using the
     * file id, external site, version, name, default hub id, model type, last-modified time,
     * source and actions JSON.
     */
    private void startOfflineLmvDownloading(final Context context, final FileEntity fileEntity) {

        Intent intent = DownloadFileService.buildManifestIntent(context, fileEntity.id, fileEntity.externalSite,
            fileEntity.version_id, null, fileEntity.name, SdkAppInfo.getInstance().getDefaultHub().id,
            fileEntity.modelType, fileEntity.getLastModified(), null, fileEntity.entitySource, fileEntity.actionsJson);
        AppUtils.sendAccessorIntent(context, intent, new ServiceCallback() {
            @Override
            public void onServiceSuccess(Bundle result) {

                // The package link is requested only when the service returned a non-null sheets
                // list. Otherwise the failure dialog is shown.
                if (result != null && result.containsKey("RESPONSE_FILE_SHEETS") && (FileEntity.SheetsList) result.getSerializable("RESPONSE_FILE_SHEETS") != null) {
                    // setSheets is called with the content resolver before sheetsList is read. The
                    // viewing service URN of the default sheet later names the zip and is passed
                    // on when the zip finishes.
                    fileEntity.setSheets(context.getContentResolver());

                    vieweingServiceUrn = fileEntity.sheetsList.getDefaultSheet().vieweingServiceUrn;
                    if (mOfflineProgressDialog.isShowing()) {
                        getViewablePackageLink(context, fileEntity, vieweingServiceUrn);
                    }
                } else {
                    showOfflineDownloadFailedDialog(context);
                }
            }

            @Override
            public void onServiceFailure(int errorCode, String errorMessage) {
                showOfflineDownloadFailedDialog(context);
            }
        });
    }

    /**
     * Second step: requests the viewable package link using the viewablePackage action from the
     * file's actions JSON. The urn is not sent; it travels on to name the zip file. The poll timer
     * also calls this method again.
     */
    private void getViewablePackageLink(final Context context, final FileEntity fileEntity, final String urn) {
        NovaActions.NovaSingleAction action = new NovaActions(fileEntity.actionsJson).getActionByActionName(NovaActions.NovaActionsEnum.viewablePackage);
        String intentAction = BroadcastingService.getAction(context,
            R.string.Action_StorageService_getViewablePackageLink, StorageService.class);
        final Intent intent = new Intent(intentAction);
        intent.putExtra(StorageService.SINGLE_ACTION_KEY, action);
        // Kept so the cancel button can stop this service request.
        mPackageIntent = intent;
        AppUtils.sendAccessorIntent(context, intent, new ServiceCallback() {
            @Override
            public void onServiceSuccess(Bundle result) {
                // A reply that arrives after the user canceled is ignored, because the progress
                // dialog is no longer showing.
                if (mOfflineProgressDialog.isShowing()) {
                    ViewingPackageResponse packageResponse = (ViewingPackageResponse) result.getSerializable(StorageService.RESPONSE_RESULT_KEY);
                    validateViewablePackageResponse(context, packageResponse, fileEntity, urn);
                }
            }

            @Override
            public void onServiceFailure(int errorCode, String errorMessage) {
                showOfflineDownloadFailedDialog(context);
            }
        });
    }

    /**
     * Decides the next step from the reply. Status Accepted, in any letter case, means the package
     * is not ready and is checked before signedUrl. Otherwise a signed URL starts the zip
     * download, and anything else, including a null reply, fails.
     */
    private void validateViewablePackageResponse(Context context, ViewingPackageResponse packageResponse, FileEntity fileEntity, String urn) {
        if (packageResponse != null && packageResponse.status != null && packageResponse.status.equalsIgnoreCase("Accepted")) {
            createTimerAndRequestPackage(context, fileEntity, urn);
        } else {
            if (packageResponse != null && packageResponse.signedUrl != null) {
                downloadOfflinePackage(context, packageResponse, urn);
            } else {
                showOfflineDownloadFailedDialog(context);
            }
        }
    }

    /**
     * Waits 5000 ms (ticking every 1000 ms, with nothing done on each tick) and then asks again.
     * Each Accepted reply starts a new timer, so polling continues until a reply is no longer
     * Accepted, a request fails, or a reply arrives after the progress dialog has closed.
     */
    private void createTimerAndRequestPackage(final Context context, final FileEntity fileEntity, final String urn) {
        mOfflineCountDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // timer reached 0. request for viewablePackageLink again.
                getViewablePackageLink(context, fileEntity, urn);
            }
        }.start();
    }

    /**
     * Last step: enqueues the zip from the signed URL, with the reply's cookies as one header
     * value. The cookies are joined with a trailing semicolon, so "a=1" and "b=2" give "a=1;b=2;".
     */
    private void downloadOfflinePackage(Context context, ViewingPackageResponse packageResponse, String urn) {
        zipDownloadedFilePath = LmvOfflineHelper.getExternalDownloadedZipFilePath(context, urn);

        StringBuilder builder = new StringBuilder();
        for (String cookie : packageResponse.getCookies()) {
            builder.append(cookie).append(";");
        }

        // The id is stored so the download callback can match it and stopDownload can remove it;
        // if the dialog closed meanwhile, nothing is enqueued.
        if (mOfflineProgressDialog.isShowing()) {
            long downloadId = DownloadHelper.enqueueDownload(context, packageResponse.signedUrl, zipDownloadedFilePath, builder.toString());
            mOfflineDownloadId = downloadId;
        }
    }

    /**
     * Looks up views through getView() rather than a passed root, so it does nothing before the
     * view exists; each view is null-checked.
     */
    private void enableDelete() {
        View rootView = getView();
        if (rootView != null) {
            View deleteWrapper = rootView.findViewById(R.id.info_page_actions_storage_delete_wrapper);
            ImageView deleteIcon = (ImageView) rootView.findViewById(R.id.info_page_actions_storage_delete_icon);
            View deleteText = rootView.findViewById(R.id.info_page_actions_storage_delete_text);

            if (deleteWrapper != null) {
                deleteWrapper.setEnabled(true);
                deleteWrapper.setVisibility(View.VISIBLE);

                if (deleteText != null) {
                    deleteText.setEnabled(true);
                }

                if (deleteIcon != null) {
                    deleteIcon.setImageResource(R.drawable.ic_delete_blue);
                }
            }
        }
    }

    /**
     * Sends the delete request to StorageActionsService. Deleting from the Offline or Recent tab
     * asks for the local copy to be removed regardless. DeleteStatusCallback handles the result
     * and receives whether the item is a file and whether it was ready for offline; the inner
     * callback is empty.
     */
    private void deleteStorageItem() {

        boolean isRemoveLocalAnyway = NavigationTab.Offline == mNavigationTab || NavigationTab.Recent == mNavigationTab;
        FragmentActivity activity = getActivity();
        BaseCommonEntity baseEntity = mStorageEntity;
        ServiceCallback serviceCallback = new ServiceCallback() {
            @Override
            public void onServiceSuccess(Bundle result) {
            }

            @Override
            public void onServiceFailure(int errorCode, String errorMessage) {
            }
        };

        boolean isFile = baseEntity.type == 1;
        boolean isReadyForOffline = isFile && ((FileEntity) baseEntity).isReadyForOffline;

        String intentActionName = BroadcastingService.getAction(activity,
            R.string.Action_StorageActionsService_deleteFile, StorageActionsService.class);
        Intent intent = new Intent(intentActionName);
        intent.putExtra("StorageActionsService.INTENT_STORAGE_ENTITY", baseEntity);
        intent.putExtra("StorageActionsService.INTENT_STORAGE_DELETE_REMOVE_LOCAL_ANYWAY", isRemoveLocalAnyway);

        AppUtils.sendAccessorIntent(activity, intent, new DeleteStatusCallback(serviceCallback, activity, isFile, isRemoveLocalAnyway, isReadyForOffline));
    }

    /**
     * Fills the server URL and user name rows of the external main site from its stored details,
     * which are fetched asynchronously; missing details hide both rows. For other entities these
     * rows are not touched here.
     */
    public void displayExternalStorageData(final TextView detailFileUserName, final TextView detailFileServerUrl,
                                           final View detailFileUserNameContainer, final View detailFileServerUrlContainer) {
        if (isBuzzsawMainSite()) {
            ExternalStorageHelper.getExternalStorageDetailsAsync(getActivity().getContentResolver(), mStorageEntity.externalSite, new ExternalStorageHelper.OnStorageDetailsFound() {
                @Override
                public void userStorageDetailsFound(ExternalStorageEntity externalStorageEntity) {
                    if (externalStorageEntity != null) {
                        if (!TextUtils.isEmpty(externalStorageEntity.baseUrl)) {
                            // Needs to remove http or https from the url
                            if (externalStorageEntity.baseUrl.startsWith("http://")) {
                                externalStorageEntity.baseUrl = externalStorageEntity.baseUrl.substring("http://".length());
                            } else if (externalStorageEntity.baseUrl.startsWith("https://")) {
                                externalStorageEntity.baseUrl = externalStorageEntity.baseUrl.substring("https://".length());
                            }
                        }

                        detailFileUserName.setText(externalStorageEntity.userName);
                        detailFileServerUrl.setText(externalStorageEntity.baseUrl);
                        detailFileServerUrlContainer.setVisibility(View.VISIBLE);
                        detailFileUserNameContainer.setVisibility(View.VISIBLE);
                    } else {
                        detailFileServerUrlContainer.setVisibility(View.GONE);
                        detailFileUserNameContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void checkDownloadPermissions() {
        downloadFileWithPermissions();
    }

    /**
     * Otto subscriber, registered between onStart and onStop. state.count is read as a
     * PermissionRequest ordinal and state.indices as the grant results.
     */
    @Subscribe
    public void onRequestPermissionsResult(SelectionState state) {
        // only the first permission request type is handled here
        if (PermissionRequest.values()[state.count] != PermissionRequest.DOWNLOAD) {
            return;
        }

        int[] grantResults = state.indices;
        // Granted reruns the size and network check and then downloads. Denied, or an empty
        // result, posts a snackbar with the DOWNLOAD denial message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downloadFileWithPermissions();
        } else {
            final String permissionDenied = getString(PermissionRequest.DOWNLOAD.deniedMessageRes);
            final SnackbarBus bus = SnackbarBus.instance;
            bus.post(new SnackbarMessage(SnackbarReason.PermissionDenied, permissionDenied, true, true));
        }
    }

    /**
     * Size check before downloading. sizeInBytes is divided by 1 MiB with integer division:
     * 15,000,000 bytes gives 14, which is above 10, so a mobile connection prompts. 11,000,000
     * bytes gives 10, which is not above 10, so it downloads at once. With no active network, on
     * Wi-Fi, or on any type other than mobile, it also downloads at once.
     */
    private void downloadFileWithPermissions() {
        boolean downloadAvailable = true;
        int iSize = mStorageEntity.sizeInBytes / (1024 * 1024);
        if (iSize > MAX_MB_TO_DOWNLOAD_WITH_MOBILE_DATA) {
            ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null
                && networkInfo.getType() != ConnectivityManager.TYPE_WIFI
                ) {
                // Only a mobile connection asks: yes starts downloadFile, and no drops the
                // request.
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    downloadAvailable = false;
                    final AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(getActivity());
                    singleChoiceDialog.setMessage(
                        getString(R.string.info_panel_downloading_file_size_too_big, String.valueOf(iSize)));
                    singleChoiceDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadFile();
                        }
                    });
                    singleChoiceDialog.setNegativeButton(R.string.no, null);
                    singleChoiceDialog.show();

                }
            }
        }
        if (downloadAvailable) {
            downloadFile();
        }
    }

    /**
     * This function starts the download and handle the download result
     * The download can be done only if Download Meta Data is available
     */
    public void downloadFile() {
        // The progress toast is for plain downloads only, and only when a network is available.
        if (getActivity() != null && !mShouldOpenFileInView && isNetworkAvailable(getActivity())) {
            showMessage(R.string.info_panel_downloading_file_download_process);
        }

        FileEntity currentFileEntity = (FileEntity) mStorageEntity;

        // A refresh action fetches fresh download data and a final URL first. Without one, the
        // cached URL is used and the headers from the download data are sent.
        NovaActions.NovaSingleAction refreshAction = currentFileEntity.downloadMetaData.getRefreshAction();

        if (refreshAction != null) {
            FragmentActivity activity = getActivity();
            String intentAction = BroadcastingService.getAction(activity,
                R.string.Action_StorageService_refresh_download_data, StorageService.class);
            final Intent refreshDownloadDataIntent = new Intent(intentAction);
            refreshDownloadDataIntent.putExtra(StorageService.FILE_ID_KEY, currentFileEntity.id);
            refreshDownloadDataIntent.putExtra(StorageService.SINGLE_ACTION_KEY, refreshAction);
            refreshDownloadDataIntent.putExtra(StorageService.EXTERNAL_SITE_KEY, currentFileEntity.externalSite);
            AppUtils.sendAccessorIntent(getActivity(), refreshDownloadDataIntent, new ServiceCallback() {
                @Override
                public void onServiceSuccess(Bundle result) {
                    // The reply is used only while the fragment is attached and only when it
                    // carries new download data; the URL and the flag under
                    // REDIRECTED_DOWNLOAD_URL_RESULT_KEY come from the same bundle.
                    if (getActivity() != null && result != null && result.containsKey(StorageService.FILE_DOWNLOAD_DATA_KEY)) {
                        DownloadFileData updatedDownloadFileData = (DownloadFileData) result.getSerializable(StorageService.FILE_DOWNLOAD_DATA_KEY);
                        String downloadUrl = result.getString(StorageService.FINAL_DOWNLOAD_URL_RESULT_KEY);
                        Boolean authorizationRequired = result.getBoolean(StorageService.REDIRECTED_DOWNLOAD_URL_RESULT_KEY);
                        downloadFileWithDownloadFileData(updatedDownloadFileData, downloadUrl, authorizationRequired);
                    }
                }

                @Override
                public void onServiceFailure(int errorCode, String errorMessage) {
                    // The service's error message is shown only when a network is available, so a
                    // failure while offline shows nothing here.
                    if (getActivity() != null && isNetworkAvailable(getActivity())) {
                        final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                        b.setMessage(errorMessage);
                        b.setPositiveButton(android.R.string.ok, null);
                        b.show();
                    }
                }
            });
        } else {
            DownloadFileData downloadFileData = currentFileEntity.downloadMetaData;
            downloadFileWithDownloadFileData(downloadFileData, downloadFileData.url, Boolean.FALSE);
        }

    }

    private void cancelDownloadAction() {
        if (mDownloadId != 0) {
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.remove(mDownloadId);
            mDownloadId = 0;
        }
    }

    /**
     * Saves the latest download data on the entity, then enqueues the download through
     * DownloadHelper. When the flag is true, no headers are sent; otherwise the headers from the
     * download data go along. Only an open-in download's id is kept, so only that one is opened on
     * completion.
     */
    private void downloadFileWithDownloadFileData(DownloadFileData updatedDownloadFileData,
                                                  String downloadUrl, Boolean authorizationRequired) {

        FileEntity currentFileEntity = (FileEntity) mStorageEntity;
        currentFileEntity.downloadMetaData = updatedDownloadFileData;

        try {
            String mimeTypeFromFile = FileExtensionUtils.getMimeTypeFromFile(currentFileEntity);
            long downloadId = DownloadHelper.enqueueFragmentDownload(getActivity(), downloadUrl,
                currentFileEntity.name, mimeTypeFromFile, authorizationRequired ? null : currentFileEntity.downloadMetaData.getHeaders(), mShouldOpenFileInView);
            if (mShouldOpenFileInView) {
                mDownloadId = downloadId;
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from enqueueing ends with a failure toast instead of a
            // crash.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.info_panel_downloading_file_failed, Toast.LENGTH_LONG) //
                    .show();
            }
        }
    }

    /**
     * Opens a finished open-in download, and does nothing while mDownloadId is 0, which covers
     * onResume with no pending download. Status and local URI come from the DownloadManager row. A
     * missing row or status column leaves status 0, which is not STATUS_SUCCESSFUL, so nothing
     * opens.
     */
    private void handleDownloadedFile(long downloadId) {
        if (mDownloadId != 0) {
            Context activity = getActivity();
            HashMap<String, Object> downloadResult = new HashMap<>();
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
            String localUri = null;
            int status;
            if (cursor != null && cursor.moveToNext()) {
                int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int localUriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                status = statusIndex != -1 ? cursor.getInt(statusIndex) : 0;
                if (localUriIndex != -1) {
                    localUri = cursor.getString(localUriIndex);
                }
                // strip the "file://" scheme to get a plain path
                if (localUri != null && localUri.startsWith("file://")) {
                    localUri = Uri.parse(localUri).getPath();
                }
            } else {
                status = 0;
            }
            com.evrinex.helpers.CommonUtils.closeQuietly(cursor);
            downloadResult.put("download_status", status);
            downloadResult.put("local_uri", localUri);
            String localUrl = (String) downloadResult.get("local_uri");
            int result = (Integer) downloadResult.get("download_status");
            // Only a successful download with a local path goes on. A pending or failed one leaves
            // mDownloadId set, so a later onResume checks it again.
            if (localUrl != null) {
                if (result == DownloadManager.STATUS_SUCCESSFUL) {

                    if (mOpeningDialog != null && mOpeningDialog.isShowing()) {
                        mOpeningDialog.dismiss();
                    }
                    // The local path is saved on the entity row so the next open-in can reuse the
                    // file without downloading again.
                    ContentValues updateValue = new ContentValues();
                    updateValue.put("local_download_path", localUrl);
                    ((FileEntity) mStorageEntity).updateEntityInAsync(getActivity().getContentResolver(), updateValue);
                    // Cleared before opening so the same download is not opened a second time from
                    // onResume or the callback.
                    mDownloadId = 0;
                    mShouldOpenFileInView = false;

                    startViewIntent(new File(localUrl));
                }
            }
        }
    }

    /**
     * Opens the file with ACTION_VIEW and the MIME type derived from the entity. The URI comes
     * from the app's FileProvider class, and the flag grants the opening app read access.
     * resolveActivity avoids starting an intent that no app handles and shows a toast instead.
     */
    public void startViewIntent(File localFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String extensionA = FileExtensionUtils.getMimeTypeFromFile((FileEntity) mStorageEntity);
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(), localFile), extensionA);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager pm = getActivity().getPackageManager();
        if (intent.resolveActivity(pm) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.info_panel_no_activity_found_to_open_file, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the entity loaded for the selection, and a null entity keeps the current one.
     * Rebinding needs the view, so data that arrives before onViewCreated only updates the field.
     */
    @Override
    public void newCursorData(Cursor dataCursor, BaseEntity entity) {
        if (entity != null) {
            mStorageEntity = (StorageEntity) entity;
            if (getView() != null) {
                bindStorageEntity(getView());
            }
        }
    }

    /**
     * Registers for bus events such as permission results and takes over the static download
     * callback; onStop undoes both.
     */
    @Override
    public void onStart() {
        super.onStart();
        DefaultBus.instance.register(this);
        DownloadFileService.downloadCallback = offlineDownloadFinishListener;
    }

    @Override
    public void onStop() {
        super.onStop();
        DefaultBus.instance.unregister(this);
        // Reset so the service stops calling into a stopped fragment; an open-in download that
        // finishes meanwhile is picked up by onResume.
        DownloadFileService.downloadCallback = DownloadFileService.NO_DOWNLOAD_CALLBACK;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mOpenFileAction = new FileOpener();
    }

    /**
     * The flag is set before super and the rebind, so the rebuilt actions enable open-in and
     * download.
     */
    @Override
    public void onRefreshComplete() {
        mIsFileDataFetchedOnCreation = true;
        super.onRefreshComplete();
        if (getView() != null) {
            bindStorageEntity(getView());
        }
    }

    /**
     * Clears the opener's isOpening flag and checks whether the pending open-in download finished
     * while the fragment was not listening.
     */
    @Override
    public void onResume() {
        super.onResume();
        mOpenFileAction.isOpening = false;
        handleDownloadedFile(mDownloadId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOpeningDialog != null && mOpeningDialog.isShowing()) {
            mOpeningDialog.dismiss();
        }
    }

    /**
     * Saves the entity twice, plus the open-in flag, drawer flag, tab, fetched flag and pending
     * download id; onViewCreated reads them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mStorageEntity != null) {
            outState.putSerializable(SAVED_STORAGE_ENTITY, mStorageEntity);
        }
        outState.putBoolean(SHOULD_OPEN_FILE_IN_VIEW, mShouldOpenFileInView);
        outState.putBoolean(SAVED_STATE_RIGHT_DRAWER_SHOWING, isRightDrawerShowing);
        outState.putSerializable(ARGS_NAVIGATION_TAB, mNavigationTab);
        outState.putSerializable(SAVED_STATE_STORAGE_ENTITY, mStorageEntity);
        outState.putSerializable(SAVED_STATE_STORAGE_ENTITY_FETCHED, mIsFileDataFetchedOnCreation);
        outState.putLong(SAVED_STATE_PENDING_DOWNLOAD_ID, mDownloadId);
    }

    /**
     * Restores state, requires the factory arguments, reads the delete preference and the project
     * share permission, then binds. The order matters: the entity must be final before the project
     * lookup and bindStorageEntity.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_RIGHT_DRAWER_SHOWING)) {
            isRightDrawerShowing = savedInstanceState.getBoolean(SAVED_STATE_RIGHT_DRAWER_SHOWING);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(SHOULD_OPEN_FILE_IN_VIEW)) {
            mShouldOpenFileInView = savedInstanceState.getBoolean(SHOULD_OPEN_FILE_IN_VIEW);
        }

        // SAVED_STORAGE_ENTITY is read first, but the arguments branch below replaces it whenever
        // saved state exists.
        if (savedInstanceState != null && savedInstanceState.getSerializable(SAVED_STORAGE_ENTITY) != null) {
            mStorageEntity = (StorageEntity) savedInstanceState.getSerializable(SAVED_STORAGE_ENTITY);
        }

        // Restores a pending open-in download so onResume can still open it after recreation.
        if (savedInstanceState != null) {
            mDownloadId = savedInstanceState.getLong(SAVED_STATE_PENDING_DOWNLOAD_ID);
        }

        // A fresh start takes the entity from the arguments. After recreation the saved entity and
        // fetched flag win, so a refresh done before recreation still enables the file actions.
        // The tab always comes from the arguments.
        if (getArguments() != null && getArguments().containsKey(ARGS_STORAGE_ENTITY)) {
            if (savedInstanceState == null) {
                mStorageEntity = (StorageEntity) getArguments().getSerializable(ARGS_STORAGE_ENTITY);
            } else {
                mStorageEntity = (StorageEntity) savedInstanceState.getSerializable(SAVED_STATE_STORAGE_ENTITY);
                mIsFileDataFetchedOnCreation = savedInstanceState.getBoolean(SAVED_STATE_STORAGE_ENTITY_FETCHED);
            }
            mNavigationTab = (NavigationTab) getArguments().getSerializable(ARGS_NAVIGATION_TAB);
        } else {
            // The arguments are checked on every creation, so a fragment constructed without
            // newInstance fails here.
            throw new IllegalArgumentException("You must instantiate this fragment using newInstance");
        }

        mIsDeleteEnabled = SdkAppInfo.getInstance().preferences.getBoolean(R.string.is_delete_enabled, false);

        // For a file in a project space, the project row's shareFileAllowed decides whether public
        // links are allowed at project level.
        if (mStorageEntity instanceof FileEntity && ((FileEntity) mStorageEntity).spaceId != null) {
            ProjectEntity projectEntity = BaseEntity.queryEntityById(ProjectEntity.class, ProjectEntity.CONTENT_URI, getActivity().getContentResolver(),
                ((FileEntity) mStorageEntity).spaceId);

            isProjectLevelShareFileAllowed = projectEntity.shareFileAllowed;
        }

        bindStorageEntity(rootView);
        setHasOptionsMenu(true);
    }

    /**
     * Non-cancelable progress dialog of the offline flow; it returns early without a context or
     * when the fragment is not added.
     */
    private void showOfflineProgressDialog(Context context) {
        if (context == null || !isAdded()) {
            return;
        }
        mOfflineProgressDialog = new Dialog(context);
        mOfflineProgressDialog.setContentView(R.layout.offline_download_dialog);

        TextView title = (TextView) mOfflineProgressDialog.findViewById(com.evrinex.lmv.R.id.title);
        TextView actionText = (TextView) mOfflineProgressDialog.findViewById(R.id.actionText);

        title.setText(R.string.offline_file_download_progress);
        actionText.setText(R.string.cancel);
        // Cancel closes the dialog first so pending callbacks see it as not showing. It then stops
        // the package service request, the poll timer and the zip download, and reports failure.
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelOfflineDialog();
                if (mPackageIntent != null) {
                    context.stopService(WakefulIntentService.createExplicitFromImplicitIntent(context, mPackageIntent));
                }

                if (mOfflineCountDownTimer != null) {
                    mOfflineCountDownTimer.cancel();
                }
                stopDownload();
                showOfflineDownloadFailedDialog(context);
            }
        });

        mOfflineProgressDialog.setCancelable(false);
        mOfflineProgressDialog.setCanceledOnTouchOutside(false);
        mOfflineProgressDialog.show();
    }

    /**
     * Cancels whichever offline dialogs exist; it runs before a result dialog is shown so that
     * only one dialog is visible.
     */
    private void cancelOfflineDialog() {
        if (mOfflineProgressDialog != null) {
            mOfflineProgressDialog.cancel();
        }
        if (mOfflineDialog != null) {
            mOfflineDialog.cancel();
        }
    }

    /**
     * Result dialogs return early when the fragment is not added, since service and download
     * callbacks can reach them after that.
     */
    private void showOfflineDownloadCompleteDialog(Context context) {
        if (context == null || !isAdded()) {
            return;
        }

        cancelOfflineDialog();

        final AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context);

        singleChoiceDialog.setMessage(getString(R.string.offline_file_download_completed));
        singleChoiceDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOfflineDialog();
            }
        });

        // Non-cancelable, so only OK closes it.
        singleChoiceDialog.setCancelable(false);
        mOfflineDialog = singleChoiceDialog.create();
        mOfflineDialog.show();
    }

    private void showOfflineDownloadFailedDialog(Context context) {
        if (context == null || !isAdded()) {
            return;
        }

        cancelOfflineDialog();

        final AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(context);

        singleChoiceDialog.setMessage(getString(R.string.offline_file_download_failed));
        singleChoiceDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelOfflineDialog();
            }
        });

        singleChoiceDialog.setCancelable(false);
        mOfflineDialog = singleChoiceDialog.create();
        mOfflineDialog.show();
    }

    /**
     * Removes the enqueued offline zip and resets the id so a late completion no longer matches.
     */
    private void stopDownload() {
        if (mOfflineDownloadId != 0) {
            DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.remove(mOfflineDownloadId);
            mOfflineDownloadId = 0;
        }
    }
}
