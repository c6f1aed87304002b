/*
 * Plain holder of four public view references for one menu action row: its root view, thumbnail
 * image, name text and text background frame.
 */
package com.evrinex.a360.ui.components.drawer.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuActionsAdapter$ActionItemViewHolder {
    public View item;
    public ImageView thumbnail;
    public TextView name;
    public FrameLayout textBackground;
}
