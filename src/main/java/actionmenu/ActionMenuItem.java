package actionmenu;

import android.view.View;

/**
 * One item of the radial context menu and where it sits once the menu is open.
 */
public class ActionMenuItem {

    public final View view;
    public int x;
    public int y;

    public ActionMenuItem(View view) {
        this.view = view;
    }
}
