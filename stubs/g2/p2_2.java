// Stand-in for the Google Mobile Ads SDK's internal utilities, under the short name the app's ad
// files use: i is the SDK's handler on the main looper.
package g2;

import android.os.Handler;
import android.os.Looper;

public final class p2_2 {
    private p2_2() {}

    public static final Handler i = new Handler(Looper.getMainLooper());
}
