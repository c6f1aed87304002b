/*
 * Integer status codes for viewer operations: zero is success and each failure is a distinct
 * negative number, running from -1 to -14 with -100 as a catch-all.
 */
package com.evrinex.nwviewer;

public class NwViewerError$ViewerError {
	public static final int VIEWER_ERROR_UNKNOWN = -1;
	/**
	 * The only non-negative value here; NwViewerError.createError returns null for it, because 0
	 * is not negative and has no bits inside 0xffc0.
	 */
	public static final int VIEWER_OK = 0;
	public static final int VIEWER_ERROR_DEVICE_COMPATIBILITY = -2;
	public static final int VIEWER_ERROR_SURFACE_EXCEPTION = -3;
	public static final int VIEWER_ERROR_LOAD_EXCEPTION = -4;
	public static final int VIEWER_ERROR_RENDER_EXCEPTION = -5;
	public static final int VIEWER_ERROR_STOP_EXCEPTION = -6;
	public static final int VIEWER_ERROR_TERMINATE_EXCEPTION = -7;
	public static final int VIEWER_ERROR_SUSPEND_EXCEPTION = -8;
	public static final int VIEWER_ERROR_RESUME_EXCEPTION = -9;
	public static final int VIEWER_ERROR_APPLY_HOME_EXCEPTION = -10;
	public static final int VIEWER_ERROR_CLEAR_CACHE_EXCEPTION = -11;
	public static final int VIEWER_ERROR_SET_CONNECTIVITY_EXCEPTION = -12;
	public static final int VIEWER_ERROR_ON_TIMER_EXCEPTION = -13;
	public static final int VIEWER_ERROR_RESTORE_FOV_EXCEPTION = -14;

	/**
	 * Like every other negative code, this makes createError build an error object.
	 */
	public static final int VIEWER_ERROR_OTHER = -100;
}
