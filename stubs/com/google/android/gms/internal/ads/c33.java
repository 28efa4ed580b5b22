// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): a function from one value to another, as
// app.ads.NasParser is.
package com.google.android.gms.internal.ads;

public interface c33 {
    Object apply(Object obj);
}
