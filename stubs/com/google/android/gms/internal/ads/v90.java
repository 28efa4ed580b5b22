// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): an item l11 reports; only its type is used.
package com.google.android.gms.internal.ads;

public class v90 {
}
