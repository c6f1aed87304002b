/*
 * Records a dialog's do-not-show-again choice by writing the boolean, unchanged, under the app
 * retirement key in the SDK's shared preferences; apply() saves it without blocking.
 */
package com.evrinex.a360.utils;

import com.evrinex.a360.ui.fragments.healthdashboard.AlertDialogFragment;
import com.evrinex.sdk.SdkAppInfo;

public final class AppRetirementNotifyListener
        implements AlertDialogFragment.AlertDialogNotifyStatusListener {

    @Override
    public final void onNotifyStatusChange(final boolean dontShowAgain) {
        SdkAppInfo.getInstance().preferences.preferences.edit().putBoolean("app_retirement_dialog_show_again", dontShowAgain).apply();
    }
}
