package com.evrinex.a360.ui.components.drawer.adapter;

/** One row of the drawer menu, copied from its NavigationTab. */
public class NavigationMenuItem {
    public int titleRes;
    public int iconRes;
    public int iconPressedRes;
    public int menuItemId;
}
