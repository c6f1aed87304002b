package com.evrinex.helpers.controller.service;

import android.os.Bundle;

/**
 * We're following the Adapter Pattern to not need to implement both functions of the interface when using.
 */
public abstract class ServiceCallbackAdapter implements ServiceCallback {

    /**
     * This is called by the UI thread before the ServiceCallback is called.
     * The behavior should deterministically yield a UI response in relation to the success result.
     * An example use case is for controlling the loading progress UI - for dismissing the active loader.
     */
    public void preServiceFinished() {
    }

    public abstract void postServiceFinished(Bundle resultBundle);
}
