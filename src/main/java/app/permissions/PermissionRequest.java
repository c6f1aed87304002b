package app.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrinex.fusion.R;

/**
 * The runtime permissions the app asks for. A request's code is the kind's ordinal, so a result
 * maps back to its kind by values()[requestCode].
 */
public enum PermissionRequest {
    DOWNLOAD(R.string.explain_permission_write_external_storage_download, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    UPLOAD_FILE(R.string.explain_permission_write_external_storage_choose_file, Manifest.permission.READ_EXTERNAL_STORAGE),
    SHARE_IN(R.string.explain_permission_write_external_storage_choose_file, Manifest.permission.READ_EXTERNAL_STORAGE),
    CHOOSE_PHOTO(R.string.explain_permission_write_external_storage_choose_file, Manifest.permission.READ_EXTERNAL_STORAGE),
    CAMERA(R.string.explain_permission_of_camera_to_take_photo, Manifest.permission.CAMERA),
    CONNECT_APP(R.string.explain_permission_write_external_storage_choose_file, Manifest.permission.READ_EXTERNAL_STORAGE);

    /** The message shown when the user refuses. */
    public final int deniedMessageRes;
    public final String[] permissions;

    PermissionRequest(int deniedMessageRes, String... permissions) {
        this.deniedMessageRes = deniedMessageRes;
        this.permissions = permissions;
    }

    /**
     * True when every permission is granted. Otherwise they are requested with this kind's code,
     * the answer comes to the activity's onRequestPermissionsResult, and false is returned.
     */
    public boolean checkOrRequest(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, ordinal());
                return false;
            }
        }
        return true;
    }
}
