package contextmenu;

import com.evrinex.fusion.R;

/**
 * The actions the viewer's context menus offer, with the menu item id and title of each.
 */
public enum ContextMenuAction {
    addComment(1, R.string.contextual_menu_add_comment),
    showAll(2, R.string.contextual_menu_show_all),
    isolate(3, R.string.contextual_menu_isolate),
    hide(4, R.string.contextual_menu_hide_item),
    show(5, R.string.contextual_menu_show),
    openProperties(6, R.string.contextual_menu_properties);

    public final int itemId;
    public final int titleRes;

    ContextMenuAction(int itemId, int titleRes) {
        this.itemId = itemId;
        this.titleRes = titleRes;
    }
}
