/*
 * Receives a file path shared from another app and uploads that file to a folder the user picks.
 * The launching intent supplies the path, folder selection is enabled, and the root is titled as
 * an upload destination. On each resume an assembly file triggers a yes/no dialog: yes clears a
 * flag kept across recreation so it is not asked again, no cancels and closes. Picking a folder
 * hands the file to FileUploader and closes at once, while analytics are logged when the upload
 * completes. Picking another hub replaces the root fragment for that hub.
 */
package com.evrinex.a360.ui.activities.newContent;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.a360.utils.FileNameSanitizer;
import com.evrinex.fusion.R;
import app.fileopen.Analytics;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;

import java.util.Map;

public class NewContentShareFromOutsideActivity extends NewContentStorageActivity {
    /**
     * Starts as the default hub and is replaced in onHubSelected; uploads go to whichever hub is
     * current.
     */
    private HubEntity hub;
    /**
     * Stays null when the intent lacks the path extra, in which case onResume shows no dialog.
     */
    private String sharedFilePath = null;
    private AlertDialog assemblyDialog;
    /**
     * True on a fresh start, restored from saved state otherwise; only the Yes button sets it
     * false.
     */
    boolean shouldShowAssemblyDialog;
    private static final String SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG =
            "SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG";

    @Override
    protected final boolean allowsSelection() {
        return true;
    }

    @Override
    protected final int getRootFolderTitleResId() {
        return R.string.new_content_upload_to_a360;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hub = mSdk.getDefaultHub();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hides the Up arrow in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        if (getIntent() != null && getIntent().getExtras() != null && getIntent()
                .hasExtra(NewContentUploadFileActivity.extraFilePath)) {
            sharedFilePath = getIntent().getStringExtra(NewContentUploadFileActivity.extraFilePath);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG)) {
            shouldShowAssemblyDialog = savedInstanceState.getBoolean(SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG);
        } else {
            shouldShowAssemblyDialog = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog is dropped on pause; onResume builds a new one while the flag is still true,
        // so it reappears after returning to the screen.
        if (assemblyDialog != null && assemblyDialog.isShowing()) {
            assemblyDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String fileName = null;
        if (sharedFilePath != null) {
            // For "/data/dir/model.ext" lastIndexOf gives the last slash, so fileName is
            // "/model.ext" with the slash kept; a path without a slash gives -1, clamped to 0,
            // keeping the whole path.
            fileName = sharedFilePath.substring(Math.max(0, sharedFilePath.lastIndexOf('/')));
            // Assembly files ask for confirmation first; declining closes the screen
            if (shouldShowAssemblyDialog && FileExtensionUtils.isAssemblyFile(fileName)) {
                // Everything after the last dot: "/model.ext" gives "ext"; with no dot, -1 + 1 = 0
                // keeps the whole name.
                final String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                assemblyDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.uploading_assembly_file)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsHelper.trackOtherAppUpload(NewContentShareFromOutsideActivity.this,
                                        fileExtension, true);
                                // Only clears the flag; because the flag is saved, later resumes
                                // and recreations skip the dialog.
                                shouldShowAssemblyDialog = false;
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsHelper.trackOtherAppUpload(NewContentShareFromOutsideActivity.this,
                                        fileExtension, false);
                                // Reports cancellation to the caller before closing.
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }).create();
                assemblyDialog.show();
            }
        }
    }

    @Override
    public final void onFolderSelected(FolderEntity selectedFolder) {
        // The toast appears before the upload is started.
        Toast.makeText(NewContentShareFromOutsideActivity.this, R.string.new_content_upload_external_file_file_is_being_uploaded, Toast.LENGTH_LONG).show();
        String fileName = FileNameSanitizer.stripInvalidFileChars(sharedFilePath.substring(Math.max(0, sharedFilePath.lastIndexOf('/'))), true);
        // Final copies for use inside the anonymous listener.
        final FolderEntity folder = selectedFolder;
        final String fileNameCopy = fileName;
        // The listener only reacts to completion, logging two analytics events.
        FileUploader.uploadFile(this, hub, sharedFilePath, fileName, selectedFolder, mSdk.getUserId(), new UploadListener() {
            @Override
            public void onUploadComplete() {
                Context context = NewContentShareFromOutsideActivity.this;
                Map<String, String> attributes = new ArrayMap<>();
                attributes.put(context.getString(R.string.analytics_key_type), context.getString(R.string
                        .analytics_value_type_file));
                attributes.put(context.getString(R.string.analytics_key_source), context
                        .getString(R.string.analytics_value_source_external));
                // Create-content event with type set to file and source set to external.
                Analytics.logEvent(context, 1,
                        context.getString(R.string.analytics_event_name_create_content), attributes);

                // Upload event: markup, message and title are all "no", source is other app, and
                // target and folder values come from FileUploader for the chosen folder.
                Map<String, String> params = new ArrayMap<>();
                params.put(context.getString(R.string.analytics_key_markup), context.getString(R.string.no));
                params.put(context.getString(R.string.analytics_key_message), context.getString(R.string.no));
                params.put(context.getString(R.string.analytics_key_title), context.getString(R.string.no));
                params.put(context.getString(R.string.analytics_key_source), context
                        .getString(R.string.analytics_value_source_other_app));
                params.put(context.getString(R.string.analytics_key_target),
                        context.getString(FileUploader.getAnalyticsTargetResId(folder)));
                params.put(context.getString(R.string.analytics_key_folder),
                        context.getString(FileUploader.getAnalyticsFolderResId(folder)));
                // Defaults to the not-available value and is replaced by the upper-cased extension
                // when there is one, e.g. "model.ext" gives "EXT".
                String fileExtension = context.getString(R.string.analytics_value_extension_na);
                if (!TextUtils.isEmpty(FileExtensionUtils.getFileExt(fileNameCopy, null).toUpperCase())) {
                    fileExtension = FileExtensionUtils.getFileExt(fileNameCopy, null).toUpperCase().toUpperCase();
                }
                params.put(context.getString(R.string.analytics_key_extension), fileExtension);
                Analytics
                        .logEvent(context, 1,
                                context.getString(R.string.analytics_event_name_create_upload), params);
            }
        });
        // Closes as soon as the upload is handed off, without waiting for onUploadComplete.
        finish();
    }

    @Override
    public final void onHubSelected(HubEntity hub) {
        super.onHubSelected(hub);
        // The new hub is kept for later uploads before its root fragment is built.
        this.hub = hub;

        NewContentStorageFragment rootFragment = NewContentStorageFragment.newInstance(FolderEntity.ROOT_STORAGE_ID_STRING,
                getString(R.string.new_content_upload_to_a360), 0, this.hub, true, null, null);
        // Drops the top back-stack entry, then swaps in a selectable root for the new hub with the
        // no-op animations.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.nothing, R.anim.nothing, R.anim.nothing, R.anim.nothing)
                .replace(R.id.new_content_main_fragment_container, rootFragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a Yes answer across recreation.
        outState.putBoolean(SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG, shouldShowAssemblyDialog);
    }
}
