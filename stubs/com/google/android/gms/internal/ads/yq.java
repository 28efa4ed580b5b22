// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the flags' set-up with the app's context, and the
// flag w9, read through adclient.FlagStore, that also lets ad loads move to the background executor.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class yq {
    public static final rs w9 = new rs(Boolean.FALSE);

    private static volatile Context a;

    private yq() {}

    public static void c(Context context) {
        Context app = context.getApplicationContext();
        a = app != null ? app : context;
    }

    /** The context of the last set-up, null before any. */
    public static Context getContext() {
        return a;
    }
}
