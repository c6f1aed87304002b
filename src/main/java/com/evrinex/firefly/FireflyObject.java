/*
 * Exposes the viewer's node selection, visibility, loading and property lookup through static
 * wrappers, each of which calls its native method directly on the caller's thread. Node properties
 * arrive from native code as a JSON string. getNodeProperties feeds that string through
 * Properties.parse, which hands each category's object to PropertiesGroup.parse, producing a
 * category-to-attribute-to-values map.
 */
package com.evrinex.firefly;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireflyObject {

	static final String TAG = FireflyObject.class.getSimpleName();

	public static class Properties implements Serializable {

		private static final long serialVersionUID = 7111696718754648174L;

		public Map<String/*category*/, PropertiesGroup> propertiesGroups = new HashMap<>();

		public Properties() {

		}

		/**
		 * The reader must be positioned at a JSON object whose keys are categories. If a category
		 * name appears twice, the existing group is reused, so its attributes merge and a repeated
		 * attribute keeps only its last values.
		 */
		public void parse(JsonReader reader) throws IOException {
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (!propertiesGroups.containsKey(name)) {
					propertiesGroups.put(name, new PropertiesGroup());
				}
				propertiesGroups.get(name).parse(reader);
			}
			reader.endObject();
		}

	}

	public static class PropertiesGroup implements Serializable {
		private static final long serialVersionUID = 4798917001784872529L;

		/**
		 * Every attribute maps to a list, even when the JSON held a single value, so callers can
		 * always read element zero after checking the size.
		 */
		public Map<String/*attribute*/, ArrayList<String>/*values*/> properties = new HashMap<>();

		public PropertiesGroup() {

		}

		public void parse(JsonReader reader) throws IOException {

			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				ArrayList<String> values = new ArrayList<>();
				// If the value is not an array, beginArray throws before consuming it, so the
				// fallback can still read it. For example, {"Color":["red","blue"]} gives [red,
				// blue] and {"Color":"red"} gives [red]. A null or an object falls through to
				// skipValue and leaves an empty list.
				try {
					reader.beginArray();
					while (reader.hasNext()) {
						values.add(reader.nextString());
					}
					reader.endArray();
				}
				catch (Exception e) {
					// not an array: read a single string value
					try {
						values.add(reader.nextString());
					}
					catch (Exception e1) {
						// not a string either: skip the value
						reader.skipValue();
					}
				}

				// put replaces any earlier list stored under the same attribute name within this
				// group.
				properties.put(name, values);
			}
			reader.endObject();
		}
	}

	// Native methods
	private static native void nativeDeselectNode(FireflyViewer viewer);

	private static native String nativeGetDataByNodeName(FireflyViewer viewer, String nodeName);

	private static native String nativeGetSelectedLayerName(FireflyViewer viewer);

	private static native String nativeGetSelectedNodeName(FireflyViewer viewer);

	private static native boolean nativeHasProperties(FireflyViewer viewer, String nodeName);

	private static native void nativeIsolateNode(FireflyViewer viewer, String nodeName);

	private static native boolean nativeLoad(FireflyViewer viewer, final String sFileLocation);

	private static native void nativeRestoreHiddenNodes(FireflyViewer viewer);

	private static native void nativeSelectNode(FireflyViewer viewer, int x, int y);

	private static native void nativeSelectNodeWithName(FireflyViewer viewer, final String wszInternalName);

	private static native void nativeShowNode(FireflyViewer viewer, String nodeName, boolean visible);

	public static void deselectNode(FireflyViewer viewer) {
		nativeDeselectNode(viewer);
	}

	/**
	 * The result is either one fully parsed Properties or an empty list. The item is added only
	 * after parse returns, so a null or malformed native string drops the whole result rather than
	 * a partial one.
	 */
	public static List<Properties> getNodeProperties(FireflyViewer viewer, String nodeName) {
		List<Properties> properties = new ArrayList<>();
		try {
			String data = nativeGetDataByNodeName(viewer, nodeName);
			Properties propertiesItem = new Properties();
			JsonReader reader = new JsonReader(new StringReader(data));
			propertiesItem.parse(reader);
			properties.add(propertiesItem);

		}
		catch (Exception e) {
			e.getMessage();
		}
		return properties;
	}

	public static String getSelectedLayerName(FireflyViewer viewer) {
		return nativeGetSelectedLayerName(viewer);
	}

	public static String getSelectedNodeName(FireflyViewer viewer) {
		return nativeGetSelectedNodeName(viewer);
	}

	public static boolean hasPropertiesByName(FireflyViewer viewer, String nodeName) {
		return nativeHasProperties(viewer, nodeName);
	}

	public static void isolateNode(FireflyViewer viewer, String nodeName) {
		nativeIsolateNode(viewer, nodeName);
	}

	public static boolean load(FireflyViewer viewer, final String com_internalname) {
		return nativeLoad(viewer, com_internalname);
	}

	public static void restoreHiddenNodes(FireflyViewer viewer) {
		nativeRestoreHiddenNodes(viewer);
	}

	public static void selectNode(FireflyViewer viewer, int x, int y) {
		nativeSelectNode(viewer, x, y);
	}

	public static void selectNodeByName(FireflyViewer viewer, final String wszInternalName) {
		nativeSelectNodeWithName(viewer, wszInternalName);
	}

	public static void showNode(FireflyViewer viewer, String nodeName, boolean visible) {
		nativeShowNode(viewer, nodeName, visible);
	}
}
