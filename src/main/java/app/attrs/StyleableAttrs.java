/*
 * Exposes one shared static array holding a single integer constant.
 */
package app.attrs;

public abstract class StyleableAttrs {
    public static final int[] attrs = new int[]{2130969041};
}
