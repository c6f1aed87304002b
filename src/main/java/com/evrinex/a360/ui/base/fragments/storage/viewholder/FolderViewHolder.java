/*
 * Holds the views of one folder cell, looked up by id once so binding code can set the thumbnail,
 * time, user name, name, info icon, processing-action text and inactive overlay through public
 * fields.
 */
package com.evrinex.a360.ui.base.fragments.storage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;

public class FolderViewHolder extends BaseViewHolder {

	/*
	 * Model Elements
	 */

	public ImageView thumbnail;
	public TextView timestamp;
	public TextView userName;
	public TextView name;
	public ImageView fileInfo;
	public View viewCell;
	public TextView folderProcessingAction;
	public View inactive;

	/**
	 * The ids are the folder-cell ones, so the view must come from a layout that has them.
	 * Otherwise the fields are null.
	 */
	public FolderViewHolder(final View view) {
		super(view);
		thumbnail = (ImageView) view.findViewById(R.id.component_storage_folder_cell_thumbnail);
		timestamp = (TextView) view.findViewById(R.id.component_storage_folder_cell_modified_time);
		userName = (TextView) view.findViewById(R.id.component_storage_folder_user_name);
		name = (TextView) view.findViewById(R.id.component_storage_folder_cell_name);
		fileInfo = (ImageView) view.findViewById(R.id.component_storage_folder_cell_info);
		viewCell = view.findViewById(R.id.component_storage_folder_cell);
		folderProcessingAction = (TextView) view.findViewById(R.id.component_storage_folder_cell_processing_action);
		inactive = view.findViewById(R.id.component_storage_folder_cell_inactive);
	}
}
