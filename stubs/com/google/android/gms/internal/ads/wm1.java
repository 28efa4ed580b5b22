// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the loader app.ads.AdComponents supplies.
package com.google.android.gms.internal.ads;

public class wm1 {
}
