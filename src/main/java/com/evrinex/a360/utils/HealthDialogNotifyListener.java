/*
 * Saves the opposite of a dialog's do-not-show-again choice under HEALTH_SHOULD_SHOW_AGAIN in the
 * injected preferences, so a stored true means the health dialog should be shown again.
 */
package com.evrinex.a360.utils;

import com.evrinex.a360.ui.fragments.healthdashboard.AlertDialogFragment;
import com.evrinex.helpers.PreferenceUtil;

public final class HealthDialogNotifyListener
        implements AlertDialogFragment.AlertDialogNotifyStatusListener {
    public final PreferenceUtil preferenceUtil;

    public HealthDialogNotifyListener(final PreferenceUtil preferenceUtil) {
        this.preferenceUtil = preferenceUtil;
    }

    @Override
    public final void onNotifyStatusChange(final boolean dontShowAgain) {
        preferenceUtil.preferences.edit().putBoolean("HEALTH_SHOULD_SHOW_AGAIN", !dontShowAgain).apply();
    }
}
