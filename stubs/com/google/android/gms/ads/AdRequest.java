// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdRequest): the request a
// banner is loaded with; the app sets nothing on it.
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(Builder builder) {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
