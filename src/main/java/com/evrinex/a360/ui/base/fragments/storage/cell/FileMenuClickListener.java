/*
 * Handles a click on a file menu item, choosing behaviour from the action type fixed at
 * construction. Action type 0 sends an analytics event that records the item type and the current
 * storage view mode, then posts the entity on HomeBus to open its info. Any other value shows a
 * yes/no dialog whose yes button passes this listener to DeleteConfirmListener, which later reads
 * this listener's context and entity to delete the row.
 */
package com.evrinex.a360.ui.base.fragments.storage.cell;

import android.content.Context;
import android.view.View;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.FileEntity;

import app.analytics.AnalyticsDispatcher;
import app.ui.listeners.DismissClickListener;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

public final class FileMenuClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: only 0 has its own case, and every other value falls through
     * to the confirmation dialog.
     */
    public final int actionType;
    public final FileEntity entity;
    public final Context context;

    public FileMenuClickListener(Context context, FileEntity entity, int actionType) {
        this.actionType = actionType;
        this.context = context;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v) {
        switch (actionType) {

            default: {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(R.string.uploads_cancel_upload_message);
                // The confirm listener keeps this instance and reads context and entity only when
                // tapped, so both must still be valid then.
                dialog.setPositiveButton(R.string.yes, new DeleteConfirmListener(this));
                dialog.setNegativeButton(R.string.no, new DismissClickListener(3));
                dialog.show();
                break;
            }
            case 0: {
                // The 0 is only an initial capacity; the map grows as the two entries are added.
                final ArrayMap<String, String> params = new ArrayMap<>(0);
                params.put(
                        context.getString(R.string.analytics_key_type),
                        context.getString(R.string.analytics_value_type_file));

                // The grid preference defaults to false, so if it was never set, the event reports
                // list view mode.
                final boolean actedViewModeGrid = ((A360Application) context.getApplicationContext()).getPrefs().getBoolean(R.string.pref_storage_view_style_is_grid, false);
                if (actedViewModeGrid) {
                    params.put(
                            context.getString(R.string.analytics_key_view_mode),
                            context.getString(R.string.analytics_value_view_mode_tiles));
                } else {
                    params.put(
                            context.getString(R.string.analytics_key_view_mode),
                            context.getString(R.string.analytics_value_view_mode_list));
                }
                AnalyticsDispatcher.dispatchEvent(context, 2, context.getString(R.string.analytics_event_name_data_info), params);

                HomeBus.postOpenFileInfo(entity);
                break;
            }
        }
    }
}
