// Stand-in for Play services' Task (com.google.android.gms.tasks.Task) as Play In-App Review
// (d5.c_2) returns it, under the short names GameLoop uses: n() is isSuccessful, k() getResult,
// b(listener) addOnCompleteListener. Every task is complete when made: a listener runs at once, on
// the thread that adds it.
package j4;

public final class h_2 {
    /** Stands in for OnCompleteListener: called with the completed task. */
    public interface Listener {
        void onComplete(h_2 task);
    }

    private final boolean success;
    private final Object result;
    private final Exception error;

    private h_2(boolean success, Object result, Exception error) {
        this.success = success;
        this.result = result;
        this.error = error;
    }

    public static h_2 forResult(Object result) {
        return new h_2(true, result, null);
    }

    public static h_2 forError(Exception error) {
        return new h_2(false, null, error);
    }

    public boolean n() {
        return success;
    }

    /** The result of a succeeded task; a failed one throws, as getResult does. */
    public Object k() {
        if (!success) {
            throw new IllegalStateException("task failed", error);
        }
        return result;
    }

    public h_2 b(Listener listener) {
        listener.onComplete(this);
        return this;
    }
}
