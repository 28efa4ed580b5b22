/*
 * Binder interface whose Stub turns an IBinder into an IObjectWrapper in asInterface: null maps to
 * null, a local object registered under the descriptor is returned as is, and any other binder is
 * wrapped in an ObjectWrapperProxy.
 */
package objectwrapper;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {

    public static abstract class Stub extends binder.BaseBinder implements IObjectWrapper {
        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (iface instanceof IObjectWrapper) {
                return (IObjectWrapper) iface;
            }
            return new ObjectWrapperProxy(binder);
        }

        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

    }
}
