// Stand-in for Play services' Task (com.google.android.gms.tasks.Task), the result type of the
// Play Games stand-in (package games). Nothing runs in the background: every task is complete when
// it is made, and a listener runs at once, on the thread that adds it.
package tasks;

public final class PendingTask<T> {
    private final boolean success;
    private final T result;
    private final Exception error;

    private PendingTask(boolean success, T result, Exception error) {
        this.success = success;
        this.result = result;
        this.error = error;
    }

    public static <T> PendingTask<T> forResult(T result) {
        return new PendingTask<>(true, result, null);
    }

    public static <T> PendingTask<T> forError(Exception error) {
        return new PendingTask<>(false, null, error);
    }

    public boolean succeeded() {
        return success;
    }

    /** The result of a succeeded task; a failed one throws, as Play services' getResult does. */
    public T getResult() {
        if (!success) {
            throw new IllegalStateException("task failed", error);
        }
        return result;
    }

    /** Runs the listener at once with the result when the task succeeded; never otherwise. */
    public PendingTask<T> addSuccessListener(ResultListener<T> listener) {
        if (success) {
            listener.onResult(result);
        }
        return this;
    }

    /** Runs the listener at once with this task, succeeded or failed. */
    public PendingTask<T> addCompleteListener(ResultListener<PendingTask<T>> listener) {
        listener.onResult(this);
        return this;
    }
}
