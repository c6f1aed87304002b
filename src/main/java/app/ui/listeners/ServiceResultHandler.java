/*
 * Receives the result of a service call and applies it to one of three screens, chosen by the mode
 * given at construction: 0 is the server login activity, 1 a download listener, and any other
 * value the create-folder fragment. On failure, it resets or reports the screen's state. On
 * success, it either finishes the login activity with the returned folder, or closes the
 * create-folder dialog, logs analytics and navigates into the new folder. Mode 1 only forwards
 * failures; its successes are ignored.
 */
package app.ui.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.StorageEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;

import app.analytics.AnalyticsDispatcher;
import androidx.collection.ArrayMap;
import app.analytics2.AppUtils;
import android.app.ProgressDialog;
import app.download.DownloadListener;
import app.newcontent.folder.CreateFolderFragment;

public final class ServiceResultHandler implements ServiceCallback {
    public final int mode;
    public final Object target;

    public ServiceResultHandler(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    private final void handleBundle(Bundle bundle) {
    }

    @Override
    public final void onServiceFailure(int errorCode, String errorMessage) {
        int messageResId;
        if (this.mode != 0) {
            if (this.mode != 1) {
                CreateFolderFragment createFolderFragment = (CreateFolderFragment) this.target;
                // The toast is only shown when the network is available. When offline, the
                // fragment just closes the progress dialog and reopens the input dialog.
                if (AppUtils.isNetworkAvailable(createFolderFragment.activity)) {
                    // Errors are matched by numeric code: the folder-exists code gets its own
                    // message, and every other code gets a generic try-later message.
                    if (errorCode == ErrorEnum.FolderAlreadyExists.getErrorCode()) {
                        messageResId = R.string.new_content_folder_already_exists;
                    } else {
                        messageResId = R.string.general_error_message_try_again_later;
                    }
                    Toast makeText = Toast.makeText(createFolderFragment.activity, messageResId, Toast.LENGTH_LONG);
                    // The toast sits at the top, pushed down by the toast_top_offset dimension.
                    makeText.setGravity(Gravity.TOP, 0, createFolderFragment.activity.getResources().getDimensionPixelSize(R.dimen.toast_top_offset));
                    makeText.show();
                }
                ProgressDialog progressDialog = createFolderFragment.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Reshowing the folder dialog after the progress dialog closes lets the user
                // correct the name and try again.
                Dialog alertDialog = createFolderFragment.dialog;
                if (alertDialog != null) {
                    alertDialog.show();
                    return;
                }
                return;
            }
            ((DownloadListener) this.target).onServerError(errorCode, errorMessage);
            return;
        }
        BuzzsawLoginActivity buzzsawLoginActivity = (BuzzsawLoginActivity) this.target;
        // INVISIBLE keeps the layout space. Re-enabling the login button allows
        // another attempt.
        buzzsawLoginActivity.loadingView.setVisibility(View.INVISIBLE);
        buzzsawLoginActivity.loginButton.setEnabled(true);
        // Offline and online failures get different messages, so the user can tell a missing
        // connection from a failed one.
        if (!AppUtils.isNetworkAvailable(buzzsawLoginActivity)) {
            Toast.makeText(buzzsawLoginActivity, R.string.buzzsaw_unable_to_connect_to_internet, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(buzzsawLoginActivity, R.string.buzzsaw_failed_to_connect_message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onServiceSuccess(Bundle bundle) {
        int targetResId;
        if (this.mode != 0) {
            if (this.mode != 1) {
                CreateFolderFragment createFolderFragment = (CreateFolderFragment) this.target;
                // The analytics parameters carry the screen that started the action and a target
                // label derived from the folder's entity source.
                ArrayMap analyticsParams = new ArrayMap(0);
                analyticsParams.put(createFolderFragment.activity.getString(R.string.analytics_key_source), createFolderFragment.activity.getString(createFolderFragment.sourceResId));
                StorageEntity.EntitySource entitySource = createFolderFragment.entitySource;
                // Sources are compared by code, not by identity. A null source, or one matching
                // neither named constant, falls back to the default target label.
                if (entitySource == null) {
                    targetResId = R.string.analytics_value_target_a360;
                } else if (entitySource.getCode() == StorageEntity.EntitySource.Nitrogen.getCode()) {
                    targetResId = R.string.analytics_value_target_a360_drive;
                } else if (createFolderFragment.entitySource.getCode() == StorageEntity.EntitySource.Buzzsaw.getCode()) {
                    targetResId = R.string.analytics_value_target_buzzsaw;
                } else {
                    targetResId = R.string.analytics_value_target_a360;
                }
                analyticsParams.put(createFolderFragment.activity.getString(R.string.analytics_key_target), createFolderFragment.activity.getString(targetResId));
                AnalyticsDispatcher.dispatchEventFromResource(createFolderFragment.activity, 1, R.string.analytics_event_name_data_create_folder, analyticsParams);
                // The dialog closes before navigation. Navigation only happens when the bundle
                // holds a non-null folder under the storage service's key.
                createFolderFragment.closeDialog();
                if (bundle.containsKey(StorageService.FOLDER_ENTITY_RESPONSE_KEY)) {
                    FolderEntity folderEntity = (FolderEntity) bundle.getSerializable(StorageService.FOLDER_ENTITY_RESPONSE_KEY);
                    if (folderEntity != null) {
                        HomeBus.postNavigateToStorageScreen(folderEntity);
                    }
                }
                // The progress dialog is dismissed last, after the navigation event has been
                // posted.
                ProgressDialog progressDialog = createFolderFragment.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    return;
                }
                return;
            }
            return;
        }
        BuzzsawLoginActivity buzzsawLoginActivity = (BuzzsawLoginActivity) this.target;
        // Marks the user in analytics as having used this login, then hides the spinner.
        AnalyticsDispatcher.dispatchUserProperty(buzzsawLoginActivity, buzzsawLoginActivity.getString(R.string.analytics_key_user_property_buzzsaw_user), buzzsawLoginActivity.getString(R.string.analytics_value_yes));
        buzzsawLoginActivity.loadingView.setVisibility(View.INVISIBLE);
        Intent intent = new Intent();
        // The folder entity from the login service's bundle is copied into the result intent under
        // a new key. setResult must come before finish so that the starting activity receives
        // RESULT_OK along with it.
        intent.putExtra("ConnectFragment.RESULT_EXTERNAL_STORAGE_FOR_RESULT_FOLDER", bundle.getSerializable("com.evrinex.sdk.controller.service.account.ExternalLoginService.INTENT_SUCCESSFUL_LOGIN_FOLDER_ENTITY"));
        buzzsawLoginActivity.setResult(Activity.RESULT_OK, intent);
        buzzsawLoginActivity.finish();
    }
}
