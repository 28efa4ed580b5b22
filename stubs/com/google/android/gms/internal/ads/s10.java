// Stand-in for the Google Mobile Ads SDK (an internal class of com.google.android.gms.internal.ads,
// under the short name the app's ad files use): the input o00 hands to its step.
package com.google.android.gms.internal.ads;

public class s10 {
}
