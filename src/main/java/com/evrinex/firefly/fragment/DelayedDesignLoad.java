/*
 * Holds one design load that FireflyFragment posts with a delay on its existing viewer; when run,
 * it replays the stored arguments to swap in a new viewer.
 */
package com.evrinex.firefly.fragment;

/**
 * A runnable that switches the fragment's viewer to new design data.
 */
class DelayedDesignLoad implements Runnable {
    final FireflyFragment fragment;
    final String path;
    final String dataType;
    final Runnable setBackground;

    DelayedDesignLoad(FireflyFragment fragment, String path, String dataType, Runnable setBackground) {
        this.fragment = fragment;
        this.path = path;
        this.dataType = dataType;
        this.setBackground = setBackground;
    }

    @Override
    public void run() {
        // If the fragment has no root view by this point, switchViewer creates and loads nothing.
        fragment.switchViewer(path, dataType, setBackground);
    }
}
