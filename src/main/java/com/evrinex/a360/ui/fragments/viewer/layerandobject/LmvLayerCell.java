/*
 * Binds one layer entity to a list cell: it fills in the name, picks the background, text color
 * and bulb icon from the state handler, and forwards clicks on the row, bulb and menu to the
 * listener. The getters tell the adapter which entity type, holder class and layout this cell
 * uses. Bind only reads state and forwards clicks, so a new selection or bulb state shows only
 * when the row is bound again.
 */
package com.evrinex.a360.ui.fragments.viewer.layerandobject;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.lmv.model.LmvLayerEntity;

public class LmvLayerCell implements IViewOfAdapter<LmvLayerEntity, LmvLayerViewHolder> {

    /**
     * Receives the row's three click targets; row and bulb clicks pass only the layer id, while
     * the menu click passes the whole entity and the holder's stubViewToInflateMenu view.
     */
    public interface OnLmvLayerClickedListener {
        void onLayerClick(String layerId);

        void onBulbClicked(String layerId);

        void onMenuClick(LmvLayerEntity entity, View layerCellView);
    }

    /**
     * Asked on every bind; the two answers are independent, so a row has four possible looks.
     */
    public interface LmvLayerStateHandler {
        boolean isLayerSelected(String layerId);

        boolean isBulbOn(String layerId);
    }

    private final OnLmvLayerClickedListener mOnLmvLayerClickedListener;
    private final LmvLayerStateHandler mLmvLayerStateHandler;

    public LmvLayerCell(final OnLmvLayerClickedListener onLmvLayerClickedListener, final LmvLayerStateHandler lmvLayerStateHandler) {
        mOnLmvLayerClickedListener = onLmvLayerClickedListener;
        mLmvLayerStateHandler = lmvLayerStateHandler;
    }

    @Override
    public Class getEntityType() {
        return LmvLayerEntity.class;
    }

    @Override
    public Class getViewHolderClass() {
        return LmvLayerViewHolder.class;
    }

    @Override
    public void bind(final View view, final Context context, final Cursor cursor, final LmvLayerEntity data, final LmvLayerViewHolder viewHolder) {
        // Captured as final so the listeners created below report the id of the entity bound now.
        final String layerId = data.id;

        viewHolder.name.setText(data.name);
        viewHolder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnLmvLayerClickedListener.onMenuClick(data, viewHolder.stubViewToInflateMenu);
            }
        });
        // Selection sets the background, text color and which bulb icon set is used; for example,
        // a selected row with its bulb off gets ic_viewer_bulb_hide_ff on the selected background.
        if (mLmvLayerStateHandler.isLayerSelected(layerId)) {
            view.setBackgroundColor(context.getResources().getColor(R.color.viewer_drawer_transparent_background_selected));
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.white));
            if (mLmvLayerStateHandler.isBulbOn(layerId)) {
                viewHolder.bulb.setImageResource(R.drawable.ic_viewer_bulb_show_ff);
            } else {
                viewHolder.bulb.setImageResource(R.drawable.ic_viewer_bulb_hide_ff);
            }
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.viewer_drawer_item_text));
            if (mLmvLayerStateHandler.isBulbOn(layerId)) {
                viewHolder.bulb.setImageResource(R.drawable.ic_viewer_bulb_show_4c);
            } else {
                viewHolder.bulb.setImageResource(R.drawable.ic_viewer_bulb_hide_4c);
            }
        }

        // Each bind replaces all three listeners, so a reused view does not report the id of an
        // earlier entity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnLmvLayerClickedListener.onLayerClick(layerId);
            }
        });

        viewHolder.bulb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnLmvLayerClickedListener.onBulbClicked(layerId);
            }
        });
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.viewer_layer_and_object_cell;
    }
}
