/*
 * Process-wide helper for the native viewer library. The static block loads that library when the
 * class is first initialized, and a single eagerly created instance forwards cache and
 * connectivity requests to native code.
 */
package com.evrinex.nwviewer;

import android.content.Context;

public class NwHelpers {

    static {
        // Loading here means the library is in place before any native method of this class can be
        // called.
        System.loadLibrary("viewer.android.jni");
    }

    // Singleton instance.
    static NwHelpers mHelper = new NwHelpers();

    public static String TAG = "NwHelper";

    private NwHelpers() { }

    public static NwHelpers getHelper() {
        return mHelper;
    }

    public void clearCacheFiles(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and there is
        // then no cache directory to clear.
        java.io.File cacheDir = context.getExternalFilesDir(null);
        if (cacheDir == null) {
            return;
        }
        nativeClearCacheFiles(cacheDir.getPath());
    }

    /**
     * Static, unlike the other forwarders, so it can be called without getHelper().
     */
    public static boolean removeSvfFileFromCache(String svfFiledir) {
        return nativeRemoveSvfFileFromCache(svfFiledir);
    }

    public void setConnectivityState(boolean bIsOfflineMode) {
        nativeSetConnectivity(bIsOfflineMode);
    }

    // Native methods
    protected native void nativeClearCacheFiles(String svfCacheDir);

    protected static native boolean nativeRemoveSvfFileFromCache(String svfFileDir);

    protected native void nativeSetConnectivity(boolean bIsOfflineMode);
}
