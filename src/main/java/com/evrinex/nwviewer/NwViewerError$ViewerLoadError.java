/*
 * Load result flags, each a single bit between bit 6 and bit 15, apart from the combined mask at
 * the end.
 */
package com.evrinex.nwviewer;

public class NwViewerError$ViewerLoadError {
	public static final int VIEWER_ERROR_LOAD_UNSUPPORTED = 1 << 8;
	public static final int VIEWER_ERROR_LOAD_BAD_VERSION = 1 << 9;
	public static final int VIEWER_ERROR_LOAD_CANT_OPEN = 1 << 6;
	public static final int VIEWER_ERROR_LOAD_FILE_CORRUPT = 1 << 7;
	public static final int VIEWER_ERROR_LOAD_PERMISSIONS = 1 << 12;
	public static final int VIEWER_ERROR_LOAD_PERMISSIONS_EX = 1 << 14;
	public static final int VIEWER_ERROR_LOAD_UNIMPLEMENTED = 1 << 10;
	public static final int VIEWER_ERROR_LOAD_NO_TEMP_STORAGE = 1 << 15;
	public static final int VIEWER_LOAD_CANCELED = 1 << 11;
	/**
	 * 0xffc0 sets bits 6 through 15, covering every flag above; createError tests this mask, so
	 * any of them, canceled included, yields an error object.
	 */
	public static final int VIEWER_ERROR_LOAD_FATAL_ERROR = 0xffc0;
}
