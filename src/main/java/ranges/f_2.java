package ranges;

import kotlin.ranges.IntProgression;

abstract class f_2 extends e_2 {

    // larger of the two values
    public static final int a(int a, int b) {
        return a < b ? b : a;
    }


    // smaller of the two values
    public static final int b(int a, int b) {
        return a > b ? b : a;
    }

    // smaller of the two values
    public static final long c(long a, long b) {
        return a > b ? b : a;
    }

    // descending progression with step -1
    public static IntProgression d(int $this$downTo, int to) {
        // The -1 step counts down from $this$downTo toward to.
        return IntProgression.Companion.fromClosedRange($this$downTo, to, -1);
    }

}
