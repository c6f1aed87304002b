package com.evrinex.a360.ui.fragments.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrinex.fusion.R;

import java.util.ArrayList;

/**
 * Adapter for text values of possible actions
 */
public class ActivityActionsAdapter extends ArrayAdapter<String> {

    private ArrayList<String> mActions;
    private OnActionClickListener mOnActionClickListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_activity_action, null);
            holder = new ViewHolder();
            holder.actionView = (TextView) convertView.findViewById(R.id.item_activity_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text comes from mActions by position, not from getItem.
        String action = mActions.get(position);
        holder.actionView.setText(action);
        // The listener is set again on every bind so a recycled row reports its current position.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null. It is checked at click time.
                if (getOnActionClickListener()!=null){
                    getOnActionClickListener().onActionClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Create an adapter for all value texts of actions
     * @param context context
     * @param resource resource to populate TextViews from
     * @param actions - list of string named actions
     *
     * @param onActionClickListener - the nullable action listener to perform external actions on action item click
     */
    public ActivityActionsAdapter(Context context, int resource, ArrayList<String> actions, OnActionClickListener onActionClickListener) {
        super(context, resource, actions);
        this.mActions = actions;
        this.mOnActionClickListener = onActionClickListener;
    }

    private OnActionClickListener getOnActionClickListener(){
        return this.mOnActionClickListener;
    }

    public interface OnActionClickListener{
        void onActionClick(int position);
    }

    public class ViewHolder {
        TextView actionView;
    }

}
