/*
 * Holds the title and value text views of one row in the part properties list. They are looked up
 * once in the constructor, so binding can set text without repeated findViewById calls.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.fusion.R;

class PartPropertiesAdapter$PartPropertyViewHolder extends RecyclerView.ViewHolder {
    public TextView propertyTitle;
    public TextView propertyValue;

    public PartPropertiesAdapter$PartPropertyViewHolder(final PartPropertiesAdapter adapter, final View itemView) {
        super(itemView);
        this.propertyTitle = (TextView) itemView.findViewById(R.id.property_item_title);
        this.propertyValue = (TextView) itemView.findViewById(R.id.property_item_value);
    }
}
