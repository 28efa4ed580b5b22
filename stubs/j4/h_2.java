// Stand-in for Play services' Task (com.google.android.gms.tasks.Task) as Play In-App Review
// (d5.c_2) returns it, under the short names GameLoop uses: n() is isSuccessful, k() getResult,
// b(listener) addOnCompleteListener. It wraps the Play Games stand-in's task (tasks.PendingTask):
// every task is complete when made, and a listener runs at once, on the thread that adds it.
package j4;

import tasks.PendingTask;

public final class h_2 {
    /** Stands in for OnCompleteListener: called with the completed task. */
    public interface Listener {
        void onComplete(h_2 task);
    }

    private final PendingTask<Object> task;

    private h_2(PendingTask<Object> task) {
        this.task = task;
    }

    public static h_2 forResult(Object result) {
        return new h_2(PendingTask.forResult(result));
    }

    public static h_2 forError(Exception error) {
        return new h_2(PendingTask.forError(error));
    }

    public boolean n() {
        return task.succeeded();
    }

    /** The result of a succeeded task; a failed one throws, as getResult does. */
    public Object k() {
        return task.getResult();
    }

    public h_2 b(Listener listener) {
        listener.onComplete(this);
        return this;
    }
}
