/*
 * Connection callbacks for a GMS client owned by an nl. On connect they fetch the client's service
 * and store it in the owner, and on suspension they clear it. Both paths run under the owner's
 * lock and then wake any threads waiting on it.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.android.gms.common.internal.BaseGmsClient;

import adutil.AdLogger;

final class ll
        implements BaseGmsClient.BaseConnectionCallbacks
{
    ll(nl owner) {
        this.owner = owner;
    }

    final nl owner;

    @Override
    public final void onConnectionSuspended(int cause) {
        synchronized (nl.lock(owner)) {
            nl.setService(owner, null);
            nl.lock(owner).notifyAll();
        }
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        synchronized (nl.lock(owner)) {
            try {
                // The client may already be cleared, in which case no service is stored but
                // waiters are still notified.
                if (nl.client(owner) != null) {
                    nl.setService(owner, nl.client(owner).getService());
                }
            } catch (DeadObjectException e) {
                AdLogger.error("Unable to obtain a cache service instance.", e);
                nl.disconnect(owner);
            }
            // This is reached after a successful fetch, a null client or a DeadObjectException, so
            // waiters wake in each of those cases.
            nl.lock(owner).notifyAll();
        }
    }
}
