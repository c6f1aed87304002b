/*
 * Thin Java wrapper around a native walk tool: each public method calls its native twin with the
 * same arguments, and isWalkToolEnabled returns the native result. Nothing is queued, so native
 * code runs on the caller's thread.
 */
package com.evrinex.nwviewer;

import android.content.Context;

public class NwWalkTool {
	/**
	 * Both arguments are ignored and no Java-side state is held.
	 */
	public NwWalkTool(Context context, NwView view) { }

	protected native void nativeDisableWalkTool(boolean gravityOption);
	/**
	 * gravityOption travels with the disable call, separately from setGravity.
	 */
	public void disableWalkTool(boolean gravityOption) {
		nativeDisableWalkTool(gravityOption);
	}
		
	protected native void nativeEnableWalkTool();
	public void enableWalkTool() {
		nativeEnableWalkTool();
	}
	
	protected native boolean nativeIsWalkToolEnabled();
	public boolean isWalkToolEnabled() {
		return nativeIsWalkToolEnabled();
	}
	
	protected native void nativeSetWalkToolSizeAndPosition(float size, float posX, float posY);
	public void setWalkToolSizeAndPosition(float size, float posX, float posY) {
		nativeSetWalkToolSizeAndPosition(size, posX, posY);
	}
	
	protected native void nativeAreLinearUnitsValid();
	public void areLinearUnitsValid() {
		nativeAreLinearUnitsValid();
	}
	
	protected native void nativeSetGravity(boolean state);
	public void setGravity(boolean state){
		nativeSetGravity(state);
	}
}
