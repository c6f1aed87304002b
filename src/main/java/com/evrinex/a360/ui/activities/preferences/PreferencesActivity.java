package com.evrinex.a360.ui.activities.preferences;

import android.os.Bundle;

import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.ui.fragments.preferences.PrefsFragment;
import com.evrinex.fusion.R;

/**
 * The settings screen: hosts PrefsFragment, whose arguments are this intent's extras (so
 * PrefsFragment.ARG_PREFS_TYPE picks the main or the improve screen).
 */
public class PreferencesActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return 0;
    }

    @Override
    public int getMenuActions() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.component_tabswitcher_tab_item_settings);
        if (savedInstanceState == null) {
            PrefsFragment fragment = new PrefsFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
