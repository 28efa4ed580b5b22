// Stand-in for Play In-App Review's ReviewInfo (com.google.android.play.core.review.ReviewInfo),
// under the short name GameLoop uses: what a succeeded review request (d5.c_2.b) gives, to be
// passed to the launch (d5.c_2.a).
package d5;

public final class b_2 {
    b_2() {}
}
