// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): a part each qo0 gets fresh.
package com.google.android.gms.internal.ads;

public class c01 {
}
