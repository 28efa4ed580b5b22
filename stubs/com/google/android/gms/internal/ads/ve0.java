// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the SDK's log, under the tag "Ads".
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class ve0 {
    private ve0() {}

    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
