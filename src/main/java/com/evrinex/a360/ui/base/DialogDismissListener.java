package com.evrinex.a360.ui.base;

import android.content.DialogInterface;

/**
 * On click listener that only dismiss the dialog.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
