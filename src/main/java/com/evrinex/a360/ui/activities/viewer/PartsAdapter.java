/*
 * Backs a RecyclerView that shows the model's part tree as a flat list: parts holds the rows in
 * display order, and each part's level sets its indentation. At construction the viewer's
 * isolation state seeds isolatedParts by matching part ids against the active ids. applyIsolation
 * flags those parts and all their descendants, and clearAllIsolation clears the flags and drops
 * the list. Binding styles each row from its selection and isolation flags and from the visibility
 * reported by visibilityFragment. The adapter passes itself as the PartListener of every view
 * holder.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.a360.ui.fragments.viewer.parts.PartsFragment;
import com.evrinex.fusion.R;
import com.evrinex.lmv.model.LmvPartEntity;

import isolation.IsolationState;
import viewerstate.ViewerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter for the viewer's parts list
 */
public final class PartsAdapter extends RecyclerView.Adapter implements PartListener {

    /**
     * Cleared by clearSelection; not set anywhere in this adapter.
     */
    public LmvPartEntity selectedPart;
    public final Context context;
    /**
     * The rows currently shown; collapseChildren removes descendants from it, so positions shift.
     */
    public final ArrayList<LmvPartEntity> parts;
    public final PartsFragment partsFragment;
    public final OnPartClickedListener partClickListener;
    public final PartsFragment visibilityFragment;
    public final IsolationState isolationState;
    /**
     * Set to null by clearAllIsolation; binding then treats isolation as inactive.
     */
    public ArrayList isolatedParts;
    /**
     * May be null; ActionClickListener case 0 reads it to show the object menu.
     */
    public final ViewerMarker viewerCallback;

    public PartsAdapter(final FragmentActivity context, final ArrayList parts,
                        final IsolationState isolationState,
                        final PartsFragment fragment,
                        final OnPartClickedListener clickListener,
                        final PartsFragment visibilityFragment,
                        final ViewerMarker callback) {
        this.context = context;
        this.parts = parts;
        this.partsFragment = fragment;
        this.partClickListener = clickListener;
        this.visibilityFragment = visibilityFragment;
        this.isolationState = isolationState;
        this.isolatedParts = new ArrayList();
        if (isolationState != null) {
            // Assumes the isolation state is a ViewerState whose active ids are held in a Long
            // array.
            Long[] ids = (Long[]) ((ViewerState) isolationState).partsVisibility.activeIds;
            if (ids != null && ids.length > 0 && parts != null) {
                for (Object part : parts) {
                    // Only parts already in the list are checked; isPartIsolated reads the active
                    // ids again for each one.
                    if (part != null && this.isPartIsolated(((LmvPartEntity) part).id)) {
                        this.isolatedParts.add((LmvPartEntity) part);
                    }
                }
            }
        }
        this.viewerCallback = callback;
    }

    /**
     * Removes isolation from the part and, recursively, from every descendant; a null part is
     * ignored.
     */
    public static void clearIsolation(LmvPartEntity part) {
        if (part != null) {
            part.removeIsolation();
            if (part.children != null) {
                // The loop body is empty: the recursive call sits in the update clause and runs
                // once for each child.
                for (Iterator it = part.children.iterator(); it.hasNext(); clearIsolation((LmvPartEntity) it.next())) {
                }
            }
        }
    }

    /**
     * Marks every descendant as a child of an isolated part, but not the part itself; the part
     * must be non-null.
     */
    public static void markIsolatedChildren(LmvPartEntity part) {
        if (part.children != null) {
            for (LmvPartEntity child : part.children) {
                child.isChildOfIsolated = true;
                markIsolatedChildren(child);
            }
        }
    }

    /**
     * Returns false with no isolation state or with no active ids; otherwise checks membership
     * with Long.equals, so boxed values compare by value.
     */
    public final boolean isPartIsolated(Long id) {
        if (this.isolationState != null && ((ViewerState) this.isolationState).partsVisibility.activeIds != null && ((Long[]) ((ViewerState) this.isolationState).partsVisibility.activeIds).length >= 1) {
            List list = Arrays.asList((Long[]) ((ViewerState) this.isolationState).partsVisibility.activeIds);
            return list.contains(id);
        } else {
            return false;
        }
    }

    /**
     * Collapses expanded children first, depth first, so grandchildren leave the list before their
     * parent. No change notification is sent here.
     */
    public final void collapseChildren(LmvPartEntity part) {
        ArrayList children = part.getChildren();
        Iterator it = children.iterator();
        while (it.hasNext()) {
            LmvPartEntity child = (LmvPartEntity) it.next();
            if (child.isExpanded()) {
                this.collapseChildren(child);
            }
            this.parts.remove(child);
        }
        part.collapse();
    }

    /**
     * Afterwards applyIsolation does nothing until isolatedParts is assigned again.
     */
    public final void clearAllIsolation() {
        if (this.isolatedParts != null) {
            for (Object isolatedPart : this.isolatedParts) {
                PartsAdapter.clearIsolation((LmvPartEntity) isolatedPart);
            }
            this.isolatedParts = null;
        }
    }

    public final void clearSelection() {
        if (this.selectedPart != null) {
            this.selectedPart.removeSelection();
            this.selectedPart = null;
        }
    }

    /**
     * Flags each isolated part and marks all its descendants; null entries are skipped.
     */
    public final void applyIsolation() {
        if (this.isolatedParts != null) {
            for (Object isolatedPart : this.isolatedParts) {
                LmvPartEntity part = (LmvPartEntity) isolatedPart;
                if (part != null) {
                    part.isIsolated = true;
                    PartsAdapter.markIsolatedChildren(part);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_expandable_view, parent, false);
        // ActionClickListener case 0 casts this listener back to this adapter.
        return new PartsAdapter$ViewHolder(this, v, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PartsAdapter$ViewHolder holder = (PartsAdapter$ViewHolder) viewHolder;
        Resources resources = this.context.getResources();
        LmvPartEntity part = (LmvPartEntity)this.parts.get(position);
        holder.mTextView.setText(part.getName());
        holder.setPosition(position);
        // Indentation equals the dimension times the part's level, so a 16 px dimension at level 3
        // gives 48 px of left padding.
        int indentation = (int)(resources.getDimension(R.dimen.viewer_parts_indendation) * (float)((LmvPartEntity) this.parts.get(position)).level);
        holder.mInnerContainer.setPadding(indentation, 0, 0, 0);
        // The expand arrow shows only for parts with child ids; INVISIBLE keeps its space so names
        // stay aligned.
        if (part.childIds != null && !part.childIds.isEmpty()) {
            holder.mButton.setVisibility(View.VISIBLE);
            if (part.isExpanded()) {
                // The arrow is rotated 90 degrees when the part is expanded.
                holder.mButton.setRotation(90.0F);
            } else {
                holder.mButton.setRotation(0.0F);
            }
        } else {
            holder.mButton.setVisibility(View.INVISIBLE);
        }

        // Visibility comes from the visibility fragment, not from the part itself.
        boolean visible = this.visibilityFragment.isPartVisible(part.id);
        // Selection wins over isolation, so a selected part always gets the selected colours.
        if (part.isSelected) {
            holder.mTextView.setTextColor(resources.getColor(R.color.viewer_drawer_item_text_selected));
            holder.mButton.setImageResource(R.drawable.ic_viewer_parts_drill_side_ff);
            if (visible) {
                holder.mHideShow.setImageResource(R.drawable.ic_viewer_bulb_show_ff);
            } else {
                holder.mHideShow.setImageResource(R.drawable.ic_viewer_bulb_hide_ff);
            }
        } else if (!part.isIsolated && !part.isChildOfIsolated && this.isolatedParts != null && this.isolatedParts.size() != 0) {
            holder.mTextView.setTextColor(resources.getColor(R.color.viewer_drawer_item_text_idle));
            holder.mButton.setImageResource(R.drawable.ic_viewer_parts_drill_side_4c_idle);
            if (visible) {
                holder.mHideShow.setImageResource(R.drawable.ic_viewer_bulb_show_4c_idle);
            } else {
                holder.mHideShow.setImageResource(R.drawable.ic_viewer_bulb_hide_4c_idle);
            }
        } else {
            holder.mTextView.setTextColor(resources.getColor(R.color.viewer_drawer_item_text));
            holder.mButton.setImageResource(R.drawable.ic_viewer_parts_drill_side_4c);
            if (visible) {
                holder.mHideShow.setImageResource(R.drawable.ic_viewer_bulb_show_4c);
            } else {
                holder.mHideShow.setImageResource(R.drawable.ic_viewer_bulb_hide_4c);
            }
        }

        // The background follows the same order: selected, then isolated or inside an isolated
        // part, otherwise transparent.
        if (part.isSelected) {
            holder.mContainer.setBackgroundColor(resources.getColor(R.color.viewer_parts_item_selected));
        } else if (part.isIsolated || part.isChildOfIsolated) {
            holder.mContainer.setBackgroundColor(resources.getColor(R.color.viewer_parts_item_isolated));
        } else {
            holder.mContainer.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        // The row menu shows only when the part has properties JSON.
        if (part.propertiesJson != null) {
            holder.mMenu.setVisibility(View.VISIBLE);
        } else {
            holder.mMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.parts.size();
    }

}
