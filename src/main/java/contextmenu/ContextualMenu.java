/*
 * Every visibility change is sent as an LmvInteractions event tagged with the ContextualMenu
 * origin, rather than by changing the viewer directly. Each method picks layer events or part
 * events through isLayers, so the same call works for both sheet kinds. Selection-wide actions
 * read their ids from the viewer config: the layers' activeIds or the parts' focusIds.
 * Single-object actions take an id that is passed as a string for layers and as a one-element
 * array for parts.
 */
package contextmenu;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.evrinex.helpers.model.entities.BaseEntity;
import com.evrinex.lmv.model.Events.EventOrigin;
import com.evrinex.lmv.model.Events.LmvInteractions;
import com.evrinex.sdk.model.entities.SheetEntity;

import viewerconfig.LmvMenuItem;
import viewerconfig.LmvViewerConfig;

/**
 * Carries out what the viewer's context menus offer, on the selection of the viewer config or on
 * one picked part or layer. Parts are acted on for 3D sheets, the active layer for 2D ones.
 * Commenting, hiding a layer and opening properties depend on the viewer and are left to
 * subclasses.
 */
public abstract class ContextualMenu {

    /**
     * Both fields hold the same activity passed to the constructor.
     */
    public final Context context;
    public final Activity viewer;
    public final LmvViewerConfig config;

    public ContextualMenu(Activity parent, LmvViewerConfig config) {
        this.context = parent;
        this.viewer = parent;
        this.config = config;
    }

    public abstract void onAddComment(float[] worldPoint, String dbId, long[] fragIds, float[] fragPoint);

    /**
     * The default posts a layer-hide event with the id as a string and ignores the entity.
     */
    public void onHide(long layerId, BaseEntity object) {
        LmvInteractions.LayerVisibilityEvent.postHideLayer(EventOrigin.ContextualMenu, String.valueOf(layerId));
    }

    public abstract void onShowProperties(LmvMenuItem item);

    public abstract void onShowPartProperties(LmvMenuItem item, long objectId);

    public void onObjectSelected(long dbId) {
    }

    public void showMessage(int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null sheet counts as parts, so 3D handling is the fallback.
     */
    private boolean isLayers() {
        return config.sheet != null && config.sheet.mSheetType == SheetEntity.SheetType.VIEW_2D;
    }

    /**
     * Posts all three resets whatever the sheet type: parts with an empty id array, all layers,
     * then clearing isolation.
     */
    public void showAll() {
        LmvInteractions.PartVisibilityEvent.postShowAllEvent(EventOrigin.ContextualMenu, new long[0]);
        LmvInteractions.AllLayerVisibilityEvent.postShowAllLayers(EventOrigin.ContextualMenu);
        LmvInteractions.PartIsolationEvent.postClearIsolation(EventOrigin.ContextualMenu);
    }

    public void isolateSelection() {
        if (isLayers()) {
            // For layers, the active layer id is used through the single-object path.
            isolate((Long) config.layersVisibility.activeIds);
        } else {
            LmvInteractions.PartIsolationEvent.postIsolationEvent(EventOrigin.ContextualMenu, selectedIds(), true);
        }
    }

    public void hideSelection() {
        if (isLayers()) {
            hide((Long) config.layersVisibility.activeIds, null);
        } else {
            LmvInteractions.PartVisibilityEvent.postHidePartEvent(EventOrigin.ContextualMenu, selectedIds());
        }
    }

    /**
     * For layers this goes through onHide, so a subclass override applies; parts post the event
     * directly.
     */
    public void hide(long objectId, BaseEntity entity) {
        if (isLayers()) {
            onHide(objectId, entity);
        } else {
            LmvInteractions.PartVisibilityEvent.postHidePartEvent(EventOrigin.ContextualMenu, new long[]{objectId});
        }
    }

    public void show(long objectId, BaseEntity entity) {
        if (isLayers()) {
            LmvInteractions.LayerVisibilityEvent.postShowLayer(EventOrigin.ContextualMenu, String.valueOf(objectId));
        } else {
            LmvInteractions.PartVisibilityEvent.postShowPartEvent(EventOrigin.ContextualMenu, new long[]{objectId});
        }
    }

    public void isolate(long objectId) {
        if (isLayers()) {
            LmvInteractions.LayerVisibilityEvent.postIsolateLayer(EventOrigin.ContextualMenu, String.valueOf(objectId));
        } else {
            LmvInteractions.PartIsolationEvent.postIsolationEvent(EventOrigin.ContextualMenu, new long[]{objectId}, true);
        }
    }

    /**
     * Converts the boxed focus ids into a primitive array. A null array gives an empty one; for
     * example {4L, 9L} gives long[]{4, 9}.
     */
    private long[] selectedIds() {
        Long[] ids = (Long[]) config.partsVisibility.focusIds;
        long[] result = new long[ids == null ? 0 : ids.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids[i];
        }
        return result;
    }
}
