// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the configuration module of oo0 and app.ads.AdRequestBuilder.
package com.google.android.gms.internal.ads;

public class v01 {
}
