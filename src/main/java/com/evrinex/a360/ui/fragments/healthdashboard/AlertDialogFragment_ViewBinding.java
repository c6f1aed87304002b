/*
 * Binds AlertDialogFragment to its dialog layout. The constructor finds the negative and positive
 * buttons, the check-mark image and the do-not-show row in a source view, stores all but the row
 * on the fragment, and attaches click listeners. Both buttons run the fragment's optional listener
 * and then dismiss the dialog. The do-not-show row flips the fragment's mNotifyStatus flag,
 * redraws the check mark and reports the new value. unbind clears the fragment's fields and
 * detaches the listeners from the three views this binding kept.
 */
package com.evrinex.a360.ui.fragments.healthdashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.fusion.R;

public class AlertDialogFragment_ViewBinding implements Unbinder {
    public AlertDialogFragment target;
    public View negativeButtonView;
    public View positiveButtonView;
    public View doNotShowLayoutView;

    public AlertDialogFragment_ViewBinding(final AlertDialogFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.button_alert_negative, "field 'buttonNegative' and method 'onNegativeButtonClick'");
        target.buttonNegative = Utils.castView(view, R.id.button_alert_negative, "field 'buttonNegative'", TextView.class);
        this.negativeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener field is read at click time, not at bind time, so one set on the
                // fragment after binding is still used; when it is null the tap only dismisses.
                View.OnClickListener negativeBtnListener = target.mNegativeButtonOnClickListener;
                if (negativeBtnListener != null) {
                    negativeBtnListener.onClick(v);
                }
                // Dismiss runs after the listener returns, so the dialog closes on every tap of
                // this button whether or not a listener is set.
                target.dismiss();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.button_alert_positive, "field 'buttonPositive' and method 'onPositiveButtonClick'");
        target.buttonPositive = Utils.castView(view2, R.id.button_alert_positive, "field 'buttonPositive'", TextView.class);
        this.positiveButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                View.OnClickListener positiveBtnListener = target.mPositiveButtonOnClickListener;
                if (positiveBtnListener != null) {
                    positiveBtnListener.onClick(v);
                }
                target.dismiss();
            }
        });
        target.mCheckMarkImage = Utils.findRequiredViewAsType(source, R.id.image_check_mark, "field 'mCheckMarkImage'", ImageView.class);
        // This row is bound only for its click, so the fragment has no field for it and unbind
        // only detaches its listener.
        View view3 = Utils.findRequiredView(source, R.id.layout_do_not_show, "method 'onDoNotShowButtonClick'");
        this.doNotShowLayoutView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Toggle the "do not show" state and notify the listener
                target.mNotifyStatus ^= true;
                // The check mark is redrawn before the listener runs, so the listener gets the
                // same value the image now shows; for example, a first tap from false shows the
                // mark for true and then reports true.
                target.setNotifyCheckMark(target.mNotifyStatus);
                AlertDialogFragment.AlertDialogNotifyStatusListener doNotShowListener = target.mOnNotifyStatusListener;
                if (doNotShowListener != null) {
                    doNotShowListener.onNotifyStatusChange(target.mNotifyStatus);
                }
            }
        });
    }

    @Override
    public void unbind() {
        AlertDialogFragment alertDialogFragment = this.target;
        if (alertDialogFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail at the check above rather than touch
        // the fragment again.
        this.target = null;
        alertDialogFragment.buttonNegative = null;
        alertDialogFragment.buttonPositive = null;
        alertDialogFragment.mCheckMarkImage = null;
        this.negativeButtonView.setOnClickListener(null);
        this.negativeButtonView = null;
        this.positiveButtonView.setOnClickListener(null);
        this.positiveButtonView = null;
        this.doNotShowLayoutView.setOnClickListener(null);
        this.doNotShowLayoutView = null;
    }
}
