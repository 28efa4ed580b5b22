// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): loads one ad on the calling thread, without network:
// a request with an ad unit id is reported loaded, one without reported failed (code 1, invalid
// request).
package com.google.android.gms.internal.ads;

import android.content.Context;

import adbase.LoadError;
import adload.LoadCallback;
import adload.LoadedAd;
import ads.AdRequestInfo;
import ads.AdRequestParcel;

public class o70 {
    private final Context a;
    private final AdRequestInfo b;
    private final AdRequestParcel c;

    public o70(Context context, AdRequestInfo adRequest, AdRequestParcel request) {
        this.a = context;
        this.b = adRequest;
        this.c = request;
    }

    public void b(LoadCallback callback) {
        String adUnitId = b == null ? null : b.adUnitId;
        if (adUnitId == null || adUnitId.isEmpty())
            callback.onFailed(new LoadError(1, "Invalid request: no ad unit ID."));
        else
            callback.onLoaded(new LoadedAd(adUnitId, c));
    }
}
