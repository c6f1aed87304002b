/*
 * Groups viewer settings into three public inner objects for rendering, appearance and navigation.
 * Each method forwards one value to the matching JsCmd call and holds no state. getFocalLength
 * returns its result through the supplied callback rather than a return value.
 */
package com.evrinex.lmv.bridge.control;

import android.webkit.ValueCallback;

import com.evrinex.lmv.bridge.model.JsCmd;

public class SettingsController {

	public RenderSettings renderSettings = new RenderSettings();
	public Appearance appearance = new Appearance();
	public Navigation navigation = new Navigation();

	public class RenderSettings {

		public void setAmbientShadow(boolean shadow) {
			JsCmd.setAmbientShadow(shadow);
		}

		public void setEnvironmentLighting(int index) {
			// The index is not range-checked here and goes to JsCmd unchanged.
			JsCmd.setEnvironmentLighting(index);
		}

		public void setGroundReflection(boolean reflection) {
			JsCmd.setGroundReflection(reflection);
		}

		public void setSmoothNavigation(boolean smooth) {
			JsCmd.setSmoothNavigation(smooth);
		}

		public void setGroundShadow(boolean showShadow) {
			JsCmd.setGroundShadow(showShadow);
		}
	}

	public class Appearance {

		public void setSwapBlackAndWhite(boolean swapBlackAndWhite) {
			JsCmd.setSwapBlackAndWhite(swapBlackAndWhite);
		}

	}

	public class Navigation {

		public void setOrbitPastWorldPoles(boolean orbitPastWorldPoles) {
			JsCmd.setOrbitPastWorldPoles(orbitPastWorldPoles);
		}

		public void getFocalLength(ValueCallback<String> callback) {
			JsCmd.getFocalLength(callback);
		}

		public void setFocalLength(String focalLengthName) {
			// The focal length is passed by name as a string, not as a number.
			JsCmd.setFocalLength(focalLengthName);
		}

	}
}
