/*
 * Wraps a native manifest object behind an int handle. parse loads the manifest from a base path
 * and a language suffix, stores the returned handle and caches whether the model is 3D. Each other
 * method except is3D passes that handle to a native call, so parse must succeed before they are
 * used. release hands the handle to nativeDelete.
 */
package com.evrinex.firefly;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Proxy for the native manifest object.
 * Supports retrieval of paths to various manifest elements.
 */

public class FireflyManifest implements Serializable {
    /**
     * Handle returned by nativeLoad; parse treats zero as a failed load.
     */
    private int mObjectPtr = 0;
    /**
     * Set only in parse, so is3D reads no native state and returns false until parse succeeds.
     */
    private boolean mIs3D = false;

    private static native boolean nativeHasInitialView(FireflyViewer viewer, int objectPtr);
    private static native boolean nativeApplyApplicationOptions(FireflyViewer viewer, int objectPtr);
    private static native boolean nativeIsMemoryEnough(FireflyViewer viewer, int objectPtr);

    private static native String nativeGetModelPath(int objectPtr);
    private static native String nativeGetLayerDataPath(int objectPtr);
    private static native String nativeGetPublishedViewPath(int objectPtr);
    private static native String nativeGetObjectPropertyPath(int objectPtr);
    private static native String nativeGetPagePropertyPath(int objectPtr);
    private static native int nativeGetModelSize(int objectPtr);
    private static native int nativeLoad(String basePath, String languageExtension);
    private static native int nativeIs3D(int objectPtr);
    private static native void nativeDelete(int objectPtr);

    public boolean hasInitialView(FireflyViewer viewer) {
        return nativeHasInitialView(viewer, mObjectPtr);
    }

    public boolean isMemoryEnough(FireflyViewer viewer) {
        return nativeIsMemoryEnough(viewer, mObjectPtr);
    }

    public int getModelSize() {
        return nativeGetModelSize(mObjectPtr);
    }

    public boolean is3D() {
        return mIs3D;
    }

    public String getLayerFilePath() {
        return nativeGetLayerDataPath(mObjectPtr);
    }

    public String getModelPath() {
        return nativeGetModelPath(mObjectPtr);
    }

    public String getPublishedViewPath() {
        return nativeGetPublishedViewPath(mObjectPtr);
    }

    public String getObjectPropertyPath() {
        return nativeGetObjectPropertyPath(mObjectPtr);
    }

    public String getPagePropertyFilePath() {
        return nativeGetPagePropertyPath(mObjectPtr);
    }

    public void applyApplicationOptions(FireflyViewer viewer) {
        nativeApplyApplicationOptions(viewer, mObjectPtr);
    }

    public void parse(File path, final String currentLanguageCode) throws IOException {
        String languageSuffix = "";
        // A null or empty language code leaves the suffix empty.
        if (!StringUtils.isEmpty(currentLanguageCode)) {
            // Keeps only the text after the last slash, so "lang/fr" gives "fr", and a code with
            // no slash is used whole.
            String[] languageParts = currentLanguageCode.split("/");
            if (languageParts != null && languageParts.length > 0) {
                languageSuffix = languageParts[languageParts.length - 1];
            }
        }
        mObjectPtr = nativeLoad(path.getAbsolutePath(), languageSuffix);
        // Throwing here happens before mIs3D is reassigned, so a failed parse keeps the earlier 3D
        // flag.
        if (mObjectPtr == 0) {
            throw new IOException("Cannot parse manifest file@" + path.getAbsoluteFile());
        }
        // Only a native result of 1 means 3D; any other value is read as 2D.
        mIs3D = nativeIs3D(mObjectPtr) == 1;
    }

    public void release() {
        nativeDelete(mObjectPtr);
    }
}
