// Stand-in for Play Games' AnnotatedData (com.google.android.gms.games.AnnotatedData): the loaded
// value, null when there is none.
package games;

public final class DataResult<T> {
    private final T data;

    DataResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
