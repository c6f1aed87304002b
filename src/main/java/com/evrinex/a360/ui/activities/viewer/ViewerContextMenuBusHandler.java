/*
 * Context menu for the viewer that turns menu picks into calls on the ViewerActivity it was built
 * with. Adding a comment and selecting an object both set the activity's commentSource to 4 and
 * pass a viewer pin event to handlePinEvent. The properties items open the part properties panel,
 * either for the focused parts or for one part; in the one-part case the viewer selection is
 * cleared first. Adding a comment and both properties items are tracked in analytics before they
 * act.
 */
package com.evrinex.a360.ui.activities.viewer;

import com.evrinex.fusion.R;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;

import contextmenu.ContextualMenu;
import viewerconfig.LmvMenuItem;
import viewerconfig.LmvViewerConfig;

public final class ViewerContextMenuBusHandler extends ContextualMenu {
    public final ViewerActivity activity;

    @Override
    public final void onAddComment(float[] loc, String modelId, long[] dbIds, float[] res) {
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu((ViewerActivity) this.viewer, R.string.analytics_value_contextual_menu_add_comment);
        this.activity.commentSource = 4;
        this.activity.handlePinEvent(LmvViewerBus.PinEvent.FromViewer.createPointSelected(loc, modelId, dbIds, res));
    }

    @Override
    public final void onObjectSelected(long dbId) {
        super.onObjectSelected(dbId);
        this.activity.commentSource = 4;
        this.activity.handlePinEvent(LmvViewerBus.PinEvent.FromViewer.createObjectSelected(dbId));
    }

    @Override
    public final void onShowProperties(LmvMenuItem item) {
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu((ViewerActivity) this.viewer, R.string.analytics_value_contextual_menu_properties);
        // The item must be an LmvViewerConfig whose focusIds hold Long values; these are unboxed
        // into the id array handed to the panel.
        LmvViewerConfig viewerConfig = (LmvViewerConfig) item;
        long[] selectedIds = com.evrinex.helpers.CommonUtils.toPrimitive((Long[]) viewerConfig.partsVisibility.focusIds);
        this.activity.showPartProperties(selectedIds, R.string.analytics_value_source_contextual_menu);
    }

    @Override
    public final void onShowPartProperties(LmvMenuItem item, long objectId) {
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu((ViewerActivity) this.viewer, R.string.analytics_value_contextual_menu_properties);
        // Clears every selection on the viewer bus before the one-part properties panel opens.
        LmvViewerBus.getInstance().post(new LmvInteractions.PartVisibilityEvent(EventOrigin.ContextualMenu, LmvInteractions.PartVisibilityEvent.ACTION.UnSelectAll, null));
        long[] selectedIds = {objectId};
        this.activity.showPartProperties(selectedIds, R.string.analytics_value_source_contextual_menu);
    }

    public ViewerContextMenuBusHandler(ViewerActivity viewer, ViewerActivity parent, LmvViewerConfig config) {
        super(parent, config);
        this.activity = viewer;
    }
}
