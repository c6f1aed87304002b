package com.evrinex.firefly;

/**
 * Error codes for failures of the native viewer to load a file.
 */
public class FireflyLoadError {
    /** Unknown file type. */
    public static final int ERROR_UNKOWN_FILE_TYPE = 99999;
    /** Invalid archive. */
    public static final int ERROR_INVALID_ARCHIVE = 201;
    /** Old file format. */
    public static final int ERROR_OLD_FORMAT = 202;
    /** New format 2D file. */
    public static final int ERROR_NEW_FORMAT_2D = 103;
    /** New format 3D file. */
    public static final int ERROR_NEW_FORMAT_3D = 203;
    /** Generic file load failure. */
    public static final int ERROR_LOAD_FAILURE = 101;
    /** Parsing failure. */
    public static final int ERROR_PARSING_FAILURE = 102;
    /** Error in the load function. */
    public static final int ERROR_IN_LOAD_FUNCTION = 99998;
}
