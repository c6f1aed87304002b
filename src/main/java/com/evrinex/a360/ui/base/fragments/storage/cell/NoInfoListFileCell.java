/*
 * List file cell shown as disabled: after the normal bind, it hides the info view, dims the cell
 * to half opacity and makes the cell not clickable.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.evrinex.a360.ui.base.fragments.storage.viewholder.FileViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;

public class NoInfoListFileCell extends ListFileCell {

    public NoInfoListFileCell(OnFileClickedListener aListener) {
        super(aListener);
    }

    @Override
    public void bind(View view, Context context, Cursor cursor, FileEntity file, FileViewHolder holder) {
        super.bind(view, context, cursor, file, holder);

        // These changes must follow super.bind, or the shared bind could overwrite them.
        view.findViewById(R.id.component_storage_file_cell_info).setVisibility(View.GONE);
        view.findViewById(R.id.component_storage_file_cell).setAlpha(0.5f);
        view.findViewById(R.id.component_storage_file_cell).setClickable(false);

    }
}
