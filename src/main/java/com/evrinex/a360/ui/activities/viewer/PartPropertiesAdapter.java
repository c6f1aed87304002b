/*
 * Flattens a map of category name to property map into one list for a RecyclerView of category
 * headers and property rows. Properties of the default category come first with no header; each
 * other non-empty category follows as a header entry whose value is the CATEGORY_VALUE marker,
 * then its own properties, in the maps' insertion order. The view type is derived from that
 * marker, and the header or property-cell layout is inflated from it.
 */
package com.evrinex.a360.ui.activities.viewer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.a360.ui.fragments.viewer.drawer.SectionHeaderViewHolder;
import com.evrinex.fusion.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PartPropertiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Marker value that tags a header entry; any entry whose value equals this string, a
     * property's included, gets view type 1 and is drawn as a header.
     */
    private final static String CATEGORY_VALUE = "CATEGORY_VALUE";
    private final static String DEFAULT_CLASSIFICATION = "DEFAULT_CATEGORY";
    public final ArrayList<Map.Entry<String, String>> mEntries;

    /**
     * Example: {DEFAULT_CATEGORY: {Name: Bolt}, Dims: {Length: 10}, Misc: {}} gives [Name=Bolt,
     * Dims=marker, Length=10]; Misc is dropped because it is empty, and a missing default category
     * adds nothing.
     */
    public PartPropertiesAdapter(LinkedHashMap<String, LinkedHashMap<String, String>> propsDictionary) {
        mEntries = new ArrayList<>();
        // First add the default category
        final LinkedHashMap<String, String> defaultPropsMap = propsDictionary.get(DEFAULT_CLASSIFICATION);
        if ((defaultPropsMap != null) && (defaultPropsMap.size() > 0)) {
            mEntries.addAll(defaultPropsMap.entrySet());
        }

        // Then add all other categories, each behind a header entry
        for (Map.Entry<String, LinkedHashMap<String, String>> entry : propsDictionary.entrySet()) {
            if (!DEFAULT_CLASSIFICATION.equals(entry.getKey())) {
                final LinkedHashMap<String, String> categoryMap = entry.getValue();
                if (categoryMap.size() > 0) {
                    mEntries.add(new AbstractMap.SimpleEntry<String, String>(entry.getKey(), CATEGORY_VALUE));
                    mEntries.addAll(categoryMap.entrySet());
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder ret = null;
        switch (viewType) {
            case 1:
                View view0 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.component_viewer_list_section_header, parent, false);
                ret = new SectionHeaderViewHolder(view0);
                break;
            case 2:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.component_part_property_cell, parent, false);
                ret = new PartPropertiesAdapter$PartPropertyViewHolder(this, view1);
                break;
            default:
        }
        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        Map.Entry<String, String> item = mEntries.get(position);
        // 1 means header and 2 means property cell, matching the cases in onCreateViewHolder.
        return CATEGORY_VALUE.equals(item.getValue()) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding goes by the holder's class, not by view type; a header shows only its key, the
        // category name.
        if (holder instanceof SectionHeaderViewHolder) {
            SectionHeaderViewHolder categoryHolder = (SectionHeaderViewHolder) holder;
            final Map.Entry<String, String> field = mEntries.get(position);
            categoryHolder.headerText.setText(field.getKey());
        } else if (holder instanceof PartPropertiesAdapter$PartPropertyViewHolder) {
            PartPropertiesAdapter$PartPropertyViewHolder propHolder = (PartPropertiesAdapter$PartPropertyViewHolder) holder;
            Map.Entry<String, String> field = mEntries.get(position);

            propHolder.propertyTitle.setText(field.getKey());
            // String.valueOf turns a null value into the text "null".
            propHolder.propertyValue.setText(String.valueOf(field.getValue()));

        }
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

}
