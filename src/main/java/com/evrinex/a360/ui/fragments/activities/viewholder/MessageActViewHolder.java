/*
 * Adds a message's subject and body text and a read-more view to the shared row views; read-more
 * is typed as a plain View, so any widget can fill that slot.
 */
package com.evrinex.a360.ui.fragments.activities.viewholder;

import android.view.View;
import android.widget.TextView;

import com.evrinex.fusion.R;

public class MessageActViewHolder extends BaseActViewHolder {

    public TextView subject;
    public TextView body;
    public View readMore;

    public MessageActViewHolder(View view) {
        super(view);
        subject = view.findViewById(R.id.item_list_activities_message_subject);
        body = view.findViewById(R.id.item_list_activities_message_body);
        readMore = view.findViewById(R.id.item_list_activities_message_readmore);
    }

}
