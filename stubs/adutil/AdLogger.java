// Stand-in for the Google Mobile Ads SDK: its log, under the tag "Ads".
package adutil;

import android.util.Log;

public final class AdLogger {
    private AdLogger() {}

    public static void log(String message) {
        Log.i("Ads", message);
    }
}
