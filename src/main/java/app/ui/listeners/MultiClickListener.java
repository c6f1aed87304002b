/*
 * Click listener whose two constructors each fix the mode. Mode 0 shows a dialog for picking a
 * login server. Mode 1 opens a store details page for a given package id or, when no id is given,
 * dismisses the dialog fragment. The fields hold different types per mode and are cast back in
 * onClick.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evrinex.a360.ui.activities.Login.BuzzsawLoginActivity;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.ui.fragments.healthdashboard.AlertDialogFragment;
import com.evrinex.fusion.R;

import java.io.Serializable;
import java.util.ArrayList;

public final class MultiClickListener implements View.OnClickListener {
    public final Activity context;
    public final Serializable data;
    public final Object listener;
    public final int mode;

    /**
     * In mode 0, data holds the server labels shown in the list and listener holds the matching
     * server entries. The two must share indices.
     */
    public MultiClickListener(BuzzsawLoginActivity buzzsawLoginActivity, CharSequence[] charSequenceArr, ArrayList arrayList) {
        this.mode = 0;
        this.context = buzzsawLoginActivity;
        this.data = charSequenceArr;
        this.listener = arrayList;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder((BuzzsawLoginActivity) this.context);
                builder.setTitle(R.string.buzzsaw_login_select_server);
                // Tapping an item passes its index to ServerSelectListener, which reads the
                // matching server back from this listener's fields.
                builder.setItems((CharSequence[]) this.data, new ServerSelectListener(this));
                builder.setNegativeButton(R.string.cancel, new DismissClickListener(1));
                builder.create().show();
                return;
            default:
                String str = (String) this.data;
                if (str == null) {
                    ((AlertDialogFragment) this.listener).dismiss();
                    return;
                } else {
                    // The package id is appended to a fixed store URL and opened from the activity
                    // with a VIEW intent.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=".concat(str)));
                    ((BaseActivity) this.context).startActivity(intent);
                    return;
                }
        }
    }

    public MultiClickListener(String str, AlertDialogFragment alertDialogFragment, BaseActivity baseActivity) {
        this.mode = 1;
        this.data = str;
        this.listener = alertDialogFragment;
        this.context = baseActivity;
    }
}
