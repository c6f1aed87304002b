package com.evrinex.a360.ui.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;

/*
 * This class receive an activity, on click it dismisses the dialog and starts the Authentication Activity for Buzzsaw
 */
public final class BuzzsawLoginRedirectListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public BuzzsawLoginRedirectListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivityForResult(new Intent(activity, BuzzsawLoginActivity.class), 1);
    }
}
