package com.evrinex.a360.ui.components.drawer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrinex.a360.ui.components.drawer.A360DrawerLayout;
import com.evrinex.fusion.R;

import java.util.ArrayList;

/**
 * The drawer's menu rows. The selected row shows its pressed icon; each row carries its item under
 * component_navigation_menu_item_key for the click listener.
 */
public class MenuActionsAdapter extends BaseAdapter {
    public final Context context;
    public final A360DrawerLayout drawer;
    public final ArrayList<NavigationMenuItem> items;
    public int selectedIndex = -1;
    public View.OnClickListener onItemClickListener;

    public MenuActionsAdapter(Context context, A360DrawerLayout drawer, ArrayList<NavigationMenuItem> items) {
        this.context = context;
        this.drawer = drawer;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).menuItemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuActionsAdapter$ActionItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.component_navigation_menu_action_item, parent, false);
            holder = new MenuActionsAdapter$ActionItemViewHolder();
            holder.item = convertView;
            holder.thumbnail = convertView.findViewById(R.id.component_navigation_menu_action_item_thumbnail);
            holder.name = convertView.findViewById(R.id.component_navigation_menu_action_item_name);
            holder.textBackground = convertView.findViewById(R.id.component_navigation_menu_action_item_text_background);
            convertView.setTag(holder);
        } else {
            holder = (MenuActionsAdapter$ActionItemViewHolder) convertView.getTag();
        }
        NavigationMenuItem item = items.get(position);
        boolean selected = position == selectedIndex;
        holder.thumbnail.setImageResource(selected ? item.iconPressedRes : item.iconRes);
        holder.name.setText(item.titleRes);
        holder.textBackground.setSelected(selected);
        holder.item.setTag(R.id.component_navigation_menu_item_key, item);
        holder.item.setOnClickListener(onItemClickListener);
        return convertView;
    }
}
