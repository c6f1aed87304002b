/*
 * Binds MessageBannerActivity's message text and hyperlink text view from a source view and makes
 * taps on the hyperlink call the activity's onHealthDashboardHyperLinkClick. Only the hyperlink
 * view is kept in this binding because it alone carries a listener that unbind must detach.
 */
package com.evrinex.a360.ui.fragments.healthdashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrinex.fusion.R;

public class MessageBannerActivity_ViewBinding implements Unbinder {
    public MessageBannerActivity target;
    public View hyperLinkView;

    /**
     * Searches the window's decor view, so the activity's layout must already be set or the
     * required lookups throw.
     */
    public MessageBannerActivity_ViewBinding(MessageBannerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MessageBannerActivity_ViewBinding(final MessageBannerActivity target, View source) {
        this.target = target;
        target.messageText = Utils.findRequiredViewAsType(source, R.id.messageText, "field 'messageText'", TextView.class);
        // The same view fills the hyperLinkText field and receives the click listener.
        View view = Utils.findRequiredView(source, R.id.hyperLinkTextView, "field 'hyperLinkText' and method 'onHealthDashboardHyperLinkClick'");
        target.hyperLinkText = Utils.castView(view, R.id.hyperLinkTextView, "field 'hyperLinkText'", TextView.class);
        this.hyperLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHealthDashboardHyperLinkClick();
            }
        });
    }

    @Override
    public void unbind() {
        MessageBannerActivity target = this.target;
        // A second unbind throws IllegalStateException because target was nulled by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.messageText = null;
        target.hyperLinkText = null;
        this.hyperLinkView.setOnClickListener(null);
        this.hyperLinkView = null;
    }
}
