package com.evrinex.a360.ui.base;

import android.content.DialogInterface;

/*
 * On click it dismisses the dialog
 */
public final class DialogDismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
