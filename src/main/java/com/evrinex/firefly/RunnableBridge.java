package com.evrinex.firefly;

/**
 * Utility class used to queue up and run a native runnable object from the Java side
 *
 */
public class RunnableBridge implements Runnable {

    /** Pointer to the native runnable object */
    protected long m_nativeRunnablePtr = 0;
    
    /**
     * Constructs a RunnableBridge object with the given runnable pointer
     * @param runnablePtr Pointer to the native runnable object
     */
    public RunnableBridge(long runnablePtr){
        m_nativeRunnablePtr = runnablePtr;
    }
    
    /**
     * Does nothing beyond loading and initializing the class.
     */
    public static void init() {}
    protected static native void runNative(long runnablePtr);
    
    /*
     * Runs the runnable object given in the constructor
     * @See The native runNative static method
     */
    public void run() {
        // Runs on whichever thread calls run, passing the stored pointer unchecked, including 0.
        runNative(m_nativeRunnablePtr);
    }
}
