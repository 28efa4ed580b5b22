package com.google.android.gms.internal.ads;

final class oo0 implements pu0 {

    oo0(jo0 component, no0 marker) {
        this.component = component;
    }

    @Override
    public final pu0 b(v01 configModule) {
        this.configModule = configModule;
        return this;
    }

    @Override
    public final pu0 c(f71 contextModule) {
        this.contextModule = contextModule;
        return this;
    }

    @Override
    public final Object g() {
        f44.c(contextModule, f71.class);
        f44.c(configModule, v01.class);
        // Each call builds a new qo0 with fresh py0, rp2, c01, on1 and x22 instances. Only component and
        // the stored modules are shared.
        return new qo0(component, new py0(), new rp2(), new c01(), new on1(), contextModule, configModule, new x22(), null, sessionModule, clientModule, null);
    }

    private final jo0 component;
    private fk2 clientModule;
    private v01 configModule;
    private f71 contextModule;
    private cl2 sessionModule;

    /**
     * Returning this as r01 compiles only because pu0 is a subtype of r01.
     */
    @Override
    public final r01 o(fk2 clientModule) {
        this.clientModule = clientModule;
        return this;
    }

    @Override
    public final r01 s(cl2 sessionModule) {
        this.sessionModule = sessionModule;
        return this;
    }
}
