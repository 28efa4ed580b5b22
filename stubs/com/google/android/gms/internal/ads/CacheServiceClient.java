// Stand-in for the Google Mobile Ads SDK's cache service client (a Play services BaseGmsClient):
// getService() gives the connected service as BaseGmsClient.getService() does. The connection
// callbacks are basement's real BaseGmsClient.BaseConnectionCallbacks.
package com.google.android.gms.internal.ads;

import android.os.DeadObjectException;
import android.os.IInterface;

public class CacheServiceClient {
    private final IInterface service;

    /** service: the connected service, or null when the client has none. */
    public CacheServiceClient(IInterface service) {
        this.service = service;
    }

    /** The service; DeadObjectException when there is none or its binder has died. */
    public IInterface getService() throws DeadObjectException {
        if (service == null || !service.asBinder().isBinderAlive())
            throw new DeadObjectException();
        return service;
    }
}
