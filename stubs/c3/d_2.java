// Stand-in for the Google Mobile Ads SDK's service client (Play services' BaseGmsClient), under the
// short name the app's ad files use: k0() is getService(), a_2 the connection callbacks (l0 is
// onConnected, a is onConnectionSuspended).
package c3;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IInterface;

public class d_2 {
    public interface a_2 {
        void l0(Bundle connectionHint);

        void a(int cause);
    }

    private final IInterface service;

    /** service: the connected service, or null when the client has none. */
    public d_2(IInterface service) {
        this.service = service;
    }

    /** The service; DeadObjectException when there is none or its binder has died. */
    public IInterface k0() throws DeadObjectException {
        if (service == null || !service.asBinder().isBinderAlive())
            throw new DeadObjectException();
        return service;
    }
}
