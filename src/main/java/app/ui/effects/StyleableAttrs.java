/*
 * Exposes a single static array of four int IDs for shared use.
 */
package app.ui.effects;

public abstract class StyleableAttrs {
    public static final int[] attrs = {2130968650, 2130969012, 2130969303, 2130969656};
}
