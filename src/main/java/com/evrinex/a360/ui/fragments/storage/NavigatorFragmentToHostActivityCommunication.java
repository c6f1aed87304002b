/*
 * Host-activity callbacks for a navigator fragment: switching to the root fragment and asking
 * whether to force a refresh.
 */
package com.evrinex.a360.ui.fragments.storage;

public interface NavigatorFragmentToHostActivityCommunication {
    void switchToRootFragment(Boolean isRoot);

    boolean shouldPerformForceRefresh();
}
