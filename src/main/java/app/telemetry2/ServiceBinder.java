/*
 * Base IInterface that keeps the IBinder and interface descriptor it is given, and returns that
 * same binder from asBinder.
 */
package app.telemetry2;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ServiceBinder implements IInterface {

    public final IBinder binder;
    public final String descriptor;

    public ServiceBinder(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
