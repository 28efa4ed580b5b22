// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): a component builder whose setters chain; g() builds.
package com.google.android.gms.internal.ads;

public interface r01 {
    r01 o(fk2 clientModule);

    r01 s(cl2 sessionModule);

    Object g();
}
