package com.google.android.gms.internal.ads;

final class oo0 implements pu0 {

    oo0(jo0 component, no0 marker) {
        this.a    = component;
    }

    @Override
    public final pu0 b(v01 configModule) {
        // b() fills field e and c() fills field d, so the setter names and field names do not
        // match.
        e = configModule;
        return this;
    }

    @Override
    public final pu0 c(f71 contextModule) {
        this.d = contextModule;
        return this;
    }

    @Override
    public final Object g() {
        f44.c(d, f71.class);
        f44.c(e, v01.class);
        // Each call builds a new qo0 with fresh py0, rp2, c01, on1 and x22 instances. Only a and
        // the stored modules are shared.
        return new qo0(a, new py0(), new rp2(), new c01(), new on1(), d, e, new x22(), null, b, c, null);
    }

    private final jo0 a;
    private fk2 c;
    private v01 e;
    private f71 d;
    private cl2 b;

    /**
     * Returning this as r01 compiles only because pu0 is a subtype of r01.
     */
    @Override
    public final r01 o(fk2 clientModule) {
        this.c = clientModule;
        return this;
    }

    @Override
    public final r01 s(cl2 sessionModule) {
        this.b = sessionModule;
        return this;
    }
}
