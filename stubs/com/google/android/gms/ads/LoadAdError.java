// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.LoadAdError): a load failure,
// with the SDK's code and message.
package com.google.android.gms.ads;

public final class LoadAdError extends adbase.LoadError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
