/*
 * Holds the views of one layer row, found once by id in the constructor and kept in public fields:
 * the name text, a stub view that hosts the action menu, the visibility bulb image and the menu
 * image.
 */
package com.evrinex.a360.ui.fragments.viewer.layerandobject;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.a360.ui.activities.viewer.StubViewForActionMenu;
import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;

public class LmvLayerViewHolder extends BaseViewHolder {


	public TextView name;
	public StubViewForActionMenu stubViewToInflateMenu;
	public ImageView bulb;
	public ImageView menu;

	public LmvLayerViewHolder(View v) {
		super(v);
		name = (TextView) v.findViewById(R.id.layer_object_content);
		stubViewToInflateMenu = (StubViewForActionMenu) v.findViewById(R.id.stub_viewer_for_menu);
        bulb = (ImageView) v.findViewById(R.id.layer_object_visibility);
		menu = (ImageView) v.findViewById(R.id.layer_menu);
	}
}
