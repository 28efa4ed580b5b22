// Stand-in for the Google Mobile Ads SDK's internal utilities: mainHandler is the SDK's handler on
// the main looper.
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdsUtil {
    private AdsUtil() {}

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
