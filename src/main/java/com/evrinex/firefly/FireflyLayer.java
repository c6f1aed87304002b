package com.evrinex.firefly;

import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Layer information utility
 */
public final class FireflyLayer {
    private static final String TAG = FireflyLayer.class.getSimpleName();

    /**
     * Check if a given layer is visible.
     *
     * @param viewer  The {@link FireflyViewer} instance to be queried.
     * @param layerId The index of the layer to be queried.
     * @return True if the layer is visible, False otherwise.
     */
    private static native boolean nativeIsLayerVisible(FireflyViewer viewer, int layerId);

    /**
     * Check if a layer with the given index is valid.
     *
     * @param viewer  The {@link FireflyViewer} instance to be queried.
     * @param layerId Index of the layer to check.
     * @return True if the layer is valid, False otherwise.
     */
    private static native boolean nativeIsLayerValid(FireflyViewer viewer, int layerId);

    /**
     * Check if a layer with the given title exists.
     *
     * @param layerId Index of the layer to check.
     * @param layerName Title of the layer to check.
     * @return True if the layer exists, False otherwise.
     */
    private static native boolean nativeHasLayer(int layerId, String layerName);

    /**
     * Show or hide a layer.
     *
     * @param viewer     The {@link FireflyViewer} whose layer to show/hide.
     * @param layerIndex Index of the layer to show/hide.
     * @param isShow     True to show the layer, False to hide it.
     */
    static native void nativeShowLayer(FireflyViewer viewer, final int layerIndex, final boolean isShow);

    /**
     * Get a list of the layers described by the manifest's layer data.
     *
     * @param manifest The manifest whose layer data file is parsed as JSON.
     * @return a list of the parsed layers
     */
    public static List<Layer> getLayers(FireflyManifest manifest) {
        String layerData = manifest.getLayerFilePath();
        List<Layer> layers = new ArrayList<Layer>();
        // The expected layout is one object whose keys are layer ids. Each key maps to an object
        // that may hold a "title" string, and any other members are skipped.
        try (JsonReader jsonReader = new JsonReader(new FileReader(layerData))) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String layerId = jsonReader.nextName();
                // A layer without a "title" member keeps an empty title.
                String layerTitle = "";
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String name = jsonReader.nextName();
                    if ("title".equals(name)) {
                        layerTitle = jsonReader.nextString();
                    } else {
                        jsonReader.skipValue();
                    }
                }
                // The layer is added before its closing brace is consumed, so an error at that
                // point still leaves it in the result.
                Layer newLayer = new Layer(layerId, layerTitle);
                layers.add(newLayer);
                jsonReader.endObject();
            }
            jsonReader.endObject();
        } catch (Exception e) {
            // Parsing errors leave the layers read so far
            e.getMessage();
        }
        // The result is never null. It is empty when nothing could be parsed, including when the
        // layer data is null.
        return layers;
    }

    /**
     * Check if a layer with the given index is visible.
     *
     * @param viewer  The {@link FireflyViewer} instance to be queried.
     * @param layerId Index of the layer to check.
     * @return True if the layer is visible, False otherwise.
     */
    public static boolean isLayerVisible(FireflyViewer viewer, int layerId) {
        // This query runs on the calling thread while showLayer is queued, so a check right after
        // showLayer may still see the old state.
        return FireflyLayer.nativeIsLayerVisible(viewer, layerId);
    }

    public static boolean isLayerValid(FireflyViewer viewer, final int layerId) {
        return FireflyLayer.nativeIsLayerValid(viewer, layerId);
    }

    /**
     * Check if a layer with the given title exists.
     *
     * @param layerId    index of the layer to check
     * @param layerName  title of the layer to check
     * @return True if the layer exists, False otherwise.
     */
    public static boolean hasLayer(final int layerId, String layerName) {
        return FireflyLayer.nativeHasLayer(layerId, layerName);
    }

    /**
     * Show or hide a layer.
     *
     * @param viewer     The {@link FireflyViewer} whose layer to show/hide.
     * @param layerIndex Index of the layer to show/hide.
     * @param isShow     True to show the layer, False to hide it.
     */
    public static void showLayer(FireflyViewer viewer, final int layerIndex, final boolean isShow) {
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                FireflyLayer.nativeShowLayer(viewer, layerIndex, isShow);
            }
        });
    }

    /**
     * Show or hide all layers.
     *
     * @param viewer The {@link FireflyViewer} whose layers to show/hide.
     * @param isShow True to show the layer(s), False to hide them.
     */
    static native void nativeShowLayers(FireflyViewer viewer, final boolean isShow);

    /**
     * Show or hide all layers.
     *
     * @param viewer The {@link FireflyViewer} whose layers to show/hide.
     * @param isShow True to show the layer(s), False to hide them.
     */
    public static void showLayers(FireflyViewer viewer, final boolean isShow) {
        viewer.queueEvent(new Runnable() {
            @Override
            public void run() {
                FireflyLayer.nativeShowLayers(viewer, isShow);
            }
        });
    }

    /**
     * Layer representation
     */
    public static class Layer {
        /**
         * index holds the layer key as text, whereas the native layer calls take an int.
         */
        public String index = "";
        public String title = "";
        /**
         * getLayers never changes this, so every parsed layer starts out marked as shown.
         */
        public boolean show = true;

        public Layer(String index, String name) {
            this.index = index;
            this.title = name;
        }
    }
}
