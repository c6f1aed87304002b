/*
 * Exposes native viewer calls and captures the view into a caller-supplied buffer.
 * captureScreenShot reads the camera state from FireflyCameraEx to choose a path. One path
 * captures directly on the GL thread. The other first resizes the surface to the target size, then
 * posts to the viewer's Handler, which pauses the viewer. On the GL thread, that path widens the
 * field of view to fit the new aspect ratio, captures, restores the old FOV and hands the surface
 * size back to the layout. The remaining methods are one-line forwards to native code.
 */
package com.evrinex.firefly;

import android.os.Handler;
import android.view.SurfaceHolder;

public final class FireflyUtil {
	public static void setDeviceDP(FireflyViewer viewer, float dp) {
		nativeSetDeviceDP(viewer, dp);
	}
	
	public static void setBackgroundWithImage(FireflyViewer viewer, String path) {
		nativeSetBackgroundWithImage(viewer, path);
	}

    public static void captureScreenShot(final FireflyViewer viewer, final long screenBuffer,
    								final int width, final int height) {

    	viewer.enableUpdate(false); // Pause the rendering cycle.

		float[] info = FireflyCameraEx.get3DView(viewer);
		
		// When info[7] is within 1e-6 of zero, the capture runs at the current size with the
		// camera unchanged. Otherwise the resize and FOV path below is taken.
		if (info[7] < 1e-6f && info[7] > -1e-6f) {
			captureScreenShotInOGLThread(viewer, screenBuffer, width, height, 0f, 0f, false);
		} else {
            Handler h = viewer.getHandler();
            if (h != null) {
                final SurfaceHolder holder = viewer.getHolder();
                if (holder != null) {
                	// The view size is saved before setFixedSize changes it, because the FOV
                	// calculation compares the old aspect ratio with the target one.
                	final float oldScreenWidth = viewer.getWidth();
                	final float oldScreenHeight = viewer.getHeight();
                    holder.setFixedSize(width, height);
                    h.post(new Runnable() {
                        @Override
                        public final void run() {
                        	viewer.pause();
                            captureScreenShotInOGLThread(viewer, screenBuffer, width, height, oldScreenWidth, oldScreenHeight, true);
                        }
                    });
                }
            }
		}
	}

    static void captureScreenShotInOGLThread(final FireflyViewer viewer, final long screenBuffer,
			final int width, final int height, final float oldScreenWidth, final float oldScreenHeight, final boolean is3DPerspective) {
		viewer.queueEvent(new Runnable() {
		    @Override
		    public final void run() {
		    	if (is3DPerspective) {
					Handler h = viewer.getHandler();
					if (h != null) {
						float[] info = FireflyCameraEx.get3DView(viewer);
						
						// The original FOV is kept so it can be restored right after the capture.
						final float oldV = info[9];
						
						// Example: with info[8]=1 and info[9]=π/2, v=h2=1. For an old 1000x500
						// view, v becomes 2. For a 400x400 target, 2>1 holds, so h2=2 and
						// info[9]=2·atan(2)≈2.21 rad.
						double tanFovPer2 = Math.tan(info[9] * 0.5f);
						double v = info[8] * tanFovPer2;
						double h2 = v;
						
						if (oldScreenWidth < oldScreenHeight) {
							h2 = v * oldScreenHeight / oldScreenWidth;
						} else {
							v = h2 * oldScreenWidth / oldScreenHeight;
						}
						
						if ((oldScreenWidth / oldScreenHeight) > ((float)width / height)) {
							h2 = v * height / width;
						}
						
						info[9] = (float)(2. * Math.atan(h2 / info[8]));
						
						// Modify the camera to accompany the capture.
						FireflyCameraEx.set3DViewDirectly(viewer, info);
						
						nativeStartCaptureScreen(viewer, screenBuffer, width, height);
				
						// Recover to the previous FOV condition.
						info[9] = oldV;
						FireflyCameraEx.set3DViewDirectly(viewer, info);
						
						// Runs on the Handler's thread to undo the setFixedSize call made in
						// captureScreenShot.
						h.post(new Runnable() {
							public void run() {
								SurfaceHolder holder = viewer.getHolder();
								if (holder != null) {
									holder.setSizeFromLayout();
								}
							}
						});
					}
		    	} else {
					// This branch leaves the camera as it is and neither resizes nor restores the
					// surface.
					nativeStartCaptureScreen(viewer, screenBuffer, width, height);
		    	}
		    }
		});
		
	}
    
    static native void nativeStartCaptureScreen(FireflyViewer viewer, long screenBuffer, int width, int height);
    
    private static native double[] nativeGetBackdropColor(FireflyViewer viewer);
    private static native double[] nativeGetLastHitPos(FireflyViewer viewer);
    private static native long nativeNewMemoryInCplusplus(long length);
    private static native void nativeDeleteMemoryInCplusplus(long allocAddr);
    private static native void nativeCreateBitmapData(long allocAddr, int[] pixelArray, int width, int height);
	private static native void nativeSetDeviceDP(FireflyViewer viewer, float dp);
	private static native void nativeSetBackgroundWithImage(FireflyViewer viewer, String path);

    public static double[] getBackdropColor(FireflyViewer viewer) { return nativeGetBackdropColor(viewer); }
    public static double[] getLastHitPos(FireflyViewer viewer) { return nativeGetLastHitPos(viewer); }
    public static long newMemoryInCplusplus(long length) { return nativeNewMemoryInCplusplus(length); }
    public static void deleteMemoryInCplusplus(long allocAddr) { nativeDeleteMemoryInCplusplus(allocAddr); }
    public static void createBitmapData(long allocAddr, int[] pixelArray, int width, int height) { nativeCreateBitmapData(allocAddr, pixelArray, width, height); }
}
