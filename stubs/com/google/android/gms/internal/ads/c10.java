// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the step, input and output o00 runs later.
package com.google.android.gms.internal.ads;

public class c10 {
    public final t10 step;
    public final s10 input;
    public final n00 output;

    public c10(t10 step, s10 input, n00 output) {
        this.step = step;
        this.input = input;
        this.output = output;
    }
}
