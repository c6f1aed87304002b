/*
 * An exception type that hands its message straight to ApiStatusException.
 */
package com.evrinex.a360.utils;

import app.analytics.ApiStatusException;

public final class PreferenceKey extends ApiStatusException {
    public PreferenceKey(String str) {
        super(str);
    }
}
