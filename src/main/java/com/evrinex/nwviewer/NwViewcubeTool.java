/*
 * Java front for a native view cube, where each public method forwards its arguments to a matching
 * native method. Show, hide, position, text size and size setters then call redrawViewCube, which
 * queues a native redraw through the view's queueEvent instead of drawing at once. Getters read
 * native state directly and queue nothing, and setViewOption forwards without any redraw. The only
 * Java-side state is the view reference used for that queue.
 */
package com.evrinex.nwviewer;

import android.content.Context;

public class NwViewcubeTool {
	/**
	 * Set once in the constructor and used only to queue redraws; the Context argument is not
	 * kept.
	 */
	protected NwView mGLView;

	public NwViewcubeTool(Context context, NwView view) {
		mGLView = view;
	}

	protected native void nativeHideViewcube();
	public void hideViewcube() {
		nativeHideViewcube();
		redrawViewCube();
	}
	
	protected native void nativeShowViewcube();
	public void showViewcube() {
		nativeShowViewcube();
		redrawViewCube();
	}
	
	protected native void nativeRedrawViewCube();
	/**
	 * The redraw runs later, on whatever thread services mGLView's event queue, so a setter
	 * returns before the cube is redrawn and several setters in a row queue one redraw each.
	 */
	protected void redrawViewCube() {
		mGLView.queueEvent(new Runnable() {
			public void run() {
				nativeRedrawViewCube();
			}
		});
	}

	protected native void nativeSetViewcubePosition(int posX, int posY);
	public void setViewcubePosition(int posX, int posY) {
		nativeSetViewcubePosition(posX, posY);
		redrawViewCube();
	}
	
	protected native int nativeGetViewcubePositionX();
	public int getViewcubePositionX() {
		return nativeGetViewcubePositionX();
	}
	
	protected native int nativeGetViewcubePositionY();
	public int getViewcubePositionY() {
		return nativeGetViewcubePositionY();
	}

	protected native void nativeSetViewcubeTextSize(int size);
	public void setViewcubeTextSize(int size) {
		nativeSetViewcubeTextSize(size);
		redrawViewCube();
	}
	
	protected native int nativeGetViewcubeTextSize();
	public int getViewcubeTextSize() {
		return nativeGetViewcubeTextSize();
	}

	protected native void nativeSetViewcubeSize(int size);
	public void setViewcubeSize(int size) {
		nativeSetViewcubeSize(size);
		redrawViewCube();
	}

	protected native int nativeGetViewcubeSize();
	public int getViewcubeSize() {
		return nativeGetViewcubeSize();
	}

	protected native void nativeSetViewOption(int option, boolean setToDefault, boolean setToCurrent);
	public void setViewOption(int option, boolean setToDefault, boolean setToCurrent) {
		nativeSetViewOption(option, setToDefault, setToCurrent);
	}
}
