/*
 * Groups the event types that viewer components exchange over the LmvViewerBus singleton: taps,
 * part isolation, part visibility, single-layer visibility and showing all layers. Each event is a
 * small Serializable value holding the EventOrigin that raised it, an ACTION enum and the ids it
 * concerns. The static post helpers build the event and hand it straight to the bus, so a caller
 * never keeps the object. Constructors store arrays as given, with no copy, so a sender that
 * changes an array after posting changes what receivers see.
 */
package com.evrinex.lmv.model.Events;

import com.evrinex.lmv.controller.LmvViewerBus;

import java.io.Serializable;

public class LmvInteractions {

    /**
     * Carries one tap: the touch location, the 3D hit point, a camera string, the hit part ids
     * with their offsets, and a layer id. There is no post helper here, so callers construct it
     * and post it to the bus themselves.
     */
    public static class InteractionEvent implements Serializable {

        public enum ACTION {
            locationTapped
        }

        /**
         * This is the only field in these events that is not final, so a receiver can re-tag the
         * origin of an event it forwards.
         */
        public EventOrigin origin;
        public final ACTION action;
        public final float[] touchLocation;
        public final float[] hitPoint;
        public final long[] partIds;
        public final float[] partOffsets;
        public final String camera;
        public final long layerId;

        /**
         * The parameter order differs from the field order: camera comes before partIds, and
         * layerId sits between partIds and partOffsets, so positional arguments must follow this
         * signature.
         */
        public InteractionEvent(EventOrigin origin, ACTION action, float[] touchLocation,
                                float[] hitPoint, String camera, long[] partIds, long layerId,
                                float[] partOffsets) {
            this.origin = origin;
            this.action = action;
            this.camera = camera;
            this.touchLocation = touchLocation;
            this.hitPoint = hitPoint;
            this.partIds = partIds;
            this.partOffsets = partOffsets;
            this.layerId = layerId;
        }
    }

    /**
     * Asks receivers to isolate the given parts, or to clear isolation. isFocus is an extra flag
     * that only the four-argument constructor can set.
     */
    public static class PartIsolationEvent implements Serializable {

        public enum ACTION {
            PartIsolation,
            ClearIsolation
        }

        public final EventOrigin origin;
        public final ACTION action;
        public final long[] partIds;

        public final boolean isFocus;

        public PartIsolationEvent(EventOrigin origin, ACTION action, long[] partIds) {
            this.origin = origin;
            this.action = action;
            this.partIds = partIds;
            // The three-argument form always yields isFocus false.
            this.isFocus = false;
        }

        public PartIsolationEvent(EventOrigin origin, ACTION action, long[] partIds, boolean isFocus) {
            this.origin = origin;
            this.action = action;
            this.partIds = partIds;
            this.isFocus = isFocus;
        }

        /**
         * Clearing carries null partIds, so receivers must test the action before they read the
         * ids.
         */
        public static void postClearIsolation(EventOrigin origin) {
            LmvViewerBus.getInstance().post(new PartIsolationEvent(origin, ACTION.ClearIsolation, null));
        }

        public static void postIsolationEvent(EventOrigin origin, long[] partIds) {
            LmvViewerBus.getInstance().post(new PartIsolationEvent(origin, ACTION.PartIsolation, partIds));
        }

        public static void postIsolationEvent(EventOrigin origin, long[] partIds, boolean isFocus) {
            LmvViewerBus.getInstance().post(new PartIsolationEvent(origin, ACTION.PartIsolation, partIds, isFocus));
        }
    }

    /**
     * Asks receivers to show or hide parts, or to show all of them. The ids sit in an array named
     * partId even though it can hold several parts.
     */
    public static class PartVisibilityEvent implements Serializable {

        public enum ACTION {
            ShowPart,
            HidePart,
            ShowAll,
            /**
             * UnSelectAll has no post helper here; a sender builds that event with the
             * constructor.
             */
            UnSelectAll
        }

        public final EventOrigin origin;
        public final ACTION action;
        public final long[] partId;

        public PartVisibilityEvent(EventOrigin origin, ACTION action, long[] partId) {
            this.origin = origin;
            this.action = action;
            this.partId = partId;
        }

        public static void postShowPartEvent(EventOrigin origin, long[] partId) {
            PartVisibilityEvent event = new PartVisibilityEvent(origin, ACTION.ShowPart, partId);
            LmvViewerBus.getInstance().post(event);
        }

        public static void postHidePartEvent(EventOrigin origin, long[] partId) {
            PartVisibilityEvent event = new PartVisibilityEvent(origin, ACTION.HidePart, partId);
            LmvViewerBus.getInstance().post(event);
        }

        /**
         * The given ids travel with ShowAll too, and may be null.
         */
        public static void postShowAllEvent(EventOrigin origin, long[] partId) {
            PartVisibilityEvent event = new PartVisibilityEvent(origin, ACTION.ShowAll, partId);
            LmvViewerBus.getInstance().post(event);
        }
    }

    /**
     * Changes visibility for one layer, identified by a numeric id.
     */
    public static class LayerVisibilityEvent implements Serializable {

        public enum ACTION {
            ShowLayer,
            HideLayer,
            IsolateLayer
        }

        public final EventOrigin origin;
        public final ACTION action;
        public final long layerId;

        public LayerVisibilityEvent(EventOrigin origin, ACTION action, long layerId) {
            this.origin = origin;
            this.action = action;
            this.layerId = layerId;
        }

        /**
         * The string id is parsed with Long.valueOf, so "42" becomes 42L. A null or non-numeric
         * string throws NumberFormatException before anything is posted; the same holds for the
         * other two layer helpers.
         */
        public static void postHideLayer(EventOrigin origin, String layerId) {
            LmvViewerBus.getInstance().post(new LayerVisibilityEvent(origin, ACTION.HideLayer, Long.valueOf(layerId)));
        }

        public static void postIsolateLayer(EventOrigin origin, String layerId) {
            LmvViewerBus.getInstance().post(new LayerVisibilityEvent(origin, ACTION.IsolateLayer, Long.valueOf(layerId)));
        }

        public static void postShowLayer(EventOrigin origin, String layerId) {
            LmvViewerBus.getInstance().post(new LayerVisibilityEvent(origin, ACTION.ShowLayer, Long.valueOf(layerId)));
        }
    }

    /**
     * Carries no id, because its only action applies to every layer.
     */
    public static class AllLayerVisibilityEvent implements Serializable {

        public enum ACTION {
            ShowAllLayers
        }

        public final EventOrigin origin;
        public final ACTION action;

        public AllLayerVisibilityEvent(EventOrigin origin, ACTION action) {
            this.origin = origin;
            this.action = action;
        }

        public static void postShowAllLayers(EventOrigin origin) {
            LmvViewerBus.getInstance().post(new AllLayerVisibilityEvent(origin, ACTION.ShowAllLayers));
        }
    }

}
