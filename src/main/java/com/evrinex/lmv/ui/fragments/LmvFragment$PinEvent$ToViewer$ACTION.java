/*
 * Pin requests that performPinEvent applies to the markup pins tool or to the view.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$PinEvent$ToViewer$ACTION {
    AddMarkupPinAtSelection,
    SelectMarkupPinById,
    ClearMarkupPinSelection,
    ClearMarkupSvg,
    RemoveMarkupPinById,
    RemoveAllPins,
    HidePin,
    ShowPin,
    HideAllPins,
    ShowAllPins,

    // Request the selected markup pin id
    GetSelectedPin,
    AddMarkupPin
}
