package com.evrinex.a360.ui.activities.viewer;

import android.content.Context;
import android.text.TextUtils;

import com.evrinex.a360.model.ErrorReportParams;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.a360.utils.EntitySourceLabels;
import com.evrinex.a360.utils.FileExtensionUtils;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.ModelMessageList;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;
import com.launchdarkly.sdk.android.o0_2;
import app.analytics.AnalyticsDispatcher;
import app.download.DownloadListener;
import androidx.collection.ArrayMap;
import app.analytics2.AppUtils;

import java.util.ArrayList;

/**
 * DownloadListener for one sheet load. Each outcome logs analytics and shows the matching message
 * on the loader's activity. isSheetReload is forwarded to every file event.
 */
public final class TranslationStatusCallback implements DownloadListener {
    public final ViewerLoader loader;
    public final SheetEntity sheet;
    public final boolean isSheetReload;

    public TranslationStatusCallback(final ViewerLoader viewerLoader, final SheetEntity sheetEntity, final boolean isSheetReload) {
        this.loader = viewerLoader;
        this.sheet = sheetEntity;
        this.isSheetReload = isSheetReload;
    }

    /**
     * ViewerLoader either triggers an on-demand translation or shows a missing-translation report.
     */
    @Override
    public final void NoTranslation() {
        ViewerLoader.requestOnDemandTranslation(this.loader);
    }

    @Override
    public final void fileIsAlreadyDownloading() {
        this.loader.activity.showErrorMessage(R.string.mydata_file_is_downloading);
    }

    @Override
    public final void fileIsBeingTranslated() {
        final ViewerLoader loader = this.loader;
        AnalyticsHelper.trackOpenFileStatus(loader.contextActivity, R.string.analytics_value_status_in_translation, loader.file, sheet);
        final ViewerActivity activity = loader.activity;
        final ArrayMap buildEventParams = AnalyticsHelper.buildEventParams(activity, loader.file, this.sheet, 0, R.string.analytics_value_category_translation, 0, R.string.analytics_value_description_translation_in_progress, 0, 0, null, 0, this.isSheetReload);
        // Time since the last modification in whole seconds, floored at 0 so a timestamp ahead of
        // the device clock never goes negative. For example, 125,500 ms gives 125.
        final long lastModifiedSeconds = Math.max(System.currentTimeMillis() - loader.file.getLastModified(), 0L) / 1000L;
        final Context contextActivity = loader.contextActivity;
        // Both keys come from the same elapsed seconds.
        buildEventParams.put(contextActivity.getString(R.string.analytics_key_last_modified_actual), String.valueOf(lastModifiedSeconds));
        buildEventParams.put(contextActivity.getString(R.string.analytics_key_last_modified), o0_2.E(lastModifiedSeconds));
        AnalyticsHelper.trackOpenFileFailure(contextActivity, buildEventParams);
        // Logged as a failed open, but the user gets the not-ready or retry prompt instead of an
        // error.
        activity.showTranslationNotReadyOrError(R.string.file_error_being_translated);
    }

    @Override
    public final void fileNotSupported() {
        // Only unsupported types get an error report with a code. Aborted and failed translations
        // show a plain message.
        final ViewerLoader loader = this.loader;
        AnalyticsHelper.trackOpenFileStatus(loader.contextActivity, R.string.analytics_value_status_failure, loader.file, sheet);
        AnalyticsHelper.trackFileEventWithParams(loader.contextActivity, loader.file, this.sheet, 0, R.string.analytics_value_category_translation, 0, R.string.analytics_value_description_translation_not_supported, 0, 0, null, 0, this.isSheetReload);
        loader.activity.showErrorReport(R.string.file_error_type_not_supported, ErrorReportParams.Action.OpenFile, ErrorReportParams.Category.CheckTranslation, ErrorReportParams.ErrorCodeSource.Nova, ErrorEnum.TranslationNotSupported.getErrorCode());
    }

    @Override
    public final void fileTranslationAborted() {
        final ViewerLoader loader = this.loader;
        AnalyticsHelper.trackOpenFileStatus(loader.contextActivity, R.string.analytics_value_status_failure, loader.file, sheet);
        AnalyticsHelper.trackFileEventWithParams(loader.contextActivity, loader.file, this.sheet, 0, R.string.analytics_value_category_translation, 0, R.string.analytics_value_description_translation_aborted, 0, 0, null, 0, this.isSheetReload);
        loader.activity.showErrorMessage(R.string.file_error_translation_aborted);
    }

    @Override
    public final void fileTranslationFailed() {
        final ViewerLoader loader = this.loader;
        AnalyticsHelper.trackOpenFileStatus(loader.contextActivity, R.string.analytics_value_status_failure, loader.file, sheet);
        AnalyticsHelper.trackFileEventWithParams(loader.contextActivity, loader.file, this.sheet, 0, R.string.analytics_value_category_translation, 0, R.string.analytics_value_description_translation_failed, 0, 0, null, 0, this.isSheetReload);
        loader.activity.showErrorMessage(R.string.file_error_translation_failed);
    }

    @Override
    public final void offlineModeNoLocalFileFound() {
        final ViewerLoader loader = this.loader;
        loader.activity.showLoadError(loader.contextActivity.getString(R.string.file_error_offline_no_cached), false);
    }

    @Override
    public final void onMessageReceived(final ArrayList list) {
        final ModelMessageList messageList = new ModelMessageList(list);
        messageList.update(this.loader.app.getErrorPrefs());
        final ViewerLoader loader = this.loader;
        final ViewerActivity activity = loader.activity;
        // Translation messages are tracked only while warningsShown is false. Later deliveries
        // skip analytics but still show errors or warnings.
        if (!activity.warningsShown) {
            AnalyticsHelper.trackTranslationMessages(activity, messageList, R.string.analytics_value_level_model, activity.buildFileStatusParams(activity.currentSheet));
            activity.warningsShown = true;
        }
        // Errors take precedence over warnings. Warnings are only stored, and the options menu is
        // rebuilt to show them.
        if (messageList.isErrorExist()) {
            final String errors = messageList.getErrorsStrings();
            boolean incompleteTranslation = false;
            // The dialog says the translation is incomplete when the status is Failed or the file
            // has no sheets. A null status counts as not failed.
            if (!FileEntity.TranslationStatus.Failed.equals(loader.file.translatedStatus)) {
                final ArrayList<FileEntity.SheetDownloadStatus> sheets = loader.file.sheets;
                if (sheets != null && !sheets.isEmpty()) {
                    incompleteTranslation = false;
                    activity.showErrorDialog(errors, incompleteTranslation);
                    return;
                }
            }
            incompleteTranslation = true;
            activity.showErrorDialog(errors, incompleteTranslation);
        } else if (messageList.isWarningExist()) {
            activity.modelMessages = messageList;
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public final void onServerError(final int errorCode, final String message) {
        final ViewerLoader loader = this.loader;
        final FileEntity file = loader.file;
        final ViewerActivity activity = loader.activity;
        final ViewerActivity contextActivity = loader.contextActivity;
        // This extra debug event fires only for LMV files whose manifest or file was not found. It
        // records the code, source, age in seconds and upper-cased extension.
        if (file != null && file.modelType == FileEntity.ModelType.LMV && (errorCode == ErrorEnum.ManifestNotFound.getErrorCode() || errorCode == ErrorEnum.FileNotFound.getErrorCode())) {
            final long elapsedMillis = System.currentTimeMillis() - loader.file.getLastModified();
            final FileEntity currentFile = loader.file;
            final long elapsedSeconds = elapsedMillis / 1000L;
            final ArrayMap manifestErrorParams = new ArrayMap(0);
            manifestErrorParams.put(contextActivity.getString(R.string.analytics_key_error_code), String.valueOf(errorCode));
            manifestErrorParams.put(contextActivity.getString(R.string.analytics_key_file_source), EntitySourceLabels.getSourceLabel(contextActivity, currentFile.entitySource));
            manifestErrorParams.put(contextActivity.getString(R.string.analytics_key_time_actual), String.valueOf(elapsedSeconds));
            manifestErrorParams.put(contextActivity.getString(R.string.analytics_key_time), o0_2.E(elapsedSeconds));
            final String extensionNotAvailable = contextActivity.getString(R.string.analytics_value_extension_na);
            // An empty extension is logged as the extension_na string.
            final String extension = !TextUtils.isEmpty(FileExtensionUtils.getFileExt(currentFile.name, null).toUpperCase())
                    ? FileExtensionUtils.getFileExt(currentFile.name, null).toUpperCase().toUpperCase() : extensionNotAvailable;
            manifestErrorParams.put(contextActivity.getString(R.string.analytics_key_extension), extension);
            AnalyticsDispatcher.dispatchEvent(contextActivity, 1, contextActivity.getString(R.string.analytics_event_name_debug_progressive_manifest_errors), manifestErrorParams);
        }
        // Every server error is tracked as a failed open before the message is chosen.
        AnalyticsHelper.trackOpenFileStatus(contextActivity, R.string.analytics_value_status_failure, loader.file, this.sheet);
        // Manifest-not-found, file-not-found and all other codes get different descriptions, all
        // under the manifest step.
        if (errorCode == ErrorEnum.ManifestNotFound.getErrorCode()) {
            AnalyticsHelper.trackFileEventWithParams(contextActivity, loader.file, this.sheet, 0, R.string.analytics_value_category_nova, R.string.analytics_value_step_manifest, R.string.analytics_value_description_nova_manifest_not_found, errorCode, 0, message, 0, this.isSheetReload);
        } else {
            AnalyticsHelper.trackFileEventWithParams(contextActivity, loader.file, this.sheet, 0, R.string.analytics_value_category_nova, R.string.analytics_value_step_manifest, errorCode == ErrorEnum.FileNotFound.getErrorCode() ? R.string.analytics_value_description_nova_file_not_found : R.string.analytics_value_description_unknown, errorCode, 0, message, 0, this.isSheetReload);
        }
        int messageRes;
        // Checks run in order and the first match wins: not-found codes, unauthorized, no sheets,
        // connectivity, then 409. So a 409 while offline shows the no-internet message, not the
        // server text.
        if (errorCode == ErrorEnum.FileNotFound.getErrorCode() || errorCode == ErrorEnum.ManifestNotFound.getErrorCode()) {
            final FileEntity.TranslationStatus translatedStatus = file.translatedStatus;
            // A missing manifest during an InProgress translation means not ready yet. Any other
            // not-found is shown as unavailable.
            if (translatedStatus != null && translatedStatus == FileEntity.TranslationStatus.InProgress && errorCode == ErrorEnum.ManifestNotFound.getErrorCode()) {
                messageRes = R.string.file_error_being_translated;
            }
            else {
                messageRes = R.string.fetching_file_is_not_available;
            }
        }

        else if (errorCode == ErrorEnum.ErrorUnauthorizedAction.getErrorCode()) {
            messageRes = R.string.open_file_failed_permissions;
        }

        else if (errorCode == ErrorEnum.ManifestNoSheets.getErrorCode()) {
            messageRes = R.string.open_file_failed_no_sheets;
        }

        else if (!AppUtils.isNetworkAvailable(contextActivity)) {
            messageRes = R.string.open_file_failed_no_internet;
        }

        else if (errorCode == 409 && message != null && !message.isEmpty()) {
            activity.showErrorDialogWithReport(message, ErrorReportParams.Action.OpenFile, ErrorReportParams.Category.GetManifest, ErrorReportParams.ErrorCodeSource.Nova, errorCode);
            return;
        }

        else {
            messageRes = R.string.file_error_unknown;
        }
        // Every other path ends in one error report carrying the raw errorCode.
        activity.showErrorReport(messageRes, ErrorReportParams.Action.OpenFile, ErrorReportParams.Category.GetManifest, ErrorReportParams.ErrorCodeSource.Nova, errorCode);
    }

    @Override
    public final void openLocalFile(final boolean isLocal) {
    }

    @Override
    public final void progressiveFileIsReadyForViewing(final FileEntity file) {
        // Logged only while some sheets are still untranslated. A fully translated file, or one
        // without a sheet list, sends nothing.
        if (file != null && file.sheetsList != null && !file.sheetsList.isAllSheetsTranslated()) {
            final ViewerLoader loader = this.loader;
            final Context contextActivity = loader.contextActivity;
            if (file.sheetsList != null) {
                final ArrayMap buildFileOpenParams = AnalyticsHelper.buildFileOpenParams(contextActivity, file);
                final int finishedSheetsCount = file.sheetsList.getFinishedSheetsCount();
                final int sheetsCount = file.sheetsList.getSheetsCount();
                buildFileOpenParams.put(contextActivity.getString(R.string.analytics_key_sheets_count), String.valueOf(sheetsCount));
                buildFileOpenParams.put(contextActivity.getString(R.string.analytics_key_sheets_finished_count), String.valueOf(finishedSheetsCount));
                // The cast truncates: 3 finished of 8 gives 37.5, logged as 37.
                buildFileOpenParams.put(contextActivity.getString(R.string.analytics_key_sheets_finished_precentage), String.valueOf((int) (finishedSheetsCount * 100.0f / sheetsCount)));
                AnalyticsDispatcher.dispatchEvent(contextActivity, 1, contextActivity.getString(R.string.analytics_event_name_debug_progressive_translation), buildFileOpenParams);
            }
        }
    }
}
