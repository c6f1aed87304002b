/*
 * Holds the views of one file cell, found by id once in the constructor and then read by binding
 * code through public fields. The fields cover the thumbnail and its placeholder, the name and
 * time, the favourite toggle, the info, cancel and retry icons, two progress views, the file-type
 * label, the processing-action text and an inactive overlay.
 */
package com.evrinex.a360.ui.base.fragments.storage.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;

public class FileViewHolder extends BaseViewHolder {

	/*
	 * Model Elements
	 */

	public ImageView thumbnail;
	public ImageView thumbnailPlaceholder;
	public TextView timestamp;
	public TextView name;
	public ToggleButton favorite;
	public ImageView fileInfo;
	public ImageView cancel;
	public ImageView retry;
	public View viewCell;
	public ProgressBar progressBar;
	/**
	 * Typed only as View, unlike progressBar, so callers can change its visibility but must cast
	 * it before using any progress methods.
	 */
	public View uploadingProgressBar;
	public TextView fileType;
	public TextView fileProcessingAction;
	public View inactive;

	/**
	 * A missing id leaves its field null, and a view of another type makes the cast throw
	 * ClassCastException.
	 */
	public FileViewHolder(final View view) {
		super(view);
		thumbnail = (ImageView) view.findViewById(R.id.component_storage_file_cell_thumbnail);
		thumbnailPlaceholder = (ImageView) view.findViewById(R.id.component_storage_file_cell_thumbnail_placeholder);
		timestamp = (TextView) view.findViewById(R.id.component_storage_file_cell_modified_time);
		name = (TextView) view.findViewById(R.id.component_storage_file_cell_name);
		favorite = (ToggleButton) view.findViewById(R.id.component_storage_file_cell_favorite_star);
		fileInfo = (ImageView) view.findViewById(R.id.component_storage_file_cell_info);
		cancel = (ImageView) view.findViewById(R.id.component_storage_file_cell_cancel);
		retry = (ImageView) view.findViewById(R.id.component_storage_file_cell_retry);
		// findViewById also matches the given view itself, so this works whether the cell id is on
		// the root or on a child.
		viewCell = view.findViewById(R.id.component_storage_file_cell);
		progressBar = (ProgressBar) view.findViewById(R.id.component_storage_file_cell_loadingbar);
		uploadingProgressBar = view.findViewById(R.id.component_storage_file_cell_progressbar);
		fileType = (TextView) view.findViewById(R.id.component_storage_file_cell_filetype_thumbnail);
		fileProcessingAction = (TextView) view.findViewById(R.id.component_storage_file_cell_processing_action);
		inactive = view.findViewById(R.id.component_storage_file_cell_inactive);
	}
}
