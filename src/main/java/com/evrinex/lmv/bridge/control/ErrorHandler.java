/*
 * Turns error reports that arrive as strings into a typed error code plus a message, and passes
 * them to every registered ErrorListener. The enum maps integer codes to constants, and onError
 * parses the payload and looks up its code before notifying listeners.
 */
package com.evrinex.lmv.bridge.control;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorHandler extends Observer<ErrorHandler.ErrorListener> {

	public enum ErrorCodes {
		JS_RUNTIME_ERROR(-1),
		UNKNOWN_FAILURE(1),
		BAD_DATA(2),
		NETWORK_FAILURE(3),
		NETWORK_ACCESS_DENIED(4),
		NETWORK_FILE_NOT_FOUND(5),
		NETWORK_SERVER_ERROR(6),
		NETWORK_UNHANDLED_RESPONSE_CODE(7),
		BROWSER_WEBGL_NOT_SUPPORTED(8),
		BAD_DATA_NO_VIEWABLE_CONTENT(9),
		BROWSER_WEBGL_DISABLED(10),
		BAD_DATA_MODEL_IS_EMPTY(11),
		RTC_ERROR(12),
		UNSUPPORTED_FILE_EXTENSION(13),
		VIEWER_INTERNAL_ERROR(14);

		private int mErrorCode;

		ErrorCodes(int errorCode) {
			mErrorCode = errorCode;
		}

		public int getValue() {
			return mErrorCode;
		}

		/**
		 * Scans the constants in order and returns null when none carries the value, for example
		 * fromInt(0) or fromInt(15).
		 */
		public static ErrorCodes fromInt(int i) {
			for (ErrorCodes code : ErrorCodes.values()) {
				if (code.getValue() == i) {
					return code;
				}
			}
			return null;
		}
	}

	public interface ErrorListener {
		void onError(String message, ErrorCodes errorCode);
	}

	/**
	 * When the payload parses, the whole raw string becomes the message and the code comes from
	 * its "code" field, staying UNKNOWN_FAILURE if that number is unknown. If parsing or the
	 * "code" lookup throws, the message is empty and the code stays UNKNOWN_FAILURE.
	 */
	public void onError(String data) {
		ErrorCodes errorCode = ErrorCodes.UNKNOWN_FAILURE;
		String message = data;
		try {
			JSONObject j = new JSONObject(data);
			ErrorCodes found = ErrorCodes.fromInt(j.getInt("code"));
			if (found != null) errorCode = found;
		}
		catch (JSONException e) {
			message = "";
		}
		for (ErrorListener l : getObservers()) {
			l.onError(message, errorCode);
		}
	}

}
