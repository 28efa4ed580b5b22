// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the step, input and output o00 runs later.
package com.google.android.gms.internal.ads;

public class c10 {
    public final t10 a;
    public final s10 b;
    public final n00 c;

    public c10(t10 step, s10 input, n00 output) {
        this.a = step;
        this.b = input;
        this.c = output;
    }
}
