/*
 * Binds calendar events into an activity row. After the base bind, it fills a calendar badge with
 * the short month name and the day of the month from the event's start time. It also sets the
 * subject, description and location, and a relative time for the start. removeTruncating forces
 * the subject, description and location text onto one line each.
 */
package com.evrinex.a360.ui.fragments.activities.cell;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.evrinex.a360.ui.fragments.activities.ActivityActionListener;
import com.evrinex.a360.ui.fragments.activities.viewholder.EventActViewHolder;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.activity.EventAct;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util3.AppUtils;

/**
 * Cell for event activity list items.
 *
 */
public class EventActCell extends BaseActCell<EventAct, EventActViewHolder> {

    public EventActCell(final ActivityActionListener activityActionListener) {
        super(activityActionListener);
    }

    @Override
    public Class getEntityType() {
        return EventAct.class;
    }

    @Override
    public Class getViewHolderClass() {
        return EventActViewHolder.class;
    }

    @Override
    public void removeTruncating(final EventActViewHolder holder) {
        super.removeTruncating(holder);
        // Runs after the base hook and limits each of the three event text fields to a single
        // line.
        app.analytics2.AppUtils.singleLine(holder.subjectText);
        app.analytics2.AppUtils.singleLine(holder.descriptionText);
        app.analytics2.AppUtils.singleLine(holder.locationText);
    }

    @Override
    public void bind(final View view, final Context context, final Cursor cursor, final EventAct data,
            final EventActViewHolder holder) {
        super.bind(view, context, cursor, data, holder);
        // startTimeMs must be non-null, because longValue() is called on it.
        final Date date = new Date(data.startTimeMs.longValue());
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        holder.calendarMonth
                .setText(cal.getDisplayName(Calendar.MONTH, 1, Locale.getDefault()).toUpperCase());

        // Prints the day number without padding, so the 7th shows as "7".
        holder.calendarDay.setText(String.format("%d", cal.get(Calendar.DAY_OF_MONTH)));

        holder.subjectText.setText(data.subject);
        holder.descriptionText.setText(data.description);
        holder.locationText.setText(data.location);

        // Unlike the base row date, which uses the creation time, this time is relative to the
        // event's start.
        final String timeString = AppUtils.formatRelativeDateDefault(context, data.startTimeMs);
        holder.timeText.setText(timeString);
    }

    @Override
    public int getViewOfAdapterLayoutResId() {
        return R.layout.activities_post_body_3_event;
    }

}
