/*
 * Builds and shows the error dialog for the viewer and decides what happens to the host activity
 * once the user answers. The factory methods store every input in the arguments Bundle, and
 * onCreateDialog reads them back to choose between a plain OK dialog and a Yes/No dialog that
 * offers a notification when the file's translation is ready. When an error action is given,
 * onCreateDialog also builds an error-code suffix from the action, category, sheet type, file
 * source and numeric code, and appends it to the message. On the notification path, Yes may go on
 * to the system permission request or to NotificationsDialogFragment before the activity closes.
 */
package com.evrinex.a360.ui.fragments.viewer;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.storage.SyncState;

import com.evrinex.a360.model.ErrorReportParams;
import com.evrinex.a360.ui.activities.main.MainPageActivity;
import com.evrinex.fusion.R;
import com.evrinex.sdk.controller.service.content.FileTranslationUpdatesService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;

import androidx.appcompat.app.AlertDialog;

import androidx.core.app.ActivityCompat;

import app.util4.AppUtils;

/**
 * Dialog shown when an error occurs.
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * Fragment manager tag under which the dialog asking the user to enable notifications is
     * shown.
     */
    private static final String TAG_NOTIFICATION_ENABLE_DIALOG_FRAGMENT = "TAG_NOTIFICATION_ENABLE_DIALOG_FRAGMENT";

    private static final String TAG = "ErrorDialogFragment";
    /**
     * Bundle keys that the factory methods write and onCreateDialog reads, so the inputs survive
     * when the fragment is recreated.
     */
    private static final String ARGS_ERROR_MESSAGE = "ARGS_ERROR_MESSAGE";
    private static final String ARGS_CLOSE_ACTIVITY = "ARGS_CLOSE_ACTIVITY";
    private static final String ARGS_NOTIFY_WHEN_TRANSLATION_READY = "ARGS_NOTIFY_WHEN_TRANSLATION_READY";
    private static final String ARGS_CHECK_TRANSLATION_META_DATA = "ARGS_CHECK_TRANSLATION_META_DATA";
    private static final String ARGS_ERROR_ACTION = "ARGS_ERROR_ACTION";
    private static final String ARGS_ERROR_CATEGORY = "ARGS_ERROR_CATEGORY";
    private static final String ARGS_ERROR_CODE_SOURCE = "ARGS_ERROR_CODE_SOURCE";
    private static final String ARGS_ORIGINAL_ERROR_CODE = "ARGS_ORIGINAL_ERROR_CODE";
    private static final String ARGS_FILE_ENTITY = "ARGS_FILE_ENTITY";
    private static final String ARGS_SHEET_ENTITY = "ARGS_SHEET_ENTITY";
    /**
     * Suffix such as " (…-007)" built in onCreateDialog; it stays null when no error action was
     * supplied, and then the message is shown alone.
     */
    private String mErrorCode;

    /**
     * Confirms with a toast that the notification was requested, then closes both the dialog and
     * the host activity; callers make sure getActivity() is non-null first.
     */
    private void dismissActivity() {
        Toast.makeText(getActivity(), R.string.file_error_translation_notification_requested,
            Toast.LENGTH_LONG).show();
        this.dismiss();
        getActivity().finish();
    }

    public static ErrorDialogFragment newInstance(String message) {
        // Closes the activity on OK by default.
        return newInstance(message, true);
    }

    public static ErrorDialogFragment newInstance(String message, boolean closeActivity) {
        final ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_ERROR_MESSAGE, message);
        args.putBoolean(ARGS_CLOSE_ACTIVITY, closeActivity);
        errorDialogFragment.setArguments(args);
        return errorDialogFragment;
    }

    /**
     * Sets the notify flag, so the dialog gets Yes/No buttons; the SyncState is later passed to
     * requestFileNotificationStatus to decide whether a state check is scheduled.
     */
    public static ErrorDialogFragment newInstance(String message, FileEntity file, SheetEntity sheetEntity, SyncState syncState) {
        final ErrorDialogFragment errorDialog = new ErrorDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_ERROR_MESSAGE, message);
        args.putBoolean(ARGS_NOTIFY_WHEN_TRANSLATION_READY, true);
        args.putSerializable(ARGS_CHECK_TRANSLATION_META_DATA, syncState);
        args.putSerializable(ARGS_FILE_ENTITY, file);
        args.putSerializable(ARGS_SHEET_ENTITY, sheetEntity);
        errorDialog.setArguments(args);
        return errorDialog;
    }

    /**
     * Sets no close-activity flag, so the OK button falls back to its default of true and finishes
     * the activity.
     */
    public static ErrorDialogFragment newInstance(String message, ErrorReportParams.Action errorAction,
                                                  ErrorReportParams.Category errorCategory, ErrorReportParams.ErrorCodeSource errorCodeSource,
                                                  int errorCode, FileEntity file, SheetEntity sheetEntity) {
        final ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_ERROR_MESSAGE, message);
        args.putSerializable(ARGS_ERROR_ACTION, errorAction);
        args.putSerializable(ARGS_ERROR_CATEGORY, errorCategory);
        args.putSerializable(ARGS_ERROR_CODE_SOURCE, errorCodeSource);
        args.putInt(ARGS_ORIGINAL_ERROR_CODE, errorCode);
        args.putSerializable(ARGS_FILE_ENTITY, file);
        args.putSerializable(ARGS_SHEET_ENTITY, sheetEntity);
        errorDialogFragment.setArguments(args);
        return errorDialogFragment;
    }

    private void requestFileNotificationStatus(@NonNull final FileEntity file, @NonNull final FileEntity.RequestTranslationType translationType
            , @NonNull final SyncState syncCheckData) {
        // Records the chosen notification type on the file through the content resolver, whichever
        // button was pressed.
        FileEntity.setTranslationNotificationType(getActivity().getContentResolver(), file.id, file, translationType, true, false);

        // A background state check is scheduled only when the sync data is enabled, with
        // MainPageActivity named as the target class.
        if (syncCheckData.enabled) {
            FileTranslationUpdatesService.scheduleStateCheck(getActivity(), MainPageActivity.class.getName(), syncCheckData);
        }
    }

    private void showAlertWhenPermissionDeniedForLocalNotification() {
        // finishActivity is true, so that dialog closes the host activity whichever button the
        // user presses.
        final DialogFragment notificationDialog = NotificationsDialogFragment.
            newInstance(true, getString(R.string.enable_application_notification));
        notificationDialog.setCancelable(false);
        notificationDialog.show(getActivity().getSupportFragmentManager(), TAG_NOTIFICATION_ENABLE_DIALOG_FRAGMENT);
    }

    private void showSystemPermissonAlertForLocalNotification() {
        // Uses request code 1; dismissActivity runs right away, so the activity finishes without
        // waiting for the user's answer.
        ActivityCompat.requestPermissions(getActivity(),
            new String[] {Manifest.permission.POST_NOTIFICATIONS},
            1);
        dismissActivity();
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final ErrorReportParams.Action errorAction = (ErrorReportParams.Action) getArguments().getSerializable(ARGS_ERROR_ACTION);
        final ErrorReportParams.Category errorCategory = (ErrorReportParams.Category) getArguments().getSerializable(ARGS_ERROR_CATEGORY);
        SheetEntity sheet = (SheetEntity) getArguments().getSerializable(ARGS_SHEET_ENTITY);
        FileEntity file = (FileEntity) getArguments().getSerializable(ARGS_FILE_ENTITY);
        // Missing key reads as false, which selects the single OK button layout.
        final boolean isNotificationsSupported = getArguments().getBoolean(ARGS_NOTIFY_WHEN_TRANSLATION_READY);
        final ErrorReportParams.ErrorCodeSource errorCodeSource = (ErrorReportParams.ErrorCodeSource) getArguments().getSerializable(ARGS_ERROR_CODE_SOURCE);
        // Reads 0 when the key is absent.
        int originalErrorCode = getArguments().getInt(ARGS_ORIGINAL_ERROR_CODE);

        final SyncState checkTranslationMetadata = (SyncState) getArguments().getSerializable(ARGS_CHECK_TRANSLATION_META_DATA);

        if (errorAction != null) {
            // Pieces are appended with no separators in a fixed order: action, category,
            // subcategory, source, optional Nova source, then "-" and the numeric code.
            StringBuilder errorCodeBuilder = new StringBuilder(" (").append(errorAction.actionCode);

            if (errorCategory != null) {
                errorCodeBuilder.append(errorCategory.categoryCode);
            }

            if (sheet != null) {
                // Stays Unknown when the sheet type is null or matches none of the checks; LMV is
                // tested before the 2D/Firefly case.
                ErrorReportParams.Subcategory subcategory = ErrorReportParams.Subcategory.Unknown;
                if (sheet.mSheetType != null) {
                    if (sheet.is3DLmv()) {
                        subcategory = ErrorReportParams.Subcategory.LMV;
                    } else if (sheet.is2D() || sheet.is3DFirefly()) {
                        subcategory = ErrorReportParams.Subcategory.Firefly;
                    }
                }
                errorCodeBuilder.append(subcategory.subCategoryCode);
            }

            ErrorReportParams.Source source = ErrorReportParams.Source.UNKNOWN;
            if (file != null && file.entitySource != null) {
                // The first matching check wins, in this order: Buzzsaw, Fusion, Nitrogen,
                // Qontext; otherwise UNKNOWN.
                source = file.isBuzzsaw() ? ErrorReportParams.Source.Buzzsaw
                    : (file.isFusion() ? ErrorReportParams.Source.Fusion
                    : (file.isNitrogen() ? ErrorReportParams.Source.Nitrogen
                    : (file.isQontext() ? ErrorReportParams.Source.Qontext
                    : ErrorReportParams.Source.UNKNOWN)));
            }
            errorCodeBuilder.append(source.sourceCode);

            if (errorCodeSource != null) {
                // Only the Nova source adds a code; any other source value adds nothing.
                if (errorCodeSource.equals(ErrorReportParams.ErrorCodeSource.Nova)) {
                    errorCodeBuilder.append(errorCodeSource.sourceCode);
                }
            }

            // Codes below 100 are zero-padded to three digits, for example 7 becomes "007" and 42
            // becomes "042", while 1234 stays "1234", giving a suffix ending in "-007)".
            String originalErrorCodeString = originalErrorCode < 100 ? String.format("%03d", originalErrorCode) : String.valueOf(originalErrorCode);
            errorCodeBuilder.append("-").append(originalErrorCodeString).append(")");
            mErrorCode = errorCodeBuilder.toString();
        }
        final String errorMessage = getArguments().getString(ARGS_ERROR_MESSAGE);
        builder.setMessage(mErrorCode != null ? errorMessage + mErrorCode : errorMessage);

        if (isNotificationsSupported) {
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The fragment may already be detached when the click arrives, and every later
                    // step needs the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // Requested is stored before the permission check, so it is recorded even if
                    // notifications end up blocked.
                    requestFileNotificationStatus(file, FileEntity.RequestTranslationType.Requested, checkTranslationMetadata);
                    if (!AppUtils.canPostNotifications(getActivity())) {
                        boolean shouldRequestNotificationPermission = false;
                        // Only from Android 13 onward is a runtime permission request possible; on
                        // older versions, notifications that cannot be posted can only be turned
                        // on in settings.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            //need POST_NOTIFICATION permission from Android 13
                            shouldRequestNotificationPermission = true;
                        }
                        boolean isNotificationPermissionGranted = false;
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                            isNotificationPermissionGranted = true;
                        }

                        // With the permission still grantable, the system prompt is shown;
                        // otherwise, for example when the permission is already granted but
                        // notifications are switched off, the user is sent to the settings dialog.
                        if (shouldRequestNotificationPermission && !isNotificationPermissionGranted) {
                            showSystemPermissonAlertForLocalNotification();
                        }
                        //when notification permission denied by user
                        else {
                            showAlertWhenPermissionDeniedForLocalNotification();
                        }
                        // Both branches handle closing themselves, so the toast and finish in
                        // dismissActivity are not repeated here.
                        return;
                    }
                    dismissActivity();
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (getActivity() != null) {
                        // Stores Automatic instead of Requested and closes the activity without a
                        // toast.
                        requestFileNotificationStatus(file, FileEntity.RequestTranslationType.Automatic, checkTranslationMetadata);
                        getActivity().finish();
                    }
                }
            });
        }
        else {
            // Creates an OK button.
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            // Defaults to true when the flag was never stored, as with the
                            // seven-argument factory.
                            if (getArguments().getBoolean(
                                    ARGS_CLOSE_ACTIVITY, true)) {
                                getActivity().finish();
                            }
                        }

                    });
        }

        // Creates the dialog.
        return builder.create();
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        // Adds the fragment with commitAllowingStateLoss, so it can still be committed after the
        // activity has saved its state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        try {
            // If the commit throws IllegalStateException, the exception is ignored and the dialog
            // is not shown.
            ft.commitAllowingStateLoss();
        }
        catch (IllegalStateException e) {
            //commit when activity is in background
        }
    }
}
