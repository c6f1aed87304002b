/*
 * The only action a load-complete event carries.
 */
package com.evrinex.lmv.ui.fragments;

public enum LmvFragment$LMVLoadCompleteEvent$ACTION {
    OnLmvLoadComplete
}
