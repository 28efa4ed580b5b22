/*
 * Static int and long clamping helpers plus a descending progression: coerceAtLeast(3, 5) is 5,
 * coerceAtMost(3, 5) is 3, and downTo(3, 1) runs 3, 2, 1, or nothing when start is below to.
 */
package ranges;

import kotlin.ranges.IntProgression;

/**
 * The class is package-private, so only code in the ranges package can call these helpers.
 */
abstract class Ranges {

    // larger of the two values
    public static final int coerceAtLeast(int a, int b) {
        return a < b ? b : a;
    }


    // smaller of the two values
    public static final int coerceAtMost(int a, int b) {
        return a > b ? b : a;
    }

    // smaller of the two values
    public static final long coerceAtMost(long a, long b) {
        return a > b ? b : a;
    }

    // descending progression with step -1
    public static IntProgression downTo(int start, int to) {
        // The -1 step counts down from start toward to.
        return IntProgression.Companion.fromClosedRange(start, to, -1);
    }

}
