package com.evrinex.helpers.controller.service;

/** Sent with BROADCAST_CONNECTION_STATUS; ConnectionStatusReceiver dispatches on the order. */
public enum ConnectionStatus {
    NO_CONNECTION,
    SLOW_CONNECTION,
    OK_CONNECTION
}
