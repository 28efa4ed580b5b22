/*
 * Wraps a binder received from elsewhere as an IObjectWrapper.
 */
package objectwrapper;

import android.os.IBinder;

/**
 * Stands for an IObjectWrapper that lives behind a binder of another process.
 */
public final class ObjectWrapperProxy implements IObjectWrapper {
    private final IBinder remote;

    public ObjectWrapperProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped binder itself, so passing this object on passes the remote
        // reference.
        return this.remote;
    }
}
