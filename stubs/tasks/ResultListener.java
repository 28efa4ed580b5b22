// Stand-in for Play services' task listeners (com.google.android.gms.tasks.OnSuccessListener and
// OnCompleteListener): PendingTask hands a result, or for a completion the task itself, to onResult.
package tasks;

public interface ResultListener<T> {
    void onResult(T result);
}
