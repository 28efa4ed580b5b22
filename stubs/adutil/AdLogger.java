// Stand-in for the Google Mobile Ads SDK: its log, under the tag "Ads" (log at info level, error
// at error level).
package adutil;

import android.util.Log;

public final class AdLogger {
    private AdLogger() {}

    public static void log(String message) {
        Log.i("Ads", message);
    }

    public static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
