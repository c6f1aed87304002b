/*
 * Supplies the viewer's authorization header from the fragment's arguments: the newline-joined
 * "key:value" string built in newInstance, the same for every url and forceSync value. It returns
 * null once the fragment has been collected.
 */
package com.evrinex.lmv.ui.fragments;

import com.evrinex.nwviewer.NwView;

import java.lang.ref.WeakReference;

/**
 * A callback implementation for Lmv to handle auth if needed
 */
public class LmvFragment$LmvAuthHandlerImplementation implements NwView.AuthorizationInterface {
    private WeakReference<LmvFragment> lmv;
    public LmvFragment$LmvAuthHandlerImplementation(LmvFragment lmv){
        this.lmv = new WeakReference<LmvFragment>(lmv);
    }
    @Override
    public String getAuthorizationHeader(String url, boolean forceSync) {
        if(lmv != null && lmv.get() != null) {
            // This key string equals the private ARG_AUTH_HEADERS constant in LmvFragment.
            return lmv.get().getArguments().getString("com.evrinex.lmv.ui.fragments.LmvFragment.ARG_AUTH_HEADERS");
        }
        return null;
    }
}
