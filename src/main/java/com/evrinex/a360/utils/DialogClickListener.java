package com.evrinex.a360.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.evrinex.fusion.R;
import com.evrinex.sdk.controller.service.account.AccountService;
import com.evrinex.a360.ui.base.ServiceCallbackAdapter;

import app.analytics.AnalyticsDispatcher;
import androidx.core.app.ActivityCompat;
import app.events.SnackbarBus;
import app.events.SnackbarMessage;
import app.events.SnackbarReason;
import app.fileopen.Analytics;
import app.solver.ToolStyleResolver;
import app.util3.AppUtils;
import bundle.BundleKeys;
import android.app.ProgressDialog;

import progress.ProgressDialogBuilder;

import com.evrinex.helpers.controller.service.BroadcastingService;

/**
 * Runs one fixed action chosen at construction. The pressed button (which) is ignored, so every
 * button on the dialog triggers the same action.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final int actionCode;
    public final int itemId;

    public DialogClickListener(final Activity activity, final int itemId, final int actionCode) {
        this.actionCode = actionCode;
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final int actionCode = this.actionCode;
        final int itemId = this.itemId;
        final Activity activity = this.activity;

        // actionCode 0 reports a denied permission, 1 requests storage read access, and any other
        // value signs the user out.
        switch (actionCode) {
            case 0:
                final int messageResId = BundleKeys.getMessageResId(itemId);
                final String message = activity.getString(messageResId);
                if (ToolStyleResolver.isPermissionDenied(itemId, 1)) {
                    SnackbarBus.instance.post(new SnackbarMessage(SnackbarReason.PermissionDenied, message, true, true));
                } else {
                    SnackbarBus.postPermissionDenied(message);
                }
                break;
            case 1:
                // The request code is derived from itemId, so each item's request can be told
                // apart in the permission result.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, ToolStyleResolver.getPermissionRequestCode(itemId));
                break;
            default:
                if (activity != null) {
                    AnalyticsDispatcher.dispatchEvent(activity, 1, activity.getResources().getString(R.string.analytics_event_name_auth_sign_out), Analytics.getEventProperties(activity, itemId));
                    final ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(activity);
                    progressDialogBuilder.title(R.string.please_wait);
                    progressDialogBuilder.message = activity.getText(R.string.preferences_signing_out);
                    // Back and outside touches cannot dismiss the progress dialog while logout
                    // runs. The dialog is handed to ServiceCallbackAdapter together with the
                    // activity.
                    progressDialogBuilder.cancelable = false;
                    progressDialogBuilder.canceledOnTouchOutside = false;
                    progressDialogBuilder.progress();
                    final ProgressDialog dialogToUpdate = progressDialogBuilder.build();
                    AppUtils.sendAccessorIntent(activity, new Intent(BroadcastingService.getAction(activity, R.string.Action_AccountService_logout, AccountService.class)), new ServiceCallbackAdapter(dialogToUpdate, activity));
                    return;
                } else {
                    return;
                }
        }
    }
}
