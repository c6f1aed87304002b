/*
 * Lets a navigator fragment obtain the home project view pager fragment from the fragment that
 * contains it.
 */
package com.evrinex.a360.ui.fragments.storage;

import com.evrinex.a360.ui.fragments.home.HomeProjectViewPagerFragment;

public interface NavigatorFragmentToHomeContainerFragmentCommunication {
    HomeProjectViewPagerFragment getProjectHomeFragment();
}
