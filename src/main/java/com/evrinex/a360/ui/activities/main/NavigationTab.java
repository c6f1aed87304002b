/*
 * Lists the main page's navigation tabs. Each tab ties together a title string, an idle icon, a
 * pressed icon and a navigation menu item id.
 */
package com.evrinex.a360.ui.activities.main;

import com.evrinex.fusion.R;

public enum NavigationTab {
    Home(R.string.component_tabswitcher_tab_item_projects, R.drawable.ic_menu_home_idle, R.drawable.ic_menu_home_pressed, R.id.component_navigation_menu_action_item_home),
    Connect(R.string.component_tabswitcher_tab_item_cloud_storage, R.drawable.ic_menu_cloud_connect_idle, R.drawable.ic_menu_cloud_connect_pressed, R.id.component_navigation_menu_action_item_connect),
    Recent(R.string.component_tabswitcher_tab_item_recents, R.drawable.ic_menu_recent_idle, R.drawable.ic_menu_recent_pressed, R.id.component_navigation_menu_action_item_recents),
    Offline(R.string.component_tabswitcher_tab_item_offline, R.drawable.ic_menu_offline_idle, R.drawable.ic_menu_offline_pressed, R.id.component_navigation_menu_action_item_offline),
    Uploads(R.string.component_tabswitcher_tab_item_uploads, R.drawable.ic_menu_upload_idle, R.drawable.ic_menu_upload_pressed, R.id.component_navigation_menu_action_item_uploads);

    public final int iconRes;
    public final int iconPressedRes;
    /**
     * Links a clicked menu item to its tab. Ids should be unique, because the lookup takes the
     * first tab with a matching id and any later duplicate would never be chosen.
     */
    public final int menuItemId;
    public final int titleRes;

    /**
     * The argument order is title, idle icon, pressed icon, menu item id, which differs from the
     * order the fields are declared in.
     */
    private NavigationTab(final int titleRes, final int iconRes, final int iconPressedRes, final int menuItemId) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.iconPressedRes = iconPressedRes;
        this.menuItemId = menuItemId;
    }
}
