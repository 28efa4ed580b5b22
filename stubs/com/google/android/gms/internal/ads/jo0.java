// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the component oo0 builds qo0 for.
package com.google.android.gms.internal.ads;

public class jo0 {
}
