/*
 * Binds one hub row of a cursor-backed list, setting the hub's name, text colour, avatar and tap
 * handling from a HubEntity onto the views held by a HubViewHolder. The default hub is drawn in
 * medium weight with the primary colour and a chosen avatar. Other hubs use regular weight and the
 * not-selected colour. Taps on the row wrapper are passed, with the bound entity, to the listener
 * given at construction.
 */
package com.evrinex.a360.ui.fragments.hubs;

import android.content.Context;
import android.database.Cursor;
import android.text.Spannable;
import android.view.View;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.FontFamilyManager;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.sdk.model.entities.HubEntity;

public class HubCell implements IViewOfAdapter<HubEntity, HubViewHolder> {

    /**
     * Must be non-null, since each row tap calls it with no check.
     */
    private final OnHubClickListener mOnHubClickListener;

    public HubCell(OnHubClickListener onHubClickListener) {
        mOnHubClickListener = onHubClickListener;
    }

    @Override
    public Class getEntityType() {
        return HubEntity.class;
    }

    @Override
    public Class getViewHolderClass() {
        return HubViewHolder.class;
    }

    @Override
    public void bind(View v, Context context, Cursor cursor, final HubEntity data, HubViewHolder holder) {

        // Set hub name
        FontFamilyManager.FontFamily fontFamily = FontFamilyManager.FontFamily.Regular;
        int colorId = R.color.navigation_menu_item_text_not_selected;
        if (data.isDefault) {
            colorId = R.color.dark_primary_color;
            fontFamily = FontFamilyManager.FontFamily.Medium;
        }
        Spannable textContent = FontFamilyManager.setFontFamily(data.name, fontFamily);
        holder.hubTitle.setText(textContent);
        holder.hubTitle.setTextColor(context.getResources().getColor(colorId));

        // Set on click listener
        holder.hubWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnHubClickListener.onHubClick(data);
            }
        });

        // Set avater into image view
        int imageResId;
        // The avatar follows two flags: Personal hubs get the user icon and every other type the
        // team icon, each in its chosen variant when the hub is the default.
        if (data.type == HubEntity.HubType.Personal) {
            imageResId = data.isDefault ? R.drawable.ic_hubs_placeolder_user_2_chosen :
                    R.drawable.ic_hubs_placeolder_user_2;
        } else {
            imageResId = data.isDefault ? R.drawable.ic_hubs_placeolder_team_chosen_2 :
                    R.drawable.ic_hubs_placeolder_team_2;
        }
        holder.hubAvater.setImageResource(imageResId);

    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.component_navigation_menu_hub_item;
    }

    public interface OnHubClickListener {
        void onHubClick(HubEntity hub);
    }
}
