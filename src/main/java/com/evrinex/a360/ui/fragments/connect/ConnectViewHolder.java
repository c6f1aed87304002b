/*
 * Keeps a Connect grid cell's root, icon and two text views. The adapter makes the root visible or
 * invisible and sets its click listener, so a tap anywhere on the cell is handled.
 */
package com.evrinex.a360.ui.fragments.connect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.fusion.R;

public class ConnectViewHolder extends RecyclerView.ViewHolder {

    public View root;
    public ImageView image;
    public TextView name;
    public TextView subtext;

    public ConnectViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        image = (ImageView) itemView.findViewById(R.id.connect_item_image);
        name = (TextView) itemView.findViewById(R.id.connect_item_name);
        subtext = (TextView) itemView.findViewById(R.id.connect_item_subtext);
    }
}
