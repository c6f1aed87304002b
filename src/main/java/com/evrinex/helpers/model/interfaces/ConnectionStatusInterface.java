package com.evrinex.helpers.model.interfaces;

/** Told of each connection-status broadcast (see ConnectionStatusReceiver). */
public interface ConnectionStatusInterface {
    void onNoConnection();

    void onSlowConnection();

    void onConnectionOK();
}
