/*
 * Adds one main text view to the shared row views, looked up after the base constructor has run.
 */
package com.evrinex.a360.ui.fragments.activities.viewholder;

import android.view.View;
import android.widget.TextView;

import com.evrinex.fusion.R;

public class UpdateActViewHolder extends BaseActViewHolder {

    public TextView mainText;

    public UpdateActViewHolder(View view) {
        super(view);
        mainText = view.findViewById(R.id.item_list_activities_update_text);
    }

}
