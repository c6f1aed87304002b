/*
 * Handles one button of a parts-list row, picked by actionType: 0 toggles selection or isolation
 * of the row's part, 1 expands or collapses its children, and any other value inverts its
 * visibility. Each click reads the row position from the holder at click time, looks the part up
 * in the adapter's parts list and ends by asking the adapter to redraw.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.view.View;

import com.evrinex.lmv.model.LmvPartEntity;

import java.util.ArrayList;

public final class PartClickListener implements View.OnClickListener {

    public final PartsAdapter$ViewHolder holder;
    public final int actionType;

    public PartClickListener(PartsAdapter$ViewHolder holder, int actionType) {
        this.actionType = actionType;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        switch (actionType) {
            // Click listener for the isolate part button
            case 0: {
                // holder.mListener must be a PartsAdapter, or this cast throws ClassCastException.
                PartsAdapter adapter = (PartsAdapter) holder.mListener;
                int position = holder.mPosition;
                ArrayList<LmvPartEntity> items = adapter.parts;
                OnPartClickedListener clickListener = adapter.partClickListener;


                LmvPartEntity item = items.get(position);
                // Each tap moves one step: a selected part is only deselected, an isolated part
                // loses both isolation and selection, and any other part becomes the only isolated
                // one.
                if (item.isSelected) {
                    adapter.clearSelection();
                    clickListener.onPartClickedForClearSelection();
                } else if (adapter.isPartIsolated(item.id)) {
                    adapter.clearAllIsolation();
                    adapter.clearSelection();
                    clickListener.onPartClickedForClearIsolation();
                } else {
                    adapter.clearAllIsolation();
                    adapter.clearSelection();
                    // isolatedParts is replaced rather than appended to, so after this branch it
                    // holds exactly this one item.
                    adapter.isolatedParts = new ArrayList<>();
                    adapter.isolatedParts.add(item);
                    adapter.applyIsolation();
                    clickListener.onPartClickedForIsolation(item);
                }
                adapter.notifyDataSetChanged();
            }
            break;

            // Click listener for the query button
            case 1: {
                PartsAdapter adapter = (PartsAdapter) holder.mListener;
                int position = holder.mPosition;
                ArrayList<LmvPartEntity> items = adapter.parts;
                LmvPartEntity item = items.get(position);
                boolean queryDisabled = false;
                // Children inserted below inherit this flag, so it passes down through each level
                // expanded from an isolated part.
                if ((item.isIsolated) || (item.isChildOfIsolated))
                    queryDisabled = true;
                if (!item.isExpanded()) {
                    adapter.partsFragment.queryParts(item);
                    ArrayList<LmvPartEntity> childs = item.getChildren();
                    for (LmvPartEntity child : childs) {
                        child.isChildOfIsolated = queryDisabled;
                        // Each child goes in at position + 1, ahead of those inserted before it,
                        // so children A, B, C of a part at 4 end up as C at 5, B at 6 and A at 7;
                        // children already listed are skipped.
                        if (!items.contains(child))
                            items.add(position + 1, child);
                    }
                    item.expand();
                } else {
                    adapter.collapseChildren(item);
                }
                adapter.notifyDataSetChanged();
            }
            break;

            // Click listener for the visibility button
            default: {
                PartsAdapter adapter = (PartsAdapter) holder.mListener;
                int position = holder.mPosition;
                LmvPartEntity item = (LmvPartEntity) adapter.parts.get(position);
                adapter.visibilityFragment.invertPartVisibility(item.id);
                // Only this row is rebound, unlike the other branches, which refresh the whole
                // list.
                adapter.notifyItemChanged(position);
            }
            break;
        }
    }
}
