/*
 * Holds a context, ad unit id, request config and callback, and on run passes them to ib0 to start
 * the load.
 */
package app.ads3;

import android.content.Context;

import com.google.android.gms.internal.ads.ib0;
import com.google.android.gms.internal.ads.v70;

import ads.AdRequestConfig;

public final class RewardedAdLoader implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequestConfig adRequest;
    public final AdLoadCallback callback;

    @Override
    public final void run() {
        try {
            new ib0(context, adUnitId).d(adRequest.build(), callback);
        } catch (IllegalStateException e) {
            // An IllegalStateException is handed to v70 with a label rather than escaping run;
            // other exceptions still propagate.
            v70.c(context).a(e, "RewardedInterstitialAd.load");
        }
    }

    public RewardedAdLoader(Context context, String adUnitId, AdRequestConfig adRequest, AdLoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.callback = callback;
    }
}
