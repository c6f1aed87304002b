/*
 * Gives the new-content screens a shared layout, no menu actions, and one container that
 * showRootFragment fills with a picker fragment.
 */
package com.evrinex.a360.ui.activities.newContent;

import androidx.fragment.app.Fragment;

import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.fusion.R;

/**
 * Base of the new-content screens that show their pickers as fragments in
 * new_content_main_fragment_container.
 */
public abstract class NewContentFragmentActivity extends BaseActivity {
    @Override
    public int getActivityLayout() {
        return R.layout.activity_new_content;
    }

    @Override
    public int getMenuActions() {
        return 0;
    }

    protected final void showRootFragment(Fragment fragment) {
        // replace swaps out whatever fragment the container held, so only one picker shows at a
        // time.
        getSupportFragmentManager().beginTransaction().replace(R.id.new_content_main_fragment_container, fragment).commit();
    }
}
