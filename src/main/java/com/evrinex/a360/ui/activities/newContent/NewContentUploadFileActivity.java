/*
 * Lets the user choose a destination folder in a hub's storage for a file whose path comes from
 * the launch intent, then starts its upload there. Storage is browsed through
 * NewContentStorageFragment instances held in one container. The activity implements their
 * callbacks: navigation pushes child folders onto the back stack, a hub change replaces the root,
 * and onStorageEntityChanged records the current folder. Save-here, or a folder passed in the
 * launch intent, leads to onFolderClicked, which sends an UploadFileService intent with an
 * analytics callback and always finishes. hub, selectedFolder and the assembly-dialog flag survive
 * recreation through the saved instance state. Subclasses adjust the title, header and analytics
 * through the protected hooks.
 */
package com.evrinex.a360.ui.activities.newContent;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import com.evrinex.helpers.CommonUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics2.AppUtils;
import app.events.SnackbarBus;
import app.events.SnackbarMessage;
import app.events.SnackbarReason;
import app.newcontent.folder.CreateFolderListener;
import app.storage.SyncState;
import app.upload.ContentClickListener;
import app.upload.HomeBusSubscriber;
import app.upload.UpdateDownloadListener;
import app.upload.UploadAnalyticsCallback;
import app.upload.UploadEntryPoint;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.ui.base.fragments.storage.cell.OnFolderClickedListener;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.ui.fragments.storage.NewContentStorageFragment;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.a360.utils.FileNameSanitizer;
import com.evrinex.fusion.R;
import com.evrinex.sdk.controller.service.content.DownloadFile.OpenFileDetails;
import com.evrinex.sdk.controller.service.content.UploadFileService;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.HubEntity;
import com.evrinex.sdk.model.entities.NovaActions;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.Map;

public class NewContentUploadFileActivity extends BaseActivity implements OnFolderClickedListener, NewContentStorageFragment.StorageNavigatorInterface, NewContentStorageFragment.HubChangerInterface, CreateFolderListener {


    /**
     * Extra keys are prefixed with this package name, e.g.
     * "com.evrinex.a360.ui.activities.newContent.INTENT_EXTRA_FILE_PATH".
     */
    public static final String extraFilePath = NewContentUploadFileActivity.class.getPackage().getName() + ".INTENT_EXTRA_FILE_PATH";
    public static final String extraFileName = NewContentUploadFileActivity.class.getPackage().getName() + ".INTENT_EXTRA_FILE_NAME";
    public static final String extraFolderId = NewContentUploadFileActivity.class.getPackage().getName() + ".INTENT_EXTRA_FOLDER_ID";
    public static final String extraFolderEntity = NewContentUploadFileActivity.class.getPackage().getName() + ".INTENT_EXTRA_FOLDER_ENTITY";

    private static final String SAVED_INSTANCE_STATE_FOLDER_ENTITY = "SAVED_INSTANCE_STATE_FOLDER_ENTITY";
    private static final String SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG = "SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG";

    /**
     * Set only from the extraFilePath extra in onCreate. onFolderClicked reads it without a null
     * check.
     */
    public String filePath;
    public AlertDialog assemblyDialog;
    /**
     * True on first creation, otherwise the saved value. onResume offers the assembly dialog only
     * while it is true.
     */
    public boolean shouldShowAssemblyDialog;

    /**
     * Restored from saved state, otherwise the SDK's default hub. When it is still null, the
     * no-hub layout is shown instead of storage.
     */
    public HubEntity hub;
    /**
     * Last folder reported by onStorageEntityChanged. Save-here uploads into this folder.
     */
    public FolderEntity selectedFolder;

    /**
     * Registered on HomeBus only between onResume and onPause.
     */
    public HomeBusSubscriber homeBusSubscriber;


    @Override
    public final int getActivityLayout() {
        return R.layout.activity_new_content_storage;
    }

    @Override
    public final int getMenuActions() {
        return 0;
    }

    @Override
    public final void setTitle(CharSequence title) {
        // When the layout has its own title view, the text goes there and the action bar title is
        // cleared so it does not show twice.
        TextView titleView = (TextView) findViewById(R.id.activity_upload_file_title);
        if (titleView != null) {
            titleView.setText(title);
            super.setTitle(null);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Closing the screen plays no transition animation.
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }

    public final boolean isIntentAction(String action) {
        // False when there is no launch intent; action must not be null.
        return getIntent() != null && action.equals(getIntent().getAction());
    }

    public final boolean isSendOrViewIntent() {
        return isIntentAction(Intent.ACTION_VIEW) || isIntentAction(Intent.ACTION_SEND);
    }

    /**
     * Title of what is uploaded, shown with the file's name under the folder title.
     */
    protected int getTitleRes() {
        return R.string.create_content_upload_file;
    }

    /**
     * Reads filePath, so it must be set first.
     */
    protected void updateHeader() {
        ((TextView) findViewById(R.id.activity_upload_file_title_context)).setText(
                getString(getTitleRes()) + " " + filePath.substring(filePath.lastIndexOf('/') + 1));
    }

    /**
     * Parameters of the upload event; the photo screen adds whether markup was used and the photo
     * source.
     */
    protected Map createAnalyticsParams() {
        // A fresh map is built on every call, so callers may add entries without affecting later
        // uploads.
        Map<String, String> params = new ArrayMap<>();
        params.put(getString(R.string.analytics_key_source), getString(R.string.analytics_value_source_file));
        return params;
    }

    protected Map getAnalyticsParams() {
        return createAnalyticsParams();
    }

    /**
     * Called when the upload starts. A plain file upload's events are sent by
     * UploadAnalyticsCallback once the service answers; the photo screen logs its own here.
     */
    protected void trackUpload(Map uploadParams) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On non-phone devices the screen size limit is applied before super.onCreate runs.
        if (!isPhone()) {
            setScreenSizeLimited();
        }
        super.onCreate(savedInstanceState);



        setSupportActionBar((Toolbar) findViewById(R.id.activity_upload_file_toolbar));
        // 0 is the value of View.VISIBLE, so the button bar is shown. The select button stays
        // hidden until onStorageEntityChanged reports a title for it.
        CommonUtils.setVisibility(0, findViewById(R.id.new_content_storage_buttons_container));
        CommonUtils.hide(findViewById(R.id.fragment_new_content_storage_select));
        findViewById(R.id.fragment_new_content_storage_cancel).setOnClickListener(
                new ContentClickListener(this, 0));

        // Saved state is read before the default-hub fallback, so a hub chosen through
        // onHubChanged survives recreation.
        if (savedInstanceState != null) {
            hub = (HubEntity) savedInstanceState.getSerializable("SAVED_INSTANCE_STATE_HUB_ENTITY");
            selectedFolder = (FolderEntity) savedInstanceState.getSerializable(SAVED_INSTANCE_STATE_FOLDER_ENTITY);
        }

        if (hub == null)
            hub = mSdk.getDefaultHub();

        homeBusSubscriber = new HomeBusSubscriber(this);


        findViewById(R.id.fragment_new_content_storage_select).setOnClickListener(
                new ContentClickListener(this, 1));

        // With no hub there is no storage to browse. A no-hub view is added in place of the
        // fragment, and the folder, hub and header controls are hidden.
        if (hub == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View noHubContainer = inflater.inflate(R.layout.fragment_no_hub, null);
            noHubContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            FrameLayout container = (FrameLayout) findViewById(R.id.new_content_main_fragment_container);
            container.addView(noHubContainer);

            setTitle(CommonUtils.getAppString(getResources(), R.string.new_content_upload_to_a360));

            findViewById(R.id.create_new_folder).setVisibility(View.GONE);
            findViewById(R.id.change_hub_container).setVisibility(View.GONE);
            findViewById(R.id.activity_upload_file_title_context).setVisibility(View.GONE);

        } else {
            // After recreation the fragment manager restores the tagged fragment itself, so a new
            // one is added only when none is found.
            if (getSupportFragmentManager().findFragmentByTag("NewContentStorageFragment") == null) {
                NewContentStorageFragment storageFragment = NewContentStorageFragment.newInstance("A360_Android_root_storage_ID", CommonUtils.getAppString(getResources(), R.string.new_content_upload_to_a360), 0, hub, isSendOrViewIntent(), null, null);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.new_content_main_fragment_container, storageFragment, "NewContentStorageFragment")
                        .commit();
            }
        }

        // The file path is taken only from this extra, and the header is filled only when a path
        // is present.
        if (getIntent() != null && getIntent().getExtras() != null)
            if (getIntent().hasExtra(extraFilePath))
                filePath = getIntent().getStringExtra(extraFilePath);
        if (filePath != null)
            updateHeader();


        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG))
            shouldShowAssemblyDialog = savedInstanceState.getBoolean(SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG);
        else
            shouldShowAssemblyDialog = true;


        // A folder passed in the launch intent skips browsing: it goes straight to
        // onFolderClicked, which uploads and finishes.
        if (getIntent() != null && getIntent().hasExtra(extraFolderEntity)) {
            FolderEntity folderEntity = (FolderEntity)getIntent().getSerializableExtra(extraFolderEntity);
            if (folderEntity != null)
                this.onFolderClicked(folderEntity);
        }
    }

    @Override
    public final void onFolderClicked(FolderEntity folderEntity) {
        // A folder without an upload action only gets a toast, but the screen still finishes at
        // the end.
        if (folderEntity.getUploadFileAction() != null) {
            // The "being uploaded" feedback appears only with a network connection, while the
            // upload intent is sent either way. Send and view intents get a toast, and other
            // launches post a snackbar event naming the folder.
            if (AppUtils.isNetworkAvailable(this)) {
                if (isSendOrViewIntent()) {
                    Toast.makeText(this, R.string.new_content_upload_external_file_file_is_being_uploaded, Toast.LENGTH_LONG).show();
                } else {
                    String message = getString(R.string.create_content_upload_file_your_file_is_being_uploaded, folderEntity.name);

                    SnackbarBus.instance.post(new SnackbarMessage(SnackbarReason.FileIsBeingUploaded, message, false, false));
                }
            }


            // start intent service to upload the file
            UploadEntryPoint entryPoint;
            // An explicit source extra takes priority. Otherwise SEND maps to SEND_ACTION, VIEW
            // maps to VIEW_ACTION, and any other action also maps to SEND_ACTION.
            if (getIntent().hasExtra("EXTRA_UPLOAD_FILE_SOURCE")) {
                entryPoint = (UploadEntryPoint) getIntent().getSerializableExtra("EXTRA_UPLOAD_FILE_SOURCE");
            } else {
                if (isIntentAction(Intent.ACTION_SEND)) {
                    entryPoint = UploadEntryPoint.SEND_ACTION;
                } else if (isIntentAction(Intent.ACTION_VIEW)) {
                    entryPoint = UploadEntryPoint.VIEW_ACTION;
                } else {
                    entryPoint = UploadEntryPoint.SEND_ACTION;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13, notification permission is requested with code 1 before the
                // upload intent is sent.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }

            HubEntity usedHub = hub;
            String usedFilePath = filePath;
            A360Application application = (A360Application) mApp;
            SyncState sync = application.getTranslationCheckConfig();
            long startedUploading = System.currentTimeMillis();

            int lastSlashIndex = filePath.lastIndexOf('/');
            // The slash is kept: for example "/storage/docs/part.ipt" gives "/part.ipt" before
            // sanitizing. A path with no slash has lastIndexOf −1, which is clamped to 0, so the
            // whole path is kept.
            String preparedFileName = usedFilePath.substring(Math.max(0, lastSlashIndex));
            preparedFileName = FileNameSanitizer.stripInvalidFileChars(preparedFileName, true);

            // Marks the upload as a model when the name's extension belongs to the
            // supported_model_extensions group.
            boolean isModelOverride = FileExtensionUtils.isExtensionInGroup(preparedFileName, null, this, R.string.supported_model_extensions);
            // The subclass hook runs with freshly built parameters before the service intent is
            // sent.
            trackUpload(getAnalyticsParams());

            // startedUploading goes to the analytics callback, and a second timestamp, read a
            // moment later, goes into the upload intent.
            app.util3.AppUtils.sendAccessorIntent(this, UploadFileService.createUploadIntent(
                    this, folderEntity.getUploadFileAction(),
                    usedHub.id, folderEntity.id,
                    usedFilePath, preparedFileName,
                    folderEntity.entitySource,
                    folderEntity.externalSite,
                    new OpenFileDetails(MainPageActivity.class.getName(),
                            "com.evrinex.sdk.model.launch.LaunchData.INTENT_EXTRA_LAUNCH_DATA"),
                    System.currentTimeMillis(),
                    isModelOverride, sync
            ), new UploadAnalyticsCallback(this, entryPoint, folderEntity, preparedFileName, startedUploading, filePath));


        } else {
            Toast.makeText(this, R.string.create_content_upload_file_no_permissions, Toast.LENGTH_LONG).show();
        }

        // Runs on both branches, so picking a folder always ends this screen.
        finish();
    }

    @Override
    public final void onHubChanged(HubEntity hubEntity) {

        // Later navigation and uploads use the new hub.
        this.hub = hubEntity;

        // Switching hub replaces the content with a new root fragment without adding it to the
        // back stack. It passes isSendOrViewIntent() as onCreate does.
        NewContentStorageFragment storageFragment = NewContentStorageFragment.newInstance("A360_Android_root_storage_ID", CommonUtils.getAppString(getResources(), R.string.new_content_upload_to_a360), 0, hub, isSendOrViewIntent(), null, null);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.nothing, R.anim.nothing, R.anim.nothing, R.anim.nothing)
                .replace(R.id.new_content_main_fragment_container, storageFragment, "NewContentStorageFragment")
                .commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like back, which pops one folder level off the stack.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        if (homeBusSubscriber != null) {
            // The subscriber is unregistered before super.onPause, mirroring onResume, where it is
            // registered after super.onResume.
            HomeBus.getInstance().unregister(homeBusSubscriber);
        }

        super.onPause();

        // The dialog is dismissed when the screen pauses. onResume builds it again while
        // shouldShowAssemblyDialog is still true.
        if (assemblyDialog != null && assemblyDialog.isShowing()) {
            assemblyDialog.dismiss();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (homeBusSubscriber != null) {
            HomeBus.getInstance().register(homeBusSubscriber);
        }

        if (filePath != null) {
            int lastSlashIndex = filePath.lastIndexOf('/');
            String fileName = filePath.substring(Math.max(0, lastSlashIndex));

            if (shouldShowAssemblyDialog && FileExtensionUtils.isAssemblyFile(fileName)) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

                // Text after the last dot, for example "iam" from "/asm.iam". It is passed to both
                // listeners, with 1 for yes and 0 for no.
                String extension = fileName.substring(fileName.lastIndexOf(".") + 1);

                dialogBuilder.setMessage(CommonUtils.getString(getResources(), R.string.uploading_assembly_file, R.string.app_name_param, R.string.app_website_param));
                dialogBuilder.setPositiveButton(R.string.yes, new UpdateDownloadListener(this, extension, 1));
                dialogBuilder.setNegativeButton(R.string.no, new UpdateDownloadListener(this, extension, 0));

                assemblyDialog = dialogBuilder.create();
                assemblyDialog.show();
            }
        }
    }

    @Override
    public final void onSaveHereClicked() {
        if (this.selectedFolder != null) {
            // A selected folder is checked against its actions JSON. Without the uploadFile action
            // a toast is shown and the screen stays open.
            NovaActions novaActions = new NovaActions(selectedFolder.actionsJson);
            if (novaActions.isActionAvailable(NovaActions.NovaActionsEnum.uploadFile)) {
                onFolderClicked(selectedFolder);
            } else {
                Toast.makeText(this, com.evrinex.fusion.R.string.create_content_upload_file_no_permissions, Toast.LENGTH_LONG).show();
            }
        } else {
            onFolderClicked(selectedFolder);
        }
    }

    @Override
    public final void onDialogClosed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag("CREATE_NEW_FOLDER_FRAGMENT_TAG");
            // The back stack is popped only while the create-folder fragment is present.
            if (fragment != null) {
                fm.popBackStack();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Matches the keys read back in onCreate.
        outState.putSerializable("SAVED_INSTANCE_STATE_HUB_ENTITY", hub);
        outState.putSerializable(SAVED_INSTANCE_STATE_FOLDER_ENTITY, selectedFolder);
        outState.putBoolean(SAVED_INSTANCE_SHOULD_SHOW_ASSEMBLY_DIALOG, shouldShowAssemblyDialog);
    }

    @Override
    public final void onStorageEntityChanged(int title, FolderEntity entity) {
        TextView selectTextView = (TextView) findViewById(R.id.fragment_new_content_storage_select);

        // Title 0 hides the select button. A non-null entity enables that button and the up arrow,
        // while at null both are turned off.
        if (title == 0) {
            selectTextView.setVisibility(View.GONE);
        } else {
            selectTextView.setText(title);
            selectTextView.setVisibility(View.VISIBLE);
        }

        selectTextView.setEnabled(entity != null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(entity != null);
        }

        // Save-here later uploads into this folder.
        this.selectedFolder = entity;
    }

    @Override
    public final void onStorageNavigation(String storageTitle, String title, int hubHash, FolderEntity entity) {
        // Each deeper folder is pushed onto the back stack, so back returns to its parent. entity
        // must not be null because its externalSite is read.
        NewContentStorageFragment storageFragment = NewContentStorageFragment.newInstance(storageTitle, title, hubHash, hub, isSendOrViewIntent(), entity, entity.externalSite);
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        android.R.anim.slide_in_left, R.anim.slide_out_to_right)
                .addToBackStack(null)
                .replace(R.id.new_content_main_fragment_container, storageFragment, null)
                .commit();
    }
}
