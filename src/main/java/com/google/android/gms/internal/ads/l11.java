/*
 * Interface of six methods that return nothing, one of which takes a v90 and two strings.
 */
package com.google.android.gms.internal.ads;

public interface l11
{
    void A();

    void j();
    void n();
    void o();

    void p(v90 item, String first, String second);
    void r();
}
