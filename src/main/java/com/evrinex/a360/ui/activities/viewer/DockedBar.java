package com.evrinex.a360.ui.activities.viewer;

import android.view.View;

import java.util.ArrayList;

/**
 * The viewer's docked bar of panel buttons. Slots: 1 sheets, 2 layers, 3 parts, 4 comments,
 * 5 properties.
 */
public final class DockedBar {

    public ViewerActivity activity;
    public ArrayList<View> views;
    public View sheetsButton;
    public View layersButton;
    public View partsButton;
    public View commentsButton;
    public View propertiesButton;

    private View button(int slot) {
        switch (slot) {
            case 1:
                return sheetsButton;
            case 2:
                return layersButton;
            case 3:
                return partsButton;
            case 4:
                return commentsButton;
            default:
                return propertiesButton;
        }
    }

    /**
     * Marks the slot's button as the open panel and clears the others.
     */
    public void select(int slot) {
        for (int i = 1; i <= 5; i++) {
            View button = button(i);
            if (button != null) {
                button.setSelected(i == slot);
            }
        }
    }

    public void setVisible(int slot, boolean visible) {
        View button = button(slot);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
