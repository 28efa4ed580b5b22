package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.DeadObjectException;

final class ll
        implements c3.d_2.a_2
{
    ll(nl owner) {
        this.a = owner;
    }

    final nl a;

    @Override
    public final void a(int cause) {
        // notifyAll must run while holding this same monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (nl.e(a)) {
            nl.k(a, null);
            nl.e(a).notifyAll();
        }
    }

    @Override
    public final void l0(Bundle connectionHint) {
        synchronized (nl.e(a)) {
            try {
                if (nl.c(a) != null) {
                    nl.k(a, nl.c(a).k0());
                }
            } catch (DeadObjectException e) {
                ve0.e("Unable to obtain a cache service instance.", e);
                nl.h(a);
            }
            // This runs on both paths, including after the exception, so waiting threads are
            // always woken.
            nl.e(a).notifyAll();
        }
    }
}
