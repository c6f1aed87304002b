/*
 * Holds the views of an event row on top of the shared ones: the calendar month and day, plus
 * subject, description, location and time text. The base constructor runs first, so the shared
 * fields are set before these lookups.
 */
package com.evrinex.a360.ui.fragments.activities.viewholder;

import android.view.View;
import android.widget.TextView;

import com.evrinex.fusion.R;

public class EventActViewHolder extends BaseActViewHolder {
    public TextView calendarMonth;
    public TextView calendarDay;
    public TextView subjectText;
    public TextView descriptionText;
    public TextView locationText;
    public TextView timeText;

    public EventActViewHolder(View view) {
        super(view);
        calendarMonth = view.findViewById(R.id.activity_event_calendar_month);
        calendarDay = view.findViewById(R.id.activity_event_calendar_day);
        subjectText = view.findViewById(R.id.item_list_activities_event_subject);
        descriptionText = view.findViewById(R.id.item_list_activities_event_description);
        locationText = view.findViewById(R.id.item_list_activities_event_location);
        timeText = view.findViewById(R.id.item_list_activities_event_time);
    }
}
