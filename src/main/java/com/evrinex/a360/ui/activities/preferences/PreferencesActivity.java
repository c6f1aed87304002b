package com.evrinex.a360.ui.activities.preferences;

import android.os.Bundle;
import android.view.MenuItem;

import com.evrinex.a360.ui.base.ToolbarActivity;
import com.evrinex.a360.ui.fragments.preferences.PrefsFragment;
import com.evrinex.fusion.R;

/**
 * The settings screen: hosts PrefsFragment, the main list or, when the intent asks for it with
 * PrefsFragment.ARG_PREFS_TYPE, the "improve" page.
 */
public class PreferencesActivity extends ToolbarActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_preferences;
    }

    @Override
    public int getMenuActions() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            boolean improve = getIntent().getIntExtra(PrefsFragment.ARG_PREFS_TYPE, PrefsFragment.PREFS_TYPE_MAIN)
                    == PrefsFragment.PREFS_TYPE_IMPROVE;
            getFragmentManager().beginTransaction()
                    .replace(R.id.activity_preferences_container, improve ? PrefsFragment.newImproveInstance() : new PrefsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
