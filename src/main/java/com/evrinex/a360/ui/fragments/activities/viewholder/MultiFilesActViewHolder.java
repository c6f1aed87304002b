/*
 * Adds a message text and a LinearLayout container to the shared row views; because the container
 * is a LinearLayout, it can hold any number of child views.
 */
package com.evrinex.a360.ui.fragments.activities.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinex.fusion.R;

public class MultiFilesActViewHolder extends BaseActViewHolder {
    public TextView message;
    public LinearLayout imagesContainer;

    public MultiFilesActViewHolder(View view) {
        super(view);
        message = view.findViewById(R.id.item_list_activities_multi_files_text);
        imagesContainer = view.findViewById(R.id.item_list_activities_multi_files_images_container);
    }
}
