package com.evrinex.firefly.fragment;

import java.io.Serializable;

/**
 * A class for storing design data for use in loadDesignData.
 * This is meant to be stored in the fragment's arguments until the fragment is created.
 */
class DesignData implements Serializable {
    /** The fragment that owns this data. */
    final transient FireflyFragment fragment;
    /** The path argument for loadDesignData. */
    String path;
    /** The dataType argument for loadDesignData. */
    String dataType;
    /** The setBackground argument for loadDesignData. */
    transient Runnable setBackground;
    /** The delayToLoad argument for loadDesignData. */
    long delayToLoad;

    /**
     * Constructor.
     * @param fragment The fragment that will own this data.
     * @param path The path argument for loadDesignData.
     * @param dataType The dataType argument for loadDesignData.
     * @param setBackground The setBackground argument for loadDesignData.
     * @param delayToLoad The delayToLoad argument for loadDesignData.
     */
    DesignData(FireflyFragment fragment, String path, String dataType, Runnable setBackground, long delayToLoad) {
        // Values are stored unchecked. delayToLoad, in milliseconds, only takes effect if a viewer
        // already exists when onActivityCreated replays this request; otherwise loading starts at
        // once.
        this.fragment = fragment;
        this.path = path;
        this.dataType = dataType;
        this.setBackground = setBackground;
        this.delayToLoad = delayToLoad;
    }
}
