package com.evrinex.nwviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A common base class for viewer surface views inside Navisworks
 * applications.
 */
public class NwView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    /**
     * A public interface defining the callback methods
     * for handling authorization requests
     */
    public static interface AuthorizationInterface
    {
        /**
         * An authorization handler hook.
         * 
         * @param urn URL or filepath to a model being opened.
         * @param refresh Whether or not to try and refresh existing 
         *  authentication.
         * @return The HTTP authorization header, which shall be added
         *  to. This is in the format "Bearer oauth3-token".
         */
		public String getAuthorizationHeader(String urn, boolean refresh);
    }
    
	/**
     * A public interface defining activity-level callbacks for notification
     * of viewer basic status updates.
     *
     * All callback methods will be called from the UI thread.
     * 
     */
    public static interface StatusCallbacks
    {
        /**
         * A notification callback - the view's OpenGL ES
         * context is ready and model loading has now completed.
         * This can only occur after the surface view has begun
         * rendering and a suitable OpenGL ES context has been established.
         * Successful loading is the condition for calling applyHomeView().
         * @param status Status of the model - true means the view is
         *  ready, false means loading failed.
         */
        public void onLoadFinished(boolean status);
        /*
         * A notification callback - the viewer would
         * like to display a non-fatal message from the
         * renderer.
         * 
         * @param message The message content.
         */
        public void onLoadMessage(String message);
        
        /**
         * A notification callback - called when model loading
         * progress has advanced.
         * @param ratio The progress ratio - 0 is 0% complete,
         *  1 is 100% complete.
         */
        public void onLoadProgress(float ratio);
        
        /**
         * A notification callback - called for errors blocking
         * viewer operation only.
         * Error details are in the supplied error object.
         * 
         * @param error A Java exception representing the error,
         *  usually a subclass of NwViewerError.
         */
        public void onViewerException(NwViewerError error);
        
        /**
         * A notification callback - the viewer encountered an error
         * during model load.
         * @param error A Java exception representing the error,
         *  usually a subclass of NwViewerError.
         */
        public void onViewerLoadError(NwViewerError error);
        
        /**
         * A notification callback - the input is marshalled to
         * the UI thread (like all the callbacks in this interface),
         * but the caller should take care not to do anything expensive
         * or potentially synchronize with the rendering thread synchronously
         * when this callback is executed.
         * This callback may not necessarily occur when pending assets have loaded
         * which the caller may have already been notified about.
         * 
         */
        public void onTexturesPending();
        
        /**
         * A notification callback - the input is marshalled to
         * the UI thread (like all the callbacks in this interface),
         * but the caller should take care not to do anything expensive
         * or potentially synchronize with the rendering thread synchronously
         * when this callback is executed.
         * This callback will occur when pending assets have loaded
         * which the caller may have already been notified about
         * in onTexturesPending().
         */
        public void onPendingTexturesCompleted();
        
        /**
         * A callback notification for the rendering thread preparing to begin rendering - the input
         * is marshalled to the UI thread (like all the callbacks in this interface), but the caller
         * should take care not to do anything expensive or potentially synchronize with the
         * rendering thread synchronously when this callback is executed. This callback will be
         * called when rendering begins and onRenderingFinished() won't be called before this.
         */
    	public void onRenderingStarted();
    	
    	  
    	/**
         * A callback notification for the rendering thread having finished rendering - the input
         * is marshalled to the UI thread (like all the callbacks in this interface), but the caller
         * should take care not to do anything expensive or potentially synchronize with the rendering
         * thread synchronously when this callback is executed. This callback will be called when
         * rendering finished and onRenderingStarted() is its couplet.
         */
    	public void onRenderingFinished();
    	/**
    	 * Queried synchronously by getUsedStatus() on the caller's thread; unlike the other
    	 * callbacks it is not posted to the UI thread.
    	 */
    	public double getUsedMemorySize();
    }

    
    /**
     * A public interface defining activity-level callbacks for notification
     * of viewing interactions and user input requests.
     *
     * All callback methods will be called from the UI thread.
     * 
     */
    public static interface InteractionCallbacks
    {
    	/**
         * A notification callback - called when the navigation
         * started due to user's input
         */
    	public void onBeganInteractive();
    	
    	/**
         * A notification callback - called when a double tap gesture occurs
         * on the view.
         */
         public void onDoubleTap();
    	
    	  /**
         * A notification callback - called when the navigation
         * is finished because user's input
         */
    	public void onEndedInteractive();
    	
    	/**
         * A notification callback - called when the focal length
         * of the viewer camera has changed.
         * @param focalLength The focal length, in millimetres.
         */
        public void onFocalLengthChanged(double focalLength);
           
        /**
         * A notification callback - an object has been selected.
         * @param viewerPosition The viewer coordinates of the hit.
         * @param selectionPosition The model coordinates of the hit.
         */
        public void onObjectSelected(float[] viewerPosition, float[] selectionPosition,
                long[] componentPath, long objectId);
        
        /**
         * A notification callback - an object has been de-selected.
         * @param viewerPosition The viewer coordinates of the hit.
         */
        public void onObjectUnselected(float[] viewerPosition);

        /**
         * A callback notification - an object in the 3D space has been
         * single-tapped without dragging the finger.
         * @param hitPoint The viewer coordinates of the hit.
         */
		public void onSingleTap(float[] hitPoint);
        
		/**
         * A callback notification - the ViewCube in 3D space has been
         * single-tapped without dragging the finger.
         * @param hitPoint The viewer coordinates of the hit.
         */
		public void onViewcubeSingleTap(float[] hitPoint);
        
		/**
		 * A callback notification - redlines have changed due to a user's
		 * interactive operation within the view. This should cause any
		 * code handling undo or clear operations to recheck enablement
		 * for their buttons etc.
		 */
		public void onRedlinesChanged();
		
		/**
         * A notification callback - a markup pin has been selected
         * @param pinIndex The pin index.
         */
		public void onMarkupPinSelectionChanged(int pinIndex);

		/**
		 * A callback notification - walk through status changed, from walking to not walking
		 * or vice versa.
		 * @param walking true when the walk through starts or encouters hardwall collision
		 * false when the walk through stops
		 * @param embedded true when user started embedded walk through mode. 
		 * It is determined by checking if camera is initialized outside of models
		 * when walk-through starts.
		 */
		public void walkStatusChanged(boolean walking, boolean embedded);

        /**
		 * A callback notification - walk through is disabled because the camera is initialized
		 * inside of models.
		 */
		public void walkthroughDisabled();

        /**
         * A callback notification to prompt the user for a redline text
         * annotation. This is expected to return the string that the
         * user provided in response to a free-text prompt.
         * @return A string provided by the user to annotate a
         *  redline text item, or null if the user's input was cancelled.
         */
        public String promptUserForRedlineText();
    }

    /**
     * A listener receiving the bitmap of a requested screenshot.
     */
    public static interface ScreenshotListener
    {
        /**
         * Called on the UI thread with an RGB_565 bitmap the size of the surface, so the frame's
         * alpha is not kept.
         */
        void screenshotTaken(Bitmap image);
    }

    /**
     * A one-shot timer which calls back into the viewer on the
     * rendering thread when it fires.
     */
    public static class OneShotTimerTask implements Runnable
    {
        /**
         * Timer ids are keys into view.mTimersList, and the task removes its own entry when it
         * fires.
         */
        final NwView view;
        int id;
        public OneShotTimerTask(NwView curView, int curID)
        {
            view = curView;
            id=curID;
        }
        @Override
        public void run() {
            // The entry is removed under mTimersLock before the native call is queued. From this
            // point cancelOneShotTimer() returns false, even though nativeOnTimer has not run yet.
            view.mTimersLock.lock();
            if(view.mTimersList.containsKey(id)) view.mTimersList.remove(id);
            view.mTimersLock.unlock();
            // run() executes on a scheduler thread, but nativeOnTimer always runs on the rendering
            // thread.
            view.queueEvent(new Runnable() {
                public void run() {
                    try {
                        int result = view.nativeOnTimer(id);
                        view.checkAndReportError(result, "caught in nwView::nativeOnTimer");
                    } catch(Exception e) {
                        // A Java exception from the native call is reported as code -13, which
                        // checkAndReportError sends to onViewerException.
                        view.checkAndReportError(-13, "caught in nwView::applyHomeView : " + e.getStackTrace() + " : " + e.getMessage());
                    }
                }
            });
        }
    }
	
    /**
     * A public class definition to contain the different tools modes
     * supported by the view.
     */
	public static class Tools
	{
		/**
		 * No tool.
		 */
		public static final int TOOL_NONE = 0;
		/**
		 * The tool for selecting objects in the view.
		 */
		public static final int TOOL_SELECT = 1;
		/**
		 * A tool for selecting one or more objects in the view.
		 */
		public static final int TOOL_MULTI_SELECT = 2;
		/**
		 * A tool for measuring between two points in the view.
		 */
		public static final int TOOL_MEASURE_POINT_TO_POINT = 3;
		/**
		 * A tool for measuring between a base point and many other points
		 * in the view.
		 */
		public static final int TOOL_MEASURE_POINT_TO_MULTIPLE_POINTS = 4;
		/**
		 * A tool for measuring between a points and a line in the view.
		 */
		public static final int TOOL_MEASURE_POINT_LINE = 5;
		/**
		 * A tool for measuring between multiple points and accumulating
		 * the total distance of a polyline amongst them.
		 */
		public static final int TOOL_MEASURE_ACCUMULATE = 6;
		/**
		 * A tool for measuring the angle between three points.
		 */
		public static final int TOOL_MEASURE_ANGLE = 7;
		/**
		 * A tool for measuring the area described by an arbitrary
		 * polygon in the view.
		 */
		public static final int TOOL_MEASURE_AREA = 8;
		/**
		 * A freehand drawing tool.
		 */
		public static final int TOOL_REDLINE_PEN = 9;
		/**
		 * A line drawing tool.
		 */
		public static final int TOOL_REDLINE_LINE = 10;
		/**
		 * An ellipse drawing tool.
		 */
		public static final int TOOL_REDLINE_ELLIPSE = 11;
		/**
		 * A cloud drawing tool.
		 */
		public static final int TOOL_REDLINE_CLOUD = 12;
		/**
		 * A line-with-arrow drawing tool.
		 */
		public static final int TOOL_REDLINE_LINE_ARROW = 13;
		/**
		 * A rectangle drawing tool.
		 */
		public static final int TOOL_REDLINE_RECTANGLE = 14;
		/**
		 * A text drawing tool.
		 */
		public static final int TOOL_REDLINE_TEXT = 15;
	}
	
	//////////////////////
	public static String TAG;

	/**
	 * If the native library fails to load, class initialization throws and no NwView can be
	 * created.
	 */
	static
	{
		System.loadLibrary("viewer.android.jni");
		TAG = "NwView";
	}
	
	private static final String URI_PREFIX_A360 = "a360";
	private static final String URI_PREFIX_HTTPS = "https";
	private static final String URI_PREFIX_HTTP = "http";
	private static final String URN_PATH_SECTION = "items/";
	private static final String CHARSET_NAME = "utf-8";
	/**
	 * Passed unchanged to nativeLoad as the frame-rate argument; its value is 0.1666...
	 */
	private static final double DEFAULT_TARGET_FRAME_RATE = 1.0 / 6.0;
	
	protected NwGestureBridge mGestureBridge;
	StatusCallbacks mStatusCallbacks;
	InteractionCallbacks mInteractionsCallbacks;
	private AuthorizationInterface mAuthHandler;
	/**
	 * Zero until onSurfaceCreated records the GL thread id. setDisplayOptionsAndSubmitToViewer
	 * uses it both as "surface exists" and to decide whether to queue.
	 */
	long mRenderThreadId = 0;
	
	
	private String mUri;
	private String mGuid;
	private boolean mIsStopped = false;
	
	private NwOptions mDisplayOptions;
	private boolean mIsCurrentlyRendering = false;
	
	/**
	 * True while a requestDelayedRender event is queued, so further requests are folded into it.
	 */
	boolean mRequestedDelayedRedraw = false;
	/**
	 * Touch throttling state. mRenderPending is true between requesting a frame and drawing it,
	 * and mMoveSent records that one ACTION_MOVE already went through in that window. These are
	 * separate from m_render_pending, which only drives idle scheduling.
	 */
	boolean mRenderPending = false;
	boolean mMoveSent = false;
	private double mTargetFrameRate = DEFAULT_TARGET_FRAME_RATE;
	
	private int width = 0, height = 0;
	private boolean mContextIsCreated = false;
	boolean mIsSuspended = false;
	boolean mIsLoadingComplete;

	/**
	 * Starts true because the constructor installs a placeholder background; it is cleared on the
	 * UI thread after the first rendered frame.
	 */
	boolean mIsBackgroundNeedsRemoving = true;
	/**
	 * Reset by loadModel and set only on the UI thread after onRenderFinished. applyHomeView and
	 * restoreFov do nothing while it is false.
	 */
	boolean mIsInitialRenderingFinished = false;
	/**
	 * Hashtable is synchronized, but mTimersLock is still needed so that containsKey, get and
	 * remove act as one step against the firing task.
	 */
	Hashtable<Integer, ScheduledFuture<?>> mTimersList = new Hashtable<Integer, ScheduledFuture<?>>();
	ReentrantLock mTimersLock = new ReentrantLock();
	/**
	 * Fifty threads back the one-shot timers. Each task only queues work, so the native timer
	 * callbacks are still serialized on the rendering thread.
	 */
	private final ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(50);
	/**
	 * Set by copyAssets when any part of the asset copy fails.
	 */
	private boolean mAssetCopyFailed = false;


	// Events queued to the rendering thread but not yet run
	int m_queued_events;
	/**
	 * Set by requestRender and cleared at the top of onDrawFrame. While it is true, runIdle leaves
	 * idle work to the frame.
	 */
	private boolean m_render_pending;


	private NwMeasureTool mMeasureTool = null;
	private NwMarkupPinsTool mMarkupPinsTool = null;
	private NwMarkupsTool mMarkupsTool = null;
	private NwViewcubeTool mViewcubeTool = null;
	private NwWalkTool mWalkTool = null;
	private NwSelectTool mSelectTool = null;
	private Nw2DTools m2DTools = null;
	private NwIsolateTool mIsolateTool = null;
	
	/**
	 * runIdle gives the viewer the chance to do idle work whenever the
	 * rendering thread has nothing else queued. When the viewer has no
	 * more idle work, an idle timer is posted a few times a second to
	 * get the rendering thread to call runIdle again.
	 */
	private Handler m_timer_tick = new Handler();
	/**
	 * Keeps at most one idle tick outstanding; it is cleared on the rendering thread when the
	 * tick's event runs.
	 */
	boolean m_timer_active = false; 
	private final long IDLE_TIMER_TICK_MSEC = 500;	// 2Hz idle timer
	
	/**
	 * Runs on the rendering thread, from onDrawFrame and after every queued event. Idle work never
	 * competes with queued events or a pending frame.
	 */
	final void runIdle()
	{
		for ( ; ; )	{	
			// While suspended, no native idle work is done and no tick is posted. Idle polling
			// then stops until an event or frame arrives after resume.
			if ( mIsSuspended )	{
				return;
			}
			
			synchronized(this)  {
				// Pending events or a pending frame will call runIdle again when they run, so
				// stopping here loses no idle work.
				if ((m_queued_events > 0) || m_render_pending)  {
					// render pending will call idlemethod when rendering if required
					// else whilst events are still being pulled from the queue
					break;
				}
			}
			
			// True means the native side did some work and may have more, so the loop repeats at
			// once instead of waiting for the tick.
			if ( nativeOnIdle() )	{	
				// the viewer did some idle work -- loop for more
				continue;	
			}
	
			// and set an idle timer a few times a sec to kick off more idle work
			if (!m_timer_active)	{
				// The tick is posted on the UI thread's Handler and then hops to the rendering
				// thread through queueEvent. That wrapper calls runIdle after the flag is cleared,
				// which restarts idle work every 500 ms.
				m_timer_tick.postDelayed(new Runnable()     {
					public void run()
					{
						queueEvent(new Runnable()   {
							public void run(){
								m_timer_active = false;
							}});
						}
					}, IDLE_TIMER_TICK_MSEC);
				m_timer_active = true;
			}
			// Reached once the native side reports no more idle work, with a tick already
			// scheduled.
			break;		// poke the timer and get out
		}
	}
	
	/**
	 * Create an NwView instance. This will create
	 * the underlying OpenGL ES surface asynchronously - 
	 * requests to control the view before the surface has
	 * finished loading will be ignored.
	 * 
	 * To create a valid NW file, this requires either:
	 * <ul>
	 * <li>a URI or local filename, in which case it's assumed
	 * that the GUID is stored within the updated NWD file.
	 * If the file is specified by URI, guidIsSeparate shall
	 * be set to true so the URI can be decoded properly.</li>
	 * <li>a GUID and a local server URI, pointing to a file
	 * on an NWD server, to which the device has local network
	 * access.</li>
	 * </ul>
	 * 
	 * @param context A runtime Android context.
	 * @param uri A URI / local filesystem absolute file path for the 
	 *  NW file to load.
	 * @param guid A GUID for the model being loaded. If null
	 *  or zero-length, it will be ignored.
	 * @param guidIsSeperate Whether the GUID is defined separately
	 *  to the URI. If it's true, the URI will be decoded.
	 * @param statusCallbacks An implementation of the StatusCallbacks class
	 *  for containing callbacks for a basic view status.
	 * @param authHandler A callback interface for an authorization handler.
	 * @param interactionsCallbacks An implementation of the InteractionCallbacks 
	 *  class, which will be called in response to user input.
	 */
	public NwView(Context context, String uri, String guid, boolean guidIsSeperate,
			                AuthorizationInterface authHandler,
			                StatusCallbacks statusCallbacks,
			                InteractionCallbacks interactionsCallbacks)
    {
		// The shorter constructors default authHandler to null, options to
		// NwOptions.getOtherOptions() and the frame rate to DEFAULT_TARGET_FRAME_RATE.
		this(context, uri, guid, guidIsSeperate, authHandler, statusCallbacks,
				interactionsCallbacks, NwOptions.getOtherOptions(), DEFAULT_TARGET_FRAME_RATE);
	}
	
	/**
	 * Create an NwView instance. This will create
	 * the underlying OpenGL ES surface asynchronously - 
	 * requests to control the view before the surface has
	 * finished loading will be ignored.
	 * 
	 * To create a valid NW file, this requires either:
	 * <ul>
	 * <li>a URI or local filename, in which case it's assumed
	 * that the GUID is stored within the updated NWD file.
	 * If the file is specified by URI, guidIsSeparate shall
	 * be set to true so the URI can be decoded properly.</li>
	 * <li>a GUID and a local server URI, pointing to a file
	 * on an NWD server, to which the device has local network
	 * access.</li>
	 * </ul>
	 * 
	 * @param context A runtime Android context.
	 * @param uri A URI / local filesystem absolute file path for the 
	 *  NW file to load.
	 * @param guid A GUID for the model being loaded. If null
	 *  or zero-length, it will be ignored.
	 * @param guidIsSeperate Whether the GUID is defined separately
	 *  to the URI. If it's true, the URI will be decoded.
	 * @param statusCallbacks An implementation of the StatusCallbacks class
	 *  for containing callbacks for a basic view status.
	 * @param authHandler A callback interface for an authorization handler.
	 * @param interactionsCallbacks An implementation of the InteractionCallbacks 
	 *  class, which will be called in response to user input.
	 * @param targetFrameRate The frame rate target to be used.
	 */
	public NwView(Context context, String uri, String guid, boolean guidIsSeperate,
			                AuthorizationInterface authHandler,
			                StatusCallbacks statusCallbacks,
			                InteractionCallbacks interactionsCallbacks,
			                double targetFrameRate)
    {
		this(context, uri, guid, guidIsSeperate, authHandler, statusCallbacks,
				interactionsCallbacks, NwOptions.getOtherOptions(), targetFrameRate);
    }
	
	/**
	 * Create an NwView instance. This will create
	 * the underlying OpenGL ES surface asynchronously - 
	 * requests to control the view before the surface has
	 * finished loading will be ignored.
	 * 
	 * To create a valid NW file, this requires either:
	 * <ul>
	 * <li>a URI or local filename, in which case it's assumed
	 * that the GUID is stored within the updated NWD file.
	 * If the file is specified by URI, guidIsSeparate shall
	 * be set to true so the URI can be decoded properly.</li>
	 * <li>a GUID and a local server URI, pointing to a file
	 * on an NWD server, to which the device has local network
	 * access.</li>
	 * </ul>
	 * 
	 * @param context A runtime Android context.
	 * @param uri A URI / local filesystem absolute file path for the 
	 *  NW file to load.
	 * @param guid A GUID for the model being loaded. If null
	 *  or zero-length, it will be ignored.
	 * @param guidIsSeperate Whether the GUID is defined separately
	 *  to the URI. If it's true, the URI will be decoded.
	 * @param statusCallbacks An implementation of the StatusCallbacks class
	 *  for containing callbacks for a basic view status.
	 * @param interactionsCallbacks An implementation of the InteractionCallbacks 
	 *  class, which will be called in response to user input.
	 */
	public NwView(Context context, String uri, String guid, boolean guidIsSeperate,
                    StatusCallbacks statusCallbacks,
                    InteractionCallbacks interactionsCallbacks)
    {
		this(context, uri, guid, guidIsSeperate, null, statusCallbacks,
				interactionsCallbacks, NwOptions.getOtherOptions(), DEFAULT_TARGET_FRAME_RATE);
    }
	
	/**
	 * Create an NwView instance. This will create
	 * the underlying OpenGL ES surface asynchronously - 
	 * requests to control the view before the surface has
	 * finished loading will be ignored.
	 * 
	 * To create a valid NW file, this requires either:
	 * <ul>
	 * <li>a URI or local filename, in which case it's assumed
	 * that the GUID is stored within the updated NWD file.
	 * If the file is specified by URI, guidIsSeparate shall
	 * be set to true so the URI can be decoded properly.</li>
	 * <li>a GUID and a local server URI, pointing to a file
	 * on an NWD server, to which the device has local network
	 * access.</li>
	 * </ul>
	 * 
	 * @param context A runtime Android context.
	 * @param uri A URI / local filesystem absolute file path for the 
	 *  NW file to load.
	 * @param guid A GUID for the model being loaded. If null
	 *  or zero-length, it will be ignored.
	 * @param guidIsSeperate Whether the GUID is defined separately
	 *  to the URI. If it's true, the URI will be decoded.
	 * @param statusCallbacks An implementation of the StatusCallbacks class
	 *  for containing callbacks for a basic view status.
	 * @param interactionsCallbacks An implementation of the InteractionCallbacks 
	 *  class, which will be called in response to user input.
	 * @param options The display and loading options
	 */
	public NwView(Context context, String uri, String guid, boolean guidIsSeperate,
                    StatusCallbacks statusCallbacks,
                    InteractionCallbacks interactionsCallbacks, NwOptions options)
    {
		this(context, uri, guid, guidIsSeperate, null, statusCallbacks,
				interactionsCallbacks, options, DEFAULT_TARGET_FRAME_RATE);
    }
	
	/**
	 * Create an NwView instance. This will create
	 * the underlying OpenGL ES surface asynchronously - 
	 * requests to control the view before the surface has
	 * finished loading will be ignored.
	 * 
	 * To create a valid NW file, this requires either:
	 * <ul>
	 * <li>a URI or local filename, in which case it's assumed
	 * that the GUID is stored within the updated NWD file.
	 * If the file is specified by URI, guidIsSeparate shall
	 * be set to true so the URI can be decoded properly.</li>
	 * <li>a GUID and a local server URI, pointing to a file
	 * on an NWD server, to which the device has local network
	 * access.</li>
	 * </ul>
	 * 
	 * @param context A runtime Android context.
	 * @param uri A URI / local filesystem absolute file path for the 
	 *  NW file to load.
	 * @param guid A GUID for the model being loaded. If null
	 *  or zero-length, it will be ignored.
	 * @param guidIsSeperate Whether the GUID is defined separately
	 *  to the URI. If it's true, the URI will be decoded.
	 * @param authHandler A callback interface for an authorization handler.
	 * @param statusCallbacks An implementation of the StatusCallbacks class
	 *  for containing callbacks for a basic view status.
	 * @param interactionsCallbacks An implementation of the InteractionCallbacks 
	 *  class, which will be called in response to user input.
	 * @param options The display and loading options
	 * @param targetFrameRate The frame rate target to be used.
	 */
	public NwView(Context context, String uri, String guid, boolean guidIsSeperate,
			                AuthorizationInterface authHandler,
			                StatusCallbacks statusCallbacks,
			                InteractionCallbacks interactionsCallbacks,
							NwOptions options,
							double targetFrameRate)
	{
		super(context);
		mDisplayOptions = options;
		mTargetFrameRate = targetFrameRate;
		// Matches the 8-bit RGBA config chosen below, so the surface and the EGL config agree.
		getHolder().setFormat(PixelFormat.RGBA_8888);
		mGuid = guid;
		if (guidIsSeperate)
		{
			try {
				// Only a URI with a separate GUID is percent-decoded; if decoding fails, the
				// undecoded URI is kept. For example "a%20b" becomes "a b", and URLDecoder also
				// turns '+' into a space.
				uri = URLDecoder.decode(uri, CHARSET_NAME);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		mUri = uri;
		mGestureBridge = new NwGestureBridge(getContext(), this);
		mAuthHandler = authHandler;
		mStatusCallbacks = statusCallbacks;
		mInteractionsCallbacks = interactionsCallbacks;
		// GLSurfaceView fixes this order. The client version and config chooser must be set before
		// setRenderer, and setRenderMode only works after it; moving them raises
		// IllegalStateException.
		setEGLContextClientVersion(nativeGetOpenGlVersion());
		// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil buffer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(this);
        // Frames are drawn only on requestRender(), so every visible change must request one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        // A gradient shows through the surface until the first frame removes it.
        setInitialBacground();
        checkForGpuReservedMemory();
	}
	
	/**
	 * Returns false for a non-error and true otherwise. A non-error is a code that is not negative
	 * and has bits 6-15 clear: 0 to 63 pass, while 64 (0x40) does not. Negative codes go to
	 * onViewerException and positive ones to onViewerLoadError, both on the UI thread.
	 */
	final boolean checkAndReportError(int code, final String ndkStack)
    {
	    final int errorCode = code;
	    if ((errorCode >= 0) && ((errorCode & 0xffc0) == 0))
	    {
	        return false;
	    }
	    
	    // Code 2048 counts as an error for the caller but is never reported to the callbacks.
	    if (errorCode == 2048)
	    {
	        return true;
	    }
	    
	    
	    // The error object is built on the calling thread; only its delivery is posted.
	    final NwViewerError error = NwViewerError.createError(code, ndkStack);
        this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mStatusCallbacks != null)
        		{
        			if (errorCode < 0)
        			{
        				mStatusCallbacks.onViewerException(error);
        			}
        			else
        			{
        				mStatusCallbacks.onViewerLoadError(error);
        			}
        		}
        	}
        });
        return true;
    }

    private void checkForGpuReservedMemory() {
        // Native reserved-GPU-memory handling is switched on for one device model only, on API 18
        // and later.
        if(Build.MODEL.equals("Nexus 10") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            this.nativeSetHasGpuReservedMemory();
        }
    }

    /**
     * Recursively mirrors an asset path into targetFile. AssetManager.list returns an empty array
     * for a file, so any empty listing is treated as a file. One shared buffer serves the whole
     * recursion.
     */
    private void copyAssets(File targetFile, String assetPath, byte[] buffer) {
        try {
            // Any IOException ends the copy of this entry and sets mAssetCopyFailed, so the caller
            // can tell that the copy is partial.
            String [] list = getContext().getAssets().list(assetPath);
            if (list.length > 0) // This is a folder
            {
                targetFile.mkdirs();
                for (String file : list)
                {
                    File newFile = new File(targetFile, file);
                    String assetChildPath = assetPath + "/" + file;
                    copyAssets(newFile, assetChildPath, buffer);
                }
            }
            else {
                InputStream in = getContext().getAssets().open(assetPath);
                try {
                    FileOutputStream out = new FileOutputStream(targetFile);
                    try {
                        int read = 0;
                        while((read = in.read(buffer, 0, buffer.length)) >= 0){
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            mAssetCopyFailed = true;
        }
    }

    /**
     * Copies the bundled viewer assets to <dest>/Assets once per marker. The "v1.1" marker is
     * written only after the copy, so an interrupted copy is redone on the next surface creation;
     * renaming the marker forces a fresh copy.
     */
    private void copyViewerAssets(String assetDestinationFolderPath) {
        try {
            File targetFolder = new File(assetDestinationFolderPath, "Assets");
            File targetVersionFile = new File(targetFolder, "v1.1");
            // Without the marker, the folder is wiped first so stale files from an earlier copy do
            // not remain.
            if (!targetVersionFile.exists())
            {
                // Empty the folder
                deleteFolders(targetFolder);

                // 16 KiB copy buffer (16384 bytes).
                byte[] buffer = new byte[1024 * 16];
                mAssetCopyFailed = false;
                copyAssets(targetFolder, "viewer_assets", buffer);

                if (!mAssetCopyFailed)
                    targetVersionFile.createNewFile();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory.
     */
    private void deleteFolders(File folderToDelete)
    {
        if (folderToDelete.isDirectory())
        {
            for (File childFile : folderToDelete.listFiles())
            {
                deleteFolders(childFile);
            }
        }

        if (folderToDelete.exists())
        {
            folderToDelete.delete();
        }
    }

    /**
	 * Request that the view loads the NW data as defined in the creation
	 * of the NW view.
	 * This will only succeed once the view has finished creating the OpenGL ES
	 * surface.
	 */
    private void loadModel()
    {
    	// Runs on the rendering thread from onSurfaceCreated. onLoadFinished is posted even when
    	// stopped and reports whatever mIsLoadingComplete holds, which stays false if no load
    	// succeeded.
    	int ret = 0;
    	// Cleared so that applyHomeView and restoreFov wait for a frame of the newly loaded model.
    	mIsInitialRenderingFinished = false;
    	if (!isStopped())
        {
	    	String errorMessage = null;
	    	try {
	            ret = nativeLoad(mUri, mGuid, mTargetFrameRate);
	        } catch (Throwable re) {
	        	errorMessage = re.getMessage();
	            ret = -4;
	        }
	    	
	        if (!checkAndReportError(ret, errorMessage))
	        {
	            mIsLoadingComplete = true;
	            setOverlayScale();
	            // mRenderThreadId matches on this thread, so the options are submitted directly
	            // instead of queued.
	            setDisplayOptionsAndSubmitToViewer(mDisplayOptions);
	        }
        }

    	this.runOnUiThread(new Runnable() {
	    	public void run()
	    	{
	    		if (mStatusCallbacks != null)
	    		{
	    			mStatusCallbacks.onLoadFinished(mIsLoadingComplete);
	    		}
	    	}
	    });
    }
    
    private void removeInitialBackground()
    {
        // Called every frame. The flag is cleared on the UI thread, so a few posts may queue
        // before it flips; they all set the same colour.
        if(mIsBackgroundNeedsRemoving) {
	        this.runOnUiThread(new Runnable() {
	        	public void run(){
	                setBackgroundColor(Color.TRANSPARENT);
	                mIsBackgroundNeedsRemoving = false;
	        	}
	        });
        }

    }
    
    /**
     * Internal method for preparing a message to be posted to the
     * Handler queue.
     * @param runnable The Runnable to wrap for posting to the handler.
     */
    private void runOnUiThread(Runnable runnable)
    {
    	// Only valid while the view is attached, because getHandler() returns null otherwise.
    	// Posts run on the UI thread in order.
    	getHandler().post(runnable);
    }
    
    /**
     * Creates a basic gradiant allocation which
     * will be visible through the surface view and be
     * removed at the first rendered frame
     */
    @SuppressLint("NewApi") private void setInitialBacground(){

        mIsBackgroundNeedsRemoving = true;
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0xFFDEDEDE,0xFFCBCBCB});

        // setBackground needs API 16; older devices get flat grey instead of the gradient.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            setBackground(gd);
        else
            setBackgroundColor(0xff888888);

    }
    
    /**
     * Runs on the rendering thread after nativeRender and before GLSurfaceView swaps buffers, so
     * glReadPixels reads the frame just drawn.
     */
    private void takeScreenshot(GL10 gl)
    {
        // 4 bytes per RGBA pixel; a 1920x1080 surface needs 8,294,400 bytes.
        ByteBuffer bb = ByteBuffer.allocateDirect(width*height*4);
        bb.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);

        // Offset width*height - width is the start of the last GL row. With width 4 and height 3,
        // bitmap rows 0, 1 and 2 come from indices 8, 4 and 0.
        int b[]=new int[width*height];
        // In little-endian native order each RGBA pixel reads as the int 0xAABBGGRR. setPixels
        // takes that as ARGB, so red and blue come out swapped, and the loop below undoes it.
        bb.asIntBuffer().get(b);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // The negative stride flips the rows read bottom-up from GL
        bitmap.setPixels(b, width*height - width , -width, 0, 0, width, height);
        // Swap the red and blue channels of each RGB_565 pixel
        short[] pixels = new short[width*height];
        ShortBuffer shBufIn = ShortBuffer.wrap(pixels);
        bitmap.copyPixelsToBuffer(shBufIn);

        short tempival;
        for(int pix=0; pix<(width*height); pix++) {
            tempival = pixels[pix];
            // Each field is masked before shifting, so the sign-extended short adds no stray bits.
            // 0xF800 (full red field) becomes 0x001F, and green (0x07E0) stays put.
            pixels[pix] = (short) (((tempival & 0xF800) >> 11) | (tempival & 0x07E0) | ((tempival & 0x001F) << 11));
        }

        // Rewinds because copyPixelsToBuffer advanced the position to the end.
        shBufIn.rewind();
        bitmap.copyPixelsFromBuffer(shBufIn);

        this.runOnUiThread(new Runnable() {
            public void run()
            {
                // The listener is read when the post runs, so a listener set by a later
                // requestScreenshot receives this bitmap.
                if (mScreenshotListener != null)
                {
                    mScreenshotListener.screenshotTaken(bitmap);
                }
            }
        });
    }
	
	//////////////////////
	// Public APIs
	//////////////////////

    /**
     * Hide designated components of a model in the viewer.
     * 
     * @param modelId The index of the model. These numbers should span from 0 to the
     *             number of models in the load set, minus one.
     * @param componentPath An array of instance IDs that identify a specific component 
     *             in the model's hierarchy.
     */
	public void BeginHide(int modelId, long[] componentPath)
	{
		// Calls native directly on the caller's thread rather than through queueEvent.
		nativeBeginHide(modelId, componentPath);
	}

	/**
     * Show designated components of a model in the viewer.
     * 
     * @param modelId The index of the model. These numbers should span from 0 to the
     *             number of models in the load set, minus one.
     * @param componentPath An array of instance IDs that identify a specific component 
     *             in the model's hierarchy.
     */
	public void BeginShow(int modelId, long[] componentPath)
    {
		// Showing uses the native end-hide call for the same model and path.
		nativeEndHide(modelId, componentPath);
	}
	
	/**
	 * Returns the current camera from navisworks.
	 * It's a data object for nova-navis camera sync. 
	 */
	public String GetCurrentCamera () 
	{
		// Must not be called on the rendering thread. The request is queued there while this
		// thread waits for it, so it would block forever.
		CameraRequest cr = new CameraRequest(this);
        queueEvent(cr);
        
        // Checked under cr's monitor, the same one run() holds when setting result, so a result
        // published before the wait is seen and its notify is not missed.
        synchronized(cr) 
        {
            if (cr.result == null)
            {
                // An interrupt ends the wait early, and the method may then return null.
                try { cr.wait(); } catch (InterruptedException e) {}
            }
        }
        //cr.result not valid until wait() above 
        return cr.result;           
	}

    /**
     * Allows to reset all hidden components. If a component was hidden, it will become visible,
     * and if some components were just hidden (temporarily) it will restore visibility of them.
     */
    public void ResetAllHiddenItems ()
    {
        nativeResetAllHiddenItems();
    }
	
	/**
	 * Returns whether an item is hidden or not.
	 * @param modelId The index of the model. These numbers should span from 0 to the
     *             number of models in the load set, minus one.
     * @param componentPath An array of instance IDs that identify a specific component 
     *             in the model's hierarchy.
	 * @return true if the component is hidden, false otherwise
	 */
	public boolean isHidden(int modelId, long[] componentPath) 
    {
        return nativeIsHidden(modelId, componentPath);
    }

	/**
	 * Sets the current camera from a nova camera, for nova-navis camera sync.
	 */
	public void SetCurrentCamera (final String cameraJson, final boolean animate, final String redline)
	{
		// Queued so the native camera update runs on the rendering thread.
		queueEvent(new Runnable() {
		    public void run() {
		    	nativeSetNavisCameraFromNova(cameraJson, animate, redline);
		    }
		});
	}
	
	/**
	 * Request the view to apply its default viewing
	 * parameters, fitting the entire model in the viewport.
	 */
	public void applyHomeView()
	{
		// Ignored until the model has loaded and the first frame has finished.
		if ((mIsLoadingComplete == true) && (mIsInitialRenderingFinished != false))
		{
			queueEvent(new Runnable() {
		    public void run() {
		    	try
				{
		    		int result = nativeApplyHomeView();
				    checkAndReportError(result, "caught in nwView::nativeApplyHomeView");    	
				} catch(Exception e)
				{
					// Reports -10; negative codes go to onViewerException.
					checkAndReportError(-10, "caught in nwView::applyHomeView : " +
					        e.getStackTrace() + " : " + e.getMessage());
				}
		    }
			});
		}
	}

	/**
	 * Cancel loading the current set of files.
	 */
	public void cancelLoading()
	{
		// Set at once so onModelLoadProgress returns false and onDrawFrame stops rendering before
		// nativeStop runs.
		mIsStopped =  true;
		// Stop the native viewer on the render thread
		
		queueEvent(new Runnable() {
		    public void run() {
		    	 nativeStop();
		    }
		});

	}

	/**
	 * Cancels a timer
	 * @param timerId : timerID to cancel
	 * @return true if the timer was found and cancelled
	 */
    public boolean cancelOneShotTimer(int timerId)
    {
        // Returns false if the id is unknown or the timer already fired. cancel(false) lets a task
        // that is already running finish, and that task may still queue nativeOnTimer.
        boolean success = false;
        mTimersLock.lock();
        if(mTimersList.containsKey(timerId)){
            ScheduledFuture<?> future = mTimersList.get(timerId);
            future.cancel(false);
            success = true;
            mTimersList.remove(timerId);
        }
        mTimersLock.unlock();
        return success;
    }

    /**
	 * Clear all the currently loaded markups.
	 */
	public void clearMarkups()
	{
		getMarkupsTool().clearMarkups();
	}
	
	public void clearUndo()
	{
		nativeClearUndo();
	}

    /**
     * Release OpenGL resources and finish the view's run-time. The
     * instance should not be reused after this call.
     * This should be called from a synchronous UI call from the view's
     * hosting activity.
     */
    public void destroy()
	{
        // Native cleanup comes first and the callbacks are dropped after it.
        // removeCallbacksAndMessages(null) then discards pending UI posts, so queued callbacks do
        // not run afterwards.
        nativeClearOutOfMemory();
		mGestureBridge.destroy();
		
		nativeTerminate();
		mScheduler.shutdownNow();
		mStatusCallbacks = null;
		mAuthHandler = null;
        if(getHandler() != null)
		    getHandler().removeCallbacksAndMessages(null);
	}
	
	/**
	 * Authorize the URN against an authorization service so we can load
	 * the correct model.
	 * 
	 * @param urn Credentials for the model being loaded.
	 * @param refresh Whether or not to try and refresh existing
	 *  authentication.
	 * @return The authorization header, or "dummy:dummy" without an
	 *  authorization handler.
	 */
	public String doOAuth(String urn, boolean refresh) 
	{
		// Returned as-is when no handler is set; otherwise the handler receives the encoded URN.
		String ret = "dummy:dummy";
		
		if (mAuthHandler != null)
		{
			String encodedUrn = encodeUrn(urn);
			ret = mAuthHandler.getAuthorizationHeader(encodedUrn, refresh);
		}
		
		return ret;
	}
	
	/**
	 * This function is for encoding the URN, because it
	 * is also used for the OAuth validation.
	 */
	public String encodeUrn(String urn)
	{
		// URL-encode the part of the URN following the items/ section
		urn = urn.replaceFirst(URI_PREFIX_A360, URI_PREFIX_HTTPS);
		String wasEncoded = null;
		String encoded = null;
		try {
			wasEncoded = urn.substring(urn.indexOf(URN_PATH_SECTION) + 6);
			encoded = URLEncoder.encode(wasEncoded, CHARSET_NAME);
		} catch (UnsupportedEncodingException e) {
			encoded = null;
			e.printStackTrace();
		}
		// String.replace swaps every occurrence of the tail in the URN, not only the one after
		// "items/".
		urn = urn.replace(wasEncoded, encoded);
		return urn;
	}
	
	/**
	 * Tools interface
	 */
	public Nw2DTools get2DTools(){
		// Tools are created on first use and then cached for the life of the view; the other tool
		// getters below work the same way.
		if(m2DTools == null)
			m2DTools = new Nw2DTools(getContext(), this);
		return m2DTools;
	}
	
	/**
	 * Get the display DPI (dots per inch).
	 * 
	 * @return Display DPI value.
	 */
	public int getDisplayDPI()
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// densityDpi is already an int, e.g. 480 on an xxhdpi screen.
		return (int)metrics.densityDpi;
	}

	public NwOptions getDisplayOptions()
	{
		return mDisplayOptions;
	}
	
	public NwIsolateTool getIsolateTool()
	{
		if(mIsolateTool == null){
			mIsolateTool = new NwIsolateTool(getContext(), this);
		}
		return mIsolateTool;
	}
	
	/**
	 * Gets the manifest JSON of the loaded model.
	 * 
	 * @return Manifest JSON string.
	 */
	public String getManifestJson()
	{
		return nativeGetManifestJson();
	}
	
	public NwMarkupPinsTool getMarkupPinsTool()
	{
		if (mMarkupPinsTool == null)
		{
			mMarkupPinsTool = new NwMarkupPinsTool(getContext(), this);
		}
		return mMarkupPinsTool;
	}
	
	public NwMarkupsTool getMarkupsTool()
	{
		if (mMarkupsTool == null)
		{
			mMarkupsTool = new NwMarkupsTool(getContext(), this);
		}
		return mMarkupsTool;
	}

	public NwMeasureTool getMeasureTool()
	{
		if (mMeasureTool == null)
		{
			mMeasureTool = new NwMeasureTool(getContext(), this);
		}
		return mMeasureTool;
	}
	
	/**
	 * Gets a list of the saved views names in the loaded model.
	 * 
	 * @return Array of viewpoint names.
	 */
	public String[] getSavedViewNames()
	{
		return nativeGetSavedViewNames();
	}

	public NwSelectTool getSelectTool()
	{
		if (mSelectTool == null)
		{
			mSelectTool = new NwSelectTool(getContext(), this);
		}
		return mSelectTool;
	}
	
	/**
	 * Returns the current active viewer tool.
	 * 
	 * @return The viewer tool enumeration constant (1 == select, 2 == multi-select etc.)
	 *   See the @see Tools enumeration for more information.
	 */
	public int getTool()
	{
		// Read directly from native on the caller's thread.
		return nativeGetTool();
	}

	public double getUsedStatus()
	{
		// Requires status callbacks; mStatusCallbacks is null after destroy() or when none were
		// supplied.
		return this.mStatusCallbacks.getUsedMemorySize();
	}
	
	public NwViewcubeTool getViewcubeTool()
	{
		if (mViewcubeTool == null)
		{
			mViewcubeTool = new NwViewcubeTool(getContext(), this);
		}
		return mViewcubeTool;
	}
	
	public NwWalkTool getWalkTool()
	{
		if (mWalkTool == null)
		{
			mWalkTool = new NwWalkTool(getContext(), this);
		}
		return mWalkTool;
	}

	public boolean hasRedo() 
	{
		return nativeHasRedo();
	}

	public boolean hasUndo() 
	{
		return nativeHasUndo();
	}

    public boolean isLoadingComplete()
    {
    	return mIsLoadingComplete;
    }

	public boolean isRequestDelayedRenderPending()
	{
		return mRequestedDelayedRedraw;
	}
	
	/**
	 * Returns whether loading was stopped.
	 * 
	 * @return A Boolean indicating whether loading was stopped.
	 */
	public boolean isStopped()
	{
    	return mIsStopped;
    }
	
	//////////////////////
	// protected natives
	//////////////////////
    
    // OpenGL ES version.
    protected native int nativeGetOpenGlVersion();

    // Model load.
    protected native int nativeLoad(String url, String GUID, double frameRate);

    // Display Options.
    protected native void nativeSetDisplayOptions(boolean isOrbitConstraint,
    		boolean isHorizonVisible,
    		boolean isWalkThroughEnabled, 
    		boolean isGravityEnabled, 
    		boolean is2DBackgroundDark);
    /**
     * Takes DisplayMetrics.density; see setOverlayScale.
     */
    protected native void nativeSetOverlayScale(float ratio);
    protected native void nativeSetTool(int toolType);
    protected native void nativeSetPivotPoint(float x, float y, boolean zoom);
    
    protected native void nativeClearOutOfMemory();
    protected native void nativeClearUndo();
    protected native int nativeApplyHomeView();
    protected native int nativeOnTimer(int timerId);
    protected native int nativeRestoreFov();
    protected native void nativeSetHasGpuReservedMemory();
    protected native int nativeGetTool();
    protected native void nativeTerminate();
    protected native void nativeBeginHide(int modelId, long[] componentPath);
    protected native void nativeEndHide(int modelId, long[] componentPath);
    protected native void nativeResetAllHiddenItems();
    protected native boolean nativeIsHidden(int modelId, long[] componentPath);

    
    /**
     * A result of 0 means success. Anything else makes onSurfaceCreated report -2 and give up on
     * loading.
     */
    protected native int nativeSurfaceCreated(Surface surface, String assetFolderPath, String cacheFilePath);
    protected native void nativeSizeChanged(int width, int height);
    
    // Scene retrieval.
    protected native String nativeGetNovaReadyCameraFromNavis();

    // Message passing.
    protected native void nativeSetNavisCameraFromNova(String str, boolean animated, String redline);
    
    // Render.
    protected native int nativeRender();
    
    protected native int nativeSuspend();
    protected native int nativeResume(Surface surface);
    
    protected native void nativeStop();
    
    protected native boolean nativeHasUndo();
    protected native boolean nativeHasRedo();
    protected native String nativeNextUndo();
    protected native String nativeNextRedo();
    protected native boolean nativeUndo();
    protected native boolean nativeRedo();
 
    protected native boolean nativeSetViewFromSavedViewIndex(int index);
    protected native boolean nativeSetViewFromSavedViewName(String name);
    protected native String[] nativeGetSavedViewNames();
    protected native String nativeGetManifestJson();
    
    protected native boolean nativeIsOutOfMemory();
    
    /**
     * True when idle work was done and more may remain; runIdle loops on it.
     */
    protected native boolean nativeOnIdle();
    
	//////////////////////
	// public methods and callbacks from the viewer
	//////////////////////
	public String nextRedo()
	{
		return nativeNextRedo();
	}

	public String nextUndo()
	{
		return nativeNextUndo();
	}

    @Override 
    protected void onAttachedToWindow() 
    {
        super.onAttachedToWindow();
    }
    
	/**
     * A notification callback - called when the user starts
     * navigating.
     */
    void onBeganInteractive()
    {
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mInteractionsCallbacks != null)
        		{
        			mInteractionsCallbacks.onBeganInteractive();
        		}
        	}
        });
    }

    @Override 
    protected void onDetachedFromWindow() 
    {
        super.onDetachedFromWindow();
    }
	
	/**
     * A notification callback - called when a double tap gesture occurs
     * on the view.
     */
    public void onDoubleTap()
    {
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mInteractionsCallbacks != null)
        		{
        			mInteractionsCallbacks.onDoubleTap();
        		}
        	}
        });
    }
	
	@Override
	/**
	 * GLSurfaceView render callback. Drives the NWD library.
	 * @param gl The GL context.
	 */
	public void onDrawFrame(GL10 gl)
	{
		// Cleared first so that this frame's own request does not block the runIdle call at the
		// end.
		synchronized(this) { m_render_pending = false; }
        // Nothing is rendered while stopped or before loading completes, but idle work still runs
        // below.
        if (!isStopped() && mIsLoadingComplete) 
        {
            onRenderStarted();
            int ret = 0;
            String errorMessage = null;
            try {
            	ret = nativeRender();
            } catch (RuntimeException re) {
            	errorMessage = re.getMessage();
                // Java runtime exceptions from nativeRender are reported as -5.
                ret = -5;
            }
            checkAndReportError(ret, errorMessage);
            
            removeInitialBackground();
            
            // Checked after the native render, so the capture shows this frame even when it was
            // requested while the frame was in progress.
            if (mScreenshot)
            {
            	takeScreenshot(gl);
            	mScreenshot = false;
            }
            // Lets the next ACTION_MOVE through onTouchEvent.
            mRenderPending = false;
        }
	    runIdle();
	}
	    
	/**
     * A notification callback - called when the user is
     * no longer interactive
     */
    void onEndedInteractive()
    {
        this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mInteractionsCallbacks != null)
        		{
        			mInteractionsCallbacks.onEndedInteractive();
        		}
        	}
        });
    }
    
    /**
     * A notification callback - called when the focal length
     * of the viewer camera has changed.
     */
    void onFocalLengthChanged(final double focalLength)
    {
        this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mInteractionsCallbacks != null)
        		{
        			mInteractionsCallbacks.onFocalLengthChanged(focalLength);
        		}
        	}
        });
    }

    public void onMarkupPinSelectionChanged(final int index)
    {
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mInteractionsCallbacks != null)
        		{
        			mInteractionsCallbacks.onMarkupPinSelectionChanged(index);
        		}
        	}
        });
	}

    public void onModelLoadMessage(final String message)
    {
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mStatusCallbacks != null)
        		{
        			mStatusCallbacks.onLoadMessage(message);
        		}
        	}
        });
    }

    public boolean onModelLoadProgress(final float progress)
    {
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mStatusCallbacks != null)
        		{
        			mStatusCallbacks.onLoadProgress(progress);
        		}
        	}
        });
    	// The return value tells the native loader whether to keep going; it is false once stop()
    	// or cancelLoading() has run.
    	return (mIsStopped == false);
	}
	
	public void onModelPendingTexturesCompleted()
    {
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mStatusCallbacks != null)
        		{
        			mStatusCallbacks.onPendingTexturesCompleted();
        		}
        	}
        });
	}
	
	public void onModelTexturesPending()
    {
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mStatusCallbacks != null)
        		{
        			mStatusCallbacks.onTexturesPending();
        		}
        	}
        });
	}
	
	/**
     * A notification callback - called when an object is
     * selected.
     */
    public void onObjectSelected(final float col, final float row,
            final float x, final float y, final float z, final long id)
    {
        this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mInteractionsCallbacks != null)
        		{
        			float[] touch = {col, row};
                    float[] pos = {x, y, z};
                    // Selected nodes are read from the select tool when the post runs on the UI
                    // thread, not when the hit was reported.
                    long[] selectedNodes = getSelectTool().getSelectedNodes();
        			mInteractionsCallbacks.onObjectSelected(touch, pos, selectedNodes, id);
        		}
        	}
        });
    }
    
    /**
     * A notification callback - called when an object is
     * unselected
     */
    public void onObjectUnselected(final float col, final float row)
    {
        this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mInteractionsCallbacks != null)
        		{
        			float[] touch = {col, row};
        			mInteractionsCallbacks.onObjectUnselected(touch);
        		}
        	}
        });
    }

    @Override
	public void onPause()
	{
		// Suspend runs on the rendering thread. The flag makes repeated pauses suspend only once.
		// It is set even if nativeSuspend fails, so onSurfaceCreated then tries nativeResume.
		queueEvent(new Runnable() {
		    public void run() {
		    	if (!mIsSuspended)
		    	{
			    	try {
			            int ret = nativeSuspend();    
			            checkAndReportError(ret, "caught in nwView::nativeSuspend");    	
					} catch(Exception e) {
						checkAndReportError(-8, "caught in nwView::viewerPause : " +
						        e.getStackTrace() + " : " + e.getMessage());
					}
			    	mIsSuspended = true;
		    	}
		    }
		});
		super.onPause();
	}
	
	/**
	 * A notification callback - called when the redline
	 * items have changed.
	 */
	public void onRedlinesChanged()
	{
		if (mInteractionsCallbacks != null)
		{
			mInteractionsCallbacks.onRedlinesChanged();
		}
	}
	
	/**
	 * A callback notification for the rendering thread having finished rendering.
	 */
    public void onRenderFinished() 
    {
        mIsCurrentlyRendering = false;
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
                // Set inside the UI post, so an applyHomeView call made before the post runs is
                // ignored.
                mIsInitialRenderingFinished = true;
        		if (mStatusCallbacks != null)
        		{
        			mStatusCallbacks.onRenderingFinished();
        		}
        	}
        });
    }
	
	/**
	 * A callback notification for the rendering thread preparing to begin rendering.
	 */
    public void onRenderStarted() 
    {
        // requestScreenshot reads this to decide whether a new frame must be requested.
        mIsCurrentlyRendering = true;
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mStatusCallbacks != null)
        		{
        			mStatusCallbacks.onRenderingStarted();
        		}
        	}
        });
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reinstalls the placeholder, which the first frame after resume removes again.
		setInitialBacground();
	}
	
	/**
	 * Gesture bridge callback - captures a single tap event and informs
	 * the rendering thread to set a viewer pivot.
	 * @param col The screen column of the touch.
	 * @param row The screen row of the touch.
	 */
	public void onSingleTap(final float col, final float row)
	{
		// These native calls run on the caller's thread. A pivot with zoom is set only by the
		// select tools; other tools just get the callback.
		int tool = nativeGetTool();
		if (tool == Tools.TOOL_SELECT || tool == Tools.TOOL_MULTI_SELECT)
		{
			nativeSetPivotPoint(col, row, true);
		}
		
		this.runOnUiThread(new Runnable() {
	    	public void run()
	    	{
	    		if (mInteractionsCallbacks != null)
	    		{
	    			float[] hitPoint = {col, row};
	    			mInteractionsCallbacks.onSingleTap(hitPoint);
	    		}
	    	}
	    });
	}
	
	@Override
	/**
	 * GLSurfaceView resize callback.
	 * @param gl The GL context.
	 * @param w The surface width.
	 * @param h The surface height.
	 */
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		// Stored for takeScreenshot, which reads exactly this many pixels.
		width = w;
		height = h;
		nativeSizeChanged(width, height);
	}

	@Override
	/**
	 * GLSurfaceView surface creation callback.
	 * Loads the model at this point if it hasn't 
	 * been loaded yet.
	 * @param gl The GL context.
	 * @param config The GL config.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		String ndkStack = null;
		// Recorded on every surface creation; this is the GL thread id.
		mRenderThreadId = Thread.currentThread().getId();
		// The GL context is created again after a pause. Only the first creation sets up the
		// native viewer; later ones resume it.
		if (mContextIsCreated)
		{
			if (mIsSuspended)
			{
				try {
			    	// A failed or throwing resume is reported as -9, but the view is still marked
			    	// resumed.
			    	int ret = nativeResume(getHolder().getSurface());
				    checkAndReportError(ret, "caught in nwView::nativeResume");
				} catch(Exception e) {
					checkAndReportError(-9, "caught in nwView::viewerResume: " +
					        e.getStackTrace() + " : " + e.getMessage());
				}
				mIsSuspended = false;
			}
		}
		else
		{
			int ret = 0;
			try 
			{
				// getExternalFilesDir returns null without shared storage; the resulting
				// NullPointerException lands in the catch below as -3.
				String assetDestinationFolderPath = getContext().getExternalFilesDir(null).getPath();
				NwViewerError.initializeBreakpad(assetDestinationFolderPath);
				copyViewerAssets(assetDestinationFolderPath);
				ret = nativeSurfaceCreated(getHolder().getSurface(), assetDestinationFolderPath,
										   getContext().getFilesDir().getAbsolutePath());	
				// Nonzero means native setup failed. It is reported as -2 with
				// onLoadFinished(false), and no load is attempted.
				if (ret != 0)
		        {
		            runOnUiThread(new Runnable() {
					    public void run()
					    {
							if (mStatusCallbacks != null)
							{
								mStatusCallbacks.onViewerException(new NwViewerError(-2));
								mStatusCallbacks.onLoadFinished(false);
							}
					    }
					});
		            return;
		        }
		        
		        // Set only on success, so a later surface creation retries the full setup.
		        mContextIsCreated = true;
		        mIsSuspended = false;				
			} 
			catch (Exception e) 
			{
				ret = -3;
				ndkStack = e.getMessage();
			}
		    if (checkAndReportError(ret, ndkStack))
		        return;
		}
		// Runs after both first creation and resume, so a load that has not completed is retried
		// on the next surface.
		if (!mIsLoadingComplete){
	        // Load the scene after creating the OpenGL ES render context.
	        loadModel();
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean ret = false;
		// Touches are ignored until the model has loaded.
		if (mIsLoadingComplete)
		{
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
			{
				// Moves are dropped, returning false, only while a requested frame is still
				// pending and one move already went through since that request.
				if (mRenderPending && mMoveSent) return ret;
				mMoveSent = true;
			}
			ret = mGestureBridge.receiveTouchEvent(event);
		}
		return ret;
	}
	
	/**
     * A notification callback - called when a single tap gesture occurs
     * on the ViewCube.
     */
	public void onViewcubeSingleTap(final float col, final float row)
	{
		this.runOnUiThread(new Runnable() {
	    	public void run()
	    	{
	    		if (mInteractionsCallbacks != null)
	    		{
	    			float[] hitPoint = {col, row};
	    			mInteractionsCallbacks.onViewcubeSingleTap(hitPoint);
	    		}
	    	}
	    });
	}
	
	/**
     * A notification callback - called by the viewer to look up a string
     * by its resource name.
     */
    public String onViewerFindString(String resourceName)
    {
    	String retVal = null;
    	
    	// Check if the input string is in the strings.xml file
    	int resourceId = getResources().getIdentifier(resourceName, "string", getContext().getPackageName());
    	// getIdentifier returns 0 for an unknown name, in which case the viewer gets null.
    	if( resourceId != 0 )
    	{
    		retVal = getResources().getString(resourceId);
    	}
    	return retVal;
    }
	
	public String promptUserForRedlineText()
	{
	    // Synchronous: the caller waits for the callback's answer. Returns null when no callbacks
	    // are set or the user cancelled.
	    if( mInteractionsCallbacks != null )
		    return mInteractionsCallbacks.promptUserForRedlineText();
	    return null;
	}

    /**
	 * GLSurfaceView queueEvent shim - provides synchronization
     * for keeping track of pending events before calling the Runnable.
	 * @param runnable The event to queue for execution.
	 */
    @Override
    public void queueEvent(final Runnable runnable)
    {
    	// Counted before posting so that runIdle on the rendering thread sees the pending work and
    	// yields to it.
    	synchronized(this) { m_queued_events++; }
    	
		super.queueEvent(new Runnable() {	
				public void run() {
		    	synchronized(NwView.this) {
		    		// Decremented before the event runs, and never below zero.
		    		if (m_queued_events > 0) m_queued_events--;
		    	}
		    	runnable.run();
		    	// Running idle work after each event keeps it going while events arrive, even when
		    	// onDrawFrame does not run.
		    	runIdle();	// then run idle to see if it can pick up more work from a client
			}
		});
    }
    
	public boolean redo() 
	{
		return nativeRedo();
	}
	
	public void requestDelayedRender()
	{
		// At most one delayed render is queued; further calls before it runs are dropped.
		if (!mRequestedDelayedRedraw)
		{
			mRequestedDelayedRedraw = true;
			queueEvent(new Runnable() {
			    public void run() {
			    	// Reopens touch throttling: the next ACTION_MOVE passes, and later ones wait
			    	// for this frame.
			    	mRequestedDelayedRedraw = false;
					mRenderPending = true;
					mMoveSent = false;
					requestRender();
			    }
			});
		}
	}

	public void requestOneShotTimer(int timerID, float delay)
	{
        final int finalID = timerID;
        // The delay is in seconds, so 0.25 gives 250,000,000 ns. Anything below 100,000 ns (0.1
        // ms), including zero or negative delays, is raised to that.
        long nsDelay = (long)(delay * Math.pow(10, 9));
        if(nsDelay < 100000)
            nsDelay = 100000;
        OneShotTimerTask oneShotTimer = new OneShotTimerTask(this, finalID);

        ScheduledFuture<?> scheduledFuture;
        mTimersLock.lock();
        try {
            scheduledFuture = mScheduler.schedule(oneShotTimer, nsDelay, TimeUnit.NANOSECONDS);
            // Stored after scheduling; reusing an id replaces its map entry.
            mTimersList.put(timerID, scheduledFuture);
        } finally {
            mTimersLock.unlock();
        }
	}
	
	@Override
	/**
	 * Request a frame to be rendered to the GL surface.
	 */
	public void requestRender()
	{
		// Set before super.requestRender so that runIdle already sees the frame as pending.
		synchronized(this) { m_render_pending = true; }
		super.requestRender();
	}
	
	private boolean mScreenshot;
	ScreenshotListener mScreenshotListener;
	public void requestScreenshot(ScreenshotListener listener)
	{
		// Only one listener is kept; a second request before the capture replaces the first.
		mScreenshotListener = listener;
		mScreenshot = true;
		// Nothing new is requested during a frame, because onDrawFrame checks the flag after
		// rendering and captures the current frame. No capture happens while stopped or unloaded.
		if (!mIsCurrentlyRendering)
		{
		    mRenderPending = true;
		    mMoveSent = false;
            requestRender();
		}
	}
	
	public void restoreFov()
	{
		// Same gate as applyHomeView.
		if ((mIsLoadingComplete == true) && (mIsInitialRenderingFinished != false))
		{
			queueEvent(new Runnable() {
			    public void run() {
			    	try
					{
			    		int result = nativeRestoreFov();
					    checkAndReportError(result, "caught in nwView::nativeRestoreFov");    	
					} catch(Exception e)
					{
						checkAndReportError(-10, "caught in nwView::nativeRestoreFov : " +
						        e.getStackTrace() + " : " + e.getMessage());
					}
			    }
			});
		}
	}
	
	/**
	 * Sets the state of the viewer display options and submits them to the
	 * viewer.
	 * 
	 * @param options Options to define the viewer rendering engine
	 *  behaviour.
	 */
	public void setDisplayOptionsAndSubmitToViewer(NwOptions options)
	{
		mDisplayOptions = options;
		
		// Before the first surface, the options are only stored; loadModel submits them after
		// loading.
		if (mRenderThreadId != 0 )
		{
			// The flags are derived now, so later changes to the options object do not affect a
			// queued submit.
			final boolean orbitConstraint = (mDisplayOptions.orbitType == NwOptions.OrbitTypesEnum.CONSTRAINT);
			final boolean isHorizonVisible = mDisplayOptions.isHorizonVisible;
			final boolean isWalkThroughEnabled = (mDisplayOptions.walkType != NwOptions.WalkThroughEnum.WALKTHROUGH_OFF);
			final boolean isGravityEnabled = (mDisplayOptions.walkType == NwOptions.WalkThroughEnum.WALKTHROUGH_WITH_GRAVITY);
			final boolean is2DBackgroundDark = (mDisplayOptions.backgroundType == NwOptions.BackgroundTypeEnum.DARK);
			
			if (mRenderThreadId != Thread.currentThread().getId())
			{
				// Off the GL thread the submit is queued and skipped if loading has not completed;
				// loadModel covers that case.
				queueEvent(new Runnable() {
				    public void run() {
				    	// Only submit once the model has been loaded
				    	if (mIsLoadingComplete)
				    	{
							nativeSetDisplayOptions(orbitConstraint, isHorizonVisible, isWalkThroughEnabled, isGravityEnabled, is2DBackgroundDark);
				    	}
				    }
				});
			}
			else
			{
				nativeSetDisplayOptions(orbitConstraint, isHorizonVisible, isWalkThroughEnabled, isGravityEnabled, is2DBackgroundDark);
			}
		}
	}
	
	/**
     * Registers a callbacks interface for tracking viewing events.
     * 
     * @param callbacks - An implementation of the InteractionCallbacks
     *   callback interface to listen for viewing events.
     */
    public void setInteractionCallback(InteractionCallbacks callbacks)
    {
    	mInteractionsCallbacks = callbacks;
    }
    
	/**
	 * Forwards the display density to the viewer.
	 */
	public void setOverlayScale()
	{
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// density is densityDpi / 160, e.g. 2.0 at 320 dpi.
		nativeSetOverlayScale(metrics.density);
	}
	
	public void setPivotPoint(final float col, final float row, final boolean zoomToChosenPivot)
	{
	    nativeSetPivotPoint(col, row, zoomToChosenPivot);
	}
	
	/**
	 * Set a tool mode on the view, e.g. pan.
	 * @param toolType The tool constant.
	 */
	public void setTool(int toolType)
	{
	    // Tool ids from Tools are passed to native as-is.
	    nativeSetTool(toolType);
	}
	
	public boolean setViewFromSavedView(int viewIndex)
	{
		return nativeSetViewFromSavedViewIndex(viewIndex);
	}
	
	public boolean setViewFromSavedView(String viewName)
	{
		return nativeSetViewFromSavedViewName(viewName);
	}
	
	/**
     * Indicates that the caller wishes this view
     * to continue loading from where it left off prior
     * to having been stopped.
     * 
     * It is not guaranteed that expensive calls during
     * this method's execution will be honoured until 
     * loading has actually resumed.
     */
	public void start()
	{
		// Only clears the flag. No load restarts here, because loadModel runs only from
		// onSurfaceCreated.
		mIsStopped =  false;
	}
	
	/**
     * Indicates that the caller no longer wishes to
     * display this view and wishes it to stop 
     * loading and rendering as soon as reasonably
     * possible.
     * 
     * Whilst the viewer shall respond to this event
     * as soon as possible, any expensive calls during
     * this methods execution might not be honoured
     * immediately by the viewer.
     */
	public void stop()
	{
		// Only sets the flag, unlike cancelLoading(), which also queues nativeStop.
		mIsStopped =  true;
	}

	public boolean undo() 
	{
		return nativeUndo();
	}

	/**
     * A notification callback - called when the walk-through status changed.
     * There are two cases that will lead to this callback called:
     * 1. When the walk-throug mode starts or stops
     * 2. When the camera moves in walk-through mode but is forced to stop by a hardwall.
     * 
     * @param walking true when the camera is moving; false when not
     * @param embedded true when user started embedded walk-through mode
     */
    void walkStatusChanged(final boolean walking, final boolean embedded)
    {
    	this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mInteractionsCallbacks != null)
        		{
        			mInteractionsCallbacks.walkStatusChanged(walking, embedded);
        		}
        	}
        });
    }
	
	/**
	 * Notifies the interaction callbacks that walk-through has been disabled.
	 */
	public void walkthroughDisabled()
	{
		this.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		if (mInteractionsCallbacks != null)
        		{
        			mInteractionsCallbacks.walkthroughDisabled();
        		}
        	}
        });
	}

}
