/*
 * Installs the layout's toolbar as the action bar each time content is set by layout id, and sends
 * titles to a separate title TextView when the layout has one.
 */
package com.evrinex.a360.ui.base;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evrinex.fusion.R;

public abstract class ToolbarActivity extends BaseActivity {

    public TextView titleView;
    public Toolbar toolbar;

    public final void setUpToolbar(int layoutResID) {
        toolbar = findViewById(R.id.activity_toolbar);
        titleView = findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        } else {
            // A layout without the toolbar id fails at once, naming the layout's resource entry in
            // the message.
            throw new RuntimeException("Toolbar cannot be null in layout " + getResources().getResourceEntryName(layoutResID) + ". Did you forget to include the toolbar in the XML file?");
        }
        mActionBar = getSupportActionBar();
    }

    @SuppressWarnings("MissingSuperCall")
    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setUpToolbar(layoutResID);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // With a custom title view, the action bar's own title is blanked so the text does not
        // appear twice.
        if (titleView != null) {
            // Do not set the title in the Action Bar
            super.setTitle(null);
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }
}
