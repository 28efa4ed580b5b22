// Stand-in for Play In-App Review's ReviewManagerFactory
// (com.google.android.play.core.review.ReviewManagerFactory), under the short name GameLoop uses:
// a(context) is create(context).
package d5;

import android.content.Context;

public final class d_2 {
    private d_2() {}

    public static c_2 a(Context context) {
        return new c_2();
    }
}
