// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): a flag holding a value; rs.k is the flag that lets
// ad loads move to the background executor.
package com.google.android.gms.internal.ads;

public final class rs {
    public static final rs k = new rs(Boolean.FALSE);

    private volatile Object a;

    public rs(Object defaultValue) {
        this.a = defaultValue;
    }

    public Object e() {
        return a;
    }

    public void set(Object value) {
        this.a = value;
    }
}
