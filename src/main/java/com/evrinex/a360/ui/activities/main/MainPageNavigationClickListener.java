/*
 * Click handler for the main page. Mode 0 maps a navigation menu item to a tab and navigates
 * there; any other mode collapses the floating actions menu.
 */
package com.evrinex.a360.ui.activities.main;

import android.view.View;

import com.evrinex.fusion.R;

import menu.NavigationMenuItem;

public final class MainPageNavigationClickListener implements View.OnClickListener {

    public final MainPageActivity activity;

    public final int mode;

    public MainPageNavigationClickListener(final MainPageActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                final NavigationMenuItem tag =
                        (NavigationMenuItem)view.getTag(R.id.component_navigation_menu_item_key);
                // Views without a menu item tag are ignored. A tag whose menuItemId matches no tab
                // opens Home, while, for example, the uploads item id selects Uploads.
                if (tag != null) {
                    // fall back to Home when no tab matches the menu item
                    NavigationTab selected = NavigationTab.Home;
                    // Tabs are checked in declaration order and the first match wins.
                    for (final NavigationTab tab : NavigationTab.values()) {
                        if (tab.menuItemId == tag.menuItemId) {
                            selected = tab;
                            break;
                        }
                    }
                    activity.navigateToTab(selected, null);
                }
                break;
            default:
                activity.floatingActionsMenu.collapse();
                break;
        }
    }
}
