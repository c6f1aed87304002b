/*
 * Holds a section header row for a RecyclerView, looking up its text view once by id at
 * construction so binding code can set the text directly.
 */
package com.evrinex.a360.ui.fragments.viewer.drawer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.fusion.R;

public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView headerText;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);

        headerText = (TextView) itemView.findViewById(R.id.viewer_list_section_header_version);
    }
}
