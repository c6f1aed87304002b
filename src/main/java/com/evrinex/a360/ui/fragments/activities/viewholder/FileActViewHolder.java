/*
 * Holds the views of a single-file row on top of the shared ones: message and description text, a
 * file type label, the thumbnail image with its background view and ProgressBar, a video play
 * ImageView and an upload-failed view. Each view is found once by id, after the base constructor
 * has set the shared fields.
 */
package com.evrinex.a360.ui.fragments.activities.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinex.fusion.R;

public class FileActViewHolder extends BaseActViewHolder {

    public TextView message;
    public TextView description;
    public TextView fileType;
    public ImageView fileThumbnail;
    public ProgressBar thumbnailLoadingBar;
    public View fileThumbnailBackground;
    public View uploadFailedView;
    public ImageView videoFilePlay;

    public FileActViewHolder(View view) {
        super(view);
        message = view.findViewById(R.id.item_list_activities_file_message);
        description = view.findViewById(R.id.item_list_activities_file_description);
        fileType = view.findViewById(R.id.item_list_activities_file_filetype_name);
        fileThumbnail = view.findViewById(R.id.item_list_activities_file_thumbnail);
        videoFilePlay = view.findViewById(R.id.item_list_activities_file__video_play);
        thumbnailLoadingBar = view.findViewById(R.id.item_list_activities_file_loadingbar);
        fileThumbnailBackground = view.findViewById(R.id.item_list_activities_file_thumbnail_background);
        uploadFailedView = view.findViewById(R.id.item_list_activities_upload_failed);
    }

}
