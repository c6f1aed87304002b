/*
 * Reacts to a background service's finish by opening a sheet in the viewer activity. If the
 * returned bundle holds a SheetEntity under "EXTRA_SHEET_ENTITY", that entity replaces the
 * activity's current sheet first. Otherwise the previous currentSheet is reopened. The success and
 * failure hooks are empty, so the only work happens in postServiceFinished.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.os.Bundle;

import com.evrinex.helpers.controller.service.ServiceCallbackAdapter;
import com.evrinex.sdk.model.entities.SheetEntity;

public final class SheetEntityServiceCallback extends ServiceCallbackAdapter {
    public final ViewerActivity viewerActivity;
    public final boolean reloadAfterFinish;

    public SheetEntityServiceCallback(ViewerActivity viewerActivity, boolean reloadAfterFinish)
    {
        this.viewerActivity = viewerActivity;
        this.reloadAfterFinish = reloadAfterFinish;
    }

    @Override
    public final void postServiceFinished(Bundle data) {
        ViewerActivity viewerActivity = this.viewerActivity;
        // A null bundle or a missing key leaves currentSheet untouched, and the reopen below then
        // uses the sheet already set.
        if (data != null && data.containsKey("EXTRA_SHEET_ENTITY")) {
            viewerActivity.currentSheet = (SheetEntity) data.getSerializable("EXTRA_SHEET_ENTITY");
        }
        viewerActivity.openSheet(viewerActivity.currentSheet, this.reloadAfterFinish);
    }

    @Override
    public final void onServiceFailure(int syncStatus, String errorString) {
    }

    @Override
    public final void onServiceSuccess(Bundle data) {
    }
}
