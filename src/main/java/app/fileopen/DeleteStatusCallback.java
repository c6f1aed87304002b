/*
 * Wraps another service callback for a delete request: each result is passed on to the wrapped
 * callback first, then a long toast tells the user how the delete went. Three flags fixed at
 * construction pick the message: whether a file or a folder was targeted, whether the item was
 * offline, and whether the local copy was to be deleted. When no context was given, the result is
 * only forwarded and no toast is shown.
 */
package app.fileopen;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.model.errors.ErrorEnum;

public final class DeleteStatusCallback implements ServiceCallback {

    /**
     * Optional; when null, results are not forwarded and only the toast logic runs.
     */
    public final ServiceCallback delegate;
    public final boolean isFile;
    public final Context context;
    public final boolean isOffline;
    public final boolean deleteLocal;

    /**
     * The activity is stored only as a Context, because it is used for nothing but string lookups
     * and toasts.
     */
    public DeleteStatusCallback(ServiceCallback delegate, FragmentActivity context, boolean isFile, boolean isOffline, boolean deleteLocal) {
        this.delegate = delegate;
        this.context = context;
        this.isFile = isFile;
        this.isOffline = isOffline;
        this.deleteLocal = deleteLocal;
    }

    @Override
    public final void onServiceFailure(int code, String message) {
        // Forwarding comes before the context check, so the wrapped callback hears of the failure
        // even when no toast can be shown.
        if (delegate != null) {
            delegate.onServiceFailure(code, message);
        }
        
        if (context == null) {
            return;
        }
        
        int toastId;
        // The offline case takes priority over the error code: an offline delete always gets one
        // of the two offline messages. For example, a FileNotFound code with isOffline true still
        // shows the offline message.
        if (isOffline) {
            if (deleteLocal) {
                toastId = R.string.delete_content_storage_failed_from_offline_delete_local;
            } else {
                toastId = R.string.delete_content_storage_failed_from_offline;
            }
        } else if (code == ErrorEnum.FileNotFound.getErrorCode()) {
            toastId = R.string.delete_content_storage_file_not_found_response;
        } else if (code == ErrorEnum.FolderNotFound.getErrorCode()) {
            toastId = R.string.delete_content_storage_folder_not_found_response;
        } else if (code == ErrorEnum.FileNotAccessible.getErrorCode()) {
            if (isFile) {
                toastId = R.string.delete_content_storage_no_permissions_to_delete_file_response;
            } else {
                toastId = R.string.delete_content_storage_no_permissions_to_delete_folder_response;
            }
        } else {
            if (isFile) {
                toastId = R.string.delete_content_storage_failed_to_delete_file_response;
            } else {
                toastId = R.string.delete_content_storage_failed_to_delete_folder_response;
            }
        }

        Toast.makeText(context, context.getString(toastId), Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onServiceSuccess(Bundle data) {
        if (delegate != null) {
            delegate.onServiceSuccess(data);
        }

        if (context == null) {
            return;
        }

        // Success has one message per target kind; the offline and local-delete flags play no part
        // here.
        int toastId = isFile ? R.string.delete_content_storage_file_action_completed
                : R.string.delete_content_storage_folder_action_completed;
        Toast.makeText(context, context.getString(toastId), Toast.LENGTH_LONG).show();
    }
}
