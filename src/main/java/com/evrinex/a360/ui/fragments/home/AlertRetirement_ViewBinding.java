/*
 * Looks up the retirement alert's heading, two dividers, two content text views and the FAQ and OK
 * buttons in a source view, then stores them on AlertRetirement. No click listeners are attached,
 * so the binding keeps no views of its own and unbind only nulls the target's fields.
 */
package com.evrinex.a360.ui.fragments.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.evrinex.fusion.R;

public class AlertRetirement_ViewBinding implements Unbinder {
    public AlertRetirement target;

    public AlertRetirement_ViewBinding(AlertRetirement target, View source) {
        this.target = target;
        target.tvHeading = Utils.findRequiredViewAsType(source, R.id.tvHeading, "field 'tvHeading'", TextView.class);
        // Dividers are stored as plain View, so no type cast is applied to them.
        target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
        target.tvContent1A360 = Utils.findRequiredViewAsType(source, R.id.tvContent1A360, "field 'tvContent1A360'", TextView.class);
        target.tvContent1Bim = Utils.findRequiredViewAsType(source, R.id.tvContent1BIM, "field 'tvContent1Bim'", TextView.class);
        target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
        // The FAQ and OK buttons are stored but given no listeners here, so any click handling for
        // them must be set up by AlertRetirement.
        target.btnFAQ = Utils.findRequiredViewAsType(source, R.id.btnFAQ, "field 'btnFAQ'", Button.class);
        target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    }

    @Override
    public void unbind() {
        AlertRetirement alertRetirement = this.target;
        // Rejects a repeated unbind because target is null once the first one has run.
        if (alertRetirement == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        alertRetirement.tvHeading = null;
        alertRetirement.divider1 = null;
        alertRetirement.tvContent1A360 = null;
        alertRetirement.tvContent1Bim = null;
        alertRetirement.divider2 = null;
        alertRetirement.btnFAQ = null;
        alertRetirement.btnOk = null;
    }
}
