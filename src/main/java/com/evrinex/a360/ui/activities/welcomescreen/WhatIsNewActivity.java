/*
 * Shows a "what's new" web page in a single-column, JavaScript-enabled web view with zoom controls
 * hidden and no menu actions. The page URL is read from the launching intent's
 * EXTRA_WHAT_IS_NEW_PAGE_URL extra on first creation, and the activity finishes if that extra is
 * absent.
 */
package com.evrinex.a360.ui.activities.welcomescreen;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrinex.a360.ui.base.BaseWebPageActivity;
import com.evrinex.fusion.R;

public class WhatIsNewActivity extends BaseWebPageActivity {

    public static final int ZERO = 0;

    @Override
    public final boolean shouldShowZoomControls() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (webView != null) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        setScreenSizeLimitedForTablet();

        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        // The page is loaded only on first creation; when the activity is recreated with saved
        // state, no loadPage call is made here.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null
                    && getIntent().hasExtra("EXTRA_WHAT_IS_NEW_PAGE_URL")) {
                // pull the URL from the extras
                final String WhatsNewPageUrl = getIntent().getExtras().getString("EXTRA_WHAT_IS_NEW_PAGE_URL");
                loadPage(WhatsNewPageUrl);
            } else { // no page to show, quit
                finish();
            }
        }
    }

    @Override
    public final int getMenuActions() {
        return ZERO;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The title is set in onResume, so it is reapplied each time the screen returns to the
        // foreground.
        setTitle(R.string.tutorial_whats_new_title);
    }

}
