/*
 * Cursor adapter for the activity feed that builds each row from a shared post card. A body layout
 * is chosen by the row's view type, and footer layouts are added for every type except "4". The
 * cell map passed in reaches the base class through an anonymous factory. Each row's view holder
 * class comes from the map entry for the cursor's current row.
 */
package com.evrinex.a360.ui.fragments.activities;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrinex.fusion.R;
import com.evrinex.helpers.view.helpers.AbsMultiAdapterViewsFactoryImpl;
import com.evrinex.helpers.view.helpers.adapterViews.BaseViewHolder;
import com.evrinex.helpers.view.helpers.adapterViews.IViewOfAdapter;
import com.evrinex.helpers.view.helpers.adapters.MultiTypeCursorAdapter;

import java.util.Map;

public class ActivitiesAdapter extends MultiTypeCursorAdapter {

    /**
     * The factory's createMap returns the given map as is, and dataColumnName is passed to the
     * base adapter along with it.
     */
    public ActivitiesAdapter(Context context, String dataColumnName, final Map<Integer, IViewOfAdapter> mapOfViews) {
        super(context, new AbsMultiAdapterViewsFactoryImpl() {
            @Override
            public Map<Integer, IViewOfAdapter> createMap() {
                return mapOfViews;
            }
        }, dataColumnName);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated against the parent for layout params but not attached, because the list adds
        // the returned view itself.
        View view = inflater.inflate(R.layout.activities_combined_single_post_card, parent, false);
        View cspContaine = view.findViewById(R.id.combine_single_post_card);

        LinearLayout main=(LinearLayout) cspContaine.findViewById(R.id.activities_post_main_layout);
        IViewOfAdapter viewOfAdapter = getViewOfAdapter(cursor);
        int bodyType=getItemViewType(cursor);

        int layoutId=R.layout.activities_post_body_0_message;

        // The view type is compared as text with "0" to "6"; any other value keeps the message
        // body, so a row of type 99 gets the message layout plus the footers.
        switch (String.valueOf(bodyType)){
            case "0":layoutId= R.layout.activities_post_body_0_message;break;
            case "1":layoutId = R.layout.activities_post_body_1_link;break;
            case "2":layoutId = R.layout.activities_post_body_2_file;break;
            case "3":layoutId = R.layout.activities_post_body_3_event;break;
            case "4":layoutId = R.layout.activities_post_body_4_update;break;
            case "5":layoutId = R.layout.activities_post_body_5_wiki;break;
            case "6":layoutId = R.layout.activities_post_body_6_multi_file;break;
        }
        main.addView(inflater.inflate(layoutId,null,false));

        // Type "4" rows get no comment footers and keep their own container background; all other
        // types get three footer sections and a white background.
        if (!String.valueOf(getItemViewType(cursor)).equals("4")) {
            //footer
            main.addView(inflater.inflate(R.layout.activities_post_footer_previous_comments,null,false));

            main.addView(inflater.inflate(R.layout.activities_post_footer_comments_list,null,false));

            main.addView(inflater.inflate(R.layout.activities_post_footer_action_buttons,null,false));

            main.findViewById(R.id.item_list_activities_base_container).setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // The holder is created only after the body and footers are added, so it can reach views
        // in every section; it is stored under TAG_VIEW_HOLDER on the row.
        view.setTag(com.evrinex.lmv.R.id.TAG_VIEW_HOLDER, BaseViewHolder.create(viewOfAdapter.getViewHolderClass(), view));

        return view;
    }
}
