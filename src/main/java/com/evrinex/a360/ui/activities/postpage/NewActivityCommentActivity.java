/*
 * Hosts the screen for adding a comment to an activity entity. onCreate may lock portrait,
 * inflates the container layout, and sets the title and action-bar icon. On first creation only,
 * it builds the comment fragment from the serialized activity carried in the launching intent.
 */
package com.evrinex.a360.ui.activities.postpage;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.fragments.postpage.NewActivityCommentFragment;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.activity.ActivityEntity;

public class NewActivityCommentActivity extends FragmentActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final A360Application a360App = (A360Application) getApplicationContext();

        // Portrait locking comes from a boolean resource, so it can differ by device
        // configuration.
        if (a360App.getResources().getBoolean(R.bool.protrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_new_content);
        setTitle(R.string.add_comment_fragment_title);

        if (getActionBar() != null) {
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            getActionBar().setIcon(R.drawable.ic_logo);
        }

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // one here again would stack a second copy in the container.
        if (savedInstanceState == null) {
            final ActivityEntity activity = (ActivityEntity) getIntent().getSerializableExtra("INTENT_EXTRA_ACTIVITY");
            final NewActivityCommentFragment fragment = NewActivityCommentFragment.newInstance(activity);
            getFragmentManager().beginTransaction().add(R.id.new_content_main_fragment_container, fragment).commit();
        }
    }
}
