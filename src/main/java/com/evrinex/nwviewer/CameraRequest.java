/*
 * Runs a native camera query and publishes the resulting string under this object's lock, waking
 * any waiting threads.
 */
package com.evrinex.nwviewer;

class CameraRequest implements Runnable {
    
    final NwView view;
    public String result;
    
    CameraRequest (NwView view) {
        this.view = view;
        result = null;
    }
    
    @Override public void run()
    {
        String str = view.nativeGetNovaReadyCameraFromNavis();  
        // Setting the result and notifying under the same lock keeps a waiter that checks result
        // first from missing the wakeup.
        synchronized(this) {
            result = str;
            this.notifyAll();
        }
    }
}
