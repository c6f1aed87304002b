/*
 * Receives the result of an external storage details lookup and shows the site's user name in the
 * folder holder it was built with. FolderCell.bind creates one per bind of a main-site folder.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.text.TextUtils;
import android.view.View;

import com.evrinex.a360.ui.base.fragments.storage.viewholder.FolderViewHolder;
import com.evrinex.sdk.controller.ExternalStorage.ExternalStorageHelper;
import com.evrinex.sdk.model.entities.ExternalStorageEntity;

public final class StorageDetailsCallback implements ExternalStorageHelper.OnStorageDetailsFound {

    public final FolderViewHolder holder;

    public StorageDetailsCallback(FolderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void userStorageDetailsFound(final ExternalStorageEntity extSite) {
        final FolderViewHolder holder = this.holder;

        // A null site or an empty user name hides the field. INVISIBLE keeps its space in the
        // layout, unlike GONE.
        if (extSite != null && !TextUtils.isEmpty(extSite.userName)) {
            holder.userName.setText(extSite.userName);
            com.evrinex.helpers.CommonUtils.setVisibility(View.VISIBLE, holder.userName);
        } else {
            com.evrinex.helpers.CommonUtils.setVisibility(View.INVISIBLE, holder.userName);
        }
    }
}
