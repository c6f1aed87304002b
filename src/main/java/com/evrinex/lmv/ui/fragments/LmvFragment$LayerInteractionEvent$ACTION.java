/*
 * The only action of a layer event: a layer was tapped.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$LayerInteractionEvent$ACTION {
    LayerTapped
}
