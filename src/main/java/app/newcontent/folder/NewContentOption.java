package app.newcontent.folder;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.ui.activities.newContent.NewContentChooseExistingPhotoActivity;
import com.evrinex.a360.ui.activities.newContent.NewContentPickFileActivity;
import com.evrinex.a360.ui.activities.newContent.NewContentTakePhotoActivity;
import com.evrinex.a360.ui.activities.newContent.NewContentUploadFileActivity;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.launchdarkly.sdk.android.o0_2;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import app.events.DefaultBus;
import app.events.SelectionState;
import app.events.SnackbarBus;
import app.keys.BundleKeys;
import app.solver.ToolStyleResolver;
import app.upload.ResultActivity;
import app.upload.UploadEntryPoint;

/**
 * Each constant is a single shared instance. activity and intent are mutable, so the most recent
 * select() call sets them.
 */
public enum NewContentOption {
    UploadFile(R.string.create_content_upload_file, R.drawable.ic_add_uploadfile,
            R.id.new_content_item_upload_file),
    TakePhoto(R.string.create_content_take_photo, R.drawable.ic_add_takephoto,
            R.id.new_content_item_take_photo),
    ChooseExisting(R.string.create_content_choose_existing_photo, R.drawable.ic_add_choosephoto,
            R.id.new_content_item_choose_existing),
    CreateFolder(R.string.create_content_create_folder, R.drawable.ic_add_folder,
            R.id.new_content_item_create_folder);

    public FragmentActivity activity;
    public final int iconRes;
    public Intent intent;
    public final int titleRes;
    public final int viewId;

    NewContentOption(int titleRes, int iconRes, int viewId) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.viewId = viewId;
    }

    public final void select(FragmentActivity activity, String folderId, StorageEntity.EntitySource entitySource) {
        this.activity = activity;
        // Options are told apart by titleRes. Create folder is posted on HomeBus and starts no
        // activity here.
        if (this.titleRes == R.string.create_content_create_folder) {
            HomeBus.postCreateNewFolder(folderId, entitySource);
        } else if (!TextUtils.isEmpty(folderId) && !"A360_Android_root_storage_ID".equals(folderId)) {
            ContentResolver cr = this.activity.getContentResolver();
            FolderQueryHandler queryHandler = new FolderQueryHandler(this, cr, activity, folderId);
            queryHandler.startQuery(0, null, StorageEntity.CONTENT_URI, null, "_id = ? ", new String[]{folderId}, null);
        } else {
            Intent intentExtra = new Intent(activity, ResultActivity.class);
            if (!TextUtils.isEmpty(folderId)) {
                intentExtra.putExtra(NewContentUploadFileActivity.extraFolderId, folderId);
            }
            this.intent = intentExtra;
            launchActivity();
        }
    }

    /**
     * Needs intent and activity already set by select(). CreateFolder has no target and returns
     * without launching.
     */
    public final void launchActivity() {
        Class cls;
        UploadEntryPoint uploadSource;
        if (this.titleRes == R.string.create_content_take_photo) {
            cls = NewContentTakePhotoActivity.class;
            uploadSource = UploadEntryPoint.TAKE_PHOTO;
        } else if (this.titleRes == R.string.create_content_choose_existing_photo) {
            cls = NewContentChooseExistingPhotoActivity.class;
            uploadSource = UploadEntryPoint.CHOOSE_PHOTO;
        } else if (this.titleRes == R.string.create_content_upload_file) {
            cls = NewContentPickFileActivity.class;
            uploadSource = UploadEntryPoint.UPLOAD_FILE;
        } else {
            return;
        }
        this.intent.setComponent(new ComponentName(this.activity, cls));
        this.intent.putExtra("EXTRA_UPLOAD_FILE_SOURCE", uploadSource);
        if (this == TakePhoto || this == ChooseExisting || this == UploadFile) {
            Bus bus = DefaultBus.instance;
            // Registers before the check so the permission-result event can reach this option. It
            // unregisters again when it can start right away.
            bus.register(this);
            int permission = 0;
            if (this == TakePhoto) {
                permission = 5;
            } else if (this == ChooseExisting) {
                permission = 4;
            } else if (this == UploadFile) {
                permission = 2;
            }
            // Start right away when the permission is already granted; otherwise wait for the result event
            int sdkInt = Build.VERSION.SDK_INT;
            // Below API 33 the result of o0_2.h decides. On 33 and above, the activity starts at
            // once.
            if ((sdkInt < 33 ? o0_2.h(this.activity,
                    permission) : true)) {
                bus.unregister(this);
                this.activity.startActivity(this.intent);
            }
        }
    }

    @Subscribe
    public void onRequestPermissionsResult(SelectionState selection) {
        // Only results whose resolved state is 1, 3 or 4 are handled. Any other state keeps the
        // subscription. A first result of 0 (granted) starts the pending intent. Otherwise a
        // permission-denied message is posted.
        int permissionType = ToolStyleResolver.valuesOf(6)[selection.count];
        int state = ToolStyleResolver.ordinalOf(permissionType);
        if (state == 1 || state == 3 || state == 4) {
            DefaultBus.instance.unregister(this);
            FragmentActivity activity = this.activity;
            if (activity != null) {
                if (selection.indices.length > 0 && selection.indices[0] == 0) {
                    activity.startActivity(this.intent);
                } else {
                    SnackbarBus.postPermissionDenied(activity.getString(
                            BundleKeys.permissionDeniedMessageRes(ToolStyleResolver.valuesOf(6)[selection.count])));
                }
            }
        }
    }
}
