package com.evrinex.firefly;

import java.util.ArrayList;

import org.apache.commons.lang3.math.NumberUtils;

public class FireflyMarkup {

	/*
	 * Post view event for native method call
	 */
	public static void clearFreehandSession(final FireflyViewer viewer) {
		// Posted through viewer.queueEvent rather than called directly, like most wrappers here. A
		// null viewer throws NullPointerException at this call.
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeClearFreehand(viewer);
			}
		});
	}

	/*
	 * Create a new area comment in the scene
	 */
	public static void createArea(FireflyViewer viewer, String uuid, double C2S_x, double C2S_y, double C2S_screenX, double C2S_screenY, double C2S_RectWidth, String comment, int type) {
		// Called directly rather than posted through viewer.queueEvent, so the native code runs on
		// the caller's thread, as it does for createPin.
		nativeCreateArea(viewer, uuid, C2S_x, C2S_y, C2S_screenX, C2S_screenY, C2S_RectWidth, comment, type);
	}

	/*
	 * Create a new pin comment in the scene
	 */
	public static void createPin(FireflyViewer viewer, String uuid, double C2S_x, double C2S_y, double C2S_screenX, String comment, int type) {
		nativeCreatePin(viewer, uuid, C2S_x, C2S_y, C2S_screenX, comment, type);
	}

	/*
	 * Destroy the FireflyEnvironment instance
	 */
	public static void destroyEnvironment() {
		nativeDestroyEnvironment();
	}

	/*
	 * Remove the annotation selection mechanism
	 */
	public static void disableAnnotationSelection(final FireflyViewer viewer) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeDisableAnnotationSelection(viewer);
			}
		});
	}

	/*
	 * Called when freehand erase ended
	 */
	public static void endErase(final FireflyViewer viewer) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeEndErase(viewer);
			}
		});
	}

	/*
	 * Enters freehand mode
	 */
	public static void enterFreehand(final FireflyViewer viewer, final int width, final int red, final int green, final int blue, final int alpha) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Unlike the stroke setters, width and colour are passed on as ints.
				nativeEnterFreehand(viewer, width, red, green, blue, alpha);
			}
		});
	}

	/*
	 * Exits freehand mode
	 */
	public static void exitFreehand(final FireflyViewer viewer, final String annotationId, final boolean bCancel) {
		// This is the only wrapper that tolerates a null viewer; it then does nothing.
		if (viewer != null) {
			viewer.queueEvent(new Runnable() {
				@Override
				public void run() {
					nativeExistFreehand(viewer, annotationId, bCancel);
				}
			});
		}
	}

	/*
	 * Parse view Markup JSON data
	 */
	public static void fromFreehandJSON(final FireflyViewer viewer, final String sId /* comment id */, final String sMarkup) {
		// sId and sMarkup are captured as final, so the posted call uses the values given here
		// even if the caller's variables change later.
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeFromFreehandJSON(viewer, sId, sMarkup);
			}
		});
	}

	/*
	 * Serialize view Markup JSON data
	 */
	public static String getFreehandJSON(FireflyViewer viewer) {
		// Synchronous: the string comes straight from native code on the calling thread, unlike
		// the posted fromFreehandJSON.
		return nativeToFreehandJSON(viewer);
	}

	/**
	 * Reads points as flat triples (x, y, third value ignored). Six entries give two corners and
	 * twelve give four; any other size returns null. Entries that are null or not numbers count as
	 * 0.
	 */
	public static float[] getLeftTopRightBottomPoints(ArrayList<String> points) {
		float[] leftTopRightBottomPoints = null;
		if (points.size() == 6) {
			float x1 = NumberUtils.toFloat(points.get(0), 0);
			float y1 = NumberUtils.toFloat(points.get(1), 0);
			float x2 = NumberUtils.toFloat(points.get(3), 0);
			float y2 = NumberUtils.toFloat(points.get(4), 0);
			// Top is the larger y and bottom the smaller, so y grows upward. For
			// ["1","5","0","3","2","0"] the result is {1, 5, 3, 2}.
			leftTopRightBottomPoints = new float[] { x1 < x2 ? x1 : x2, y1 > y2 ? y1 : y2, // left, top
					x1 > x2 ? x1 : x2, y1 < y2 ? y1 : y2, // right, bottom
			};
		}
		else if (points.size() == 12) {
			float x1 = NumberUtils.toFloat(points.get(0), 0);
			float y1 = NumberUtils.toFloat(points.get(1), 0);
			float x2 = NumberUtils.toFloat(points.get(3), 0);
			float y2 = NumberUtils.toFloat(points.get(4), 0);
			float x3 = NumberUtils.toFloat(points.get(6), 0);
			float y3 = NumberUtils.toFloat(points.get(7), 0);
			float x4 = NumberUtils.toFloat(points.get(9), 0);
			float y4 = NumberUtils.toFloat(points.get(10), 0);

			// Min and max over all four corners give the enclosing box even when the corners are
			// not axis-aligned. For x values 1, 4, 2, 0 this yields xMin 0 and xMax 4.
			float xMin = x1 < x2 ? x1 : x2;
			xMin = xMin < x3 ? xMin : x3;
			xMin = xMin < x4 ? xMin : x4;

			float yMin = y1 < y2 ? y1 : y2;
			yMin = yMin < y3 ? yMin : y3;
			yMin = yMin < y4 ? yMin : y4;

			float xMax = x1 > x2 ? x1 : x2;
			xMax = xMax > x3 ? xMax : x3;
			xMax = xMax > x4 ? xMax : x4;

			float yMax = y1 > y2 ? y1 : y2;
			yMax = yMax > y3 ? yMax : y3;
			yMax = yMax > y4 ? yMax : y4;

			// Same left, top, right, bottom order as the two-corner case, so callers can treat
			// both results alike.
			leftTopRightBottomPoints = new float[] { xMin, yMax, // left, top
					xMax, yMin, // right, bottom
			};
		}
		return leftTopRightBottomPoints;
	}

	/*
	 * Highlight comment selected within the 3D view
	 */
	public static void highlightPinArea(final FireflyViewer viewer, final String sID) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeHighlightComment(viewer, sID);
			}
		});
	}

	/*
	 * Creates the FireflyEnvironment instance
	 */
	public static void initEnvironment(final FireflyViewer viewer) {
		// Runs immediately on the calling thread with no queueing, as destroyEnvironment does.
		nativeInitEnvironment(viewer);
	}

	// check if all the freehand have been erased
	public static boolean isAllFreehandErased(FireflyViewer viewer) {
		// Synchronous, so the answer reflects native state at the moment of this call.
		return nativeIsAllFreehandErased(viewer);
	}

	// Delete current freehand
	static native void nativeClearFreehand(FireflyViewer viewer);

	/*
	 * Create a new area comment in the scene
	 */
	private static native void nativeCreateArea(FireflyViewer viewer, final String uuid, double C2S_x, double C2S_y, double C2S_screenX, double C2S_screenY, double C2S_RectWidth, String comment, int type);

	/*
	 * Create a new pin comment in the scene
	 */
	private static native void nativeCreatePin(FireflyViewer viewer, final String uuid, double C2S_x, double C2S_y, double C2S_screenX, String comment, int type);

	/*
	 * Destroy the FireflyEnvironment instance
	 */
	private static native void nativeDestroyEnvironment();

	/*
	 * Remove the annotation selection mechanism
	 */
	static native void nativeDisableAnnotationSelection(FireflyViewer viewer);

	/*
	 * Called when freehand erase ended
	 */
	static native void nativeEndErase(FireflyViewer viewer);

	/*
	 * Enters freehand mode
	 */
	static native void nativeEnterFreehand(FireflyViewer viewer, int width, int red, int green, int blue, int alpha);

	/*
	 * Exits freehand mode
	 */
	static native void nativeExistFreehand(FireflyViewer viewer, String annotationId, boolean bCancel);

	/*
	 * Parse view Markup JSON data
	 */
	static native void nativeFromFreehandJSON(FireflyViewer viewer, final String sAnnotationId, final String sMarkup);

	/*
	 * Highlight comment selected within the 3D view
	 */
	static native void nativeHighlightComment(FireflyViewer viewer, String sID);

	/*
	 * Creates the FireflyEnvironment instance
	 */
	private static native void nativeInitEnvironment(FireflyViewer viewer);

	// check if all the freehand have been erased
	private static native boolean nativeIsAllFreehandErased(FireflyViewer viewer);

	// Remove all annotations
	static native void nativeRemoveAllAnnotations(FireflyViewer viewer);

	// Remove the annotation with the given id
	static native void nativeRemoveAnnotation(FireflyViewer viewer, String sId);

	// Restores all markup state to show again
	static native void nativeRestoreAllMarkupState(FireflyViewer viewer);

	// Set Freehand annotation stroke color
	static native void nativeSetFreehandStrokeColor(FireflyViewer viewer, float r, float g, float b, float a);

	// Set Freehand annotation stroke width
	static native void nativeSetFreehandStrokeWidth(FireflyViewer viewer, float p_width);

	static native void nativeShowAllAnnotations(FireflyViewer viewer, boolean bShow);

	/*
	 * Called when freehand erase started
	 */
	static native void nativeStartErase(FireflyViewer viewer);

	/*
	 * Serialize view Markup JSON data
	 */
	private static native String nativeToFreehandJSON(FireflyViewer viewer);

	/*
	 * Post view event for native method call
	 */
	public static void removeAllAnnotations(final FireflyViewer viewer) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeRemoveAllAnnotations(viewer);
			}
		});
	}

	/*
	 * Post view event to remove the specified annotation
	 */
	public static void removeAnnotation(final FireflyViewer viewer, final String sId) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeRemoveAnnotation(viewer, sId);
			}
		});
	}

	public static void restoreAllMarkupState(final FireflyViewer viewer) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeRestoreAllMarkupState(viewer);
			}
		});
	}

	/**
	 * The ints are widened to float unchanged, with no scaling, so 255 reaches native code as
	 * 255.0.
	 */
	public static void setFreehandStrokeColor(final FireflyViewer viewer, final int r, final int g, final int b, final int a) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSetFreehandStrokeColor(viewer, r, g, b, a);
			}
		});
	}

	/**
	 * Widened to float unchanged, so a width of 3 arrives as 3.0.
	 */
	public static void setFreehandStrokeWidth(final FireflyViewer viewer, final int p_width) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSetFreehandStrokeWidth(viewer, p_width);
			}
		});
	}

	public static void showAllAnnotations(final FireflyViewer viewer, final boolean bShow) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeShowAllAnnotations(viewer, bShow);
			}
		});
	}

	/*
	 * Post view event for native method call
	 */
	public static void startErase(final FireflyViewer viewer) {
		viewer.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeStartErase(viewer);
			}
		});
	}

}
