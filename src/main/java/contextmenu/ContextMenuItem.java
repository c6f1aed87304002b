package contextmenu;

/**
 * One entry of a context menu.
 */
public class ContextMenuItem {

    public final ContextMenuAction action;

    public ContextMenuItem(ContextMenuAction action) {
        this.action = action;
    }

    /**
     * Every action, each as its item; callers clone the map and drop what does not apply.
     */
    public static java.util.HashMap<ContextMenuAction, ContextMenuItem> allActions() {
        java.util.HashMap<ContextMenuAction, ContextMenuItem> actions = new java.util.HashMap<>();
        for (ContextMenuAction action : ContextMenuAction.values()) {
            actions.put(action, new ContextMenuItem(action));
        }
        return actions;
    }
}
