// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the r01 builder with the configuration and context
// modules, as oo0 is.
package com.google.android.gms.internal.ads;

public interface pu0 extends r01 {
    pu0 b(v01 configModule);

    pu0 c(f71 contextModule);
}
