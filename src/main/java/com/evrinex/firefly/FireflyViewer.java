/*
 * Hosts the native Firefly engine inside a FireflyView, drives it on a timer and relays the
 * engine's callbacks to a client FireflyEventListener as numbered events. The constructor runs
 * nativeInit and attaches its result. resume starts a Timer whose ticks hand nativeDoEvents to
 * queueEvent, and pause cancels that Timer. Callbacks arriving through OnJNIFireflyEventListener
 * are reposted by handleFireflyEvent to the view's Handler together with the last copied touch
 * event. Frames are skipped until enableUpdate(true), which onFileLoadComplete calls, and touches
 * are ignored until the first rendered frame has been reported to the listener.
 */
package com.evrinex.firefly;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import com.evrinex.firefly.gesture.TwoFingerDoubleTapDetector;
import com.evrinex.firefly.listener.FireflyEventListener;
import com.evrinex.firefly.listener.OnJNIFireflyEventListener;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

/**
 *  Instantiate and manage a Firefly view
 *
 */
public class FireflyViewer extends FireflyView implements OnJNIFireflyEventListener{
    
    /**
     * Starts true, so doFrame returns at once until enableUpdate(true) runs. It holds the inverse
     * of enableUpdate's argument.
     */
    private AtomicBoolean m_stopUpdate = new AtomicBoolean(true); 
    /**
     * Volatile because it is written in a Handler-posted runnable and read by doFrame and
     * onTouchEvent. It only becomes true if a listener is set when the first-frame event is sent.
     */
    volatile boolean m_firstUpdated = false;
    
    /**
     * Non-null while ticks are scheduled. resume checks it so that only one Timer is started, and
     * pause nulls it so the next resume can start a new one.
     */
    protected Timer m_timer = null;
    
    /**
     * A copy made with MotionEvent.obtain in onTouchEvent. It is sent with every event and stays
     * null until a touch is accepted.
     */
    MotionEvent lastTouchEvent;
    
    /**
     * destroy clears this, and every dispatch checks it for null at the moment it runs.
     */
    FireflyEventListener mEventListener = null;
    
    TwoFingerDoubleTapDetector mTFDTapDetector = null;
    
    protected long mNativePtr;
    
    /**
     * Constructor
     * @param context The context to use
     */
    public FireflyViewer(final Context context, final FireflyEventListener eventlistener, boolean ZoomToFitContent){
        super(context);
        // init returns null when the app has no files directory, and that null is what attach
        // receives.
        mEventListener = eventlistener;
        
        // null the native pointer
        mNativePtr = 0;
        
        // set the background color
        setBackgroundColor(-1);        
        
        // initialize the native side and attach it to this view
        attach(init(context, ZoomToFitContent), new Runnable() {
            // This calls the constructor's eventlistener argument, not mEventListener, so clearing
            // mEventListener in destroy does not stop this event 1.
            public void run() {
                eventlistener.sendEvent(1, lastTouchEvent, null, null);
            }
        });
    }


    /**
     * doFrame calls this on every frame where m_okToRender is true and m_firstUpdated is still
     * false. The flag only flips later, inside a runnable that is posted asynchronously.
     */
    private void doFirstRenderCompleted(){

        post(new Runnable() {
            
            @Override
            public void run() {
                mTFDTapDetector = new TwoFingerDoubleTapDetector()
                {
                    @Override
                    public void onTwoFingerDoubleTap(MotionEvent event) {
                        // Packs the pointers as x0, y0, x1, y1 and so on. With two pointers the
                        // array length is 4.
                        final float[] touchFingerArray = new float[event.getPointerCount()*2];
                        
                        int index = 0;
                        for (int i = 0; i < event.getPointerCount(); i ++){
                            touchFingerArray[index ++] = event.getX(i);
                            touchFingerArray[index ++] = event.getY(i);
                        }

                        // Only ACTION_POINTER_DOWN and ACTION_UP reach the native side. Other
                        // actions that the detector reports are dropped.
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_POINTER_DOWN:
                                nativeTouchBegin(event.getPointerCount(), touchFingerArray, 2);
                                break;
                            case MotionEvent.ACTION_UP:
                                nativeTouchEnd(event.getPointerCount());
                                break;
                        }
                        
                    }
                    
                }; 
            }
        });
        
        // The work is queued behind earlier queueEvent work and then returns to the view's
        // Handler. If getHandler returns null because the view is detached, nothing is sent,
        // m_firstUpdated stays false, and the next frame tries again.
        queueEvent(new Runnable() {
                        
            public void run() {

                Handler handler = getHandler();

                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Replaces the opaque white (-1) set in the constructor with
                            // transparent 0 now that content has rendered.
                            setBackgroundColor(0);
                            if (mEventListener != null)
                            {
                                // Event 4 marks the first rendered frame. Without a listener the
                                // flag stays false and onTouchEvent keeps rejecting input.
                                mEventListener.sendEvent(4, lastTouchEvent, null, null);
                                m_firstUpdated = true;
                            }
                        }

                    });
                }

            }
        });       
    }


    /**
     * Native callbacks can arrive on any thread, so they are reposted to the view's Handler. When
     * the view has no Handler the event is dropped. The listener and lastTouchEvent are read when
     * the runnable runs, not when it is posted, so anything still queued when destroy runs is
     * discarded.
     */
    private void handleFireflyEvent(final int eventId, final Object param0, final Object param1){
        // pass the event and its parameters to the main thread's handler
        Handler handler = getHandler();
        if (handler != null){
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    if (mEventListener != null)
                    {    
                        mEventListener.sendEvent(eventId, lastTouchEvent, param0, param1);
                    }
                }
            });
        }
     }
    

    /**
     * Returns null without touching native code when getFilesDir is null. Otherwise it passes the
     * directory's absolute path to nativeInit.
     */
    private AppContext init (Context context, boolean zoombesttofit) {
        File file = context.getFilesDir();
        if (file == null)
        {
            return null;
        }
        return (nativeInit(context, file.getAbsolutePath(), zoombesttofit));
    }
    

    final native void nativeDoEvents ();
    private native AppContext nativeInit (Context context, String pathUtf8, boolean zoombesttofit);
    final native boolean nativeLoadContent(String path, String fileExt, OnJNIFireflyEventListener listener);
    private native void nativeMarkAsDirty ();
    final native void nativeShutdown ();
        
    // run the message loop
    final void runMessageLoop ()
    {
        // Called from the Timer thread. Work is handed to queueEvent instead of calling
        // nativeDoEvents directly on that thread.
        queueEvent (new Runnable () {
            public void run () {
                nativeDoEvents ();
            }
        });
    }
    
    /**
     * Stop all Firefly rendering and destroy its native
     */
    public void destroy() {
        // lose our reference to our client's event listener
        mEventListener = null;

        // mEventListener is cleared before the stop request, so no further Handler-posted events
        // reach the client.
        super.stop(new Runnable() {
            public void run() {
                // destroy the native
                nativeShutdown();

                // stop our timer
                pause();
            }
        });
    }
    
    
    @Override
    protected void doFrame(float dt) 
    {
        // While updates are disabled, neither the superclass frame nor the first-frame check runs.
        if (m_stopUpdate.get() == true) return;
        
        super.doFrame(dt);
        
        if (!m_firstUpdated)
        {
            // m_okToRender is inherited from FireflyView.
            if (m_okToRender)
            {
                doFirstRenderCompleted();
                
            }
        }
    }
    
    
    /**
     * Enable/Disable Firefly rendering
     * @param update - if true, Firefly will render. If false, it won't render
     */
    public void enableUpdate(boolean update) {
        m_stopUpdate.set(!update);
    }
    
    
    
    public void loadDesignData(final String path, final String fileExt)
    {
        queueEvent(new Runnable() { public void run ()
        {
            // The view itself is passed as the JNI listener, so load results come back through
            // onFileLoadComplete or onFileLoadFailed. A false return is reported as failure code
            // 99998 (event 3).
            boolean result = nativeLoadContent(path, fileExt, FireflyViewer.this);
            if (!result)
            {
                onFileLoadFailed (99998);
            }
        }});
    }
    
    
    /**
     * Each callback maps to a fixed sendEvent id: 6 annotation click, 7 deselect, 14 click, 8 and
     * 9 field-of-view move and end, 2 and 3 load done and failed, 10 popup, 13 screenshot, 12
     * touch end, 15 view changed. Direct sends use 0 for long press, 11 for raw touch, 1 for
     * attach and 4 for first frame.
     */
    @Override
    public void onAnnotationClick(String page) {
        
        handleFireflyEvent(6, page, null);
    }


    @Override
    public void onAnnotationDeselect(String page) {
        
        handleFireflyEvent(7, page, null);
    }

    
    @Override
    public void onClick() {
        
        handleFireflyEvent(14, null, null);
    }

    
    
    @Override
    public void onFieldOfViewInteraction(float[] fof) {
        
        handleFireflyEvent(8, fof, null);
    }

    @Override
    public void onFieldOfViewInteractionEnd() {
        
        handleFireflyEvent(9, null, null);
    }

    @Override
    public void onFileLoadComplete() {
        
        // Rendering is switched on before event 2 is posted, so frames begin as soon as loading
        // finishes.
        enableUpdate(true);
        
        handleFireflyEvent(2, null, null);
    }

    @Override
    public void onFileLoadFailed(long code) {
        
        // The long code is boxed to a Long and passed as param0.
        handleFireflyEvent(3, code, null);    
    }

    @Override
    public void onLongPress(MotionEvent e) {
        
        if (mEventListener != null)
        {
            // Unlike the other callbacks, this sends immediately on the calling thread. The press
            // event is passed both as the event and as param0, and lastTouchEvent is not used.
            mEventListener.sendEvent(0, e, e, null);
        }
    }

    @Override
    public void onPopupNotification(long code) {
        handleFireflyEvent(10, code, null);        
    }

    @Override
    public void onScreenshotGenerated(long code) {
        
        handleFireflyEvent(13, code, null);
        // Rendering is turned back on after the screenshot event is posted.
        enableUpdate(true);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // Each surface change marks the native scene dirty and starts the Timer if none is
        // running.
        resume();
    }

    @Override
    public void onTouchEnd() {
        
        handleFireflyEvent(12, null, null);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        // Returning false means the view does not claim the gesture.
        if (!m_firstUpdated){
            // dont attempt to process a touch event until the view has displayed at least one frame!
            return false;
        }
        
        // Android may recycle the event after dispatch, so a copy is kept for later asynchronous
        // sends.
        lastTouchEvent = MotionEvent.obtain(event);
        
        // A gesture consumed by the detector produces no event 11 and is not passed to the
        // superclass.
        if(mTFDTapDetector.onTouchEvent(event))
        {
            //consume the event
            return true;
        }

        if (mEventListener != null)
        {
            // perform the touch actions here
            int actionMask = event.getAction() & MotionEvent.ACTION_MASK;
            
            // The masked action is boxed to an Integer as param0. For example, a second finger
            // down arrives as ACTION_POINTER_DOWN.
            mEventListener.sendEvent(11, event, actionMask, null);
        }
        
        return super.onTouchEvent(event);
    }

    @Override
    public void onViewChanged() {
        
        handleFireflyEvent(15, null, null);
    }
    

    
    /**
     * Pause firefly rendering
     */
    public void pause() {
        // Safe to call repeatedly: a null Timer means it is already paused.
        if(m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }
    
    
    /**
     * Resume firefly rendering
     */
    public void resume() {
        
        // Runs on every call, even when the Timer is already running.
        nativeMarkAsDirty();
        if(m_timer == null) {
            // set up a timer for execution on a worker thread
            m_timer = new Timer();
            
            // set up a timer task
            m_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    
                    // With delay 0 the first tick fires immediately. After that, Timer.schedule
                    // spaces ticks 33 ms apart, which is about 30.3 per second, measured from each
                    // tick's actual start.
                    runMessageLoop();
                }
            }, 0, 33) ; // ~30fps rate
        }
        
    }
    
}
