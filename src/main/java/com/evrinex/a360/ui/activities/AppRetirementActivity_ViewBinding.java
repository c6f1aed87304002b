/*
 * Wires AppRetirementActivity to its layout: the constructor finds the title and subtitle text
 * views and two buttons in a source view, stores them in the activity's fields and gives each
 * button a click listener that calls a handler on the activity. The two button views are also kept
 * in this binding so unbind can detach their listeners later. unbind works once only. It nulls the
 * activity's view fields and the kept views so the binding and the activity no longer reach each
 * other's layout.
 */
package com.evrinex.a360.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.fusion.R;

public class AppRetirementActivity_ViewBinding implements Unbinder {
    public AppRetirementActivity target;
    public View installButtonView;
    public View faqButtonView;

    /**
     * Uses the window's decor view as the search root, so every id below must be in the activity's
     * layout once it is set; otherwise a required lookup throws.
     */
    public AppRetirementActivity_ViewBinding(AppRetirementActivity appRetirementActivity) {
        this(appRetirementActivity, appRetirementActivity.getWindow().getDecorView());
    }

    public AppRetirementActivity_ViewBinding(final AppRetirementActivity target, View source) {
        this.target = target;
        target.messageText = Utils.findRequiredViewAsType(source, R.id.retirement_subtitle, "field 'messageText'", TextView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.retirement_title, "field 'titleText'", TextView.class);
        // A single lookup serves both the field and the click handler, and the description string
        // is what a missing-view error reports.
        View view = Utils.findRequiredView(source, R.id.installButton, "field 'installButton' and method 'onInstallFusion'");
        target.installButton = Utils.castView(view, R.id.installButton, "field 'installButton'", Button.class);
        this.installButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInstallFusion();
            }
        });
        // Clicks on the FAQ button are routed to target.onInstallButton, the method named in this
        // description.
        View view2 = Utils.findRequiredView(source, R.id.faqButton, "field 'faqButton' and method 'onInstallButton'");
        target.faqButton = Utils.castView(view2, R.id.faqButton, "field 'faqButton'", Button.class);
        this.faqButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInstallButton();
            }
        });
    }

    @Override
    public void unbind() {
        AppRetirementActivity appRetirementActivity = this.target;
        // target becomes null after the first unbind, so a second call fails here instead of
        // touching the activity again.
        if (appRetirementActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        appRetirementActivity.messageText = null;
        appRetirementActivity.titleText = null;
        appRetirementActivity.installButton = null;
        appRetirementActivity.faqButton = null;
        this.installButtonView.setOnClickListener(null);
        this.installButtonView = null;
        this.faqButtonView.setOnClickListener(null);
        this.faqButtonView = null;
    }
}
