package com.evrinex.a360.ui.activities.newContent;

import android.os.Bundle;

/**
 * Base of the screens that compose a post: the title, the post button (enabled by the screen's
 * own state) and the project picker that the screen's layout holds.
 */
public abstract class NewContentComposeActivity extends NewContentFragmentActivity {
    protected abstract int getPostButtonId();

    protected abstract boolean updatePostButtonState();

    protected abstract int getSelectProjectViewId();

    protected abstract int getTitleResId();

    protected abstract void onSelectProject();

    protected abstract void postMessage();

    protected final boolean setPostButtonEnabled(boolean enabled) {
        findViewById(getPostButtonId()).setEnabled(enabled);
        return enabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleResId());
        findViewById(getSelectProjectViewId()).setOnClickListener(v -> onSelectProject());
        findViewById(getPostButtonId()).setOnClickListener(v -> {
            postMessage();
            finish();
        });
    }
}
