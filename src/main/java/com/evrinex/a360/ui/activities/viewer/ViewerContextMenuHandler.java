/*
 * Context menu for the viewer that passes menu actions to the ViewerActivity it was built with.
 * Adding a comment sets commentSource to 4 and forwards a point-selected pin event. Hiding shows a
 * message, tracks the action and posts a layer-hide event. The properties items open the part
 * properties panel for the focused parts or for one part. Object selection is left to the
 * superclass, and the viewer selection is not cleared before one part's properties are shown.
 */
package com.evrinex.a360.ui.activities.viewer;

import com.evrinex.fusion.R;
import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.controller.LmvViewerBus;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;

import contextmenu.ContextualMenu;
import viewerconfig.LmvMenuItem;
import viewerconfig.LmvViewerConfig;

public final class ViewerContextMenuHandler extends ContextualMenu {
    public final ViewerActivity activity;

    @Override
    public final void onAddComment(float[] loc, String modelId, long[] dbIds, float[] res) {
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu((ViewerActivity) this.viewer, R.string.analytics_value_contextual_menu_add_comment);
        this.activity.commentSource = 4;
        this.activity.handlePinEvent(LmvViewerBus.PinEvent.FromViewer.createPointSelected(loc, modelId, dbIds, res));
    }

    @Override
    public final void onHide(long layerId, BaseEntity frameData) {
        showMessage(R.string.contextual_menu_hide);
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu((ViewerActivity) this.viewer, R.string.analytics_value_contextual_menu_hide);
        // The layer id is sent as its decimal string, since the hide event takes a string id.
        LmvInteractions.LayerVisibilityEvent.postHideLayer(EventOrigin.ContextualMenu, String.valueOf(layerId));
    }

    @Override
    public final void onShowProperties(LmvMenuItem item) {
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu((ViewerActivity) this.viewer, R.string.analytics_value_contextual_menu_properties);
        LmvViewerConfig viewerConfig = (LmvViewerConfig) item;
        // Expects item to be an LmvViewerConfig with Long focus ids; they are unboxed into the
        // array passed to the panel.
        long[] selectedIds = com.evrinex.helpers.CommonUtils.toPrimitive((Long[]) viewerConfig.partsVisibility.focusIds);
        this.activity.showPartProperties(selectedIds, R.string.analytics_value_source_contextual_menu);
    }

    @Override
    public final void onShowPartProperties(LmvMenuItem item, long objectId) {
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu((ViewerActivity) this.viewer, R.string.analytics_value_contextual_menu_properties);
        long[] selectedIds = {objectId};
        this.activity.showPartProperties(selectedIds, R.string.analytics_value_source_contextual_menu);
    }

    public ViewerContextMenuHandler(ViewerActivity viewer, ViewerActivity parent, LmvViewerConfig config) {
        super(parent, config);
        this.activity = viewer;
    }
}
