package com.google.android.gms.internal.ads;

public final class o00 implements dm0 {
    public o00(c10 config, byte[] bytes) {
        this.a    = config;
    }

    public final c10 a;

    @Override
    public final void a() {
        c10 config = this.a;
        t10 step = config.a;
        s10 input = config.b;
        n00 output = config.c;
        // The step, input and output are read now and run 10000 ms (10 seconds) later.
        g2.p2_2.i.postDelayed(() -> step.i(input, output), 10000L);
    }
}
