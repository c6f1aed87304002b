/*
 * Shows one post with its comments. BaseActivity inflates the layout that getActivityLayout
 * returns. onCreate turns on the up button and, on first creation only, adds a post fragment built
 * from the intent's serialized activity. Pressing up or back finishes the screen with a
 * right-slide animation.
 */
package com.evrinex.a360.ui.activities.postpage;

import android.os.Bundle;
import android.view.MenuItem;

import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.ui.fragments.postpage.PostFragment;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

public class PostPageActivity extends BaseActivity {

    @Override
    public final int getActivityLayout() {
        return R.layout.activity_post_page;
    }

    @Override
    public final int getMenuActions() {
        return 0;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the post fragment itself, so returning early
        // keeps a duplicate out of the container.
        if (savedInstanceState != null) {
            return;
        }

        final ActivityEntity activity = (ActivityEntity) getIntent().getSerializableExtra("INTENT_EXTRA_ACTIVITY");
        final PostFragment postFragment = PostFragment.newInstance(activity);

        getSupportFragmentManager().beginTransaction().add(R.id.view_all_comments_container, postFragment).commit();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up item is routed through onBackPressed, so both exits share the same finish and
            // animation.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onBackPressed() {
        this.finish();
        // Calling this right after finish makes the slide-out animation apply to this exit.
        overridePendingTransition(R.anim.slide_in_to_right, R.anim.slide_out_to_right);
    }
}
