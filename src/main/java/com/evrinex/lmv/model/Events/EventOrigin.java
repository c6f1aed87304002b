/*
 * Lists the parts of the viewer and its UI that an event can come from; every bus event records
 * one.
 */
package com.evrinex.lmv.model.Events;

public enum EventOrigin {
    ViewerCore,
    ViewerUi,
    PartsList,
    LayersList,
    ContextualMenu,
    Comment
}
