// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): a step run on an input and an output.
package com.google.android.gms.internal.ads;

public interface t10 {
    void run(s10 input, n00 output);
}
