/*
 * Holds two fixed int arrays as public shared constants; nothing here reads them.
 */
package app.attrs2;

public abstract class AttrIds {
   public static final int[] PRIMARY_ATTRS = new int[]{2130969306, 2130969828};
   public static final int[] THEME_ATTRS = new int[]{16842931, 2130969325, 2130969326, 2130969327, 2130969376, 2130969386, 2130969387};
}
