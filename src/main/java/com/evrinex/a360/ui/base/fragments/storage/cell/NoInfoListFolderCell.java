/*
 * List folder cell without an info control. After the normal list bind, it hides the layout's
 * placeholder if there is one, or else the info view.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.evrinex.a360.ui.base.fragments.storage.viewholder.FolderViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FolderEntity;

public class NoInfoListFolderCell extends ListFolderCell {

    public NoInfoListFolderCell(OnFolderClickedListener aListener) {
        super(aListener);
    }

    @Override
    public void bind(View view, Context context, Cursor cursor, FolderEntity folder, FolderViewHolder holder) {
        // super.bind sets fileInfo visible for most folders, so the hiding below must run after
        // it.
        super.bind(view, context, cursor, folder, holder);

        // hide the placeholder if the layout has one, otherwise the info button
        View placeholder = view.findViewById(R.id.component_storage_folder_cell_placeholder);
        // findViewById returns null when the layout has no placeholder, and the code then falls
        // back to the info view id.
        if (null != placeholder) {
            placeholder.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.component_storage_folder_cell_info).setVisibility(View.GONE);
        }
    }

}
