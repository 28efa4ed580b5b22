package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * Iterates start, start+step, ... up to the last element o, which is included.
 */
public final class IntProgressionIterator extends IntIterator {
    // last element of the progression
    private final int o;
    // whether elements remain
    private boolean p;
    private final int step;
    private int next;

    public IntProgressionIterator(final int start, final int end, final int step) {
        this.step = step;
        this.o = end;
        boolean remaining;
        if (step > 0) {
            remaining = start <= end;
        } else {
            remaining = end <= start;
        }

        int next;
        p = remaining;
        // An empty progression parks next on o, so the first b() hits the end check and throws
        // NoSuchElementException.
        if (!remaining) {
            next = end;
        } else {
            next = start;
        }
        this.next = next;
    }

    @Override
    public int nextInt() {
        final int value = this.next;
        // Stopping on equality with o never steps past the last element, so next cannot overflow.
        if (value == this.o) {
            if (!this.p) throw new NoSuchElementException();
             else {
                this.p = false;
            }
        } else this.next = value + this.step;
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.p;
    }
}
