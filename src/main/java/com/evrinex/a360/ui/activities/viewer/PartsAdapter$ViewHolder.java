/*
 * View holder for one expandable part row. The constructor finds the row's views and wires a click
 * listener to each of four of them. The row body, the expand button and the hide/show toggle share
 * PartClickListener with action codes 0, 1 and 2. The menu button gets an ActionClickListener.
 * Each listener receives the holder itself rather than a copied position, so it sees mPosition as
 * setPosition last left it.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.fusion.R;

public class PartsAdapter$ViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup mContainer;
    public ImageView mButton;
    public ImageView mHideShow;
    public int mPosition;
    public TextView mTextView;
    public ViewGroup mInnerContainer;
    public ImageView mMenu;
    public PartListener mListener;

    public PartsAdapter$ViewHolder(final PartsAdapter adapter, final View view, final PartListener mListener) {
        super(view);
        this.mListener = mListener;
        this.mContainer = (ViewGroup) view.findViewById(R.id.component_expandable_view_container);
        this.mTextView = (TextView) view.findViewById(R.id.expandable_item_text);
        this.mInnerContainer = (ViewGroup) view.findViewById(R.id.expandable_item_inner_container);
        // Code 0 marks clicks on the row body. The button and the hide/show view use 1 and 2 on
        // the same listener class, so each code must stay distinct.
        this.mInnerContainer.setOnClickListener(new PartClickListener(this, 0));
        this.mButton = (ImageView) view.findViewById(R.id.expandable_item_button);
        this.mButton.setOnClickListener(new PartClickListener(this, 1));
        this.mMenu = (ImageView) view.findViewById(R.id.item_menu_button);
        // The menu listener is given this row's stub view, which is looked up before the listener
        // is built.
        final StubViewForActionMenu viewForActionMenu = (StubViewForActionMenu) view.findViewById(R.id.stub_viewer_for_menu);
        this.mMenu.setOnClickListener(new ActionClickListener(0, this, viewForActionMenu));
        this.mHideShow = (ImageView) view.findViewById(R.id.item_hide_show_button);
        this.mHideShow.setOnClickListener(new PartClickListener(this, 2));
    }

    /**
     * The position is a plain field, so it keeps its old value until setPosition is called again
     * after the holder is rebound.
     */
    public void setPosition(final int mPosition) {
        this.mPosition = mPosition;
    }
}
