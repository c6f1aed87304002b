/*
 * A WebView set up at construction with overlaid outside scrollbars, no on-screen zoom controls,
 * DOM storage on, and an AuthWebViewClient given this view. A page-finished listener can be kept
 * in a public field.
 */
package com.evrinex.a360.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.ui.widgets.AuthWebViewClient;
import widgets.OnPageFinishedListener;

public class A360WebView extends WebView {

	public OnPageFinishedListener pageFinishedListener;

	public A360WebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		getSettings().setDisplayZoomControls(false);
		// Pages that use localStorage or sessionStorage need this turned on.
		getSettings().setDomStorageEnabled(true);
		this.setWebViewClient(new AuthWebViewClient(this));
	}

	public void setOnPageFinishedListener(final OnPageFinishedListener listener) {
		pageFinishedListener = listener;
	}
}
