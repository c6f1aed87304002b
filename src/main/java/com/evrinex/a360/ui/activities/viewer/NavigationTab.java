package com.evrinex.a360.ui.activities.viewer;

/**
 * Declares no methods. It marks the viewer as a screen reached from the navigation tabs.
 */
public interface NavigationTab {
}
