/*
 * Base for a binder object that is its own interface.
 */
package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of the local side of a binder interface: it registers itself under the interface
 * descriptor, so queryLocalInterface(descriptor) returns this same object.
 */
public class BaseBinder extends Binder implements IInterface {

    protected BaseBinder(String descriptor) {
        // Registering under the descriptor means a queryLocalInterface call in the same process
        // gets this object back directly.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
