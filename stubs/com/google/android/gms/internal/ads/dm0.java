// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): a task run by a(), as o00 is.
package com.google.android.gms.internal.ads;

public interface dm0 {
    void a();
}
