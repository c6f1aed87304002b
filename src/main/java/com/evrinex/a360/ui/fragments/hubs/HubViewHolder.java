/*
 * Caches the title text, avatar image and tappable wrapper of one hub row, looked up once by id
 * when the holder is built, so each later bind reuses them without searching the view again.
 */
package com.evrinex.a360.ui.fragments.hubs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;

public class HubViewHolder extends BaseViewHolder {

    public TextView hubTitle;
    public ImageView hubAvater;
    public View hubWrapper;

    public HubViewHolder(View view) {
        super(view);
        hubTitle = (TextView) view.findViewById(R.id.component_navigation_menu_hub_item_title);
        hubAvater = (ImageView) view.findViewById(R.id.component_navigation_menu_hub_item_avatar);
        hubWrapper = view.findViewById(R.id.component_navigation_menu_hub_item_wrapper);
    }
}
