/*
 * Turns contextual-menu choices into viewer actions, logging an analytics event for each before
 * acting. Adding a comment becomes a point-selected pin event, hiding posts a layer-hide event
 * keyed by the object's id, and both property choices end in showPartProperties with an array of
 * part ids.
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

public final class ViewerContextualMenu extends ContextualMenu {

    /**
     * Receives the pin and property-panel calls; onAddComment also writes the comment source onto
     * it.
     */
    public final ViewerActivity activity;

    public ViewerContextualMenu(ViewerActivity activity, ViewerActivity context, LmvViewerConfig lmvViewerConfig) {
        super(context, lmvViewerConfig);
        this.activity = activity;
    }

    @Override
    public final void onAddComment(float[] worldPoint, String dbId, long[] fragIds, float[] fragPoint) {
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu(((ViewerActivity) context), R.string.analytics_value_contextual_menu_add_comment);
        // marks the contextual menu as the source of the new comment
        activity.commentSource = 4;
        // The source is set before the pin event is handled, so handlePinEvent already sees it;
        // the world and fragment points are forwarded as given.
        LmvViewerBus.PinEvent.FromViewer pinEvt = LmvViewerBus.PinEvent.FromViewer.createPointSelected(worldPoint, dbId, null, fragPoint);
        activity.handlePinEvent(pinEvt);
    }

    @Override
    public final void onHide(long dbid, BaseEntity object) {
        showMessage(R.string.contextual_menu_hide);
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu(((ViewerActivity) context), R.string.analytics_value_contextual_menu_hide);

        // The layer id is the numeric dbid as text, so dbid 42 hides layer "42".
        LmvInteractions.LayerVisibilityEvent.postHideLayer(EventOrigin.ContextualMenu, String.valueOf(dbid));
    }

    @Override
    public final void onShowProperties(LmvMenuItem contextMenuMarker) {
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu(((ViewerActivity) context), R.string.analytics_value_contextual_menu_properties);
        long[] ids = com.evrinex.helpers.CommonUtils.toPrimitive((Long[]) ((LmvViewerConfig) contextMenuMarker).partsVisibility.focusIds);
        activity.showPartProperties(ids, R.string.analytics_value_source_contextual_menu);
    }

    @Override
    public final void onShowPartProperties(LmvMenuItem contextMenuMarker, long frag) {
        com.evrinex.helpers.ContextMenuAnalytics.trackContextMenu(((ViewerActivity) context), R.string.analytics_value_contextual_menu_properties);
        // A one-element array lets a single fragment reuse the same property path as the focus-id
        // set above.
        long[] ids = new long[] { frag };
        activity.showPartProperties(ids, R.string.analytics_value_source_contextual_menu);
    }
}
