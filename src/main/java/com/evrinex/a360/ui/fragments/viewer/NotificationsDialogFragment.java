/*
 * Asks the user to turn on notifications for the app and can close the host activity afterwards.
 * The message and the finish flag are passed through the arguments Bundle. When the app can
 * already post notifications, the dialog dismisses itself at once. Otherwise OK opens the app's
 * system settings page and Cancel just closes; both finish the activity when the flag is set.
 */
package com.evrinex.a360.ui.fragments.viewer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import androidx.appcompat.app.AlertDialog;

import app.util4.AppUtils;

public class NotificationsDialogFragment extends DialogFragment {
    private static final String ARGS_FINISH_ACTIVITY = "ARGS_FINISH_ACTIVITY";
    private static final String ARGS_MESSAGE = "ARGS_MESSAGE";

    public static NotificationsDialogFragment newInstance(boolean finishActivity, String message) {
        final NotificationsDialogFragment notificationsDialogFragment = new NotificationsDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(ARGS_FINISH_ACTIVITY, finishActivity);
        bundle.putString(ARGS_MESSAGE, message);
        notificationsDialogFragment.setArguments(bundle);
        return notificationsDialogFragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        final String message = getArguments().getString(ARGS_MESSAGE);
        // A missing key reads as false, which leaves the activity open.
        final boolean finishActivity = getArguments().getBoolean(ARGS_FINISH_ACTIVITY);

        alertDialogBuilder.setMessage(message);

        if (AppUtils.canPostNotifications(getActivity())) {
            // Dismiss is requested while the dialog is still being built; the builder still
            // returns a dialog carrying only the message and no buttons.
            dismiss();
        }
        else {
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The click can arrive after the fragment has detached, and the settings
                    // intent needs a context.
                    if (getActivity() != null) {

                        // Open the app's system settings page
                        final Context context = getActivity();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The "package:" URI points the settings screen at this app's own details
                        // page.
                        intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
                        // Needed so the settings screen starts in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // startActivity throws if no activity handles the settings action; the
                            // error is printed, and the dialog still closes and the flag is still
                            // honoured.
                            context.startActivity(intent);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismiss();
                        if (finishActivity) {
                            getActivity().finish();
                        }
                    }
                }
            });
            alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dismiss();

                    if (finishActivity) {
                        // Unlike the OK button, this path does not check getActivity() for null.
                        getActivity().finish();
                    }
                }
            });

        }
        return alertDialogBuilder.create();
    }

}
