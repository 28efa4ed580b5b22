/*
 * Posts config's step to the main handler so it runs with config's input and output ten seconds
 * after a() is called.
 */
package com.google.android.gms.internal.ads;

public final class o00 implements dm0 {
    public o00(c10 config, byte[] bytes) {
        this.config = config;
    }

    public final c10 config;

    @Override
    public final void a() {
        // The three fields are read when a() runs, so later reassignment of config's fields does
        // not change the scheduled run.
        t10 step = config.step;
        s10 input = config.input;
        n00 output = config.output;
        AdsUtil.mainHandler.postDelayed(() -> step.run(input, output), 10000L);
    }
}
