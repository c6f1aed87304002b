/*
 * Stand-in for the Play Licensing library's LicenseCheckerCallback: the answer of a licence check.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);
}
