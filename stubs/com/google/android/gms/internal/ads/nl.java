// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the owner of a cache service connection: its
// client, the service taken from it, and the lock that waiters for the service wait on.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public class nl {
    private final Object lock = new Object();
    private CacheServiceClient client;
    private IInterface service;

    public nl(CacheServiceClient client) {
        this.client = client;
    }

    static Object lock(nl owner) {
        return owner.lock;
    }

    static CacheServiceClient client(nl owner) {
        return owner.client;
    }

    static void setService(nl owner, IInterface service) {
        owner.service = service;
    }

    /** Disconnects: forgets the client and the service. */
    static void disconnect(nl owner) {
        synchronized (owner.lock) {
            owner.client = null;
            owner.service = null;
        }
    }

    public CacheServiceClient getClient() {
        synchronized (lock) {
            return client;
        }
    }

    public IInterface getService() {
        synchronized (lock) {
            return service;
        }
    }

    /**
     * Waits, at most timeoutMs, while there is a client but no service yet; gives the service, or
     * null when there is none.
     */
    public IInterface awaitService(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            long left;
            while (service == null && client != null && (left = end - System.currentTimeMillis()) > 0)
                lock.wait(left);
            return service;
        }
    }
}
