/*
 * Project picker that shows ProjectsFragment and, once a project is chosen, returns it with
 * RESULT_OK and closes.
 */
package com.evrinex.a360.ui.activities.newContent;

import android.content.Intent;
import android.os.Bundle;

import com.evrinex.a360.ui.fragments.projects.ProjectsFragment;
import com.evrinex.a360.ui.fragments.projects.list.OnProjectSelectedListener;
import com.evrinex.sdk.model.entities.ProjectInfoEntity;

public class NewContentProjectsActivity extends NewContentFragmentActivity implements OnProjectSelectedListener {
    @Override
    public final void onProjectSelected(ProjectInfoEntity project) {
        Intent i = new Intent();
        // NewContentPostMessageActivity reads the project back under this same key.
        i.putExtra("INTENT_EXTRA_PROJECT_ENTITY", project);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRootFragment(new ProjectsFragment());
    }
}
