package com.evrinex.firefly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class FireflyView extends GLSurfaceView implements GLSurfaceView.EGLConfigChooser, GLSurfaceView.Renderer, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    protected AppContext m_appContext;
    protected Runnable m_onFireflyInitializedTask;
    protected boolean m_attached = false;
    protected boolean m_fireflyInitialized = false;
    protected GestureDetector m_gestureDetector;
    protected boolean m_okToRender = false;
    /**
     * This is an array so the same object can serve as the lock while its value changes. It is
     * held around native init, resize, render and event batches.
     */
    protected boolean[] m_stopped= new boolean[] {false};
	/**
	 * Filled from any thread under its own lock and drained only on the render thread.
	 */
	protected ArrayList<Runnable> m_eventQueue = new ArrayList<Runnable>();
    protected long m_startTime = System.currentTimeMillis();
	protected long m_nativePtr = 0;
	private int width;
	private int height;
	private boolean m_Screenshot;
	ScreenshotListener m_ScreenshotListener;
	
	public static interface ScreenshotListener {
	   public void onScreenshotTaken(Bitmap bm);
	}

	protected float getCurrentTime() {
		return (System.currentTimeMillis() - m_startTime) / 1000f;
	}
    
    static final String LOG_TAG = "firefly";
    
    public FireflyView(Context context) {
        super(context);
	}

    public FireflyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public FireflyView(Context context, AppContext appContext, Runnable onFireflyInitializedTask) {
	    super(context);
	    attach(appContext, onFireflyInitializedTask);
	}

	/**
	 * Call once. GLSurfaceView needs the client version and config chooser set before setRenderer,
	 * and setRenderMode after it.
	 */
	public void attach(AppContext appContext, Runnable onFireflyInitializedTask) {
		assert !m_attached;
		m_attached = true;
		
		// Asserts run only when enabled, so otherwise a second owner assignment proceeds.
		assert appContext.getOwner() == null;
		appContext.assignOwnership(this);
		m_appContext = appContext;
		
		m_onFireflyInitializedTask = onFireflyInitializedTask;
		setEGLContextClientVersion(2);
		setEGLConfigChooser(this);
		setRenderer(this);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		
		m_gestureDetector = new GestureDetector(getContext(), this);
		m_gestureDetector.setOnDoubleTapListener(this);
    }

	/**We have to override Object.finalize() to ensure native resources are properly released.*/
	protected void finalize() throws Throwable {
		try {
			nativeFinalize();
		} finally {
			super.finalize();
		}
	}
	
	protected int getEGLConfigAttribute(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int result[] = {0};
		egl.eglGetConfigAttrib(display, config, attribute, result);
		return result[0];
	}
	
	@SuppressLint("DefaultLocale")
	protected String getEGLConfigString(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int configID = getEGLConfigAttribute(egl, display, config, EGL10.EGL_CONFIG_ID);
		int redBits = getEGLConfigAttribute(egl, display, config, EGL10.EGL_RED_SIZE);
		int greenBits = getEGLConfigAttribute(egl, display, config, EGL10.EGL_GREEN_SIZE);
		int blueBits = getEGLConfigAttribute(egl, display, config, EGL10.EGL_BLUE_SIZE);
		int alphaBits = getEGLConfigAttribute(egl, display, config, EGL10.EGL_ALPHA_SIZE);
		int depthBits = getEGLConfigAttribute(egl, display, config, EGL10.EGL_DEPTH_SIZE);
		int stencilBits = getEGLConfigAttribute(egl, display, config, EGL10.EGL_STENCIL_SIZE);
		return String.format("ID=%d R=%d G=%d B=%d A=%d Depth=%d Stencil=%d", configID, redBits, greenBits, blueBits, alphaBits, depthBits, stencilBits);
	}
	
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// Depth/stencil sizes, in order of preference
		int[][] depthStencilCandidates = {{24, 8}, {16, 8}, {24, 0}, {16, 0}};
		
		// Absolute best effort to get a config we can use
		for(int depthStencilIndex = 0; depthStencilIndex < depthStencilCandidates.length; ++depthStencilIndex) {
			int[] configAttribs = new int[] {
				EGL10.EGL_RED_SIZE, 8,
				EGL10.EGL_GREEN_SIZE, 8,
				EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_ALPHA_SIZE, 8,
				EGL10.EGL_DEPTH_SIZE, depthStencilCandidates[depthStencilIndex][0],
				EGL10.EGL_STENCIL_SIZE, depthStencilCandidates[depthStencilIndex][1],
				EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE
			};
			// The first call only counts matches, and the second fills the array. If no candidate
			// matches, null is returned.
			int[] numConfigs = new int[] {0};
			egl.eglChooseConfig(display, configAttribs, null, 0, numConfigs);
			if(numConfigs[0] <= 0) {
				continue;
			}
			
			EGLConfig[] outConfigs = new EGLConfig[numConfigs[0]];
			egl.eglChooseConfig(display, configAttribs, outConfigs, numConfigs[0], numConfigs);
			String.format("FireflyView: choosing render config %s", getEGLConfigString(egl, display, outConfigs[0]));
			return outConfigs[0];
		}
		return null;
	}

	protected void doFrame(float simulationTime) {
        // Only render when the native update reports that
        // something changed, to prevent unnecessary work.
        if (nativeUpdate(simulationTime)) {
            m_okToRender = true;
            requestRender();
        }
    }
	
	protected native void nativeBroadcastSimulationStepEvent(float simulationTime);
    protected native void nativeFinalize();
	protected native void nativeInit();
	protected native void nativeRender();
	protected native void nativeResize(int width, int height);
	protected native void nativeResume();
	protected native void nativeSuspend();
	protected native void nativeTouchBegin(int count, float[] points, int type);
	protected native void nativeTouchEnd(int count);
	protected native void nativeTouchMove(int count, float[] points);
	protected native boolean nativeUpdate(float simulationTime);
    
	public boolean onDoubleTap(MotionEvent arg0) {
		return true;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if(!m_fireflyInitialized) {
			return true;
		}
		if(e.getAction() == MotionEvent.ACTION_DOWN) { 
			float[] points = new float[e.getPointerCount() * 2];
			for(int p = 0, i = 0; p < e.getPointerCount(); ++p) {
				points[i++] = e.getX(p);
				points[i++] = e.getY(p);
			}
			// Double-tap downs reach native code with type 2, while plain downs in onTouchEvent
			// use 1.
			nativeTouchBegin(e.getPointerCount(), points, 2);
		}
		return false;		
	}
	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

    public void onDrawFrame(GL10 gl) {
        // The clear runs every frame, even when stopped.
        gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		synchronized (m_stopped) {
		    if(!m_stopped[0]) {
                if(m_okToRender) {
                    nativeRender();
                    m_okToRender = false;
					// The screenshot is read right after nativeRender, so glReadPixels sees the
					// frame just drawn.
					if(m_Screenshot){
						takeScreenshot(gl);
						m_Screenshot=false;
					}
                    processQueuedEvents(); // Check to see that our renderer is ready and no events are pending
                } else { // Keep the process alive without doing anything.
                    // This goes through the overridden queueEvent, so the next drain finds a
                    // non-empty queue, broadcasts a step and calls doFrame, which keeps
                    // nativeUpdate polled.
                    queueEvent(new Runnable() { public void run() { } });
                }
            }
        }
    }

	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	public void onLongPress(MotionEvent arg0) {
	}

	public void onPause() {
		super.onPause();
        // Sent straight to GLSurfaceView's queue, bypassing the checks in processQueuedEvents.
        super.queueEvent(new Runnable() {
            public void run() {
                nativeSuspend();
            }
        });
	}

	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

    public void onSurfaceChanged(GL10 gl, int width, int height) {
		synchronized (m_stopped) {
            if (!m_stopped[0]) { // Check to see if the process is shutting down.
				// Stored for takeScreenshot, which reads pixels at this size.
				this.width = width;
				this.height = height;
                nativeResize(width, height);
            }
        }
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
     	EGL10 egl = (EGL10) EGLContext.getEGL();
    	String.format("FireflyView: new surface created with config %s", getEGLConfigString(egl, egl.eglGetCurrentDisplay(), config));
    	
        synchronized (m_stopped) {
            if (!m_stopped[0]) { // Check to see if the process is shutting down.
                // A new surface can mean a new context, so this method runs on every creation, but
                // nativeInit and the init task run only once. m_fireflyInitialized is set after
                // the task, so touches before that point are swallowed.
                if (!m_fireflyInitialized) {
                    nativeInit();
					if(m_onFireflyInitializedTask != null) {
						m_onFireflyInitializedTask.run();
						m_onFireflyInitializedTask = null;
					}
                    m_fireflyInitialized = true;
                }
                // Always keep the texture loader's gl in sync with the current GL thread.
                ESTextureLoader.gl = gl;
                processQueuedEvents();
                nativeResume();
            }
        }
    }
	
	public boolean onTouchEvent(MotionEvent e) {
		// Touches before init are consumed and dropped.
		if(!m_fireflyInitialized) {
			return true;
		}
		
        if (!m_gestureDetector.onTouchEvent(e)) { // Use gestures when we should, raw touch events otherwise.
            // ACTION_MASK strips the pointer index. Secondary pointer down and up events match
            // none of the branches and are not passed to native code.
            int action = e.getAction() & MotionEvent.ACTION_MASK;
            
            // Collect all points up front as we'll need them for any of the actions that follow
            final int numPoints = e.getPointerCount();
            final float[] points = new float[numPoints * 2];
            for (int i = 0, j = 0; i < numPoints; ++i) {
                points[j++] = e.getX(i);
                points[j++] = e.getY(i);
            }
            
            if (action == MotionEvent.ACTION_DOWN) {
                queueEvent(new Runnable() { public void run() { nativeTouchBegin(numPoints, points, 1); } });
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                queueEvent(new Runnable() { public void run() { nativeTouchEnd(numPoints); } });
            } else if (action == MotionEvent.ACTION_MOVE) {
                queueEvent(new Runnable() { public void run() { nativeTouchMove(numPoints, points); } });
            }
            
            return true;
        }
        
        return true;
    }
	
	/**
	 * Bypasses m_eventQueue and its stopped and initialized checks.
	 */
	protected void baseQueueEvent(Runnable r) {
		super.queueEvent(r);
	}
	
	/**
	 * This posts a drain to the render thread. The drain returns early while stopped, before init,
	 * or while a render is pending, and events then wait in m_eventQueue for the drain after the
	 * next render. Locks are always taken m_stopped first, then m_eventQueue.
	 */
	protected void processQueuedEvents() {
		// We always process queued events on the render thread.
		super.queueEvent(new Runnable() {
			public void run() {
				synchronized (m_stopped) {
					if (m_stopped[0]) {
						return; // Can't do anything at this point
					}
                    if (!m_fireflyInitialized || m_okToRender) {
                        return; // Can't do anything at this point
					}
					final float currentTime = getCurrentTime();
					ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();
					
					// Empty the event queue contents into a local queue before running
					// the tasks. This prevents deadlocks if tasks queued events.
					synchronized (m_eventQueue) {
					    eventQueue.addAll(m_eventQueue);
					    m_eventQueue.clear();

                        if (eventQueue.size() > 0) { // If we're going to do work this frame, broadcast OnSimulationStep event first
                            nativeBroadcastSimulationStepEvent(currentTime);
                            // Events queued during the broadcast join this same batch.
                            eventQueue.addAll(m_eventQueue);
                            m_eventQueue.clear();
                        }
					}

					if (eventQueue.size() > 0) {
						for(Runnable event : eventQueue) {
							event.run();
							// An event may call stop(), so the flag is checked after each one.
							// Events still left in the batch are dropped.
							if (m_stopped[0]) {
								return; // Can't do anything at this point
							}
						}
						
	                    // Run updates and render frame
	                    doFrame(currentTime);
					}
				}
			}
		});
	}
	
	@Override
	public void queueEvent(Runnable r) {
		synchronized (m_eventQueue) {
			m_eventQueue.add(r);
		}
		// This may be called from any thread, and every call posts one drain.
		processQueuedEvents(); // On the off chance that the thread isn't rendering when we tried to queue the
                               // event, we want to immediately try and exhaust the event.
	}
	
	/**
	 * Requests a screenshot of the rendering view.
	 * A {@link ScreenshotListener} receives a notification when the screenshot is created.
	 * @param listener the listener notified with the screenshot bitmap
	 */
	public void requestScreenshot(ScreenshotListener listener) {
		this.m_ScreenshotListener=listener;
		m_Screenshot=true;
		// Forces a render even when nativeUpdate reports no change.
		m_okToRender=true;
		requestRender();
	}
	
	public void stop(Runnable onStop) {
		// Prevent any further events from getting broadcasted on the native API.
		synchronized (m_stopped) {
			m_stopped[0] = true;
		}
		// onStop bypasses m_eventQueue, so it still runs although stopped is set. m_stopped is
		// never cleared in this class.
		if (onStop != null) {
		    super.queueEvent(onStop);
		}
	}
	
	private void takeScreenshot(GL10 gl) {

		// Uses the size from the last onSurfaceChanged, at 4 bytes per RGBA pixel.
		int screenshotSize = width * height;
		ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
		bb.order(ByteOrder.nativeOrder());
		gl.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
		int pixelsBuffer[] = new int[screenshotSize];
		bb.asIntBuffer().get(pixelsBuffer);
		final Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// GL rows start at the bottom, so starting at the last row with stride -width flips the
		// image upright.
		bm.setPixels(pixelsBuffer, screenshotSize - width, -width, 0, 0, width, height);
		
		short sBuffer[] = new short[screenshotSize];
		ShortBuffer sb = ShortBuffer.wrap(sBuffer);
		bm.copyPixelsToBuffer(sb);

		//Making created bitmap (from OpenGL points) compatible with Android bitmap
		for (int i = 0; i < screenshotSize; ++i) {							
			short v = sBuffer[i];
			sBuffer[i] = (short) (((v&0x1f) << 11) 
					| (v&0x7e0)
					| ((v&0xf800) >> 11));
		}
		sb.rewind();
		bm.copyPixelsFromBuffer(sb);
		final Handler handler = getHandler();
		// The listener runs on the UI thread. The bitmap is RGB_565, so alpha is dropped.
		handler.post(new Runnable() {
			public void run() {
				if(m_ScreenshotListener!=null){
					m_ScreenshotListener.onScreenshotTaken(bm);
				}
			}
		});

	}

};
