package menu;

/**
 * One drawer menu entry, copied from its NavigationTab. The drawer tags each item view with it
 * (R.id.component_navigation_menu_item_key), and a click finds the tab again by menuItemId.
 */
public class NavigationMenuItem {
    public int titleRes;
    public int iconRes;
    public int iconPressedRes;
    public int menuItemId;
}
