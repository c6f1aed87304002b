/*
 * Hosts a single web page in an A360WebView with a progress bar that is hidden, and the web view
 * shown, once a page finishes loading. loadPage records the URL and starts the load. The URL and a
 * loaded flag are written to the saved-state bundle along with the web view's own state, so
 * onCreate can either show the restored page at once or request the saved URL again. Back and the
 * Up button move back through the web history first and finish the activity only when there is
 * none.
 */
package com.evrinex.a360.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.CallSuper;

import com.evrinex.a360.ui.activities.main.HelpWebPageActivity;
import com.evrinex.a360.ui.components.A360WebView;
import com.evrinex.fusion.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import static app.analytics2.AppUtils.isNetworkAvailable;

public abstract class BaseWebPageActivity extends BaseActivity {

    private static final String INSTANCE_STATE_URL = "INSTANCE_STATE_URL";
    private static final String INSTANCE_STATE_IS_URL_LOADED = "INSTANCE_STATE_IS_URL_LOADED";

    /**
     * Built-in zoom is on for every subclass except HelpWebPageActivity; onCreate reads this once,
     * when the web view settings are applied.
     */
    public boolean shouldShowZoomControls() {
        return !(this instanceof HelpWebPageActivity);
    }

    /**
     * The last URL passed to loadPage and whether its page has finished loading; both survive
     * recreation through onSaveInstanceState.
     */
    public String url;
    public boolean urlLoaded;

    public LinearProgressIndicator progressBar;
    public A360WebView webView;

    /**
     * Final, so every subclass uses this layout, which must contain the progress bar and web view
     * ids looked up in onCreate; the web view is used without a null check when zoom is
     * configured.
     */
    @Override
    public final int getActivityLayout() {
        return R.layout.base_web_page_layout;
    }

    @Override
    @CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = findViewById(R.id.base_web_page_root);
        if (view != null) {
            applyWindowInsetsToView(view);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.base_web_page_progress_bar);
        webView  = findViewById(R.id.base_web_page_web_view);
        webView.getSettings().setBuiltInZoomControls(shouldShowZoomControls());

        // A fresh start loads nothing here and leaves loading to a later loadPage call.
        if (savedInstanceState == null) {
            urlLoaded = false;
        } else {
            if (savedInstanceState.containsKey(INSTANCE_STATE_IS_URL_LOADED)) {
                urlLoaded = savedInstanceState.getBoolean(INSTANCE_STATE_IS_URL_LOADED);
            }

            if (savedInstanceState.containsKey(INSTANCE_STATE_URL)) {
                url = savedInstanceState.getString(INSTANCE_STATE_URL);
            }

            // The page is not reloaded: the web view's history is put back by
            // onRestoreInstanceState, which the framework calls after onCreate, so only visibility
            // is switched here.
            if (urlLoaded) {
                urlLoaded = true;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
            } else {
                // The previous load had not finished, so the saved URL is requested again; a null
                // or empty URL loads nothing.
                if (url != null && !url.isEmpty()) {
                    loadPage(url);
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps one page back in the web history, for example from a followed link to the
        // first page, and finishes only when no history is left; the event is consumed either way.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            webView.saveState(outState);
        }
        outState.putBoolean(INSTANCE_STATE_IS_URL_LOADED, urlLoaded);
        outState.putString(INSTANCE_STATE_URL, url);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (webView != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    /**
     * Offline, a toast is shown and finish is requested, and no page-finished listener is
     * registered, so urlLoaded stays false.
     */
    public final void loadPage(String newUrl) {
        if (webView != null) {
            if (!isNetworkAvailable(BaseWebPageActivity.this)) {
                Toast.makeText(BaseWebPageActivity.this,
                        getString(R.string.network_no_internet_connection), Toast.LENGTH_LONG).show();
                BaseWebPageActivity.this.finish();
            } else {
                // This listener is the only place urlLoaded becomes true, so a page counts as
                // loaded in saved state only after this callback.
                webView.setOnPageFinishedListener(() -> {
                    urlLoaded = true;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                });
            }
            webView.getSettings().setAllowFileAccess(true);
            webView.loadUrl(newUrl);
        }
        // The URL is recorded even when the web view is missing, so it is still saved and
        // requested again on recreation.
        this.url = newUrl;
    }

    @Override
    public int getMenuActions() {
        return Menu.NONE;
    }
}
