/*
 * Exercises three classes of this package through the members the tests call. Two tests park
 * threads on the monitor returned by nl.lock(owner), fire an ll callback, and check that every
 * waiter wakes and what owner.getService() and owner.getClient() then return. A third advances the
 * main looper by hand to pin when the step wrapped by o00 runs. The last checks that oo0.g refuses
 * to build until its setters have run, then hands the given instances to each new build.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Log;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The connection callbacks ll, the delayed step o00 and the builder oo0. */
@RunWith(RobolectricTestRunner.class)
public class AdInternalsTest {

    /** Threads waiting on the owner's lock, as the SDK's callers wait for the service. */
    private static List<Thread> waiters(nl owner, int n) throws InterruptedException {
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each thread holds the monitor only until wait() releases it, so several can be
            // parked on the same lock at once. An interrupt just ends the thread.
            Thread t = new Thread(() -> {
                synchronized (nl.lock(owner)) {
                    try {
                        nl.lock(owner).wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            });
            t.start();
            threads.add(t);
        }
        // Polls until every thread has reached wait(), so a notify from the callback cannot arrive
        // before a waiter and be missed. A thread that never reaches wait() would make this loop
        // spin forever.
        for (Thread t : threads)
            while (t.getState() != Thread.State.WAITING)
                Thread.sleep(1);
        return threads;
    }

    private static void assertWoken(List<Thread> threads) throws InterruptedException {
        for (Thread t : threads) {
            // The five-second cap turns a missing wake-up into a failed assertion instead of a
            // hung test. With two waiters, a single notify would leave one thread alive and fail
            // here.
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void llTakesTheServiceOnConnectAndClearsItOnSuspend() throws Exception {
        // IInterface has one abstract method, asBinder, so the Binder constructor reference makes
        // a service whose binder is new and alive.
        IInterface service = Binder::new;
        nl owner = new nl(new CacheServiceClient(service));
        ll callbacks = new ll(owner);
        List<Thread> waiting = waiters(owner, 2);
        callbacks.onConnected(null);
        assertWoken(waiting);
        assertSame(service, owner.getService());

        waiting = waiters(owner, 2);
        callbacks.onConnectionSuspended(1);
        assertWoken(waiting);
        assertNull(owner.getService());
        // Suspension must clear the service while leaving the client in place.
        assertNotNull(owner.getClient());
    }

    @Test
    public void llDropsADeadClientAndLogs() throws Exception {
        // A binder reporting itself dead makes the service unusable. The assertions then expect
        // both client and service to be null and one error line logged under the "Ads" tag.
        Binder dead = new Binder() {
            @Override
            public boolean isBinderAlive() {
                return false;
            }
        };
        nl owner = new nl(new CacheServiceClient(() -> dead));
        List<Thread> waiting = waiters(owner, 2);
        new ll(owner).onConnected(null);
        assertWoken(waiting);
        assertNull(owner.getClient());
        assertNull(owner.getService());
        // get(0) assumes that this error is the first log under that tag in this test's sandbox.
        ShadowLog.LogItem log = ShadowLog.getLogsForTag("Ads").get(0);
        assertEquals(Log.ERROR, log.type);
        assertEquals("Unable to obtain a cache service instance.", log.msg);

        nl unconnected = new nl(null);   // no client: nothing to take
        new ll(unconnected).onConnected(null);
        assertNull(unconnected.getService());
    }

    @Test
    public void o00RunsItsStepTenSecondsLaterOnTheMainThread() {
        List<Object> calls = new ArrayList<>();
        s10 input = new s10();
        n00 output = new n00();
        // The lambda records its two arguments and the looper it runs on, so one assertion checks
        // both what the step was given and which thread ran it.
        new o00(new c10((in, out) -> {
            calls.add(in);
            calls.add(out);
            calls.add(Looper.myLooper());
        }, input, output), null).a();
        // Idling 9,999 ms and then 1 ms brackets the delay: nothing may run before the full 10,000
        // ms, and the step must run exactly then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_999));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(input, output, Looper.getMainLooper()), calls);
    }

    @Test
    public void oo0BuildsOnlyWithBothModulesAndItsSettersChain() {
        jo0 component = new jo0();
        oo0 builder = new oo0(component, new no0());
        f71 context = new f71();
        v01 config = new v01();
        fk2 client = new fk2();
        cl2 session = new cl2();
        // g is tried with no setter and again after c alone; both throw, so c by itself is not
        // enough.
        assertThrows(IllegalStateException.class, builder::g);
        assertSame(builder, builder.c(context));
        assertThrows(IllegalStateException.class, builder::g);   // the configuration is missing
        assertSame(builder, builder.b(config));
        assertSame(builder, builder.o(client));
        assertSame(builder, builder.s(session));

        // The fields a, f, g, k and j must be the very instances passed in, because assertSame
        // compares identity.
        qo0 built = (qo0) builder.g();
        assertSame(component, built.a);
        assertSame(context, built.f);
        assertSame(config, built.g);
        assertSame(client, built.k);
        assertSame(session, built.j);
        // Calling g a second time and comparing field b shows that b is created per build, not
        // reused through the builder.
        assertNotSame(built.b, ((qo0) builder.g()).b);   // a new one each time
    }
}
