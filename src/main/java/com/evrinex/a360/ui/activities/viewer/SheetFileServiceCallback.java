package com.evrinex.a360.ui.activities.viewer;

import android.content.Intent;
import android.os.Bundle;

import com.evrinex.a360.model.ErrorReportParams;
import com.evrinex.a360.utils.AnalyticsHelper;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.controller.service.content.StorageActions.StorageActionsService;
import com.evrinex.sdk.controller.service.content.StorageService;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.entities.SheetEntity;
import com.evrinex.sdk.model.errors.ErrorEnum;

import java.util.Objects;

import app.fileopen.NoOpServiceCallback;
import app.analytics2.AppUtils;

/**
 * Handles fetching a sheet's file entity. On success it chooses how to load the sheet; on failure
 * it reports the error and logs analytics.
 */
public final class SheetFileServiceCallback implements ServiceCallback {
    public final ViewerLoader loader;
    public final SheetEntity sheet;
    public final boolean signUp;

    public SheetFileServiceCallback(ViewerLoader loader, SheetEntity sheet, boolean signUp) {
        this.loader = loader;
        this.sheet = sheet;
        this.signUp = signUp;
    }

    @Override
    public final void onServiceFailure(int errorCode, String message) {
        ViewerActivity viewer = this.loader.contextActivity;
        ViewerActivity activity = this.loader.contextActivity;
        ViewerActivity owner = this.loader.activity;
        // With no network, only the no-internet message is shown. It returns before any analytics
        // are sent.
        if (!AppUtils.isNetworkAvailable(viewer)) {
            owner.showErrorMessage(R.string.open_file_failed_no_internet);
            return;
        } else if (errorCode == ErrorEnum.FileNotFound.getErrorCode()) {
            owner.showErrorReport(R.string.fetching_file_is_not_available, ErrorReportParams.Action.OpenFile, ErrorReportParams.Category.GetExtendedInfo, ErrorReportParams.ErrorCodeSource.Nova, errorCode);
        } else if (errorCode != ErrorEnum.ForceLogin.getErrorCode()) {
            owner.showErrorReport(R.string.file_error_unknown, ErrorReportParams.Action.OpenFile, ErrorReportParams.Category.GetExtendedInfo, ErrorReportParams.ErrorCodeSource.Nova, errorCode);
        }
        AnalyticsHelper.trackOpenFileStatus(activity, R.string.analytics_value_status_failure, this.loader.file, this.sheet);
        boolean isFileNotFound = errorCode == ErrorEnum.FileNotFound.getErrorCode();
        // The analytics description distinguishes file-not-found from every other error code.
        int description = isFileNotFound ? R.string.analytics_value_description_nova_file_not_found : R.string.analytics_value_description_unknown;
        AnalyticsHelper.trackFileEventWithParams(activity, this.loader.file, this.sheet, 0, R.string.analytics_value_category_nova, R.string.analytics_value_step_extended_info, description, errorCode, 0, message, 0, this.signUp);
    }

    @Override
    public final void onServiceSuccess(Bundle results) {
        // The returned entity, when present, replaces the loader's file before its translation
        // status is read.
        if (results.containsKey(StorageService.EXTRA_FILE_ENTITY_KEY)) {
            this.loader.file = (FileEntity) results.getSerializable(StorageService.EXTRA_FILE_ENTITY_KEY);
            this.loader.file.OnInitiatingFromCursor();
        }
        ViewerActivity viewer = this.loader.activity;
        Objects.toString(this.loader.file.translatedStatus);
        FileEntity.TranslationStatus translatedStatus = this.loader.file.translatedStatus;
        // A null status is shown as unsupported, and NoTranslation requests an on-demand
        // translation. Any other status loads the sheet and starts loader 0.
        if (translatedStatus == null) {
            viewer.showErrorMessage(R.string.file_error_type_not_supported);
        } else if (translatedStatus == FileEntity.TranslationStatus.NoTranslation) {
            ViewerLoader.requestOnDemandTranslation(this.loader);
        } else {
            this.loader.loadSheetData(this.sheet, this.signUp);
            viewer.getSupportLoaderManager().b(0, viewer);
        }
        // This runs after every branch, including the unsupported one, so novaActions always comes
        // from the current file.
        this.loader.novaActions = new NovaActions(this.loader.file.actionsJson);
        // Nitrogen files also report the view through StorageActionsService. The outcome goes to a
        // NoOpServiceCallback.
        if (this.loader.file.isNitrogen()) {
            ViewerActivity activity = this.loader.contextActivity;
            String id = this.loader.file.id;
            String action = BroadcastingService.getAction(activity, R.string.Action_StorageActionsService_reportFileView, StorageActionsService.class);
            Intent intent = new Intent(action);
            intent.putExtra("StorageActionsService.INTENT_FILE_ID", id);
            app.util3.AppUtils.sendAccessorIntent(activity, intent, new NoOpServiceCallback());
        }
    }
}
