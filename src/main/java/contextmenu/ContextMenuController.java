/*
 * Each controller takes its own copy of every action from ContextMenuItem.allActions, keeps the
 * activity only weakly and posts its delayed work on a main-thread handler. A menu is built by
 * first setting actionMenu, then calling addItem once per action. Choosing an item runs its
 * listener and then dismiss, which cancels any pending handler work, closes the menu, detaches the
 * centre button and hides the anchor view.
 */
package contextmenu;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.fusion.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import actionmenu.ActionButton;
import actionmenu.ActionMenu;
import actionmenu.ActionMenuItem;
import viewerconfig.LmvViewerConfig;

/**
 * The radial context menu shown where the model was touched: the actions it may offer, the
 * centre button and the open menu, and its dismissal.
 */
public class ContextMenuController {

    /**
     * Static and overwritten by every new controller, so all instances share the last computed
     * value, which is menuRadius plus the button size.
     */
    public static int edgeMargin;
    public static int menuRadius;

    /**
     * dismiss removes every callback posted here, so delayed work never runs after the menu has
     * closed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final View anchorView;
    public final WeakReference<ViewerActivity> activity;
    public final LmvViewerConfig config;
    /**
     * A fresh map per controller, so removing actions from it does not affect other menus.
     */
    public final HashMap<ContextMenuAction, ContextMenuItem> actions = ContextMenuItem.allActions();
    public boolean skipNextTouch;
    public boolean justDismissed;
    public ActionButton menuButton;
    /**
     * Null until a menu is built; addItem needs it set, while dismiss copes with null.
     */
    public ActionMenu actionMenu;

    public ContextMenuController(View anchorView, WeakReference<ViewerActivity> activity, A360Application app,
                                 LmvViewerConfig config) {
        this.anchorView = anchorView;
        this.activity = activity;
        this.config = config;
        menuRadius = app.getResources().getDimensionPixelSize(R.dimen.action_menu_radius);
        edgeMargin = menuRadius + app.getResources().getDimensionPixelSize(R.dimen.action_button_size);
    }

    /**
     * Adds one action to the menu being built; choosing it runs the listener and closes the menu.
     */
    public void addItem(Activity activity, ContextMenuItem item, View.OnClickListener listener) {
        TextView view = new TextView(activity);
        view.setText(item.action.titleRes);
        // The listener runs first and the menu closes after it, without animation.
        view.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss(false);
        });
        actionMenu.items.add(new ActionMenuItem(view));
    }

    public void dismiss(boolean animate) {
        handler.removeCallbacksAndMessages(null);
        if (actionMenu != null) {
            actionMenu.close();
        }
        // The button is removed only if it is still attached, so calling dismiss twice is
        // harmless.
        if (menuButton != null && menuButton.getParent() != null) {
            ((ViewGroup) menuButton.getParent()).removeView(menuButton);
        }
        if (anchorView != null) {
            // GONE also frees the anchor's layout space, not only its pixels.
            anchorView.setVisibility(View.GONE);
        }
    }
}
