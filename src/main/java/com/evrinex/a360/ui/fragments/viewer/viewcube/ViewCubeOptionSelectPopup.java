package com.evrinex.a360.ui.fragments.viewer.viewcube;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;


import com.evrinex.a360.ui.activities.viewer.ViewerActivity;
import com.evrinex.fusion.R;
import com.evrinex.lmv.controller.LmvViewerBus;

import toast.ToastActions;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.analytics.AnalyticsDispatcher;

/**
 * Popup listing the six fixed view-cube orientations. Each pick moves the viewer, shows a toast
 * and logs analytics.
 */
public class ViewCubeOptionSelectPopup extends PopupMenu {

    public static class ViewOption {
        int id;
        int titleId;
        int analyticsId;

        public ViewOption(int id, int titleId, int analyticsId) {
            this.id = id;
            this.titleId = titleId;
            this.analyticsId = analyticsId;
        }
    }

    final Map<String, String> mAnalyticsParams;

    public ViewCubeOptionSelectPopup(final Context context, View anchor, final ToastActions toastActions,
            Map<String, String> analyticsParams) {
        super(context, anchor);

        mAnalyticsParams = analyticsParams;

        // Each id is both the menu order and the value posted to the viewer bus, so the menu lists
        // ids 0 to 5 in this order.
        List<ViewOption> viewOptions = Arrays.asList(
                new ViewOption(0, R.string.viewcube_view_option_front, R.string.analytics_value_viewcube_front),
                new ViewOption(1, R.string.viewcube_view_option_back, R.string.analytics_value_viewcube_back),
                new ViewOption(2, R.string.viewcube_view_option_left, R.string.analytics_value_viewcube_left),
                new ViewOption(3, R.string.viewcube_view_option_right, R.string.analytics_value_viewcube_right),
                new ViewOption(4, R.string.viewcube_view_option_top, R.string.analytics_value_viewcube_top),
                new ViewOption(5, R.string.viewcube_view_option_bottom, R.string.analytics_value_viewcube_bottom)
        );

        for (final ViewOption vo : viewOptions) {
            getMenu()
                    .add(0, vo.id, vo.id, context.getString(vo.titleId))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            LmvViewerBus.ViewCubeEvent.postSetViewOption(menuItem.getItemId());

                            // The toast text is the picked item's title, then one space, then the
                            // viewcube_view string.
                            String viewTitle = menuItem.getTitle().toString() + " " + context.getString(R.string.viewcube_view);
                            ViewerActivity activity = toastActions.activity;
                            Toast toast = Toast.makeText(activity, viewTitle, Toast.LENGTH_LONG);
                            int offsetTop = activity.getResources().getDimensionPixelSize(R.dimen.toast_top_offset);
                            toast.setGravity(Gravity.TOP, 0, offsetTop);
                            toast.show();

                            // The caller's map is written to directly. Each click overwrites its
                            // view key, so the caller keeps only the last pick.
                            mAnalyticsParams.put(
                                    context.getString(R.string.analytics_key_view),
                                    context.getString(vo.analyticsId));
                            AnalyticsDispatcher.trackEventByResId(context, 1, R.string.analytics_event_name_viewcube_used, mAnalyticsParams);

                            // Returning false leaves the click unconsumed, so the usual menu
                            // handling still runs.
                            return false;
                        }
                    });
        }
    }

    public static void openPopup(Context context, View anchor, final ToastActions toastActions, Map<String, String> analyticsParams) {
        final PopupMenu popupMenu = new ViewCubeOptionSelectPopup(context, anchor, toastActions, analyticsParams);
        popupMenu.show();
    }
}
