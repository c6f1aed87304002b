/*
 * Integer view-preset codes: 0 to 5 name the six cube faces and 6 to 9 the four isometric corner
 * views, matching the int option that NwViewcubeTool.setViewOption accepts.
 */
package com.evrinex.nwviewer;

public class NwViewcubeTool$ViewOptions {
        public static final int VIEW_OPTION_FRONT = 0;
        public static final int VIEW_OPTION_BACK = 1;
        public static final int VIEW_OPTION_LEFT = 2;
        public static final int VIEW_OPTION_RIGHT = 3;
        public static final int VIEW_OPTION_TOP = 4;
        public static final int VIEW_OPTION_BOTTOM = 5;
        public static final int VIEW_OPTION_ISOMETRIC_FRONT_LEFT = 6;
        public static final int VIEW_OPTION_ISOMETRIC_FRONT_RIGHT = 7;
        public static final int VIEW_OPTION_ISOMETRIC_BACK_RIGHT = 8;
        public static final int VIEW_OPTION_ISOMETRIC_BACK_LEFT = 9;
}
