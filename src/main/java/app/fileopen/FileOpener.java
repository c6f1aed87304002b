/*
 * Routes a request to open a stored file to the right screen: the in-app viewer for models and
 * sample designs, an in-app image or video screen, another installed app for local files, or a
 * download step when the content must be fetched first. openEntity is the main entry; it checks
 * server version and upload status, builds sample-design sheets itself, and sends images and
 * models through openFileGuarded, which calls the static openFile. openPublicLink takes a
 * public-link response and either starts the viewer directly or falls back to openEntity. The
 * instance flag isOpening is set by openFileGuarded and cleared only when an open throws, so one
 * FileOpener starts guarded opens only while it is false.
 */
package app.fileopen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.actions.DownloadFileActivity;
import com.evrinex.a360.contentproviders.FileProvider;
import com.evrinex.a360.ui.activities.main.ImageViewerActivity;
import com.evrinex.a360.ui.activities.main.VideoViewActivity;
import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.a360.ui.fragments.storage.DownloadDialogFragment;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SampleDesignEntity;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.entities.UploadStatus;
import com.evrinex.sdk.model.responses.OpenPublicLinkResponse;
import com.evrinex.a360.utils.MigrationServiceCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.analytics.AnalyticsDispatcher;
import androidx.core.app.TaskStackBuilder;
import androidx.collection.ArrayMap;
import util.AppUtils;

public final class FileOpener {

	/**
	 * While true, openFileGuarded returns without doing anything; only its catch block sets it
	 * back to false.
	 */
	public boolean isOpening = false;
	
    /**
     * Returns true when a screen or external app was started and false when nothing could be
     * opened. The checks run in a fixed order: model file, supported image, no local path, then
     * the local file on disk. The last-access time is stamped before choosing, so callers that get
     * false may need to reset it, as openFileGuarded does.
     */
    public static boolean openFile(FileEntity entity, Activity activity) {
        if (entity != null && activity != null && activity.getContentResolver() != null) {
            entity.setLastAccessToNow(activity.getContentResolver());
        }

        if (entity.isModelFile()) {
            if (activity.getContentResolver() != null) {
                entity.setLastAccessToNow(activity.getContentResolver());
            }

            // start viewer activity
            Intent viewerIntent = new Intent(activity, ViewerActivity.class);
            viewerIntent.putExtra(ViewerActivity.extraFileEntityKey, entity);
            // If a viewer is already in the task, the activities above it are closed and it
            // receives this intent, rather than a second viewer being stacked.
            viewerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(viewerIntent);

            entity.setLastAccessToNow(activity.getContentResolver());
            return true;
        } else if (FileExtensionUtils.isSupportedImage(entity)) { // open android viewer for the supported image type
            Intent imageViewerIntent = new Intent(activity, ImageViewerActivity.class);
            imageViewerIntent.putExtra(ImageViewerActivity.IMAGE_DATA_KEY, entity);
            // Public-link images are started through TaskStackBuilder, with the image viewer's
            // component added before the intent itself, instead of a plain startActivity.
            if (entity.isPublicLink()) {
                imageViewerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // TaskStackBuilder lets the image viewer start with its declared parent activities
                // behind it, so Back leads through them rather than straight to the caller.
                TaskStackBuilder builder = TaskStackBuilder.create(activity);

                ComponentName cn = imageViewerIntent.getComponent();
                // The component is normally already set because the intent names its class;
                // resolveActivity is a fallback lookup through the package manager.
                if (cn == null) {
                    cn = imageViewerIntent.resolveActivity(activity.getPackageManager());
                }
                // With no resolvable component, the parent stack is skipped and only the image
                // viewer itself is started.
                if (null != cn) {
                    builder.addParentStack(cn);
                }

                builder.addNextIntent(imageViewerIntent);
                builder.startActivities();
            } else {
                activity.startActivity(imageViewerIntent);
            }
            return true;
        } else if (entity.localLocation == null) {
            return false;
        } else { // open file with Android

            // localLocation is URL-decoded only for this disk check; the undecoded value is what
            // goes into the video extras and the view URI below.
            File file = new File(ImageViewerActivity.urlDecode(entity.localLocation));
            if (file.exists()) {
                String fileExt = FileExtensionUtils.getFileExt(entity);

                // This is an exact string comparison on the entity's MIME type, so any other video
                // type falls through to the generic branch.
                if (entity.getMimeType().equals("application/video")) {
                    // Supported extensions play in the in-app video screen; any other video is
                    // offered to whatever app accepts the view intent.
                    if (FileExtensionUtils.isSupportedVideo(fileExt)) {
                        Intent intent = new Intent(activity, VideoViewActivity.class);
                        intent.putExtra("video_path", entity.localLocation);
                        intent.putExtra("video_name", entity.name);
                        activity.startActivity(intent);
                    } else {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entity.localLocation));
                        intent.setDataAndType(Uri.parse(entity.localLocation), "video/");
                        // startActivity throws ActivityNotFoundException when no app handles the
                        // intent; that case becomes a refusal instead of a crash.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            return refuseNativeOpen(entity, activity);
                        }
                    }
                } else {
                    // This is the fallback type when MimeTypeMap has no entry for the extension.
                    // For example, an unmapped extension is sent as application/octet-stream.
                    String type = "application/octet-stream";
                    // Lower-casing lets an upper-case extension such as PDF match the map's
                    // lower-case entries.
                    final String typeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt.toLowerCase());
                    if (typeString != null) {
                        type = typeString;
                    }
                    // manually grant URI permissions and create a share URI for them.
                    Uri shareUri = FileProvider.getUriForFile(activity, file);
                    String mime = type;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // setFlags replaces any earlier flags; the read grant covers only the content
                    // URI set as this intent's data, so the receiving app can read a file it could
                    // not reach by path.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(shareUri, mime);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        return refuseNativeOpen(entity, activity);
                    }
                }
                // Success is tracked only after an app accepted the intent; refusals return
                // earlier and track a failure instead.
                AnalyticsHelper.trackOpenFileStatus(activity, R.string.analytics_value_status_success, entity, null);
                return true;
            } else {
                Toast.makeText(activity,
                        activity.getResources()
                                .getString(R.string.file_error_type_not_supported),
                        Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        }
    }

    /**
     * No installed app took the file: shows the unsupported-type toast, tracks a failed native
     * open and gives false.
     */
    private static boolean refuseNativeOpen(FileEntity entity, Activity activity) {
        Toast.makeText(activity, activity.getText(R.string.file_error_type_not_supported), Toast.LENGTH_SHORT).show();
        AnalyticsHelper.trackOpenFileStatus(activity, R.string.analytics_value_status_failure, entity, null);
        // Besides the failed status, this logs a format event tying the native viewer to the
        // not-supported-file reason.
        AnalyticsHelper.trackFileEventWithParams(activity, entity, null,
                R.string.analytics_value_viewer_native,
                R.string.analytics_value_category_format, 0,
                R.string.analytics_value_description_format_native_viewer_not_supported_file,
                0, 0, null, 0, false);
        return false;
    }

    /**
     * There are three outcomes by file state. Files from an old server version trigger migration
     * instead of opening. Files still pending or syncing upload are ignored silently. All other
     * files are opened according to their kind.
     */
    public final void openEntity(FileEntity file, Activity activity) {
        if (file.isOldServerVersion()) {
            if (activity != null) {
                // Migration needs a network connection; when offline, the user only gets a message
                // and nothing else happens.
                if (!app.analytics2.AppUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.data_migration_needs_connectivity_general, Toast.LENGTH_LONG).show();
                } else {
                    // The toast depends on the boolean from migrateIfNeeded: true asks the user to
                    // try again later, false shows a generic open error. The file itself is never
                    // opened on this path.
                    boolean dataMigrationStatus = MigrationServiceCallback.migrateIfNeeded(activity,
                            (A360Application) activity.getApplicationContext(), null);
                    Toast.makeText(activity,
                            dataMigrationStatus ? R.string.data_migration_please_try_again_later
                                    : R.string.markup_open_file_error,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (file.uploadStatus.intValue() != UploadStatus.PENDING.getStatusCode()
                && file.uploadStatus.intValue() != UploadStatus.SYNCING.getStatusCode()) {

            //cache status
            AnalyticsHelper.cacheStatuses.put(file.id, file.isReadyForOffline);

            // Sample designs are not opened from their local file. They become a SheetEntity that
            // points either at an unpacked copy on the device or at the design's URL, and the
            // viewer receives that sheet.
            if (file.isSampleDesignFile) {
                AnalyticsHelper.trackFileOpened(file, activity);

                ArrayMap params = new ArrayMap();

                // Track filename
                params.put(activity.getString(R.string.analytics_key_filename), file.sampleDesignAnalyticsFilename);
                A360Application app = (A360Application) activity.getApplication();

                // find the stored sample design whose filename hash matches the file id
                SampleDesignEntity entity = null;
                if (file.isSampleDesignFile) {
                    // The stored designs are a JSON array kept in preferences. Missing, empty or
                    // unparsable JSON all leave designs null, which skips the loop and leaves
                    // entity null.
                    String designsJson = app.getPrefs().getString(R.string.sample_designs_array, null);
                    ArrayList designs;
                    if (!TextUtils.isEmpty(designsJson)) {
                        try {
                            designs = com.evrinex.helpers.CommonUtils.listFromJson(designsJson, SampleDesignEntity.class);
                        } catch (IOException e) {
                            designs = null;
                        }
                    } else {
                        designs = null;
                    }
                    if (designs != null) {
                        for (Object item : designs) {
                            SampleDesignEntity design = (SampleDesignEntity) item;
                            // Matching uses the decimal string of the filename's hashCode. For
                            // example, a design whose filename hashes to 12345 matches a file id
                            // of "12345". The first match wins.
                            if (file.id.equals(String.valueOf(design.getFilename().hashCode()))) {
                                entity = design;
                                break;
                            }
                        }
                    }
                }

                //First we check if the sample has been downloaded before, if not,
                //we open with the url, whose source is the server
                String svfUrl = null;
                boolean isEmbedded = false;

                // Only designs marked to show embedded are looked up on disk, in a folder named
                // after the design's filename under the sample-designs path.
                if (entity != null && entity.shouldShowEmbedded()) {
                    String designFolderName = entity.getFilename();
                    String svfPath = AppUtils.getSampleDesignsPath(activity) + "/" + designFolderName;
                    File folderPath = new File(svfPath);
                    if (folderPath.exists() && folderPath.isDirectory()) {
                        // Takes the first plain file ending in .svf. listFiles gives no defined
                        // order, so if several .svf files exist, any one of them may be chosen.
                        for (File fileOrFolder : folderPath.listFiles()) {
                            if (!fileOrFolder.isDirectory()
                                    && fileOrFolder.getName().endsWith(".svf")) {
                                svfUrl = fileOrFolder.getAbsolutePath();
                                break;
                            }
                        }
                    }
                }


                // A local .svf means an embedded open tagged with a local source; otherwise the
                // design's server URL is used and tagged with a server source.
                if (svfUrl != null) {
                    isEmbedded = true;
                    params.put(activity.getString(R.string.analytics_key_source), activity.getString(R.string.analytics_value_file_source_local));
                } else {
                    svfUrl = file.sampleDesignUrl;
                    params.put(activity.getString(R.string.analytics_key_source), activity.getString(R.string.analytics_value_file_source_server));
                }

                //Data Analytics
                AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getString(R.string.analytics_event_name_data_open_sample_designs_file), params);


                SheetEntity sheetEntity = new SheetEntity(svfUrl);
                sheetEntity.title = file.sampleDesignTitle;
                sheetEntity.mSheetFormat = SheetEntity.SheetFormat.LMV;
                // The file's 2D flag picks the sheet's view type, while the format is LMV in both
                // cases.
                if(file.isSampleDesign2d) {
                    sheetEntity.mSheetType = SheetEntity.SheetType.VIEW_2D;
                } else {
                    sheetEntity.mSheetType = SheetEntity.SheetType.VIEW_3D;
                }


                // The viewer receives the original file entity, the built sheet, and whether that
                // sheet comes from the device.
                Intent viewerIntent = new Intent(activity, ViewerActivity.class);
                viewerIntent.putExtra(ViewerActivity.extraFileEntityKey, file);
                viewerIntent.putExtra("INTENT_EXTRA_SAMPLE_DESIGN_SHEET_ENTITY", sheetEntity);
                viewerIntent.putExtra("INTENT_EXTRA_SAMPLE_DESIGN_IS_EMBEDDED",isEmbedded);


                activity.startActivity(viewerIntent);
            } else if (FileExtensionUtils.isSupportedImage(file) || file.isModelFile()) {
                // Images and files already known to be models go through the guard, so this
                // instance starts them only while isOpening is false.
                openFileGuarded(file, activity);
            } else {
                boolean needsDownload = true;
                // For these two storage sources, the model flag is first recomputed from the
                // extension. A file that turns out to be a model opens directly and skips the
                // download.
                if (file.entitySource != null && (file.entitySource == StorageEntity.EntitySource.Nitrogen
                        || file.entitySource == StorageEntity.EntitySource.Buzzsaw)) {
                    FileExtensionUtils.setIsModelByExtension(file, activity);
                    if (file.isModelFile()) {
                        openFileGuarded(file, activity);
                        needsDownload = false;
                    }
                }
                if (needsDownload) {
                    // A FragmentActivity hosts a download dialog that cannot be cancelled; any
                    // other activity starts a separate download screen with the file as an extra.
                    if (activity instanceof FragmentActivity) {
                        final DialogFragment dialogFragment = DownloadDialogFragment.newInstance(file);
                        dialogFragment.setCancelable(false);

                        ((FragmentActivity) activity)
                                .getSupportFragmentManager()
                                .beginTransaction()
                                .add(dialogFragment, "dialog")
                                .commit();
                    } else {
                        final Intent downloadIntent = new Intent(activity, DownloadFileActivity.class);
                        downloadIntent.putExtra("FILE_ENTITY_ARG", file);
                        activity.startActivity(downloadIntent);
                    }
                }
            }
        }
    }


    /**
     * Wraps openFile with the isOpening flag, and ignores the call while the flag is set. A true
     * result is tracked as an open, while a false result resets last access. Any exception clears
     * the flag so a later call can try again; otherwise the flag stays set.
     */
    public final void openFileGuarded(FileEntity file, Activity activity) {
        try {
            if (!isOpening) {
                isOpening = true;
                boolean result = openFile(file, activity);
                if (result) {
                    AnalyticsHelper.trackFileOpened(file, activity);
                } else {
                    if (activity != null && activity.getContentResolver() != null) {
                        // This undoes the last-access stamp that openFile set before it found
                        // nothing to open.
                        file.setLastAccess(activity.getContentResolver(), 0L);
                    }
                }
            }
        } catch (Exception e) {
            isOpening = false;
        }
    }


    /**
     * A null response or missing file info, or a file with neither download metadata nor a
     * manifest, gets the restricted-viewing toast and opens nothing.
     */
    public final void openPublicLink(OpenPublicLinkResponse response, Activity activity) {
        if (response != null && response.fileInfo != null) {
            if (response.fileInfo.getDownloadMetaData() == null
                    && response.manifest == null) {
                Toast.makeText(activity, R.string.public_link_viewing_is_restricted, Toast.LENGTH_LONG).show();
                return;
            }

            // Models go straight to the viewer with the whole response attached, through a task
            // stack built the same way as for public-link images; everything else takes the
            // ordinary openEntity path.
            if (response.fileInfo.isModelFile()) {
                // start viewer activity
                Intent viewerIntent = new Intent(activity, ViewerActivity.class);
                viewerIntent.putExtra(ViewerActivity.extraFileEntityKey, response.fileInfo);
                viewerIntent.putExtra(ViewerActivity.extraPublicLinkEntityKey, response);
                viewerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                TaskStackBuilder builder = TaskStackBuilder.create(activity);

                //Add viewer activity
                ComponentName cn = viewerIntent.getComponent();
                if (cn == null) {
                    cn = viewerIntent.resolveActivity(activity.getPackageManager());
                }
                if (null != cn) {
                    builder.addParentStack(cn);
                }
                builder.addNextIntent(viewerIntent);
                builder.startActivities();
            } else {
                openEntity(response.fileInfo, activity);
            }
        } else {
            Toast.makeText(activity, R.string.public_link_viewing_is_restricted, Toast.LENGTH_LONG).show();
        }
    }

}
