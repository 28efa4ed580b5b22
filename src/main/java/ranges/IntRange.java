package ranges;

public final class IntRange extends a_2 {
    /**
     * Start above end makes this range empty.
     */
    private static final IntRange EMPTY = new IntRange(1, 0);
    public static final IntRange.Companion Companion = new IntRange.Companion((g6.e_2) null);

    public boolean equals(Object other) {
        boolean tmp;
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, e.g. 1..0 equals 5..3.
            if (!this.isEmpty() || !((IntRange) other).isEmpty()) {
                if (this.e() != ((IntRange) other).e() || this.f() != ((IntRange) other).f()) {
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
        // All empty ranges share -1, keeping hashCode consistent with equals.
        return this.isEmpty() ? -1 : 31 * this.e() + this.f();
    }

    public boolean isEmpty() {
        return this.e() > this.f();
    }


    public String toString() {
        // Bounds are printed even when empty, e.g. "1..0".
        return this.e() + ".." + this.f();
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public boolean contains(int value) {
        return this.e() <= value && value <= this.f();
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(g6.e_2 $constructor_marker) {
            this();
        }
    }
}
