// Stand-in for the Google Mobile Ads SDK: a load failure and its code (the message is not kept).
package adbase;

public class LoadError {
    private final int code;

    public LoadError(int code, String message) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
