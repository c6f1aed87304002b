/*
 * Static Java front end for native camera control on a FireflyViewer, and every method passes the
 * viewer as the native caller. Queries, coordinate conversions between screen, world and paper
 * space, the COI setter and setViewOption call native code at once on the caller's thread.
 * fit2Window, set2DView and set3DView instead wrap their native call in a Runnable handed to the
 * viewer's queueEvent, so they run later when the viewer processes queued events, and the caller
 * gets no result.
 */
package com.evrinex.firefly;

public class FireflyCamera
{
    /////////////////////////////////////////////////////////////////
    //
    // Enums
    //
    /////////////////////////////////////////////////////////////////


    public static final int VIEW_OPTION_FRONT                   = 0;
    /**
     * Ten view codes, from FRONT at 0 to ISOMETRIC_BACK_LEFT at 9, passed as the option argument
     * of setViewOption.
     */
    public static final int VIEW_OPTION_BACK                    = 1;
    public static final int VIEW_OPTION_LEFT                    = 2;
    public static final int VIEW_OPTION_RIGHT                   = 3;
    public static final int VIEW_OPTION_TOP                     = 4;
    public static final int VIEW_OPTION_BOTTOM                  = 5;
    public static final int VIEW_OPTION_ISOMETRIC_FRONT_LEFT    = 6;
    public static final int VIEW_OPTION_ISOMETRIC_FRONT_RIGHT   = 7;
    public static final int VIEW_OPTION_ISOMETRIC_BACK_RIGHT    = 8;
    public static final int VIEW_OPTION_ISOMETRIC_BACK_LEFT     = 9;

    /**
     * The action flags are separate bits from 1 to 16, so enableActions takes them OR-ed into one
     * mask. For example, SET_COI | SET_FOV is 9.
     */
    public static final int CAMERA_ACTION_SET_COI               = 1 << 0;
    public static final int CAMERA_ACTION_SWITCH_VIEW           = 1 << 1;
    public static final int CAMERA_ACTION_MAKE_HOME             = 1 << 2;
    public static final int CAMERA_ACTION_SET_FOV               = 1 << 3;
    public static final int CAMERA_ACTION_ROLL_INTERACTION      = 1 << 4;

    /////////////////////////////////////////////////////////////////
    //
    // Public methods
    //
    /////////////////////////////////////////////////////////////////

    static public void            enableActions( FireflyViewer viewer, int actions ) { nativeEnableActions( viewer, actions ); }
    static public float []        getCOIPosition( FireflyViewer viewer ) { return nativeGetCOIPosition( viewer ); }
    /**
     * paper2World and world2Paper turn a point from one space into the other and return the array
     * built by native code.
     */
    static public float []        paper2World( FireflyViewer viewer, float x, float y, float z ) { return nativePaper2World( viewer, x, y, z ); }
    static public void            setCOIPosition( FireflyViewer viewer, float[] position ) { nativeSetCOIPosition( viewer, position ); }
    /**
     * The rotate argument reaches native code as its rollInteraction parameter. This call is not
     * queued.
     */
    static public void            setViewOption( final FireflyViewer viewer, final int option, final boolean animated, final boolean rotate ) {
        nativeSetViewOption( viewer, option, animated, rotate );
    }
    static public float []        world2Paper( FireflyViewer viewer, float x, float y, float z ) { return nativeWorld2Paper( viewer, x, y, z ); }
    /**
     * world2Screen returns integer pixel coordinates, and screen2World takes integer pixels, so
     * each accepts what the other returns.
     */
    static public int []          world2Screen( FireflyViewer viewer, float x, float y, float z ) { return nativeWorld2Screen( viewer, x, y, z ); }
    static public float []        screen2World( FireflyViewer viewer, int x, int y ) { return nativeScreen2World( viewer, x, y ); }

    /**
     * Deferred: the captured final arguments are read when the queued Runnable runs, and there is
     * no completion signal.
     */
    static public void            fit2Window( final FireflyViewer object, final boolean bPreserveFOV ) {
         object.queueEvent( new Runnable() { @Override public void run() { nativeFit2Window( object, bPreserveFOV ); }});
     }

    static public void set2DView( final FireflyViewer object, final float x, final float y, final float w, final float h) {
         object.queueEvent( new Runnable() { @Override public void run() {nativeSet2DView( object, x, y, w, h ); } });
     }

    /**
     * The arrays are captured by reference, so any change the caller makes to position or rotation
     * before the queued run is what native code receives.
     */
    static public void set3DView( final FireflyViewer object, final float[ ] position, final float[ ] rotation, final boolean perspective, final float fieldY, final float distancetotarget) {
         object.queueEvent( new Runnable() {  @Override public void run() { nativeSet3DView( object, position, rotation, perspective, fieldY, distancetotarget ); } });
     }


    /////////////////////////////////////////////////////////////////
    //
    // Native methods
    //
    /////////////////////////////////////////////////////////////////

    private native static void      nativeEnableActions( FireflyViewer viewer, int actions );
    private native static float []  nativeGetCOIPosition( FireflyViewer caller );
    private native static void      nativeSetCOIPosition( FireflyViewer caller, float[] position );
    private native static void      nativeSetViewOption( FireflyViewer caller, int viewOption, boolean animated, boolean rollInteraction );
    private native static float []  nativePaper2World( FireflyViewer caller, float x, float y, float z );
    private native static float []  nativeWorld2Paper( FireflyViewer caller, float x, float y, float z );
    private native static int []    nativeWorld2Screen( FireflyViewer caller, float x, float y, float z );
    private native static float []  nativeScreen2World( FireflyViewer caller, int x, int y );
    /**
     * These three have package access rather than private. A call from elsewhere in the package
     * runs directly, without going through the viewer's queue.
     */
    static   native void            nativeFit2Window( FireflyViewer caller, boolean bPreserveFOV );
    static   native void            nativeSet2DView(FireflyViewer caller, float x, float y, float w, float h);
    static   native void            nativeSet3DView(FireflyViewer caller, float[] position, float[] rotation, boolean perspective, float fieldY, float distancetotarget);

}
