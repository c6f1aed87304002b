/*
 * Shows a help page in the base web-page activity. On first creation it reads the URL from the
 * intent extra, enables JavaScript on the web view and loads the page, and on each resume it sets
 * the help title.
 */
package com.evrinex.a360.ui.activities.main;

import android.os.Bundle;

import com.evrinex.a360.ui.base.BaseWebPageActivity;
import com.evrinex.fusion.R;

public class HelpWebPageActivity extends BaseWebPageActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs only on first creation, so a restored instance does not load the URL again here.
        if (savedInstanceState == null)
        {
            String url = null;
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("EXTRA_HELP_WEB_PAGE_URL"))
            {
                url = getIntent().getStringExtra("EXTRA_HELP_WEB_PAGE_URL");
            }

            if (url == null || url.isEmpty())
            {
                finish();
            }

            if (webView != null)
            {
                webView.getSettings().setJavaScriptEnabled(true);
            }

            loadPage(url);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setTitle(R.string.component_tabswitcher_tab_item_help);
    }
}
