// Stand-in for Play In-App Review's ReviewManager (com.google.android.play.core.review
// .ReviewManager), under the short names GameLoop uses: b() is requestReviewFlow, a(activity, info)
// is launchReviewFlow. Nothing is shown. The request succeeds, with a new review info, unless a test
// made it fail (setRequestSucceeds(false)); requests and launches are counted for tests. Tasks
// (j4.h_2) are complete at once.
package d5;

import android.app.Activity;

import j4.h_2;

public final class c_2 {
    private static boolean requestSucceeds = true;
    private static int requests;
    private static int launches;

    c_2() {}

    public h_2 b() {
        synchronized (c_2.class) {
            requests++;
            if (!requestSucceeds) {
                return h_2.forError(new IllegalStateException("review request failed"));
            }
        }
        return h_2.forResult(new b_2());
    }

    public h_2 a(Activity activity, b_2 info) {
        if (activity == null || info == null) {
            throw new NullPointerException("activity and review info are required");
        }
        synchronized (c_2.class) {
            launches++;
        }
        return h_2.forResult(null);
    }

    // ---- for tests ----------------------------------------------------------------------------

    public static synchronized void setRequestSucceeds(boolean succeeds) {
        requestSucceeds = succeeds;
    }

    public static synchronized int getRequestCount() {
        return requests;
    }

    public static synchronized int getLaunchCount() {
        return launches;
    }

    /** Back to a succeeding request and no requests or launches counted. */
    public static synchronized void reset() {
        requestSucceeds = true;
        requests = 0;
        launches = 0;
    }
}
