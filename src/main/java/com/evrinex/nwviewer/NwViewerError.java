package com.evrinex.nwviewer;

import android.text.TextUtils;

public class NwViewerError {

    /**
     * for Breakpad
     */
    private static String breakpadDumpFilesDir = null;

    protected static native void nativeInitializeBreakpad(String outputDirectory);

    protected static native String nativeGetLastSvfLoaderError();

    protected static native long nativeGetLastHttpError();

    protected static native void nativeCrashTest();

    protected static native long nativeGetLastCurlError();

    /**
     * The directory is also kept on the Java side so getBreakpadDumpFilesPath can return it. That
     * getter returns null until this has been called.
     */
    public static void initializeBreakpad(String outputDirectory) {
        breakpadDumpFilesDir = outputDirectory;
        nativeInitializeBreakpad(outputDirectory);
    }

    public static String getBreakpadDumpFilesPath() {
        return breakpadDumpFilesDir;
    }

    public static void crashTest() {
        nativeCrashTest();
    }

    /**
     * end for Breakpad
     */

    private String message;
    private int code = -1;

    private String lastSvfErrorMessage;
    private long lastHttpStatus;
    private long lastCurlCode;

    /**
     * @param code - the code for the specific error.
     */
    NwViewerError(int code) {
        this(code, null);
    }

    /**
     * @param code    - the code for the specific error.
     * @param message - the message attached with the error's code
     */
    NwViewerError(int code, String message) {
        // The short constructors leave svf null and http and curl at -1, meaning no native detail
        // was captured.
        this(code, message, null, -1, -1);
    }

    NwViewerError(int code, String message, String lastSvfMessage, long lastHttpStatus, long lastCurlCode) {
        this.code = code;
        this.message = message;
        this.lastSvfErrorMessage = lastSvfMessage;
        this.lastHttpStatus = lastHttpStatus;
        this.lastCurlCode = lastCurlCode;
    }

    /**
     *
     * @return - gets the error's code
     */
    public int getErrorCode() {
        return code;
    }


    /**
     * @return - gets the last error that occurred in svf loading
     */
    public String getLastSvfError() {
        return lastSvfErrorMessage;
    }

    /**
     * @return - gets the last http error that occurred
     */
    public long getLastHttpError() {
        return lastHttpStatus;
    }

    public long getLastCurlCode(){
        return lastCurlCode;
    }

    /**
     * @return - the message attached with the error's code
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param type - ViewerLoadError / ViewerError
     * @param message - the message attached with the error's code
     * @return - if loaded successfully then null will be returned else a new NwViewerError with the params will been created
     */
    public static NwViewerError createError(int type, String message) {
        // A type counts as an error when it is negative (ViewerError) or has any bit in 0xffc0 set
        // (ViewerLoadError). For example, 64 & 0xffc0 = 64 gives an error, while 0 or 5 gives
        // null.
        if(type < 0 || (type & 0xffc0) != 0) {
            String svfLoaderError = nativeGetLastSvfLoaderError();
            // This stays an empty string, not null, when the native loader reports nothing.
            String lastSvfError = "";
            if(!TextUtils.isEmpty(svfLoaderError)) {
                lastSvfError = "SVF Loader Error: " + svfLoaderError;
            }
            long http = nativeGetLastHttpError();
            long curl = nativeGetLastCurlError();
            NwViewerError error = new NwViewerError(type,message,lastSvfError,http,curl);
            error.toString();
            return error;
        }

        return null;
    }

    /**
     *
     * @return a string that represents the error's content
     */
    @Override
    public String toString() {
        // A null message or svf text prints as "null". http and curl print -1 when nothing was
        // captured.
        return String.format("---ViewerError---\nCode = %1$d\nMsg = %2$s\nsvf = %3$s\nhttp = %4$d\ncurl = %5$d\n",
                        getErrorCode(), getMessage(), getLastSvfError(), getLastHttpError(),getLastCurlCode());
    }
}
