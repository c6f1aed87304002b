/*
 * Markup actions: pick a tool, or change its line size or color.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$MarkupEvent$MarkupToolActions {
    START,
    CHANGE_SIZE,
    CHANGE_COLOR
}
