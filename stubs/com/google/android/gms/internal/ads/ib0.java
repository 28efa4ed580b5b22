// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): loads a rewarded interstitial ad for one ad unit,
// without network, and reports it loaded; without an ad unit id it throws IllegalStateException.
package com.google.android.gms.internal.ads;

import android.content.Context;

import adload.LoadCallback;
import adload.LoadedAd;
import ads.AdRequestParcel;

public class ib0 {
    private final Context a;
    private final String b;

    public ib0(Context context, String adUnitId) {
        this.a = context;
        this.b = adUnitId;
    }

    public void d(AdRequestParcel request, LoadCallback callback) {
        if (b == null || b.isEmpty())
            throw new IllegalStateException("The ad unit ID must be set before an ad is loaded.");
        callback.onLoaded(new LoadedAd(b, request));
    }
}
