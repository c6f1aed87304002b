/*
 * Completes a sheet switch requested in ViewerActivity once the file's sheet list arrives. On
 * failure the pending request is dropped and the sheet list shows the current sheet as open again.
 * On success a pending switch loads the requested sheet if it is ready; if not, a snackbar reports
 * it and the current sheet stays marked. viewerFlag is updated from whether all sheets are
 * translated.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.os.Bundle;

import com.evrinex.a360.ui.fragments.viewer.layoutsheet.SheetsFragment;
import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.ServiceCallback;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.SheetEntity;

public final class SheetsServiceCallback implements ServiceCallback {

    public final ViewerActivity activity;

    public SheetsServiceCallback(final ViewerActivity viewerActivity) {
        this.activity = viewerActivity;
    }

    @Override
    public final void onServiceFailure(final int errorCode, final String message) {
        this.activity.pendingSheetId = null;
        // The highlight is reset only when both the sheets fragment and a current sheet exist.
        if (this.activity.sheetsFragment != null && this.activity.currentSheet != null) {
            this.activity.sheetsFragment.setOpenedSheetId(this.activity.currentSheet.id);
        }
    }

    @Override
    public final void onServiceSuccess(final Bundle resultData) {
        if (resultData != null && resultData.containsKey("RESPONSE_FILE_SHEETS")) {
            final FileEntity.SheetsList sheetsList = (FileEntity.SheetsList)resultData.getSerializable("RESPONSE_FILE_SHEETS");
            if (sheetsList != null) {
                String selectedSheetId = null;
                // Without a pending switch, only viewerFlag is updated.
                if (this.activity.pendingSheetId != null) {
                    // A null result shows the still-being-translated message in place of loading
                    // the sheet.
                    final SheetEntity selectedSheet = sheetsList.getReadySheet(this.activity.pendingSheetId);
                    if (selectedSheet != null) {
                        selectedSheetId = this.activity.pendingSheetId;
                        this.activity.closeDrawer();
                        this.activity.loadSheet(selectedSheet, true);
                    } else {
                        this.activity.snackbarHelper.show(R.string.sheet_error_being_translated, 1);
                        selectedSheetId = this.activity.currentSheet != null ? this.activity.currentSheet.id : null;
                    }
                    // The pending id is cleared on both paths so a later response does not repeat
                    // the switch.
                    this.activity.pendingSheetId = null;
                    if (this.activity.sheetsFragment != null) {
                        this.activity.sheetsFragment.setOpenedSheetId(selectedSheetId);
                    }
                }
                // Updated on every successful response that carries a sheet list, with or without
                // a pending switch.
                this.activity.viewerFlag = sheetsList.isAllSheetsTranslated();
            }
        }
    }

}
