/*
 * Forwards a click to one of three handlers on an AlertDialogFragment, chosen by a button index
 * given at construction, so one class serves every clickable part of the dialog.
 */
package com.evrinex.a360.ui.fragments.healthdashboard;

import android.view.View;

public final class AlertDialogClickListener implements View.OnClickListener {

    public final int buttonIndex;
    public final AlertDialogFragment dialogFragment;

    public AlertDialogClickListener(AlertDialogFragment dialogFragment, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.dialogFragment = dialogFragment;
    }

    public final void onClick(View view) {
        // 0 is the positive button, 1 the negative button, and any other value the do-not-show
        // row.
        switch (this.buttonIndex) {
            case 0:
                dialogFragment.onPositiveButtonClick(view);
                return;
            case 1:
                dialogFragment.onNegativeButtonClick(view);
                return;
            default:
                dialogFragment.onDoNotShowButtonClick();
                return;
        }
    }
}
