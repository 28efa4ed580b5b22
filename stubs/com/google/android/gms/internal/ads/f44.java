// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the check that a builder's module was set.
package com.google.android.gms.internal.ads;

public final class f44 {
    private f44() {}

    public static void c(Object module, Class<?> type) {
        if (module == null)
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
}
