/*
 * Markup request posted on the fragment bus; performMarkupEvent reads only the field its action
 * needs: the tool type for START, color for CHANGE_COLOR and size for CHANGE_SIZE.
 */
package com.evrinex.lmv.ui.fragments;

import java.io.Serializable;

public class LmvFragment$MarkupEvent implements Serializable{
    //LMV Tool Constants
    public static final int TOOL_REDLINE_PEN = 0x9;
    public static final int TOOL_REDLINE_LINE = 0xa;
    public static final int TOOL_REDLINE_ELLIPSE = 0xb;
    public static final int TOOL_REDLINE_CLOUD = 0xc;
    public static final int TOOL_REDLINE_LINE_ARROW = 0xd;
    public static final int TOOL_REDLINE_RECTANGLE = 0xe;
    public static final int TOOL_REDLINE_TEXT = 0xf;
    public int size;
    public final LmvFragment$MarkupEvent$MarkupToolActions action;
    /**
     * An ARGB int; alpha is dropped when it is converted for the markups tool.
     */
    public int color;
    @LmvFragment$MarkupEvent$MarkupToolTypes
    private int markupToolType;

    public LmvFragment$MarkupEvent(LmvFragment$MarkupEvent$MarkupToolActions action){
        this.action = action;
    }

    /**
     * Returns 0 until setToolType is called, which is not one of the TOOL_REDLINE_ values.
     */
    public int getToolType() {
        return markupToolType;
    }

    public void setToolType(int toolType) {
        markupToolType = toolType;
    }
}
