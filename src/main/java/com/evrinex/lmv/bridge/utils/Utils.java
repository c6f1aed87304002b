package com.evrinex.lmv.bridge.utils;

import android.content.Context;
import android.webkit.ConsoleMessage;

import com.evrinex.lmv.bridge.control.ErrorHandler;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for reading raw resources, formatting colors and building error JSON from web
 * view console messages.
 */
public class Utils {
	/**
	 * Reads the whole raw resource into a String using the platform default charset. Returns null
	 * if opening or reading throws, after printing the stack trace.
	 */
	public static String jsonToStringFromAssetFolder(int resourceId, Context context) {
		String json = null;
		try {
			InputStream is = context.getResources().openRawResource(resourceId);
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			json = new String(buffer);

			is.close();

			return json;

		} catch (Exception ex) {
			ex.printStackTrace();
			return json;
		}
	}

	public static String getHexColor(int color) {
		// Mask alpha
		color &= 0xffffff;
		// For example, 0x80ff8000 becomes "#ff8000". %06x pads to six lowercase digits, so 0xff is
		// "#0000ff".
		return String.format("#%06x", color);
	}

	/**
	 * @brief Transforms errors reported by the webview into a standard json representation
	 * @param consoleMessage object containing the error that was catched by the webview.onConsoleMessage
	 * @param webViewInfo Information describing with which object and function the error occured
	 * @return The json representing the error
	 */
	public static String createErrorJson(ConsoleMessage consoleMessage, String webViewInfo) {
		// If the console message is itself a JSON object, its fields are kept. The puts below
		// overwrite any fields with the same names.
		JSONObject jsonError = createErrorJsonObject(consoleMessage);
		try {
			// If we do not have an error code put a default one
			if(jsonError.has("code") == false)
			{
				jsonError.put("code", ErrorHandler.ErrorCodes.JS_RUNTIME_ERROR.getValue());
			}
			// This holds the raw message text, so a JSON message is stored again as a plain string
			// here.
			jsonError.put("message", consoleMessage.message());
			jsonError.put("url", consoleMessage.sourceId());
			jsonError.put("lineNo", consoleMessage.lineNumber());
			jsonError.put("webViewInfo", webViewInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers get an empty string on failure, never null.
			return "";
		}
		return jsonError.toString();
	}

	/**
	 * @brief Tries to create a json object of the error thrown in the javascript side
	 * @param consoleMessage Object holding the information about the error
	 * @return The parsed json object, or an empty one if the message is not json
	 */
	private static JSONObject createErrorJsonObject(ConsoleMessage consoleMessage) {
		JSONObject jsonError;
		try {
			jsonError = new JSONObject(consoleMessage.message());
		} catch (JSONException e) {
			//Cannot create json object, creating a new object, later the mesage will be added to it
			e.printStackTrace();
			jsonError = new JSONObject();
		}
		return jsonError;
	}
}
