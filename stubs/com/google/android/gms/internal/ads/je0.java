// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the SDK's background executor.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class je0 {
    private je0() {}

    /** Runs each task on a daemon background thread; a test may put its own executor here. */
    public static Executor b = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "AdWorker");
        thread.setDaemon(true);
        return thread;
    });
}
