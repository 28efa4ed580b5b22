// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the component oo0.g builds, holding what it was
// built from.
package com.google.android.gms.internal.ads;

public final class qo0 {
    public final jo0 a;
    public final py0 b;
    public final rp2 c;
    public final c01 d;
    public final on1 e;
    public final f71 f;
    public final v01 g;
    public final x22 h;
    public final Object i;
    public final cl2 j;
    public final fk2 k;
    public final Object l;

    public qo0(jo0 component, py0 b, rp2 c, c01 d, on1 e, f71 contextModule, v01 configModule, x22 h,
            Object i, cl2 sessionModule, fk2 clientModule, Object l) {
        this.a = component;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = contextModule;
        this.g = configModule;
        this.h = h;
        this.i = i;
        this.j = sessionModule;
        this.k = clientModule;
        this.l = l;
    }
}
