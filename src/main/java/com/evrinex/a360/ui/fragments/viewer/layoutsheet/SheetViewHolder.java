/*
 * Holds direct references to the views of one sheet row. They are looked up once by resource id
 * when the holder is built, so the list binding code can set the title, status text, jumping dots,
 * thumbnail, placeholder and indicators without searching the row's view tree on every bind.
 */
package com.evrinex.a360.ui.fragments.viewer.layoutsheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;

import pl.tajchert.sample.DotsTextView;

public class SheetViewHolder extends BaseViewHolder {

    public LinearLayout sheetWrapper;

    public TextView sheetTitle;

    public TextView sheetStatusText;

    public DotsTextView sheetStatusJumpingDots;

    public ImageView sheetPlaceholder;

    public ImageView sheetThumbnail;

    public ImageView sheetMessageIndicator;

    public ImageView sheetPlayIndicator;


    /**
     * A missing id leaves its field null. A view of a different type under one of these ids makes
     * its cast throw ClassCastException while the holder is being built.
     */
    public SheetViewHolder(View rootView) {
        super(rootView);
        sheetWrapper = (LinearLayout) rootView.findViewById(R.id.viewer_sheet_wrapper);
        sheetTitle = (TextView) rootView.findViewById(R.id.viewer_sheet_title);
        sheetStatusText = (TextView) rootView.findViewById(R.id.viewer_sheet_status_text);
        sheetStatusJumpingDots = (DotsTextView) rootView.findViewById(R.id.viewer_sheet_status_jumping_dots);
        sheetPlaceholder = (ImageView) rootView.findViewById(R.id.viewer_sheet_placeholder);
        sheetThumbnail = (ImageView) rootView.findViewById(R.id.viewer_sheet_thumbnail);
        sheetMessageIndicator = (ImageView) rootView.findViewById(R.id.viewer_sheet_message_indicator);
        sheetPlayIndicator = (ImageView) rootView.findViewById(R.id.viewer_sheet_play);
    }
}
