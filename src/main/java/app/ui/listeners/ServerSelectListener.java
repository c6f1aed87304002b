/*
 * Handles a pick in the server list dialog built by MultiClickListener. The chosen index selects
 * the matching entry from the parent's server list, which is stored on the login activity, and its
 * server name is shown in the server text field.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;

import java.util.ArrayList;

public final class ServerSelectListener implements DialogInterface.OnClickListener {
    public final MultiClickListener parent;

    public ServerSelectListener(MultiClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ((BuzzsawLoginActivity) this.parent.context).serverDetails = (ExternalStorageHelper.ServerDetails) ((ArrayList) this.parent.listener).get(i);
        BuzzsawLoginActivity buzzsawLoginActivity = (BuzzsawLoginActivity) this.parent.context;
        buzzsawLoginActivity.serverText.setText(buzzsawLoginActivity.serverDetails.server);
    }
}
