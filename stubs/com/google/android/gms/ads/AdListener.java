// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdListener): like the SDK's, an
// adapter whose events do nothing until a subclass overrides them.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's other events, such as onAdClicked and onAdClosed.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdLoaded() {}
}
