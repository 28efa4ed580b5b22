// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the owner of a cache service connection: its
// client, the service taken from it, and the lock that waiters for the service wait on.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public class nl {
    private final Object a = new Object();
    private c3.d_2 b;
    private IInterface c;

    public nl(c3.d_2 client) {
        this.b = client;
    }

    static Object e(nl owner) {
        return owner.a;
    }

    static c3.d_2 c(nl owner) {
        return owner.b;
    }

    static void k(nl owner, IInterface service) {
        owner.c = service;
    }

    /** Disconnects: forgets the client and the service. */
    static void h(nl owner) {
        synchronized (owner.a) {
            owner.b = null;
            owner.c = null;
        }
    }

    public c3.d_2 getClient() {
        synchronized (a) {
            return b;
        }
    }

    public IInterface getService() {
        synchronized (a) {
            return c;
        }
    }

    /**
     * Waits, at most timeoutMs, while there is a client but no service yet; gives the service, or
     * null when there is none.
     */
    public IInterface awaitService(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (a) {
            long left;
            while (c == null && b != null && (left = end - System.currentTimeMillis()) > 0)
                a.wait(left);
            return c;
        }
    }
}
