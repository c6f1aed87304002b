/*
 * Hosts NewActivityCommentFragment for adding a comment to one activity entity. It forces portrait
 * when the resource flag asks for it, sets the layout, title and action bar, and on first creation
 * builds the fragment from the INTENT_EXTRA_ACTIVITY extra.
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

public class NewCommentActivity extends FragmentActivity {

    private ActivityEntity activityEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be an A360Application. As a resource
        // boolean, the portrait flag can differ by device configuration.
        if (((A360Application)getApplicationContext()).getResources().getBoolean(R.bool.protrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_new_content);
        setTitle(R.string.add_comment_fragment_title);

        if (getActionBar() != null) {
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            getActionBar().setIcon(R.drawable.ic_logo);
        }

        // On recreation the fragment manager brings back the existing fragment, so none is added
        // again, and activityEntity stays null in that case.
        if (savedInstanceState == null) {

            activityEntity =
                (ActivityEntity)getIntent()
                    .getSerializableExtra("INTENT_EXTRA_ACTIVITY");

            NewActivityCommentFragment fragment = NewActivityCommentFragment.newInstance(activityEntity);

            getFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
        }
    }
}
