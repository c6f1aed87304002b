/*
 * Handles dialog button clicks for two host activities, choosing the action by the mode given at
 * construction; the host must be the activity type that mode expects, or the cast throws
 * ClassCastException.
 */
package com.evrinex.a360.ui.activities.main;

import android.content.DialogInterface;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.fusion.R;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final BaseActivity host;

    public final int mode;

    public DialogButtonListener(final BaseActivity host, final int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 records in prefs that the alert was seen, dismisses it and goes straight on to
        // the analytics alert; mode 1 opens the upload guide only if it was never opened before;
        // any other mode closes the image viewer.
        switch (this.mode) {
            case 0:
                final MainPageActivity mpa = (MainPageActivity)this.host;
                ((A360Application)mpa.getApplication()).getPrefs()
                        .saveBoolean(R.string.permission_intimation_KISA_alert_message, true);
                dialog.dismiss();
                mpa.showAnalyticsAlert();
                break;
            case 1:
                final MainPageActivity mainPage = (MainPageActivity)this.host;
                if (!((A360Application)mainPage.getApplication()).getPrefs()
                        .getBoolean(R.string.how_to_upload_screen_opened_before, false)) {
                    MainPageActivity.showHowToUploadOnFirstLaunch(mainPage);
                }
                break;
            default:
                dialog.dismiss();
                ((ImageViewerActivity)this.host).finish();
                break;
        }
    }
}
