/*
 * Represents an inclusive integer range with step 1, built on Kotlin's IntProgression, with value
 * equality under which every empty range equals every other.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
    /**
     * 1..0 is empty because first exceeds last.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);
    public static final IntRange.Companion Companion = new IntRange.Companion(null);

    public boolean equals(Object other) {
        boolean tmp;
        if (other instanceof IntRange) {
            // Bounds are compared only when at least one side is non-empty, so 5..2 equals 1..0.
            if (!this.isEmpty() || !((IntRange) other).isEmpty()) {
                if (this.getFirst() != ((IntRange) other).getFirst() || this.getLast() != ((IntRange) other).getLast()) {
                    tmp = false;
                    return tmp;
                }
            }

            tmp = true;
        } else {
            tmp = false;
        }

        return tmp;
    }

    public int hashCode() {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals; 2..5 gives
        // 31 times 2 plus 5, which is 67.
        return this.isEmpty() ? -1 : 31 * this.getFirst() + this.getLast();
    }

    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }


    public String toString() {
        return this.getFirst() + ".." + this.getLast();
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public boolean contains(int value) {
        return this.getFirst() <= value && value <= this.getLast();
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
