package app.ui.listeners;

import android.content.DialogInterface;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;

import java.util.ArrayList;

public final class ServerSelectListener implements DialogInterface.OnClickListener {
    public final DialogClickListener2 parent;

    public ServerSelectListener(DialogClickListener2 dialogClickListener2) {
        this.parent = dialogClickListener2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // i is the tapped row and indexes the server list. That list must be in the same order as
        // the labels given to setItems. The selection is stored before its server name is
        // displayed.
        DialogClickListener2 dialogClickListener2 = this.parent;
        ((BuzzsawLoginActivity) dialogClickListener2.context).serverDetails = (ExternalStorageHelper.ServerDetails) ((ArrayList) dialogClickListener2.listener).get(i);
        BuzzsawLoginActivity buzzsawLoginActivity = (BuzzsawLoginActivity) dialogClickListener2.context;
        buzzsawLoginActivity.serverText.setText(buzzsawLoginActivity.serverDetails.server);
    }
}
