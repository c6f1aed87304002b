/*
 * Stand-in for the Play Licensing library's LicenseChecker (not served by any registry here). No licence server can
 * be reached here: this stand-in is the licence server too, and it refuses every check.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** The licensing library's Policy.NOT_LICENSED. */
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
